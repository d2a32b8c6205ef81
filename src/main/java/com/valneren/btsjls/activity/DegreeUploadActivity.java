/*
 * Lets a logged-in teacher pick or photograph a degree certificate and upload it to the server.
 * Tapping the image or its label opens a full-screen popup whose options dismiss it and hand off
 * to HeadUtil for the camera or the gallery. The chosen image comes back through onActivityResult,
 * is decoded into the bitmap field and shown in the preview. Tapping the submit text runs
 * saveNetData, which posts the token, the teacher id, the education level from the launching
 * intent and the encoded bitmap, then finishes the activity when the server answers with result 0.
 */
package com.valneren.btsjls.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;
import com.valneren.btsjls.bean.User;
import com.valneren.btsjls.config.HttpConfig;
import com.valneren.btsjls.config.Constants;
import com.valneren.btsjls.dialog.LoadingDialog;
import com.valneren.btsjls.tools.FileUtil;
import com.valneren.btsjls.tools.HeadUtil;
import com.valneren.btsjls.tools.LogUtil;
import com.valneren.btsjls.tools.MD5Encoder;
import com.valneren.btsjls.tools.NetUtil;
import com.valneren.btsjls.tools.StreamTools;
import com.valneren.btsjls.tools.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DegreeUploadActivity extends BaseActivity implements View.OnClickListener {
	TextView tv_tip;
	/**
	 * Replaced by a new popup on every showPop; the touch handler sets it back to null after
	 * dismissing it.
	 */
	@SuppressWarnings("unused")
	private PopupWindow popupWindow = null;
	private View touXiangPopupView = null;
	TextView  tv_paizhao,tv_choicepicture,tv_canclepicture;
	ImageView iv_icon_updata;
	TextView tv_icon_updata,tv_update;
	   /**
	    * Set only in onActivityResult; saveNetData will not upload while it is null.
	    */
	   Bitmap bitmap;
	   @SuppressLint("SdCardPath")
	  String roundHeadImagepath ="";
	   HeadUtil headUtil;
	   User user;
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.aty_up_certificate);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		iv_icon_updata = (ImageView) findViewById(R.id.iv_icon_updata);
		tv_icon_updata = (TextView) findViewById(R.id.tv_icon_updata);
		tv_update = (TextView) findViewById(R.id.tv_update);
		
	}
	@Override
	protected void initData() {
		super.initData();
		headUtil = new HeadUtil(this);
		user = User.getInstance();
		((TextView) findViewById(R.id.tv_top_title)).setText("学历认证");
		tv_tip.setText("请提交最高学历水平的证件,如:学生证,在读证明,毕业证等(须包含照片、姓名、专业、校方印章等有效信息)");
		
	}
	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.llBack).setOnClickListener(this);
		findViewById(R.id.iv_icon_updata).setOnClickListener(this);
		findViewById(R.id.tv_icon_updata).setOnClickListener(this);
		findViewById(R.id.tv_update).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon_updata:
		case R.id.tv_icon_updata:
			getPopupWindow();
			break;
		
		case R.id.tv_update:
			saveNetData();
			
			break;
			
		case R.id.tv_paizhao:
			popupWindow.dismiss();
			headUtil.takePhoto1();
			break;
		case R.id.tv_choicepicture:
			popupWindow.dismiss();
			headUtil.pickfromCameraSet();
			break;
		
		case R.id.tv_canclepicture:

			popupWindow.dismiss();
			break;
		case R.id.llBack:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Acts as a toggle: a showing popup is dismissed, otherwise a new one is built and shown.
	 */
	public void getPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		} else {
			showPop();
		}

	}

	/**
	 * Inflates a new popup view on each call and rebinds the option views, so the listeners always
	 * belong to the current popup; MATCH_PARENT in both directions makes it cover the screen, and
	 * passing true makes it focusable.
	 */
	private void showPop() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		touXiangPopupView = getLayoutInflater().inflate(R.layout.choice_picturepop,
				null, false);
		popupWindow = new PopupWindow(touXiangPopupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);

		popupWindow.setBackgroundDrawable(null);
		popupWindow.showAtLocation((View) findViewById(R.id.iv_icon_updata), Gravity.BOTTOM, 0, 0);
		popupWindow.update();

		tv_paizhao = (TextView) touXiangPopupView.findViewById(R.id.tv_paizhao);
		tv_choicepicture = (TextView) touXiangPopupView.findViewById(R.id.tv_choicepicture);
		tv_canclepicture = (TextView) touXiangPopupView.findViewById(R.id.tv_canclepicture);
		tv_paizhao.setOnClickListener(this);
		tv_choicepicture.setOnClickListener(this);
		tv_canclepicture.setOnClickListener(this);
		// Touching anywhere on the full-screen popup closes it
		touXiangPopupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
						// Clearing the field means the next getPopupWindow call builds a fresh
						// popup instead of trying to dismiss this one.
						popupWindow = null;
					}
				}
				return false;
			}
		});

	}

	
	
	/**
	 * Checks run in the order login, network, then image; each failure shows a toast and returns
	 * before any request is sent or the loading dialog appears.
	 */
	private void saveNetData() {
		if (!user.valid()) {
			ToastUtil.showShort(context, "请先登录");
			return;
		}
		if (!NetUtil.isNetworkAvailable(context)) {
			showLongToast("请先链接网络");
			return;
		}
		
		RequestParams params = new RequestParams();
		// All four fields go as form body parameters; the image is sent as a string made by
		// StreamTools.Bitmap2StrByBase64, not as a file part.
		params.addBodyParameter("token", MD5Encoder.getMD5());
		params.addBodyParameter("teacherid", user.tid);
		params.addBodyParameter("education", getIntent().getStringExtra("education"));
		if(bitmap!=null){
			params.addBodyParameter("idcardauth", StreamTools.Bitmap2StrByBase64(bitmap));
		}else{
			showShortToast("请选择照片");
			return;
		}
		LogUtils.e("teacherid:"+user.tid);
		String urlString = HttpConfig.UPLOAD_TEACHER_CERTIFICATE;
		// Every outcome below (success, non-zero result, empty body, JSON error or HTTP failure)
		// dismisses this dialog.
		LoadingDialog.showProgress(context); 
		requestData(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonString = responseInfo.result;
				LogUtils.e("上传学历证返回的json-->:"+jsonString);
				String result_code="";
				if (!TextUtils.isEmpty(jsonString)) {
					try {
						JSONObject jsObject = new JSONObject(jsonString);
						result_code = jsObject.getString("result");
						// The result field is read as a string and parsed as an int: 0 means
						// accepted and closes the screen, while any other number shows the generic
						// error toast and keeps the screen open for another try.
						switch (Integer.parseInt(result_code)) {
						case 0:
							LoadingDialog.dismissProgressDialog();
							showShortToast("上传成功");
							finish();
							break;
						default:
							LoadingDialog.dismissProgressDialog();
							showShortToast("网络错误,请稍后再试");
							break;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						LoadingDialog.dismissProgressDialog();
						showShortToast("网络错误,请稍后再试");
					}
				
				} else {
					LoadingDialog.dismissProgressDialog();
					showShortToast("网络错误,请稍后再试");
				}
			   
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDialog.dismissProgressDialog();
				showShortToast("网络错误,请稍后在试");
				LogUtils.e(msg);
			}
		});
		
	}
	

	
	/**
	 * Removes the temporary file named by roundHeadImagepath if there is one.
	 */
	protected void onDestory(){
		super.onDestroy();
		if (!TextUtils.isEmpty(roundHeadImagepath)) {
			File f = new File(roundHeadImagepath);
			if(f.exists()){
				f.delete();
			}
		}
	}
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Uri uri = null;
	    // Called before the cancel check, so the temp directory is created on every result,
	    // cancellations included.
	    getSaveUri();
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		 // Request code 1 is treated as a camera capture read from the fixed file Constants.IMGS +
		 // "personimage" + Constants.imgTag + ".jpg", and code 2 as a gallery pick whose Uri is in
		 // the returned intent; any other code, or a gallery result with no intent, leaves uri
		 // null and the bitmap unchanged.
		 if (requestCode == 1) {
			File tempFile = new File(Constants.IMGS + "personimage" + Constants.imgTag + ".jpg");
			uri = Uri.fromFile(tempFile);
		} else if (requestCode == 2) {
			if (intent == null) {
				LogUtil.e("==============", "图库得到头像没有返回值");
			} else{
				uri = intent.getData();
			}
		}
		if (uri != null) {
			bitmap = FileUtil.getBitmapFromUri(context,uri); 
			iv_icon_updata.setImageBitmap(bitmap);
		}
		
	}
	
	public Uri getSaveUri() {
		File dir = new File(FileUtil.getImageCachePath() + "/temp/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File tempFile = new File(dir.getAbsolutePath(), "personimage" + Constants.imgTag + ".jpg");
		String outPath = "file://" + tempFile.getAbsolutePath();
		return Uri.parse(outPath);
	}

}
