// Stand-in for the KLog logging helper: thin wrapper over android.util.Log, switched on/off by init().
package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KLog {

    private static final String DEFAULT_TAG = "KLog";
    private static final int JSON_INDENT = 4;

    private static boolean showLog = true;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        showLog = isShowLog;
    }

    /**
     * Messages go straight to Log under the given tag, whereas KLog adds the calling class, method
     * and line to each entry.
     */
    public static void d(String tag, String msg) {
        if (showLog) {
            Log.d(tagOrDefault(tag), String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (showLog) {
            Log.e(tagOrDefault(tag), String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (showLog) {
            Log.i(DEFAULT_TAG, String.valueOf(msg));
        }
    }

    public static void json(String json) {
        json(DEFAULT_TAG, json);
    }

    public static void json(String tag, String json) {
        if (showLog) {
            Log.d(tagOrDefault(tag), prettyJson(json));
        }
    }

    private static String prettyJson(String json) {
        if (json == null) {
            return "null";
        }
        String trimmed = json.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(JSON_INDENT);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // not valid JSON: log it unchanged
        }
        return json;
    }

    private static String tagOrDefault(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }
}
