/*
 * Shows the certification tab. initView inflates the layout, initData sets the top bar title, and
 * SetListener makes this fragment the click handler for four rows. onClick then maps each row to
 * an activity through the inherited skip method. initData and SetListener read children from the
 * inherited view field, not from the local view created in initView.
 */
package com.valneren.btsjls.fragment;

import android.view.View;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.activity.DegreeSelectorActivity;
import com.valneren.btsjls.activity.ProfessionalQualificationUploadActivity;
import com.valneren.btsjls.activity.TeacherCertificateUploadActivity;
import com.valneren.btsjls.activity.identityCertificationActivity;
import com.valneren.btsjls.base.BaseFragment;

/**
 * 类描述：认证Fragment
 */
public class CertificationFragment extends BaseFragment implements View.OnClickListener{
    @Override
    public View initView() {
        // This local is only returned; it is a separate variable from the inherited view field
        // used in the methods below.
        View view = View.inflate(context, R.layout.fragment_certification,null);
        return view;
    }

    @Override
    public void initData() {
        ((TextView)view.findViewById(R.id.tv_top_title)).setText("认证");
    }

    @Override
    public void SetListener() {
        // Runs the base implementation before adding this fragment's own row listeners.
        super.SetListener();
        view.findViewById(R.id.rl_identity).setOnClickListener(this);
        view.findViewById(R.id.rl_teacher).setOnClickListener(this);
        view.findViewById(R.id.rl_degree).setOnClickListener(this);
        view.findViewById(R.id.rl_personal_msg).setOnClickListener(this);
    }
    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Each registered row id maps to one activity; the row with id rl_personal_msg opens
        // ProfessionalQualificationUploadActivity. Any other id falls through and does nothing.
        switch (v.getId()){
            case R.id.rl_identity:
                skip(identityCertificationActivity.class,false);
                break;
            case R.id.rl_teacher:
                skip(TeacherCertificateUploadActivity.class,false);
                break;
            case R.id.rl_degree:
                skip(DegreeSelectorActivity.class,false);
                break;
            case R.id.rl_personal_msg:
                skip(ProfessionalQualificationUploadActivity.class,false);
                break;
        }
    }
}
