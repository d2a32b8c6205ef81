/*
 * Shows and edits the signed-in teacher's profile and uploads it and a new avatar to the server.
 * initView binds the widgets, initData fills them from the shared User singleton and loads the
 * avatar image, and setListener routes clicks to onClick. Picking an avatar runs through a
 * three-button popup, camera or gallery, a crop step and onActivityResult, which stores a rounded
 * 100×100 bitmap in the bitmap field. Saving posts the form fields first; only a result of 0
 * reaches parserData, which refreshes the User and then calls saveNetHeadImage. The avatar is
 * uploaded only when a cropped bitmap is waiting.
 */
package com.valneren.btsjls.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;
import com.valneren.btsjls.bean.User;
import com.valneren.btsjls.config.HttpConfig;
import com.valneren.btsjls.config.Constants;
import com.valneren.btsjls.dialog.LoadingDialog;
import com.valneren.btsjls.popupwindow.SelectJobPopupWindow;
import com.valneren.btsjls.popupwindow.SelectSexPopupWindow;
import com.valneren.btsjls.popupwindow.SelectStatusPopupWindow;
import com.valneren.btsjls.tools.FileUtil;
import com.valneren.btsjls.tools.HeadUtil;
import com.valneren.btsjls.tools.JSONUtils;
import com.valneren.btsjls.tools.LogUtil;
import com.valneren.btsjls.tools.MD5Encoder;
import com.valneren.btsjls.tools.NetUtil;
import com.valneren.btsjls.tools.SPUtil;
import com.valneren.btsjls.tools.StreamTools;
import com.valneren.btsjls.tools.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.socks.library.KLog;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料界面
 */
