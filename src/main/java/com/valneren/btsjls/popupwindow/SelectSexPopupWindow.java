/*
 * Builds a full-width bottom popup from sex_dialog. The two choice buttons share the caller's
 * listener, which tells them apart by view id; the cancel button only dismisses. The buttons are
 * protected fields, so a subclass can relabel them after this constructor runs.
 */
package com.valneren.btsjls.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valneren.btsjls.R;

/**
 * Bottom popup with two choices; the caller's click listener on btn_male / btn_female reads the
 * choice by id. Cancel only closes it.
 */
public class SelectSexPopupWindow extends PopupWindow {
    protected Button btn_male, btn_female;

    public SelectSexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View sexView = View.inflate(context, R.layout.sex_dialog, null);
        btn_male = (Button) sexView.findViewById(R.id.btn_male);
        btn_female = (Button) sexView.findViewById(R.id.btn_female);
        // The popup does not close itself after a choice, so the caller's listener must dismiss
        // it.
        btn_male.setOnClickListener(itemsOnClick);
        btn_female.setOnClickListener(itemsOnClick);
        sexView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(sexView);
        // Full width and content height, so the popup fills the bottom of the screen with the
        // buttons.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input, including Back, while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
