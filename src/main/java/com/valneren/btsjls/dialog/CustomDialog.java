/*
 * Builds a two-button alert from a fixed layout. CustomDialog.Builder collects the title, message,
 * button texts and listeners. Its create() constructs a CustomDialog, whose single-argument
 * constructor inflates the layout and stores the title, message and button views in static fields.
 * create() then shows or hides each of those views depending on what was set, and wires the
 * buttons to the stored listeners. Because the views are static, create() must configure them
 * right after its own constructor call, before another CustomDialog(Context) is made, or it would
 * reach the newer dialog's views.
 */
package com.valneren.btsjls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneren.btsjls.R;

/**
 * 类描述：自定义弹框
 */
public class CustomDialog extends Dialog {
    private static final int CUSTOM_DIALOG_VIEW = R.layout.custom_dialog_view;

    /**
     * Static and shared by all instances: each call to CustomDialog(Context) overwrites these with
     * the views of its own freshly inflated layout.
     */
    private static ImageView cIcon;
    private static TextView cTitle;
    private static TextView cMsg;
    private static Button cPositive;
    private static Button cNegative;

    /**
     * Applies R.style.CustomDialog through the two-argument constructor, then inflates the layout
     * and binds the shared static views; create() depends on this having just happened.
     */
    public CustomDialog(Context context) {
        this(context, R.style.CustomDialog);
        setContentView(R.layout.custom_dialog_view);
        cTitle= (TextView) findViewById(R.id.tv_dialog_title);
        cMsg= (TextView) findViewById(R.id.tv_dialog_msg);
        cPositive= (Button) findViewById(R.id.btn_dialog_p);
        cNegative= (Button) findViewById(R.id.btn_dialog_n);
    }


    /**
     * This and the next constructor only forward to Dialog. They inflate nothing and leave the
     * static views as the last CustomDialog(Context) set them.
     */
    public CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomDialog(Context context, int defStyleAttr) {
        super(context, defStyleAttr);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Collects values through chained setters; no view is touched until create().
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource-id overloads resolve the text through the builder's Context at call time,
         * so the builder stores the resolved string rather than the id.
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCustomTitle(View view) {

            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            return this;
        }

        public Builder setIcon(Drawable icon) {
            return this;
        }

        /**
         * A button appears only if its listener is non-null. Setting text with a null listener
         * leaves that button hidden in create().
         */
        public Builder setPositiveButton(int positiveButtonText, final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, final DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, final DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Builds a new dialog on each call. A null or empty title or message hides its view, since
         * TextUtils.isEmpty covers both cases.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Back key and outside touches cannot close the dialog, so closing must come from a
            // button listener or the caller.
            dialog.setCancelable(false);
            if (!TextUtils.isEmpty(title)) {
                cTitle.setVisibility(View.VISIBLE);
                cTitle.setText(title);
            } else {
                cTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message)) {
                cMsg.setVisibility(View.VISIBLE);
                cMsg.setText(message);
            } else {
                cMsg.setVisibility(View.GONE);
            }
            if (positiveButtonClickListener==null) {
                cPositive.setVisibility(View.GONE);
            } else {
                cPositive.setVisibility(View.VISIBLE);
                cPositive.setText(positiveButtonText);
                cPositive.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The positive button only forwards to the listener with BUTTON_POSITIVE
                        // and does not dismiss; the listener must call dismiss() if the dialog
                        // should close.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (negativeButtonClickListener==null) {
                cNegative.setVisibility(View.GONE);
            } else {
                cNegative.setVisibility(View.VISIBLE);
                cNegative.setText(negativeButtonText);
                cNegative.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        // The negative button dismisses the dialog after its listener has run.
                        dialog.dismiss();
                    }
                });
            }
            return dialog;
        }

        /**
         * Creates the dialog and shows it at once, returning it so the caller can dismiss it
         * later; a positive-button flow needs this, since that button does not close the dialog.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
