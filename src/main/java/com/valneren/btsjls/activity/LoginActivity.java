/*
 * Runs the login screen. It checks that the network is up and both fields are filled, then posts
 * the username, password and a token to the login address. It reads the numeric "result" code from
 * the reply: on success the reply's "data" object goes into the shared User and is saved, and the
 * app moves to the main screen. Other codes and failures show a toast. The loading dialog opened
 * before the request is closed on every outcome path, and again in onDestroy.
 */
package com.valneren.btsjls.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;
import com.valneren.btsjls.bean.User;
import com.valneren.btsjls.config.HttpConfig;
import com.valneren.btsjls.dialog.LoadingDialog;
import com.valneren.btsjls.tools.JSONUtils;
import com.valneren.btsjls.tools.MD5Encoder;
import com.valneren.btsjls.tools.NetUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener{
	private EditText et_username;
	private EditText et_password;
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.aty_login);
		et_username =(EditText) findViewById(R.id.et_login_username);
		et_password =(EditText) findViewById(R.id.et_login_userpwd);
	}
	@SuppressLint("ResourceAsColor")
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_register:
			skip(RegisterActivity.class, false);
			break;
			
			
		}
	}
	

	/**
	 * 登录
	 */
	private void login() {
		// When offline, only a toast is shown and the fields are never read, so no request is
		// sent.
		if(!NetUtil.isNetworkAvailable(context)) {
			showLongToast("请先链接网络");
		}else {
		// Both values are trimmed, so input made only of spaces counts as empty and reaches the
		// empty-field toast.
		String username = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			RequestParams params =new RequestParams();
			params.addBodyParameter("username", username);
			params.addBodyParameter("password", password);
			// The token comes from a call with no arguments, so it does not depend on the entered
			// credentials.
			params.addBodyParameter("token", MD5Encoder.getMD5());
			String urlString =HttpConfig.LOGIN;
			// Every branch of the callback below must dismiss this dialog; the success path leaves
			// that to parserData.
			LoadingDialog.showProgress(context);
			requestData(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String jsonString =responseInfo.result;
					LogUtils.e("登陆返回json-->:"+jsonString);
					if (!TextUtils.isEmpty(jsonString)) {
						try {
							JSONObject json =new JSONObject(jsonString);
							// The "result" field is read as a string and then parsed to an int.
							// For example, "2002" selects the wrong-password toast and "0" the
							// success path.
							int result = Integer.parseInt(json
									.getString("result"));
							switch (result) {
							case 0:
								// No dismiss here, because parserData closes the dialog itself
								// after saving the user.
								parserData(jsonString);
								break;
							case 2001:
								LoadingDialog.dismissProgressDialog();
								showShortToast("用户名不存在");
								break;

							case 2002:
								LoadingDialog.dismissProgressDialog();
								showShortToast("密码错误");
								break;
							default:
								LoadingDialog.dismissProgressDialog();
								showShortToast("网络错误,请重试");
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LoadingDialog.dismissProgressDialog();
							showShortToast("网络错误,请重试");
						}
					} else {
						LoadingDialog.dismissProgressDialog();
						showShortToast("网络错误,请重试");
					}
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingDialog.dismissProgressDialog();
					showShortToast("网络错误,请稍后在试");
					com.lidroid.xutils.util.LogUtils.e(msg);
				}
			});
			} else {
				Toast.makeText(getApplicationContext(), "用户名或密码不能为空",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 解析返回json字符串
	 */
	private void parserData(String jsonString) {
		// The same User instance that MApplication filled from saved preferences is overwritten
		// here with the reply's "data" object, then written back by user2SP.
		User user = User.getInstance();
		user.setUser(
				JSONUtils.json2Bean(jsonString, "data",
						User.class));
		LogUtils.e("解析成功打印user--->"+user.toString());
		user.user2SP(context);
		LoadingDialog.dismissProgressDialog();
		// If the parsed user is not valid, the dialog is closed but the screen stays on login with
		// no message.
		if (user.valid()) {
			KLog.e("跳转前打印user--->"+user.toString());
			LogUtils.e("跳转前打印--->tid:"+user.tid+";;tanme:"+user.tname);
			skip(MainActivity.class, true);
			// finish removes the login screen, so pressing back from the main screen does not
			// return to it.
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog if the activity is destroyed while a request is still pending.
		LoadingDialog.dismissProgressDialog();
	}
}
