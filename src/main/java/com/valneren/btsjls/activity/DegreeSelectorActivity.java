/*
 * Lists six education-level rows and passes the chosen one to DegreeUploadActivity. The title is
 * set and the rows are found in initData. Click listeners are attached by id in setListener.
 * onClick turns each row into a string value under the "education" extra.
 */
package com.valneren.btsjls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;

public class DegreeSelectorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These six rows are looked up in initData, but setListener attaches the clicks by id again,
     * so the listeners do not depend on these fields.
     */
    RelativeLayout rl_1;
    RelativeLayout rl_2;
    RelativeLayout rl_3;
    RelativeLayout rl_4;
    RelativeLayout rl_5;
    RelativeLayout rl_6;
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.aty_degree_selector);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initData() {
        super.initData();
        TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText("学历选择");

        // Lookups depend on the layout already set by initView; without it each field would be
        // null.
        rl_1= (RelativeLayout) findViewById(R.id.rl_1);
        rl_2= (RelativeLayout) findViewById(R.id.rl_2);
        rl_3= (RelativeLayout) findViewById(R.id.rl_3);
        rl_4= (RelativeLayout) findViewById(R.id.rl_4);
        rl_5= (RelativeLayout) findViewById(R.id.rl_5);
        rl_6= (RelativeLayout) findViewById(R.id.rl_6);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.llBack).setOnClickListener(this);
        findViewById(R.id.rl_1).setOnClickListener(this);
        findViewById(R.id.rl_2).setOnClickListener(this);
        findViewById(R.id.rl_3).setOnClickListener(this);
        findViewById(R.id.rl_4).setOnClickListener(this);
        findViewById(R.id.rl_5).setOnClickListener(this);
        findViewById(R.id.rl_6).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows map in order to values: rl_1 gaozhong, rl_2 zhongzhuan, rl_3 dazhuan, rl_4 benke,
        // rl_5 shuoshi, rl_6 boshi. Each value goes under the key "education" to
        // DegreeUploadActivity, so reordering rows in the layout changes which value each row
        // sends.
        switch (v.getId()) {
            case R.id.rl_1:
                skip("education","gaozhong", DegreeUploadActivity.class,false);
                break;
            case R.id.rl_2:
                skip("education","zhongzhuan", DegreeUploadActivity.class,false);
                break;
            case R.id.rl_3:
                skip("education","dazhuan", DegreeUploadActivity.class,false);
                break;
            case R.id.rl_4:
                skip("education","benke", DegreeUploadActivity.class,false);
                break;
            case R.id.rl_5:
                skip("education","shuoshi", DegreeUploadActivity.class,false);
                break;
            case R.id.rl_6:
                skip("education","boshi", DegreeUploadActivity.class,false);
                break;
            // The back control closes only this selector and returns to whatever screen opened it.
            case R.id.llBack:
              finish();
                break;
            default:
                break;
        }
    }
}
