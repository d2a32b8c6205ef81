/*
 * Lets a teacher choose a certificate photo and uploads it. A bottom popup offers three options:
 * take a picture, pick one from the gallery, or cancel; each calls HeadUtil or just closes the
 * popup. onActivityResult turns the returned image into the bitmap field and shows it in the
 * preview. saveNetData needs that bitmap, and sends it as a Base64 string together with a token
 * and the teacher id. A result code of 0 closes the screen; any other outcome shows an error
 * toast.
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
import android.view.ViewGroup;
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

public class TeacherCertificateUploadActivity extends BaseActivity implements View.OnClickListener {


    TextView tv_tip;
    ImageView iv_icon_updata;
    TextView tv_icon_updata;
    TextView tv_update;


    /**
     * Null until showPop first runs. The popup's touch listener sets it back to null once it has
     * dismissed it.
     */
    private PopupWindow popupWindow = null;
    private View touXiangPopupView = null;
    TextView tv_paizhao;
    TextView tv_choicepicture;
    TextView tv_canclepicture;
    /**
     * Set only in onActivityResult. A new pick replaces the previous one, and saveNetData refuses
     * to upload while this is null.
     */
    Bitmap bitmap;
    HeadUtil headUtil;
    User user;

    /**
     * Path of a temporary image; onDestory deletes the file when this is non-empty and the file
     * exists.
     */
    String roundHeadImagepath = "";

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

        ((TextView) findViewById(R.id.tv_top_title)).setText("教师证认证");

        tv_tip.setText("请提交有效期内的教师证,头像及文字须清晰可见");

    }

    @Override
    protected void setListener() {
        super.setListener();

        findViewById(R.id.llBack).setOnClickListener(this);

        findViewById(R.id.iv_icon_updata).setOnClickListener(this);
        findViewById(R.id.tv_icon_updata).setOnClickListener(this);
        findViewById(R.id.tv_update).setOnClickListener(this);
    }

    /**
     * The three popup buttons register this activity as their listener, so their clicks arrive
     * here as well. Each of them dismisses the popup before acting.
     */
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
        }
    }


    /**
     * Acts as a toggle: a visible popup is closed, otherwise a new one is built and shown.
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
     * The popup fills the screen and is placed at the bottom with a null background. Button
     * references are looked up again on every show because the layout is inflated anew each time.
     */
    private void showPop() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        touXiangPopupView = getLayoutInflater().inflate(R.layout.choice_picturepop, null, false);
        popupWindow = new PopupWindow(touXiangPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAtLocation((View) findViewById(R.id.iv_icon_updata),
                Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        tv_paizhao = (TextView) touXiangPopupView.findViewById(R.id.tv_paizhao);
        tv_choicepicture = (TextView) touXiangPopupView
                .findViewById(R.id.tv_choicepicture);
        tv_canclepicture = (TextView) touXiangPopupView
                .findViewById(R.id.tv_canclepicture);

        tv_paizhao.setOnClickListener(this);
        tv_choicepicture.setOnClickListener(this);
        tv_canclepicture.setOnClickListener(this);

        // Any touch the popup's root view receives dismisses the popup and clears the field. It
        // returns false, so the event is not consumed.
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
     * Login, network and photo are checked in that order. A missing photo returns before the
     * loading dialog appears, so there is nothing to dismiss.
     */
    private void saveNetData() {

        if (!user.valid()) {
            ToastUtil.showShort(context, "请先登录");
        } else if (!NetUtil.isNetworkAvailable(context)) {
            showLongToast("请先链接网络");

        } else {

            RequestParams params = new RequestParams();
            params.addBodyParameter("token", MD5Encoder.getMD5());
            params.addBodyParameter("teacherid", user.tid);

            if (bitmap != null) {
                // The whole bitmap is encoded into a single Base64 string field.
                params.addBodyParameter("idcardauth", StreamTools.Bitmap2StrByBase64(bitmap));

            } else {
                showShortToast("请选择照片");
                return;
            }

            LogUtils.e("teacherid:" + user.tid);

            String url = HttpConfig.UPLOAD_TEACHER_CERTIFICATE;

            LoadingDialog.showProgress(context);

            requestData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String jsonString = responseInfo.result;


                    LogUtils.e("上传教师证证返回的json-->:" + jsonString);
                    if (!TextUtils.isEmpty(jsonString)) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            int code = Integer.parseInt(jsonObject.getString("result"));
                            // Only 0 counts as success. Every other code, a parse error or an
                            // empty body dismisses the dialog and shows the network-error toast.
                            switch (code) {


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


        }

    }

    /**
     * Calls super.onDestroy, then removes the file at roundHeadImagepath if a path is set and the
     * file exists.
     */
    protected void onDestory() {
        super.onDestroy();

        if (!TextUtils.isEmpty(roundHeadImagepath)) {
            File f = new File(roundHeadImagepath);
            if (f.exists()) {
                f.delete();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri uri = null;
        // getSaveUri also creates the temp directory if it is missing.
        Uri targeturi = getSaveUri();
        // A cancelled result leaves bitmap and the preview unchanged.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {

                case 1:
                    // Request code 1 reads the photo from a fixed file: Constants.IMGS +
                    // "personimage" + Constants.imgTag + ".jpg".
                    File picture = new File(Constants.IMGS
                            + "personimage" + Constants.imgTag + ".jpg");

                    uri = Uri.fromFile(picture);

                    break;


                case 2:

                    // A gallery result without data is only logged; uri stays null, so the earlier
                    // selection is kept.
                    if (intent == null) {
                        LogUtil.e("==============", "图库得到头像没有返回值");
                    } else {
                        uri = intent.getData();
                    }
                    break;

            }
            if (uri != null) {
                bitmap = FileUtil.getBitmapFromUri(context, uri);
                iv_icon_updata.setImageBitmap(bitmap);
            }

        }


    }


    public Uri getSaveUri() {
        File dir = new File(FileUtil.getImageCachePath()
                + "/temp/");
        //判断目录是否存在，不存在的话需要创建


        if (!dir.exists()) {
            dir.mkdirs();
        }
        //创建保存图片的文件
        File targetTempFile = new File(dir.getAbsolutePath(), "personimage" + Constants.imgTag + ".jpg");
        String targetTempPath = "file://" + targetTempFile.getAbsolutePath();

        Uri targetUri = Uri.parse(targetTempPath);
        return targetUri;

    }
}
