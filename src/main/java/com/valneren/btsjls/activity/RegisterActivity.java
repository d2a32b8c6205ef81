/*
 * Registers an account from a phone number and a password. Tapping submit checks the network, then
 * register() validates the password locally and POSTs username, password and token. Result code 0
 * navigates to LoginActivity, and codes 5 and 1001 to 1004 map to their own toasts. Any other
 * code, bad JSON, an empty body or a transport failure shows a generic failure toast.
 */
package com.valneren.btsjls.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;
import com.valneren.btsjls.config.HttpConfig;
import com.valneren.btsjls.dialog.LoadingDialog;
import com.valneren.btsjls.tools.MD5Encoder;
import com.valneren.btsjls.tools.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener  {
	private TextView btn_register_submit; // 注册
	private EditText et_telephon, // 手机号
	                 et_pwd; // 密码 
	
	/**
	 * register() re-reads both fields from the inputs at submit time, so these always hold the
	 * trimmed text as of the last submit.
	 */
	private String username, // 注册的用户名
								  password ; // 密码
	private TextView topTitleView ; 
	private LinearLayout llBack;  // 返回
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.aty_register);
		et_telephon = (EditText) findViewById(R.id.et_login_username);
		et_pwd = (EditText) findViewById(R.id.et_login_userpwd);
		
		btn_register_submit =	(TextView) findViewById(R.id.btn_register_submit);
		
		topTitleView = (TextView) findViewById(R.id.tv_top_title);
		llBack = (LinearLayout) findViewById(R.id.llBack);
	}

	@Override
	protected void initData() {
		topTitleView.setText("注册");
		// Values read at setup are overwritten in register() before any use.
		username = et_telephon.getText().toString().trim();
		password = et_pwd.getText().toString().trim();		
	}

	@Override
	protected void setListener() {
		btn_register_submit.setOnClickListener(this);
		llBack.setOnClickListener(this); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_submit:  //注册  
			if(!NetUtil.isNetworkAvailable(context)){
				showShortToast("请先链接网络");
			}else{
				register();
			}
			break;
		case R.id.llBack:  //返回 
			finish(); 
			break;
		default:
			break;
		} 
	}
	
	/**
	 * 注册
	 */
	private void register(){
		// The dialog is shown before local validation, so every validation exit below must dismiss
		// it again.
		LoadingDialog.showProgress(context);
		username = et_telephon.getText().toString().trim();
		password = et_pwd.getText().toString().trim();

		// The text is trimmed, so input made only of spaces counts as empty here.
		if (password.equals("")) {
			LoadingDialog.dismissProgressDialog();
			showShortToast("请输入密码");
		} else {
			if (!password.equals("") && password != null) {
				// 检查密码是否包含空格
				if (password.contains(" ")) {
					LoadingDialog.dismissProgressDialog();
					showShortToast("密码中不能包含空格");
					return;
				} else {
					// The bounds are inclusive: "abcde" (5 chars) is rejected, "abcdef" (6)
					// passes, and anything over 20 is rejected.
					if (password.length() < 6 || password.length() > 20) {
						LoadingDialog.dismissProgressDialog();
						showLongToast("密码为6到20位");
						return;
					}
				}
			}
			String urlString = HttpConfig.REGISTER;
			RequestParams params = new RequestParams();
			// The username is not checked locally; the server reports problems with it through
			// codes 1001 to 1003.
			params.addBodyParameter("username", username);// 用户名
			params.addBodyParameter("password", password);// 密码
			params.addBodyParameter("token",MD5Encoder.getMD5());
			requestData(HttpRequest.HttpMethod.POST, urlString, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							LogUtils.e(result);
							String jsonString = responseInfo.result;
							LogUtils.e("注册接口json:"+jsonString);
							if (!TextUtils.isEmpty(jsonString)) {
								JSONObject json;
								try {
									json = new JSONObject(jsonString);
									int resultCode = Integer.parseInt(json.getString("result"));
									LogUtils.e("结果码:"+resultCode);
									switch (resultCode) {
									case 0:
										LoadingDialog.dismissProgressDialog();
										// Goes to the login screen through the base class skip
										// helper.
										skip(LoginActivity.class, true);
										showShortToast("注册成功,请登录");
										break;
										
									// Code 5 shows the same message as the default branch.
									case 5:
										LoadingDialog.dismissProgressDialog();
										showShortToast("注册失败,请稍后再试");
										break;
										
									case 1001:
										LoadingDialog.dismissProgressDialog();
										showShortToast("用户名含有非法字符");
										break;
										
									case 1002:
										LoadingDialog.dismissProgressDialog();
										showShortToast("此用户名禁止使用");
										break;
									case 1003:
										LoadingDialog.dismissProgressDialog();
										showShortToast("用户名已被注册");
										break;
									case 1004:
										LoadingDialog.dismissProgressDialog();
										showShortToast("密码长度至少5位");
										break;
									default:
										LoadingDialog.dismissProgressDialog();
										showShortToast("注册失败,请稍后再试");
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									LoadingDialog.dismissProgressDialog();
									showShortToast("注册失败,请稍后再试");
								}
							} else {
								LoadingDialog.dismissProgressDialog();
								showShortToast("注册失败,请稍后再试");
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							// Transport failures get a network-error message instead of the
							// registration-failure text used for server responses.
							LoadingDialog.dismissProgressDialog();
							showShortToast("网络错误,请稍后在试");
							LogUtils.e(msg);
						}
					});
		}
	}
}
