/*
 * Builds a form for publishing a course and posts it to the server. Title, address, description
 * and price come from text fields, the teaching date comes from a date picker, and the teaching
 * mode comes from a drop-down popup with two choices. Both pickers write their result into a text
 * view, and release later reads it back from there. Release checks login and network, sends the
 * trimmed values with a token and the teacher id, and reads the JSON "result" code. Code 0 shows a
 * success toast and closes the screen; every other outcome dismisses the loading dialog and shows
 * a failure toast.
 */
package com.valneren.btsjls.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.base.BaseActivity;
import com.valneren.btsjls.bean.User;
import com.valneren.btsjls.config.HttpConfig;
import com.valneren.btsjls.dialog.LoadingDialog;
import com.valneren.btsjls.tools.MD5Encoder;
import com.valneren.btsjls.tools.NetUtil;
import com.valneren.btsjls.tools.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseCourseActivity extends BaseActivity implements View.OnClickListener{


    /**
     * The view fields are null until initView runs; setListener and release dereference them, so
     * initView must come first.
     */
    EditText et_title;
    RelativeLayout rl_teach_time;
    TextView tv_teach_time;
    RelativeLayout rl_teach_mode1;
    TextView tv_teach_mode1;
    EditText et_address;
    EditText et_course_desc;
    EditText et_price;
    TextView tv_release;

    /**
     * Taken once when the activity is created; release reads valid() and tid from this same
     * object.
     */
    User user = User.getInstance();

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.aty_course_release);

        et_title = (EditText) findViewById(R.id.et_title);
        rl_teach_time = (RelativeLayout) findViewById(R.id.rl_teach_time);
        tv_teach_time = (TextView) findViewById(R.id.tv_teach_time);
        rl_teach_mode1  = (RelativeLayout) findViewById(R.id.rl_teach_mode1);
        tv_teach_mode1 = (TextView) findViewById(R.id.tv_teach_mode1);
        et_address = (EditText) findViewById(R.id.et_address);
        et_course_desc = (EditText) findViewById(R.id.et_course_desc);
        et_price = (EditText) findViewById(R.id.et_price);
        tv_release = (TextView) findViewById(R.id.tv_release);


    }


    @SuppressLint("ResourceAsColor")
    @Override
    protected void initData() {
        super.initData();

        ((TextView) findViewById(R.id.tv_top_title)).setText("发布课程");

    }

    @Override
    protected void setListener() {
        super.setListener();

        rl_teach_time.setOnClickListener(this);
        rl_teach_mode1.setOnClickListener(this);
        tv_release.setOnClickListener(this);

        findViewById(R.id.llBack).setOnClickListener(this);

    }


    /**
     * Single dispatcher for the three form rows and the back button that setListener registers.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.rl_teach_time:
                setData();

                break;

            case R.id.rl_teach_mode1:
                setTeachMode();

                break;

            case R.id.tv_release:
                release();

                break;

            case R.id.llBack:
                finish();
                break;
        }
    }


    private PopupWindow pwMyPopWindow;// 弹出框
    private ListView lvPopupList;// 弹出框listview
    List<Map<String, String>> moreList;// popupwindow数据源
    /**
     * Multiplies the measured row height in iniPopupWindow, so the popup is tall enough for both
     * teach-mode entries.
     */
    private  int NUM_OF_VISIBLE_LIST_ROWS = 2;// 设置pop最多显示条数


    /**
     * Builds a fresh popup through iniPopupWindow on every tap, then anchors it directly below the
     * teach-mode row.
     */
    private void setTeachMode() {
        iniPopupWindow();
        if (pwMyPopWindow.isShowing()) {
            pwMyPopWindow.dismiss();// 关闭
        } else {
            pwMyPopWindow.showAsDropDown(rl_teach_mode1);// 显示在某个位置
        }

    }


    /**
     * The picker opens on today's date taken from a China-locale calendar, and the chosen date
     * goes into tv_teach_time.
     */
    private void setData() {
        Calendar myCalendar = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Calendar months are zero-based, so one is added: monthOfYear 2 and dayOfMonth 7
                // give "year/3/7". The result is unpadded and is posted unchanged as d_date.
                tv_teach_time.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
            }
        }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();

    }


    /**
     * Rebuilds both the data list and the popup on each call. Tapping an item copies its label
     * into tv_teach_mode1, which release posts as d_style, and then closes the popup.
     */
    private void iniPopupWindow() {


        initPopupData();

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.task_detail_popupwindow, null); //通过填充器获得view
        lvPopupList = (ListView) layout.findViewById(R.id.lv_popup_list);
        // Created without a size; the width and height are set further down, after the list has
        // been measured.
        pwMyPopWindow = new PopupWindow(layout);//创建pop对象
        pwMyPopWindow.setFocusable(true);//可获焦点
        lvPopupList.setAdapter(new SimpleAdapter(this, moreList, R.layout.list_item_popupwindow,
                new String[] { "teach_mode" }, new int[] { R.id.tv_list_item }));


        lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                tv_teach_mode1.setText(moreList.get(position).get("teach_mode"));
                pwMyPopWindow.dismiss();
            }
        });


        // Measuring with UNSPECIFIED gives the list its natural size. Height is (measured height +
        // 20) × NUM_OF_VISIBLE_LIST_ROWS, so a measured height of 60 gives (60 + 20) × 2 = 160.
        lvPopupList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        pwMyPopWindow.setWidth(lvPopupList.getMeasuredWidth());//测量pop显示宽度
        pwMyPopWindow.setHeight((lvPopupList.getMeasuredHeight()+20) * NUM_OF_VISIBLE_LIST_ROWS);//显示条数



        pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow));

        //设置可以外部点击响应
        pwMyPopWindow.setOutsideTouchable(true);
    }



    /**
     * Each entry uses the key "teach_mode", which must match the SimpleAdapter's from-array and
     * the lookup in onItemClick.
     */
    private void initPopupData() {
        moreList = new ArrayList<Map<String, String>>();

        Map<String, String> map = new HashMap<String, String>();
        map.put("teach_mode", "面授");
        moreList.add(map);

        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("teach_mode", "网络授课");
        moreList.add(map1);
    }


    /**
     * The login check comes before the network check, so a logged-out user sees only the login
     * toast. No request is made unless both checks pass.
     */
    private void release() {

        if (!user.valid()) {
            ToastUtil.showShort(context, "请先登录");
        } else if (!NetUtil.isNetworkAvailable(context)) {
            showLongToast("请先链接网络");

        } else {

            String title = et_title.getText().toString().trim();
            String teach_time = tv_teach_time.getText().toString().trim();
            String teach_mode = tv_teach_mode1.getText().toString().trim();
            String course_desc = et_course_desc.getText().toString().trim();
            String price = et_price.getText().toString().trim();
            String address = et_address.getText().toString().trim();


            RequestParams params = new RequestParams();
            params.addBodyParameter("token", MD5Encoder.getMD5());
            params.addBodyParameter("d_title", title);
            params.addBodyParameter("d_date", teach_time);
            params.addBodyParameter("d_style", teach_mode);
            params.addBodyParameter("d_desc", course_desc);
            params.addBodyParameter("d_price", price);
            params.addBodyParameter("d_address", address);
            params.addBodyParameter("teacherid", user.tid);

            LogUtils.e("teacherid:" + user.tid);

            String url = HttpConfig.RELEASE_COURSE;

            // The loading dialog is shown before the request. Every callback branch dismisses it,
            // either directly or through parserData when the code is 0.
            LoadingDialog.showProgress(context);

            requestData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String jsonString = responseInfo.result;


                    LogUtils.e("发布课程返回json-->:" + jsonString);
                    if (!TextUtils.isEmpty(jsonString)) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // A body without a "result" key throws JSONException, which is caught
                            // below and gets the same failure toast.
                            int code = Integer.parseInt(jsonObject.getString("result"));
                            switch (code) {
                                case 0:
                                    parserData(jsonString);
                                    break;
                                // 401 gets the same handling as any other non-zero code.
                                case 401:
                                    LoadingDialog.dismissProgressDialog();

                                    showShortToast("添加失败,请稍后再试");
                                    break;
                                default:
                                    LoadingDialog.dismissProgressDialog();

                                    showShortToast("添加失败,请稍后再试");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoadingDialog.dismissProgressDialog();
                            showShortToast("添加失败,请稍后再试");
                        }
                    } else {
                        LoadingDialog.dismissProgressDialog();
                        showShortToast("添加失败,请稍后再试");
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
     * Nothing in the body is read beyond the result code. It shows the success toast, dismisses
     * the dialog and closes the form.
     */
    private void parserData(String jsonString) {

        showShortToast("上传成功");
        LoadingDialog.dismissProgressDialog();


        finish();

    }

}
