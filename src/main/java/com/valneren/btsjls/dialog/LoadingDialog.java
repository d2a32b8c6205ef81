/*
 * Keeps at most one loading ProgressDialog in a static field. Showing a new one first dismisses
 * the previous one, and dismissing clears the field.
 */
package com.valneren.btsjls.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 类描述：网络请求时的加载框，同一时间只显示一个
 */
public class LoadingDialog {
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        // Cancelable, so the user can close it with Back.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when no dialog was showing, so a second dismiss does nothing.
        progressDialog = null;
    }
}
