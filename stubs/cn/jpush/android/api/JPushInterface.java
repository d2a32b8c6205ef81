// Stand-in for JPush's JPushInterface: the remote push service is not rebuilt; this only records the
// debug flag and the application context set by setDebugMode/init.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPush";

    private static boolean debugMode;
    private static Context appContext;
    private static boolean initialized;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        appContext = app != null ? app : context;
        initialized = true;
        if (debugMode) {
            Log.d(TAG, "init (stand-in, no push service)");
        }
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Context getApplicationContext() {
        return appContext;
    }
}
