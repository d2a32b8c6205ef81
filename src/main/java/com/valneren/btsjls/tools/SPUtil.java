/*
 * Static read and write helpers over one private SharedPreferences file named "config".
 */
package com.valneren.btsjls.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.valneren.btsjls.activity.MApplication;

/**
 * 类描述：SharedPreferences存取工具
 */
public class SPUtil {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        // The file is opened through the application context, so any Context reaches the same
        // file.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored when the method returns.
        sp(context).edit().putString(key, value).commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 清空保存的全部数据
     */
    public static void clearShareData() {
        // No Context is passed in, so MApplication.context must already be set when this is
        // called.
        sp(MApplication.context).edit().clear().commit();
    }
}
