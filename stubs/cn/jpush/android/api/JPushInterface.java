// Stand-in for JPush's JPushInterface: the remote push service is not rebuilt; init only logs, when
// the debug flag set by setDebugMode is on.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPush";

    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName() + " (stand-in, no push service)");
        }
    }
}
