/*
 * Shows short or long toasts through one shared Toast, so a new message replaces the one on screen
 * instead of queuing behind it. Both methods post their work to the main thread with
 * PublicUtil.runInMain, create the Toast once, and afterwards only change its text and duration.
 * The Context argument is not read; the application context is used.
 */
package com.valneren.btsjls.tools;

import android.content.Context;
import android.widget.Toast;

import com.valneren.btsjls.activity.MApplication;

/**
 * Desc:  弹出Toast消息工具类
 * 保持单例的Toast在多任务的快速切换显示
 */
public class ToastUtil {
    /**
     * Shared by both methods and created lazily on the main thread the first time either is
     * called.
     */
    private static Toast mToast;

    /**
     * 简短弹出Toast消息
     *
     */
    public static void showShort(Context context, final String msg){
        PublicUtil.runInMain(new Runnable() {
            @Override
            public void run() {

                if (mToast==null){
                    // The application context means the cached Toast holds no reference to the
                    // calling activity.
                    mToast = Toast.makeText(MApplication.context, msg, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(msg);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }
                mToast.show();
            }
        });

    }

    /**
     * 持续弹出Toast消息
     *
     */
    public static void showLong(Context context, final String msg){
        PublicUtil.runInMain(new Runnable() {
            @Override
            public void run() {

                if (mToast==null){
                    mToast = Toast.makeText(MApplication.context, msg, Toast.LENGTH_LONG);
                } else {
                    mToast.setDuration(Toast.LENGTH_LONG);
                    mToast.setText(msg);
                }
                mToast.show();
            }
        });

    }

}
