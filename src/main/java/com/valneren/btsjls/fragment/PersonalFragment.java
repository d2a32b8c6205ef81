/*
 * Shows the personal tab. initView inflates the layout and keeps the account TextView. initData
 * fills the title and the User singleton's tname, then loads the avatar when the user is valid and
 * a network is available; otherwise it shows a toast explaining why. SetListener registers eight
 * rows, and onClick opens an activity through the inherited skip method for six of them.
 */
package com.valneren.btsjls.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.activity.CurseSettingActivity;
import com.valneren.btsjls.activity.EvaluateActivity;
import com.valneren.btsjls.activity.PersonalDataActivity;
import com.valneren.btsjls.activity.PersonalDetailActivity;
import com.valneren.btsjls.activity.SettingActivity;
import com.valneren.btsjls.activity.certificationSetingActivity;
import com.valneren.btsjls.base.BaseFragment;
import com.valneren.btsjls.bean.User;
import com.valneren.btsjls.config.HttpConfig;
import com.valneren.btsjls.tools.NetUtil;
import com.valneren.btsjls.tools.SPUtil;
import com.valneren.btsjls.tools.ToastUtil;
import com.lidroid.xutils.BitmapUtils;

/**
 * 类描述：个人Fragment
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bound in initView and used by initData, so it stays null until initView has run.
     */
    private TextView tv_account;
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_personal,null);
        tv_account = (TextView)view.findViewById(R.id.tv_account);
        return view;
    }

    @Override
    public void initData() {
        // tname is displayed before the validity check, so it is shown even for a user that is not
        // valid.
        User user = User.getInstance();
        ((TextView)view.findViewById(R.id.tv_top_title)).setText("我");
        tv_account.setText(user.tname);
        if (User.getInstance().valid()) {
            // 已登录，获取个人头像
            if (NetUtil.isNetworkAvailable(context)) {
                // A new BitmapUtils is made on each call; the usercentericon drawable serves as
                // both the loading placeholder and the failure image.
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.configDefaultLoadingImage(R.drawable.usercentericon);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.usercentericon);
                // RGB_565 stores 2 bytes per pixel and has no alpha channel, half the memory of
                // ARGB_8888.
                bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
                // The URL is HEADIMAGE followed by the value SPUtil returns for the "avatar" key;
                // with the default "" it is just the host.
                bitmapUtils.display(view.findViewById(R.id.iv_head_icon), HttpConfig.HEADIMAGE + SPUtil.getString(context, "avatar", ""));
            } else {
                ToastUtil.showShort(context,"请先链接网络");
            }
        } else {
            ToastUtil.showShort(context,"请先登录");
        }
    }

    @Override
    public void SetListener() {
        super.SetListener();
        view.findViewById(R.id.rl_head).setOnClickListener(this);
        // rl_order and rl_vedio_setting get this listener but have no case in onClick, so clicks
        // on them match nothing.
        view.findViewById(R.id.rl_order).setOnClickListener(this);
        view.findViewById(R.id.rl_evaluate).setOnClickListener(this);
        view.findViewById(R.id.rl_course_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_vedio_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_personal_data).setOnClickListener(this);
        view.findViewById(R.id.rl_certification_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_setting).setOnClickListener(this);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Each matched row opens one activity; the ids rl_head and rl_personal_data open different
        // activities, PersonalDetailActivity and PersonalDataActivity.
        switch (v.getId()){
            case R.id.rl_course_setting: //课程设置
                skip(CurseSettingActivity.class,false);
                break;
            case R.id.rl_head:
                skip(PersonalDetailActivity.class, false);
                break;
            case R.id.rl_evaluate: //用户评价
                skip(EvaluateActivity.class,false);
                break;
            case R.id.rl_personal_data://个人资料
                skip(PersonalDataActivity.class,false);
                break;
            case R.id.rl_certification_setting: //进入认证页面
                skip(certificationSetingActivity.class,false);
                break;
            case R.id.rl_setting: //系统设置
                skip(SettingActivity.class, false);
                break;
        }
    }
}
