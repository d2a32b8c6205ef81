package com.valneren.btsjls.popupwindow;

import android.app.Activity;
import android.view.View;

/**
 * The same bottom popup for the status: btn_male is 老师, btn_female is 在校生.
 */
public class SelectStatusPopupWindow extends SelectSexPopupWindow {
    public SelectStatusPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
        btn_male.setText("老师");
        btn_female.setText("在校生");
    }
}
