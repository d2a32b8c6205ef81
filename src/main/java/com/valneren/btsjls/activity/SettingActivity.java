/*
 * Settings screen with back, change-password and log-out rows. Log-out asks for confirmation
 * first. On confirm it clears the stored login flag and shared data, empties the user singleton
 * and writes it back, finishes every activity tracked by ActivityCollector, and opens
 * LoginActivity.
 */
package com.valneren.btsjls.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;
import com.valneren.btsjls.bean.User;
import com.valneren.btsjls.tools.ActivityCollector;
import com.valneren.btsjls.tools.SPUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBack;
    private TextView tv_top_title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.aty_setting);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initData() {
        super.initData();

        tv_top_title.setText("设置");

    }

    @Override
    protected void setListener() {
        super.setListener();

        llBack.setOnClickListener(this);
        findViewById(R.id.rl_change_pwd).setOnClickListener(this);
        findViewById(R.id.rl_log_out).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_change_pwd:

                skip(ChangePwdActivity.class,false);
                break;

            case R.id.rl_log_out:
                logOut();
                break;

            case R.id.llBack:
                finish();
                break;
        }
    }

    /**
     * Nothing is cleared unless the user presses the confirm button; cancel only dismisses the
     * dialog.
     */
    private void logOut() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认退出吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // isLogin is saved as false before clearShareData runs. User.remove runs before
                // user2SP, so it is the emptied user that gets written to preferences.
                SPUtil.saveBoolean(context, "isLogin", false);
                SPUtil.clearShareData();
                User.getInstance().remove();
                User.getInstance().user2SP(context);
                // Every tracked activity is closed before the login screen is opened.
                ActivityCollector.finishAll();

                skip(LoginActivity.class, true);
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        builder.create().show();


    }


}
