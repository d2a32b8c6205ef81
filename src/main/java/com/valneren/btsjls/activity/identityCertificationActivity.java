/*
 * Collects an identity certification, made of a name, an ID number, a type chosen by radio button
 * and a photo, and posts it to HttpConfig.UPLOAD_IDENTITY. Tapping the image or its label toggles
 * a popup whose rows start HeadUtil's camera or picker flow or cancel. onActivityResult decodes
 * the returned image into the shared bitmap field and previews it. saveNetData checks login, then
 * network, then bitmap before sending. The "result" code in the reply decides whether the screen
 * closes. The bitmap, certifcationType and popupWindow fields carry state between these steps.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class identityCertificationActivity extends BaseActivity implements View.OnClickListener {
    RadioGroup group;
    EditText et_name, et_num;
    ImageView iv_icon_updata;
    TextView tv_icon_updata, tv_update, tv_paizhao, tv_choicepicture, tv_canclepicture;
    User user;
    /**
     * Stays null until a radio button is checked, and is sent unchanged as auth_type.
     */
    String certifcationType;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.aty_identity_certification);
        group = (RadioGroup) findViewById(R.id.radioGroup);
        et_name = (EditText) findViewById(R.id.et_name);
        et_num = (EditText) findViewById(R.id.et_num);
        iv_icon_updata = (ImageView) findViewById(R.id.iv_icon_updata);
        tv_icon_updata = (TextView) findViewById(R.id.tv_icon_updata);
        tv_update = (TextView) findViewById(R.id.tv_update);
    }

    @Override
    protected void initData() {
        super.initData();
        headUtil = new HeadUtil(this);
        user = User.getInstance();
        group.setOnCheckedChangeListener(onCheckedChangeListener);
        ((TextView) findViewById(R.id.tv_top_title)).setText("身份认证");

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
            // The image and its caption share one handler, so tapping either opens or closes the
            // picture popup.
            case R.id.iv_icon_updata:
            case R.id.tv_icon_updata:
                getPopupWindow();
                break;
            case R.id.tv_update:
                saveNetData();
                break;

            // These three ids belong to rows inside the popup, which get this listener only in
            // showPop.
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

    private PopupWindow popupWindow = null;
    private View touXiangPopupView = null;

    /**
     * Acts as a toggle: a showing popup is dismissed, and otherwise a brand-new popup is built.
     */
    public void getPopupWindow() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            showPop();
        }
    }

    private void showPop() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The layout is inflated anew on every call, so the row views below are looked up and
        // wired again each time.
        touXiangPopupView = getLayoutInflater().inflate(R.layout.choice_picturepop, null, false);
        // A full-screen, focusable popup shown at the bottom of the window that holds
        // rl_replace_img.
        popupWindow = new PopupWindow(touXiangPopupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAtLocation((View) findViewById(R.id.rl_replace_img), Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        tv_paizhao = (TextView) touXiangPopupView.findViewById(R.id.tv_paizhao);
        tv_choicepicture = (TextView) touXiangPopupView.findViewById(R.id.tv_choicepicture);
        tv_canclepicture = (TextView) touXiangPopupView.findViewById(R.id.tv_canclepicture);
        tv_paizhao.setOnClickListener(this);
        tv_choicepicture.setOnClickListener(this);
        tv_canclepicture.setOnClickListener(this);

        // A touch that reaches the popup root dismisses it and clears popupWindow, so the next
        // toggle builds a fresh one. Returning false leaves the event unconsumed.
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
     * Guards run in order: logged-in user, then network, then a chosen photo. Name and number are
     * trimmed but not checked for emptiness, so blank values are sent as they are.
     */
    private void saveNetData() {
        if (!user.valid()) {
            ToastUtil.showShort(context, "请先登录");
            return;
        }
        if (!NetUtil.isNetworkAvailable(context)) {
            showLongToast("请先链接网络");
            return;
        } else {
            RequestParams params = new RequestParams();
            String name = et_name.getText().toString().trim();
            String num = et_num.getText().toString().trim();
            params.addBodyParameter("token", MD5Encoder.getMD5());
            params.addBodyParameter("auth_type", certifcationType);
            params.addBodyParameter("idname", name);
            params.addBodyParameter("idcard", num);
            params.addBodyParameter("teacherid", user.tid);
            if (bitmap != null) {
                // The photo travels as a Base64 string in a body field, not as a file part.
                String idcardauth = StreamTools.Bitmap2StrByBase64(bitmap);
                params.addBodyParameter("idcardauth", idcardauth);

                LogUtils.e("teacherid:" + user.tid);

                String urlString = HttpConfig.UPLOAD_IDENTITY;
                // The progress dialog is shown before the request, and every branch of both
                // callbacks dismisses it.
                LoadingDialog.showProgress(context);

                requestData(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonString = responseInfo.result;
                        LogUtils.e("上传身份认证返回的json-->:" + jsonString);
                        JSONObject jsonschoolInfo = null;
                        if (!TextUtils.isEmpty(jsonString)) {
                            try {
                                jsonschoolInfo = new JSONObject(jsonString);
                                int tag = Integer.parseInt(jsonschoolInfo.getString("result"));
                                // Only a result code of 0 counts as success and closes the screen;
                                // any other code shows an error and keeps the form for another
                                // try.
                                switch (tag) {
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
                            // An empty or null response body is handled the same way as a
                            // server-side error.
                            LoadingDialog.dismissProgressDialog();
                            showShortToast("网络错误,请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport-level failure; msg is only logged, and the user sees a
                        // generic error toast.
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

    HeadUtil headUtil;
    Bitmap bitmap;

    protected void onDestory() {

        super.onDestroy();
        // Deletion happens only when a path was recorded and the file still exists; the empty
        // string means no file.
        if (!TextUtils.isEmpty(roundHeadImagepath)) {
            File f = new File(roundHeadImagepath);
            if (f.exists())
                f.delete();
        }

    }

    String roundHeadImagepath = "";
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
            // The checked id is read back from the group instead of using checkId. The button's
            // label text becomes certifcationType, so the labels themselves are the auth_type
            // values sent.
            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) findViewById(radioButtonId);
            certifcationType = (String) rb.getText();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imgUri = null;
        // Calling getSaveUri also creates the temp directory if it is missing.
        Uri saveImgUri = getSaveUri();
        // data是分两种情况，一种是拍照，一种是从图库进行获取。
        if (resultCode != RESULT_CANCELED) {
            // 1: 拍照
            if (requestCode == 1) {

                //保存的圆形头像
                File f = new File(Constants.IMGS + "personimage" + Constants.imgTag + ".jpg");
                // For request code 1 the result intent is not consulted; the image is read from a
                // fixed file under Constants.IMGS named with Constants.imgTag.
                imgUri = Uri.fromFile(f);
            } else if (requestCode == 2) {
                //调用图库
                if (null == data) {
                    LogUtil.e("==============", "图库得到头像没有返回值");
                } else {
                    // For request code 2 the gallery's chosen content URI comes back in the result
                    // intent.
                    imgUri = data.getData();
                }
            }
            // imgUri stays null for an empty gallery result or any other request code, and then
            // bitmap keeps its previous value.
            if (imgUri != null) {

                // The decoded bitmap stored here is what saveNetData later Base64-encodes, so a
                // photo must be chosen before upload succeeds.
                bitmap = FileUtil.getBitmapFromUri(context, imgUri);
                iv_icon_updata.setImageBitmap(bitmap);// 用ImageView显示出来


            }
        }
    }

    public Uri getSaveUri() {
        final File dir = new File(FileUtil.getImageCachePath() + "/temp/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File destTemp = new File(dir.getAbsolutePath(), "personimage" + Constants.imgTag + ".jpg");
        String url = "file://" + destTemp.getAbsolutePath();
        Uri uri = Uri.parse(url);
        return uri;
    }
}
