/*
 * Shows a settings screen with four certification entries and a back control. initData looks up
 * the four rows into fields and sets the title. setListener registers this activity as the click
 * handler for the rows and for back. onClick routes each row's id to its own target activity
 * through skip, and back closes the screen.
 */
package com.valneren.btsjls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;

public class certificationSetingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled in initData; the click handling below works from view ids rather
     * than these references.
     */
    RelativeLayout rl_identity, rl_teacher_certificate, rl_education_certificate, rl_professional_qualification;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.aty_certification_seting);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initData() {
        super.initData();
        ((TextView) findViewById(R.id.tv_top_title)).setText("认证设置");
        rl_identity = (RelativeLayout) findViewById(R.id.rl_identity);
        rl_teacher_certificate = (RelativeLayout) findViewById(R.id.rl_teacher_certificate);
        rl_education_certificate = (RelativeLayout) findViewById(R.id.rl_education_certificate);
        rl_professional_qualification = (RelativeLayout) findViewById(R.id.rl_professional_qualification);

    }

    @Override
    protected void setListener() {
        super.setListener();
        // The views are looked up again by id instead of through the fields, so registering the
        // listeners works whatever initData has assigned.
        findViewById(R.id.rl_identity).setOnClickListener(this);
        findViewById(R.id.rl_teacher_certificate).setOnClickListener(this);
        findViewById(R.id.rl_education_certificate).setOnClickListener(this);
        findViewById(R.id.rl_professional_qualification).setOnClickListener(this);
        findViewById(R.id.llBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the four rows maps to exactly one target activity; any other id falls to default
        // and is ignored.
        switch (v.getId()) {
            case R.id.rl_identity:
                // Every row passes its target class to skip with the same false flag.
                skip(identityCertificationActivity.class, false);
                break;
            case R.id.rl_teacher_certificate:
                skip(TeacherCertificateUploadActivity.class, false);
                break;
            case R.id.rl_education_certificate:
                skip(DegreeSelectorActivity.class, false);
                break;
            case R.id.rl_professional_qualification:
                skip(ProfessionalQualificationUploadActivity.class, false);
                break;
            case R.id.llBack:
                finish();
                break;

            default:
                break;
        }
    }
}
