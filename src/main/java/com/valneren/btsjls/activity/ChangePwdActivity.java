/*
 * Changes the account password by reading three text fields when the submit button is tapped,
 * checking them locally and, if they pass, posting them to the change-password endpoint. onClick
 * sends the back control to finish and the submit button to checkPwd. checkPwd calls changePwd
 * only when every local check passes and a network is available. changePwd shows a loading dialog
 * before the request, and each branch of the response callback dismisses it and shows a toast. On
 * result code 0 the stored isLogin flag is set to false and the screen moves to MainActivity with
 * a position extra of "4".
 */
package com.valneren.btsjls.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;
import com.valneren.btsjls.config.HttpConfig;
import com.valneren.btsjls.dialog.LoadingDialog;
import com.valneren.btsjls.tools.MD5Encoder;
import com.valneren.btsjls.tools.NetUtil;
import com.valneren.btsjls.tools.SPUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Old password, new password and its repeat; checkPwd reads all three and trims them before
     * any check.
     */
    private EditText et_oldpwd;
    private EditText et_newpwd;
    private EditText et_newpwd_repeat;
    /**
     * Every local validation failure sets this button clickable again; its click listener is
     * attached by id in setListener, not through this field.
     */
    private Button btn_changePwd_submit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.aty_change_pwd);
        et_oldpwd= (EditText) findViewById(R.id.et_oldpwd);
        et_newpwd= (EditText) findViewById(R.id.et_newpwd);//新密码
        et_newpwd_repeat= (EditText) findViewById(R.id.et_newpwd_repeat);
        btn_changePwd_submit= (Button) findViewById(R.id.btn_changePwd_submit);
        TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText("修改密码");
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void setListener() {
        findViewById(R.id.llBack).setOnClickListener(this);
        findViewById(R.id.btn_changePwd_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.btn_changePwd_submit:
                checkPwd();
                break;
            default:
                break;
        }
    }

    /**
     * 验证密码(看是否非空符合要求)
     */
    private void checkPwd() {
        // Trimming comes first, so only inner spaces reach the contains(" ") checks: " abc 123 "
        // becomes "abc 123" and is rejected, while " abcdef " becomes "abcdef" and passes.
        String oldPwd = et_oldpwd.getText().toString().trim();
        String newPwd = et_newpwd.getText().toString().trim();
        String newPwdRepeat = et_newpwd_repeat.getText().toString().trim();
        // Empty checks run in field order, so only the first empty field gets a toast, even when
        // several are blank.
        if (oldPwd.equals("")) {
            showShortToast("请输入原密码");
            btn_changePwd_submit.setClickable(true);
        } else if (newPwd.equals("")) {
            showShortToast("请输入新密码");
            btn_changePwd_submit.setClickable(true);
        } else if (newPwdRepeat.equals("")) {
            showShortToast("请再次输入新密码");
            btn_changePwd_submit.setClickable(true);
        } else if (oldPwd != null && newPwd != null && newPwdRepeat != null) {
            if (oldPwd.contains(" ")) {
                showShortToast("原密码不能包含空格");
                btn_changePwd_submit.setClickable(true);
            } else if (newPwd.contains(" ")) {
                showShortToast("新密码不能包含空格");
                btn_changePwd_submit.setClickable(true);
            } else if (newPwdRepeat.contains(" ")) {
                showShortToast("重复密码不能包含空格");
                btn_changePwd_submit.setClickable(true);
            } else if (newPwd.length() < 6 || newPwd.length() > 20) {
                showShortToast("密码必须为6到20位");
                btn_changePwd_submit.setClickable(true);
            } else if (!newPwd.equals(newPwdRepeat)) {
                showShortToast("两次输入新密码不一致");
                btn_changePwd_submit.setClickable(true);
            } else if (!NetUtil.isNetworkAvailable(context)) {
                showLongToast("请先链接网络");
            } else {
                changePwd(oldPwd, newPwd, newPwdRepeat);
            }
        }
    }

    /**
     * 修改密码操作
     */
    private void changePwd(String oldPwd, String newPwd, String newPwdRepeat) {
        // 发送请求,开始dialog
        LoadingDialog.showProgress(context);
        // The old password, the new password and the repeat are all sent, so the server can run
        // its own checks, which are reported back through result codes 201 to 203.
        String url = HttpConfig.CHANGEPWD;//（修改密码）
        RequestParams params = new RequestParams();
        // The token comes from MD5Encoder.getMD5() called with no arguments, so it does not depend
        // on the passwords entered on this screen.
        params.addBodyParameter("token", MD5Encoder.getMD5());
        params.addBodyParameter("oldpwd", oldPwd);//原密码
        params.addBodyParameter("newpwd", newPwd);//新密码
        params.addBodyParameter("newrepwd", newPwdRepeat);//重复密码
        // The teacher id is read from shared preferences under key "tid", with an empty string
        // when it is absent; the log line below reads it a second time.
        params.addBodyParameter("teacherid", SPUtil.getString(context, "tid", ""));//老师id
        LogUtils.e("tid**:" + SPUtil.getString(context, "tid", ""));

        requestData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                LogUtils.e("修改密码的json" + json);
                // A null or empty response body is handled as a failure with the generic message.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // "result" is read as a string and then parsed, so a body such as
                        // {"result":"201"} selects the wrong-old-password case.
                        int resultCode = Integer.parseInt(jsonObject.getString("result"));
                        LogUtils.e("结果码:" + resultCode);
                        switch (resultCode) {
                            case 0://修改成功
                                showShortToast("修改密码成功,下次用新密码登陆");
                                // isLogin is cleared and the dialog is dismissed before navigating
                                // away, so the new password has to be entered at the next login.
                                SPUtil.saveBoolean(context,"isLogin",false);
                                LoadingDialog.dismissProgressDialog();
                                skip("position", "4", MainActivity.class,true);
                                break;
                            case 201://原密码错误
                                LoadingDialog.dismissProgressDialog();
                                showShortToast("原密码输入错误");
                                break;
                            case 202://密码两次输入不一致
                                LoadingDialog.dismissProgressDialog();
                                showShortToast("密码两次输入不一致");
                                break;
                            case 203://密码格式不符合要求
                                LoadingDialog.dismissProgressDialog();
                                showShortToast("密码格式不符合要求");
                                break;
                            case 204://修改失败
                                LoadingDialog.dismissProgressDialog();
                                showShortToast("修改失败,请稍后再试");
                                break;
                            // Any code not listed gets the same generic message as code 204.
                            default:
                                LoadingDialog.dismissProgressDialog();
                                showShortToast("修改失败,请稍后再试");
                                break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingDialog.dismissProgressDialog();
                        showShortToast("修改失败,请稍后再试");
                    }
                } else {
                    LoadingDialog.dismissProgressDialog();
                    showShortToast("修改失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LoadingDialog.dismissProgressDialog();
                showLongToast("网络错误,请稍后在试");
                LogUtils.e(s);
            }
        });

    }
}
