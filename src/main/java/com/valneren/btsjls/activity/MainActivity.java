/*
 * Hosts four tab fragments in one container and switches between them as the radio group changes.
 * A fragment is added the first time its tab is shown and is only shown or hidden after that. The
 * starting tab comes from the "position" extra. current tracks the visible fragment, so showTab
 * can hide it and skip a repeat.
 */
package com.valneren.btsjls.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;
import com.valneren.btsjls.fragment.CertificationFragment;
import com.valneren.btsjls.fragment.CourseFragment;
import com.valneren.btsjls.fragment.HomeFragment;
import com.valneren.btsjls.fragment.PersonalFragment;

/**
 * 主界面：首页、课程、认证、我 四个标签；extra "position" 为 "1"-"4" 时打开对应标签
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Radio button ids in the same order as the fragments array, so index i in one matches index i
     * in the other.
     */
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_course, R.id.rb_certification, R.id.rb_me};
    private Fragment[] fragments;
    private Fragment current;
    private RadioGroup rg_tabs;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.aty_main);
        rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        fragments = new Fragment[]{new HomeFragment(), new CourseFragment(),
                new CertificationFragment(), new PersonalFragment()};
    }

    @Override
    protected void initData() {
        super.initData();
        int position = 1;
        String extra = getIntent().getStringExtra("position");
        // Only a single digit 1 to 4 is accepted; null, "0", "5" or "12" leave position at 1, the
        // home tab. For "3", showTab(2) shows the certification fragment and rb_certification is
        // checked.
        if (extra != null && extra.matches("[1-4]")) {
            position = Integer.parseInt(extra);
        }
        showTab(position - 1);
        // The listener is attached later in setListener, so this check does not call showTab a
        // second time.
        rg_tabs.check(TAB_IDS[position - 1]);
    }

    @Override
    protected void setListener() {
        super.setListener();
        rg_tabs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        Fragment target = fragments[index];
        // Selecting the tab that is already visible does nothing, so no empty transaction is
        // committed.
        if (target == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // current is null only on the first call, when nothing is shown yet.
        if (current != null) {
            transaction.hide(current);
        }
        // A fragment is added on its first selection and only shown after that, so each tab's
        // fragment is created once and keeps its state.
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.fl_content, target);
        }
        transaction.commit();
        // current is updated right after commit, so the next call hides this fragment.
        current = target;
    }
}
