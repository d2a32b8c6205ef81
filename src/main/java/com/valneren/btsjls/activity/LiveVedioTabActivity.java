/*
 * Shows the live-course screen with two fragments stacked in one container. Only the fragment that
 * matches the checked radio button is visible. BaseActivity's onCreate calls initView, initData
 * and setListener in that order, so the layout and rg_tabs exist before initData adds the
 * fragments and checks rb_open. The checked-change listener is attached only after that.
 */
package com.valneren.btsjls.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;
import com.valneren.btsjls.fragment.TabFragmentOpen;
import com.valneren.btsjls.fragment.TabFragmentUnopen;

/**
 * 直播课程：公开课与非公开课两个标签
 */
public class LiveVedioTabActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private Fragment openFragment;
    private Fragment unopenFragment;
    private RadioGroup rg_tabs;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.aty_live_tab);
        rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
    }

    @Override
    protected void initData() {
        super.initData();
        ((TextView) findViewById(R.id.tv_top_title)).setText("直播课程");
        openFragment = new TabFragmentOpen();
        unopenFragment = new TabFragmentUnopen();
        // Both fragments are added once and after that are only shown or hidden, so each keeps its
        // views across tab switches; the unopen one starts hidden, so the open tab is what the
        // screen first shows.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, openFragment)
                .add(R.id.fl_content, unopenFragment)
                .hide(unopenFragment)
                .commit();
        // The listener is not registered yet at this point, so this check only marks the button
        // and does not run onCheckedChanged.
        rg_tabs.check(R.id.rb_open);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.llBack).setOnClickListener(this);
        rg_tabs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than rb_open selects the unopen tab.
        boolean open = checkedId == R.id.rb_open;
        getSupportFragmentManager().beginTransaction()
                .show(open ? openFragment : unopenFragment)
                .hide(open ? unopenFragment : openFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llBack) {
            finish();
        }
    }
}
