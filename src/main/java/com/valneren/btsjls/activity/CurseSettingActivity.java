/*
 * Shows the course settings screen and titles it. A tap on the release-course row opens
 * ReleaseCourseActivity, and a tap on the back control finishes the activity.
 */
package com.valneren.btsjls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;

public class CurseSettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The base hook runs before this screen's own layout is set.
        super.initView(savedInstanceState);
        setContentView(R.layout.aty_course_setting);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initData() {
        super.initData();
        // findViewById needs the layout that initView sets, so initView has to have run before
        // initData.
        TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText("课程设置");
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.rl_release_course).setOnClickListener(this);
        findViewById(R.id.llBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_release_course:
                // This activity stays on the stack when ReleaseCourseActivity opens, as the back
                // control here is the way to leave it.
                skip(ReleaseCourseActivity.class, false);
                break;
            case R.id.llBack:
              finish();
                break;
            default:
                break;
        }
    }
}
