/*
 * Runs a Runnable on the main thread: at once when the caller is already there, otherwise later by
 * posting it to a Handler on the main looper.
 */
package com.valneren.btsjls.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * 类描述：公共工具
 */
public class PublicUtil {
    /**
     * 在主线程执行，已在主线程时直接执行
     */
    public static void runInMain(Runnable runnable) {
        // Comparing loopers tells whether the current thread is the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
