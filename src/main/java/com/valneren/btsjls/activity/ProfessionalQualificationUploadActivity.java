/*
 * Lets a logged-in teacher choose a certificate photo and upload it. Tapping the icon or its label
 * toggles a full-screen popup that offers camera, gallery or cancel. Choosing camera or gallery
 * closes the popup and hands off to HeadUtil. onActivityResult turns the returned image into a Uri
 * and then into the bitmap field, and previews it. The bitmap is the state shared between choosing
 * and submitting. The submit button sends it Base64-encoded in a POST, and without a chosen photo
 * it only shows a toast.
 */
package com.valneren.btsjls.activity;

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

/**
 *专业资质认证
 */
public class ProfessionalQualificationUploadActivity extends BaseActivity implements View.OnClickListener{

	
	  TextView tv_tip;
	  ImageView iv_icon_updata;
      TextView  tv_icon_updata ,
      			tv_update; // 提交
	  
	/**
	 * 弹出的提示框
	 */
	private PopupWindow popupWindow = null;
	/**
	 * Root of the popup layout; showPop inflates a new one on every call, and the popup's option
	 * views are looked up inside it.
	 */
	private View touXiangPopupView = null;
	TextView tv_paizhao, 
					 tv_choicepicture, 
					 tv_canclepicture;
	User user;
	HeadUtil headUtil;// 选取头像工具类
	
	/**
	 * Last decoded image; null until onActivityResult succeeds, and saveNetData refuses to upload
	 * while it is null.
	 */
	Bitmap bitmap;
	
	/**
	 * When non-empty, names a temporary image file that onDestory deletes if it exists.
	 */
	String roundHeadImagepath ="";
	
	
	/*
	 * 初始化控件
	 */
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
		headUtil = new HeadUtil(ProfessionalQualificationUploadActivity.this);
		user = User.getInstance();
		
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("专业资质认证");
		
		tv_tip.setText("请提交专业能力的证明,如职称证书、考级证书等");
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
		case R.id.llBack:
			finish();
			break;
		
		case R.id.iv_icon_updata:
		case R.id.tv_icon_updata:
			// Both the image and its label toggle the same chooser popup.
			getPopupWindow(); // 弹出照片选取框
			break;
		case R.id.tv_update: // 提交
			saveNetData();
			break;
			
