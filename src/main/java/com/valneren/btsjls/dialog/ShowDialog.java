/*
 * Offers static helpers that turn plain arguments into shown dialogs. createDialog uses the
 * platform AlertDialog.Builder, and createCustomDialog applies the same rules to
 * CustomDialog.Builder. In both, title and message are set only when non-empty, the positive
 * button needs a listener and falls back to "确定" when pText is empty, and the negative button,
 * always labelled "取消", appears only with a listener. Confirm instead sets both buttons on a
 * builder obtained from the private createDialog overload.
 */
package com.valneren.btsjls.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class ShowDialog {
    /**
     * Each create call replaces these builders, so they hold only the most recent one; nothing
     * else in this class reads them.
     */
    private static AlertDialog.Builder alertBuilder=null;
    private static CustomDialog.Builder customBuilder=null;
    public static void createDialog(Context context, String title,String msg, String pText, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener){
        alertBuilder=new AlertDialog.Builder(context);

        if(!TextUtils.isEmpty(title)){
            alertBuilder.setTitle(title);
        }
        if(!TextUtils.isEmpty(msg)){
            alertBuilder.setMessage(msg);
        }
        // Example: pText "OK" with a listener gives an "OK" button; a null pText with a listener
        // gives "确定"; any pText without a listener adds no positive button.
        if(!TextUtils.isEmpty(pText)&&pListener!=null){
            alertBuilder.setPositiveButton(pText,pListener);
        }else if(TextUtils.isEmpty(pText)&&pListener!=null){
            alertBuilder.setPositiveButton("确定",pListener);
        }
        if(nListener!=null){
            alertBuilder.setNegativeButton("取消",nListener);
        }
        alertBuilder.show();
    }

    public static void createCustomDialog(Context context, String title,String msg, String pText, DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener){
        customBuilder=new CustomDialog.Builder(context);

        if(!TextUtils.isEmpty(title)){
            customBuilder.setTitle(title);
        }
        if(!TextUtils.isEmpty(msg)){
            customBuilder.setMessage(msg);
        }
        if(!TextUtils.isEmpty(pText)&&pListener!=null){
            customBuilder.setPositiveButton(pText,pListener);
        }else if(TextUtils.isEmpty(pText)&&pListener!=null){
            customBuilder.setPositiveButton("确定",pListener);
        }
        if(nListener!=null){
            customBuilder.setNegativeButton("取消",nListener);
        }
        // Goes through CustomDialog.Builder.create(), so the resulting dialog is not cancelable
        // and its positive button does not close it.
        customBuilder.show();
    }


    /**
     * Unlike the helpers above, this always sets both buttons with the given texts and listeners.
     * It skips the title only when it is null, not when it is empty.
     */
    public static void Confirm(Context ctx, CharSequence title,
                               CharSequence message, CharSequence okText,
                               DialogInterface.OnClickListener oklistener,
                               CharSequence cancelText,
                               DialogInterface.OnClickListener cancellistener) {
        AlertDialog.Builder builder = createDialog(ctx, title, message);
        builder.setPositiveButton(okText, oklistener);
        builder.setNegativeButton(cancelText, cancellistener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private static AlertDialog.Builder createDialog(Context ctx,
                                                    CharSequence title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // The message is set even when it is null.
        builder.setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        return builder;
    }

}
