/*
 * Shows the course tab with two rows, one for releasing a course and one for releasing a live
 * video. Clicking a row opens its activity through the inherited skip method. initView inflates
 * the layout, while SetListener and initData look up children on the inherited view field.
 */
package com.valneren.btsjls.fragment;

import android.view.View;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.activity.LiveVedioTabActivity;
import com.valneren.btsjls.activity.ReleaseCourseActivity;
import com.valneren.btsjls.base.BaseFragment;

/**
 * 类描述：课程Fragment
 */
public class CourseFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_course,null);
        return view;
    }

    @Override
    public void SetListener() {
        super.SetListener();
        // Only these two rows route clicks to this fragment's onClick.
        view.findViewById(R.id.rl_release_course).setOnClickListener(this);
        view.findViewById(R.id.rl_release_live).setOnClickListener(this);

    }

    @Override
    public void initData() {
        ((TextView)view.findViewById(R.id.tv_top_title)).setText("课程");
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Only the two ids registered in SetListener reach this switch; any other id matches no
        // case and is ignored.
        switch (v.getId()){
            case R.id.rl_release_course:
                skip(ReleaseCourseActivity.class,false);
                break;
            case R.id.rl_release_live:
                skip(LiveVedioTabActivity.class, false);
                break;

        }
    }
}