public class PersonalDataActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tv_top_title, tv_paizhao, tv_choicepicture, tv_canclepicture,
            tv_account, tv_sex, tv_education, tv_status, tv_top_save;
    private EditText et_realname, et_birthday, et_school, et_specialty, et_teach_age,
            et_desc, et_motto;
    private EditText et_account;
    private EditText et_email;
    private EditText et_geren_weight;
    private NumberPicker np_year;
    /**
     * Holds the six degree labels passed to the degree picker; it is rebuilt each time the degree
     * row is clicked.
     */
    String[] jobArray = null;
    private ImageView iv_top_backView, touxiang_img;
    /**
     * Each picker window is recreated on every click, and its item listener dismisses the current
     * instance through these fields, so a listener must not run before its window is assigned.
     */
    SelectJobPopupWindow jobWindow;
    private LinearLayout ll_realname, ll_nickname, ll_email, ll_year, ll_job,
            ll_height, ll_tizhong, ll_sex, ll_zhiye;
    private TextView tv_geren_year, tv_geren_email;
    public RelativeLayout replace_img;
    SelectSexPopupWindow sexWindow;
    SelectStatusPopupWindow statusWindow;
    private View touXiangPopupView = null;
    /**
     * The avatar-source popup; onClick dismisses it from its three buttons, and the touch listener
     * set in showPop sets it back to null.
     */
    private PopupWindow popupWindow = null;
    private String popup_year;
    /**
     * Set only by a successful crop result in onActivityResult; saveNetHeadImage returns early
     * while it is null, so a profile save without a new avatar skips the avatar upload.
     */
    Bitmap bitmap;
    /**
     * Shared User singleton: initData reads from it, saveNetData reads tid from it, and both
     * server callbacks write back into it.
     */
    User user = User.getInstance();
    /**
     * Created in initData and used by the photo buttons and the clip calls in onActivityResult, so
     * those paths depend on initData having run.
     */
    HeadUtil headUtil;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.aty_personal_data);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_save = (TextView) findViewById(R.id.tv_top_save);
        tv_top_save.setVisibility(View.VISIBLE);
        touxiang_img = (ImageView) findViewById(R.id.touxiang_img);
        tv_account = (TextView) findViewById(R.id.tv_account);
        // The real-name field is the view with id tv_teach_time, which setListener also registers
        // for clicks; onClick has no case for it.
        et_realname = (EditText) findViewById(R.id.tv_teach_time);
        et_birthday = (EditText) findViewById(R.id.et_birthday);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_education = (TextView) findViewById(R.id.tv_degree);
        et_school = (EditText) findViewById(R.id.et_school);
        et_specialty = (EditText) findViewById(R.id.et_specialty);
        et_teach_age = (EditText) findViewById(R.id.et_teach_age);
        tv_status = (TextView) findViewById(R.id.tv_status);
        et_desc = (EditText) findViewById(R.id.et_desc);
        et_motto = (EditText) findViewById(R.id.et_motto);
    }

    @Override
    protected void initData() {
        super.initData();

        headUtil = new HeadUtil(this);
        tv_top_title.setText("个人资料");
        tv_top_save.setText("保存");

        KLog.e("个人中心界面的user:" + user.toString());
        // Fields are filled only for a valid user; otherwise they stay as the layout defines them
        // and a login prompt is shown.
        if (user.valid()) {
            tv_account.setText(user.tname);
            et_realname.setText(user.realName);
            et_birthday.setText(user.birthday);
            tv_sex.setText(user.sex);
            tv_education.setText(user.education);
            et_school.setText(user.school);
            et_specialty.setText(user.special);
            et_teach_age.setText(user.learn_long);
            tv_status.setText(user.status);
            et_desc.setText(user.t_desc);
            et_motto.setText(user.motto);
            // The avatar is loaded only when a network is available; the stored user fields above
            // are shown either way.
            if (NetUtil.isNetworkAvailable(context)) {
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.configDefaultLoadingImage(R.drawable.usercentericon);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.usercentericon);
                bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
                // The avatar URL is the HEADIMAGE base plus the "avatar" value saved in
                // preferences, which saveNetHeadImage updates after a successful upload. RGB_565
                // halves memory per pixel compared with ARGB_8888, and the same drawable serves as
                // both loading and failure placeholder.
                bitmapUtils.display(touxiang_img, HttpConfig.HEADIMAGE + SPUtil.getString(context, "avatar", ""));
            } else {
                ToastUtil.showShort(context, "请先链接网络");
            }

        } else {
            ToastUtil.showShort(context, "请先登录");
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        tv_top_save.setOnClickListener(this);
        // Back, save, avatar row and the three picker rows all go to this activity's onClick; the
        // popup's buttons are registered later in showPop, because they exist only once it is
        // inflated.
        findViewById(R.id.llBack).setOnClickListener(this);
        findViewById(R.id.tv_top_save).setOnClickListener(this);
        findViewById(R.id.rl_replace_img).setOnClickListener(this);
        findViewById(R.id.tv_teach_time).setOnClickListener(this);
        findViewById(R.id.et_birthday).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_degree).setOnClickListener(this);
        findViewById(R.id.ll_status).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cases dispatch by view id: the three picker rows open bottom-anchored popups, the
        // three photo-popup buttons close that popup before acting, and save starts the upload
        // chain.
        switch (v.getId()) {
            case R.id.rl_replace_img: // 更换头像
                getPopupWindow();
                break;

            case R.id.ll_sex: // 点击性别
                sexWindow = new SelectSexPopupWindow(PersonalDataActivity.this, sexItemsOnClick);
                sexWindow.showAtLocation((View) findViewById(R.id.ll_geren_ziliao),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_degree: // 点击学历
                // Degree labels from high school up to doctorate; the picker's OK button copies
                // the chosen entry into tv_education.
                jobArray = new String[]{"高中", "中专", "大专", "本科", "硕士", "博士"};
                jobWindow = new SelectJobPopupWindow(PersonalDataActivity.this, jobArray,
                        jobItemsOnClick);
                jobWindow.showAtLocation((View) findViewById(R.id.ll_geren_ziliao),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_status: // 点击状态
                statusWindow = new SelectStatusPopupWindow(PersonalDataActivity.this,
                        statusItemsOnClick);
                statusWindow.showAtLocation((View) findViewById(R.id.ll_geren_ziliao),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_paizhao:// 拍照
                // The popup is dismissed before the camera or gallery starts, so it is not left
                // over the screen when the result returns.
                popupWindow.dismiss();
                headUtil.takePhoto1();
                break;
            case R.id.tv_choicepicture:// 从相册中选取
                popupWindow.dismiss();

                headUtil.pickfromCameraSet();
                break;
            case R.id.tv_canclepicture:// 取消
                popupWindow.dismiss();
                break;
            case R.id.llBack:
                finish();
                break;

            case R.id.tv_top_save:// 保存
                saveNetData();
                break;
        }
    }

    // 上传个人资料到服务器
    private void saveNetData() {
        // Saving is refused for an invalid user or when there is no network; in both cases no
        // request is sent and no progress dialog is shown.
        if (!user.valid()) {
            ToastUtil.showShort(context, "请先登录");
            return;
        }

        if (!NetUtil.isNetworkAvailable(context)) {
            showLongToast("请先链接网络");
            return;
        }
        // All values are trimmed text; empty fields are still sent, as empty strings.
        String realname = et_realname.getText().toString().trim();
        String birthday = et_birthday.getText().toString().trim();
        String sex = tv_sex.getText().toString().trim();
        String education = tv_education.getText().toString().trim();
        String school = et_school.getText().toString().trim();
        String specialty = et_specialty.getText().toString().trim();
        String teach_age = et_teach_age.getText().toString().trim();
        String status = tv_status.getText().toString().trim();
        String desc = et_desc.getText().toString().trim();
        String motto = et_motto.getText().toString().trim();

        RequestParams params = new RequestParams();
        // Each field goes as a form body parameter next to a token and the teacher id from the
        // shared user; the parameter names are the keys the server side reads.
        params.addBodyParameter("token", MD5Encoder.getMD5());
        params.addBodyParameter("teacherid", user.tid);
        params.addBodyParameter("motto", motto);
        params.addBodyParameter("t_desc", desc);
        params.addBodyParameter("education", education);
        params.addBodyParameter("special", specialty);
        params.addBodyParameter("school", school);
        params.addBodyParameter("birthday", birthday);
        params.addBodyParameter("learn_long", teach_age);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("realName", realname);
        params.addBodyParameter("status", status);

        KLog.e(sex);
        KLog.e("teacherid:" + user.tid);

        String urlString = HttpConfig.SAVE_PERSONAL_DATA;
        // The dialog opened here is closed on every branch below, except result 0, where
        // parserData closes it instead.
        LoadingDialog.showProgress(context);
        requestData(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String jsonString = responseInfo.result;
                KLog.e("上传个人资料返回json:" + jsonString);
                KLog.json("个人资料返回-->", jsonString);

                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);

                        // The "result" field is read as a string and parsed to an int. 0 means
                        // success, 2001 and 2002 show user-not-found and wrong-password messages,
                        // 3011 shows an upload-failed message, and any other code shows a generic
                        // retry message.
                        int errorCode = Integer.parseInt(jsonObject.getString("result"));
                        switch (errorCode) {
                            case 0:
                                // parserData dismisses the dialog itself and then may open a new
                                // one for the avatar upload.
                                parserData(jsonString);
                                break;
                            case 2001:// ,"用户名不存在",
                                LoadingDialog.dismissProgressDialog();
                                showShortToast("用户名不存在");
                                break;
                            case 2002:// ,"密码错误",
                                LoadingDialog.dismissProgressDialog();
                                showShortToast("密码错误");
                                break;
                            case 3011:// "上传个人资料失败"
                                LoadingDialog.dismissProgressDialog();
                                showShortToast("上传个人资料失败,请稍后再试");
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
                // Transport failures close the dialog and log the library's message.
                LoadingDialog.dismissProgressDialog();
                showShortToast("网络错误,请稍后在试");
                KLog.e(msg);
            }
        });

    }

    public void getPopupWindow() {

        // The avatar row toggles the popup: a click while it is showing closes it, otherwise a
        // fresh popup is built and shown.
        if (null != popupWindow && popupWindow.isShowing()) {

            popupWindow.dismiss();

            return;
        } else {

            showPop();
        }
    }

    /**
     * 处理弹出显示内容、点击事件等逻辑
     */
    private void showPop() {

        // 获取屏幕和密度
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The popup view is inflated anew on each showPop, so the three button fields always point
        // at the current popup's views.
        touXiangPopupView = getLayoutInflater().inflate(
                R.layout.choice_picturepop, null, false);
        // Full-screen and focusable, so touches anywhere reach the popup's root view, whose touch
        // listener closes it.
        popupWindow = new PopupWindow(touXiangPopupView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A null background together with outside-touchable is handled by the touch listener below
        // rather than by the window's own outside dismissal.
        popupWindow.setBackgroundDrawable(null);

        popupWindow.showAtLocation((View) findViewById(R.id.rl_replace_img), Gravity.BOTTOM,
                0, 0);
        popupWindow.update();

        // Buttons are found inside the popup view, not the activity layout, and share the
        // activity's onClick.
        tv_paizhao = (TextView) touXiangPopupView.findViewById(R.id.tv_paizhao);
        tv_choicepicture = (TextView) touXiangPopupView
                .findViewById(R.id.tv_choicepicture);
        tv_canclepicture = (TextView) touXiangPopupView
                .findViewById(R.id.tv_canclepicture);
        tv_paizhao.setOnClickListener(this);
        tv_choicepicture.setOnClickListener(this);
        tv_canclepicture.setOnClickListener(this);

        // Any touch on the root view closes the popup and clears the field, so the next avatar-row
        // click builds a new one.
        touXiangPopupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {

                    popupWindow.dismiss();

                    popupWindow = null;
                }

                // Returning false leaves the event unconsumed, so the touch is still passed on for
                // normal handling.
                return false;
            }
        });

    }

    // 性别
    private View.OnClickListener sexItemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {

            // The window is closed before the choice is applied; any other view id only closes it.
            sexWindow.dismiss();

            switch (v.getId()) {

                case R.id.btn_male:

                    tv_sex.setText("男");

                    break;
                case R.id.btn_female:
                    tv_sex.setText("女");
                    break;

                default:
                    break;
            }
        }

    };

    private View.OnClickListener statusItemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {

            statusWindow.dismiss();

            // The status picker reports the btn_male and btn_female ids: the first sets "老师", the
            // second "在校生".
            switch (v.getId()) {

                case R.id.btn_male:

                    tv_status.setText("老师");

                    break;
                case R.id.btn_female:
                    tv_status.setText("在校生");
                    break;

                default:
                    break;
            }
        }

    };

    // 学历
    private View.OnClickListener jobItemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {

            jobWindow.dismiss();

            // Only btn_ok applies a value; getPos supplies the text put into the degree field, and
            // any other id just closes the window.
            switch (v.getId()) {

                case R.id.btn_ok:
                    String curDegree = jobWindow.getPos();
                    tv_education.setText(curDegree);
                    break;

                default:
                    break;
            }
        }

    };

    private void parserData(String jsonString) {

        // The "data" object of the response is mapped to a User and copied into the singleton, so
        // the screen's user reflects what the server returned.
        user.setUser(JSONUtils.json2Bean(jsonString, "data", User.class));
        KLog.e("上传个人资料返回的user对象:--->" + user.toString());
        showShortToast("个人资料上传成功");
        // 将正常返回的数据保存到sp中
        user.user2SP(context);

        LoadingDialog.dismissProgressDialog();
        saveNetHeadImage(); // 资料保存后再传头像，否则资料的返回会把新头像地址覆盖
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Computed for every result, which also creates the temporary crop directory if it is
        // missing; cases 1 and 2 crop into it and case 3 falls back to it.
        Uri cutPicUri = getSaveUri();
        switch (requestCode) {
            case 1:// 相机返回
                if (resultCode == RESULT_OK) {

                    // Case 1 reads the camera shot from the IMGS directory, named personimage plus
                    // imgTag, and sends it to be cropped into cutPicUri.
                    File file = new File(Constants.IMGS + "personimage" + Constants.imgTag + ".jpg");// 取出拍照后的图片
                    try {
                        headUtil.clip(Uri.fromFile(file), cutPicUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:// 相册返回
                if (resultCode == RESULT_OK) {

                    if (data == null) {
                        KLog.e("==============", "图库得到头像没有返回值");
                    } else {
                        // Case 2 crops the image the gallery returned; a null Intent is only
                        // logged.
                        Uri originalUri = data.getData();

                        KLog.i("originalUri===" + originalUri);

                        try {
                            headUtil.clip(originalUri, cutPicUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
                break;
            case 3:// 裁剪返回的结果
                if (resultCode == RESULT_OK) {
                    // The crop result prefers the Intent's "output" extra and otherwise uses
                    // cutPicUri, so a missing Intent still finds the cropped file.
                    Uri uri = data == null ? null : (Uri) data.getParcelableExtra(
                            "output");
                    LogUtil.i("this.imageUri===" + uri + ";imageUri==" + cutPicUri
                            + ";data===" + data);
                    if (uri == null) {
                        uri = cutPicUri;// uri为空时直接使用cutPicUri
                    }

                    if (null != uri) {
                        String imgString = uri.toString().replace("file://", "");
                        // The cropped image is reduced to exactly 100×100; if decoding fails, the
                        // shown avatar and the bitmap field stay unchanged.
                        bitmap = convertToBitmap(imgString, 100, 100);
                        if (bitmap != null) {
                            // The 90.9 corner radius is applied to the 100×100 bitmap, and the
                            // rounded result is both shown and kept for upload.
                            bitmap = HeadUtil.getRoundedCornerBitmap(bitmap, 90.9f);
                            touxiang_img.setImageBitmap(bitmap);
                        }

                    }

                }
                break;
            default:
                break;
        }
    }

    public Uri getSaveUri() {// 临时裁剪之后保存的头像目录
        // The temporary directory sits under the image cache path and is created on demand; the
        // file name uses the same personimage plus imgTag pattern as the camera shot.
        File file = new File(FileUtil.getImageCachePath() + "/temp/");
        if (!file.exists()) {
            file.mkdirs();
        }
        File newFile = new File(file.getAbsolutePath(), "personimage" + Constants.imgTag + ".jpg");
        String newUriString = "file://" + newFile.getAbsolutePath();
        return Uri.parse(newUriString);
    }

    public void saveNetHeadImage() {
        if (null == bitmap) {
            return;
        }
        LoadingDialog.showProgress(context);

        String urlString = HttpConfig.UPLOAD_AVATARS;

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("token", MD5Encoder.getMD5());
        requestParams.addBodyParameter("teacherid", user.tid);
        // The avatar is sent as a Base64 string of the rounded bitmap, together with the same
        // token and teacher id as the profile request.
        requestParams.addBodyParameter("avatar", StreamTools.Bitmap2StrByBase64(bitmap));
        requestData(HttpRequest.HttpMethod.POST, urlString, requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String jsonString = responseInfo.result;

                        KLog.e("上传头像返回json:" + jsonString);
                        KLog.json("上传头像返回-->", jsonString);

                        if (!TextUtils.isEmpty(jsonString)) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                // "data" is read before the result code is checked, so a response
                                // without it goes to the JSONException branch even when result is
                                // 0.
                                String immage_url = jsonObject.getString("data");
                                int errorCode = Integer.parseInt(jsonObject.getString("result"));
                                switch (errorCode) {
                                    case 0:
                                        // On success the returned address is stored in the user
                                        // and in the "avatar" preference, which initData uses to
                                        // load the image next time.
                                        user.avatar = immage_url;
                                        SPUtil.saveString(context, "avatar", immage_url);
                                        showShortToast("头像保存成功");
                                        LoadingDialog.dismissProgressDialog();
                                        break;
                                    case 3011:
                                        LoadingDialog.dismissProgressDialog();
                                        showShortToast("网络错误,请稍后上传头像");
                                        break;
                                    default:
                                        LoadingDialog.dismissProgressDialog();
                                        showShortToast("网络错误,请稍后上传头像");
                                        break;
                                }
                            } catch (JSONException e) {

                                LoadingDialog.dismissProgressDialog();
                                e.printStackTrace();
                                KLog.e(e.toString());
                            }

                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LoadingDialog.dismissProgressDialog();
                        showShortToast("网络错误,请稍后上传头像");
                        KLog.e(msg);
                    }
                });
    }


    public Bitmap convertToBitmap(String path, int w, int h) {// bitmap缩放
        // Two-pass decode: the first pass, with inJustDecodeBounds set, reads only outWidth and
        // outHeight, and the second decodes with a sample size taken from them.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置为ture只获取图片大小
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 返回为空
        Matrix mtx = new Matrix();
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0.f, scaleHeight = 0.f;
        // Ratios are computed only when the image is larger than the target in either dimension.
        // For a 400×300 file and a 100×100 target, scaleWidth is 4 and scaleHeight is 3; for a
        // smaller image both stay 0.
        if (width > w || height > h) {
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        // The larger ratio is truncated to the sample size: 4 in the 400×300 example, giving
        // roughly a 100×75 decode. A value of 0 from a small image is treated as 1 by
        // BitmapFactory.
        opts.inSampleSize = (int) scale;
        mtx.postScale(scale, scale);
        // 按采样比例解码后再缩放到目标尺寸
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
                BitmapFactory.decodeFile(path, opts));
        Bitmap sampled = weak.get();

        // A failed decode returns null. Otherwise the sampled image is stretched to exactly w×h
        // with filtering, whatever its aspect ratio, so the 100×75 example becomes 100×100.
        return sampled == null ? null : Bitmap.createScaledBitmap(sampled, w, h, true);
    }
}