		case R.id.tv_paizhao: // 拍照
			// The popup is closed first so it is not still covering the screen when the camera or
			// gallery returns.
			popupWindow.dismiss();
			// onActivityResult treats request code 1 as a camera result and 2 as a gallery result.
			headUtil.takePhoto1(); // 调用系统拍照
			break;
		case R.id.tv_choicepicture: // 选取照片
			popupWindow.dismiss();
			headUtil.pickfromCameraSet(); // 调用系统图库
			break;
		case R.id.tv_canclepicture: //  取消
			popupWindow.dismiss();
			break;
		}
	}
	/**
	 * 弹出拍照还是从图库选取的窗口
	 */
	public void getPopupWindow() {
		// A second tap while the popup is showing closes it; otherwise a brand-new popup is built.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			showPop();
		}
	}

	private void showPop() {
		// show photo type choose dialog
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		touXiangPopupView = getLayoutInflater().inflate(R.layout.choice_picturepop, null, false);
		// MATCH_PARENT in both directions makes the popup cover the whole window, and the final
		// true makes it focusable.
		popupWindow = new PopupWindow(touXiangPopupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true); // 设置点击外部消失的

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(null);
		// The icon view only provides the window to attach to; with full-screen size,
		// Gravity.BOTTOM places the popup over the whole window.
		popupWindow.showAtLocation((View) findViewById(R.id.iv_icon_updata), Gravity.BOTTOM, 0, 0);
		popupWindow.update();

		tv_paizhao = (TextView) touXiangPopupView.findViewById(R.id.tv_paizhao);
		tv_choicepicture = (TextView) touXiangPopupView.findViewById(R.id.tv_choicepicture);
		tv_canclepicture = (TextView) touXiangPopupView.findViewById(R.id.tv_canclepicture);

		tv_paizhao.setOnClickListener(this);
		tv_choicepicture.setOnClickListener(this);
		tv_canclepicture.setOnClickListener(this);

		// A touch that no option view consumes reaches this listener; it dismisses the popup and
		// clears the field so the next tap builds a new one. Returning false does not consume the
		// event.
		touXiangPopupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}
	
	/**
	 * Checks run in order login, network, chosen photo, and the loading dialog appears only after
	 * all pass, so the early exits have nothing to dismiss.
	 */
	private void saveNetData() {
		
		// 判断是否有用户登录数据
		if (!user.valid()) {
			ToastUtil.showShort(context, "请先登录");
			return;
		} else if (!NetUtil.isNetworkAvailable(context)) {
			showLongToast("请先链接网络");
			return;
		} else {
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", MD5Encoder.getMD5());
			params.addBodyParameter("teacherid", user.tid);// 用户id
			if (bitmap != null) {
				// The bitmap goes as a Base64 string body parameter named "idcardauth", together
				// with the token and teacher id.
				params.addBodyParameter("idcardauth", StreamTools.Bitmap2StrByBase64(bitmap));
				LogUtils.e("teacherid:"+user.tid);
				String urlString = HttpConfig.UPLOAD_PROFESSIONAL_QUALIFICATION;
				LoadingDialog.showProgress(context);
				requestData(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								String jsonString = responseInfo.result;
								LogUtils.e("上传专业资质返回的json-->:" + jsonString);
								if (!TextUtils.isEmpty(jsonString)) {
									JSONObject json;
									try {
										json = new JSONObject(jsonString);
										int resultCode = Integer.parseInt(json.getString("result"));
										switch (resultCode) {
										case 0:
											LoadingDialog.dismissProgressDialog();
											showShortToast("上传成功");
											// After a successful upload the screen closes and
											// returns to the previous one.
											finish();
											break;
										default:
											LoadingDialog.dismissProgressDialog();
											showShortToast("网络错误,请稍后再试");
											break;
										}
									} catch (JSONException e) {
										e.printStackTrace();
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
			} else {
				showShortToast("请选择照片");
			}
		}
	}
	
	
	protected void onDestory() {
		super.onDestroy();
	   if (!TextUtils.isEmpty(roundHeadImagepath)) {
			File f = new File(roundHeadImagepath);
			if (f.exists())
				f.delete();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Uri uri = null;
		// The returned Uri is discarded; the call's effect here is creating the temp directory if
		// it is missing.
		getSaveUri();
		// A cancelled result leaves any earlier bitmap and preview unchanged.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			//相机
			case 1:
				// The camera result is read back from a fixed file under Constants.IMGS named
				// "personimage" + Constants.imgTag + ".jpg", so the capture must have written to
				// that exact path.
				File file = new File(Constants.IMGS + "personimage"+Constants.imgTag+ ".jpg");
				uri = Uri.fromFile(file);
				break;
			
			//图库
			case 2:
				// A gallery result without an intent leaves uri null, so the preview is not
				// changed.
				if (intent == null) {
					LogUtil.e("==============", "图库得到头像没有返回值");
				} else {
					uri = intent.getData();
				}
				break;
			}
		
			// Request codes other than 1 and 2 also leave uri null and change nothing.
			if (null != uri) {
				bitmap = FileUtil.getBitmapFromUri(context, uri);
				iv_icon_updata.setImageBitmap(bitmap);
			}
		}
	}
	/**
	 * 输出相片的路径
	 */
	public Uri getSaveUri() {
		// 创建图像缓存根目录
		File targetTempDir = new File(FileUtil.getImageCachePath() + "/temp/");
		// mkdirs also creates any missing parent folders under the image cache path; only the
		// directory is made, not the file.
		if (!targetTempDir.exists()) {
			targetTempDir.mkdirs();
		}
		// 创建图像缓存文件
		File targetTempFile = new File(
				targetTempDir.getAbsolutePath(),
				"personimage"+Constants.imgTag+".jpg");
		String cutImgPath = "file://" + targetTempFile.getAbsolutePath();
		return Uri.parse(cutImgPath);
	}

}
