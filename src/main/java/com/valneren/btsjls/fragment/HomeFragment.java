/*
 * Builds the home tab with a rotating banner at the top. initView inflates the page and a separate
 * banner layout, and injects the banner's annotated fields from that layout. initData inserts the
 * banner at the top of the content area and, when a network is available, requests banner records
 * from HttpConfig.ROTATEPIC. On a successful response, parserData turns the records into
 * RotatePicBean objects, initDot creates one indicator dot per record, and a RollViewPager
 * receives the dots, titles and image URLs and starts rolling. A loading dialog covers the request
 * and is dismissed when it fails, when the response is rejected, or when parsing finishes.
 */
package com.valneren.btsjls.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.activity.CurseSettingActivity;
import com.valneren.btsjls.activity.PersonalDataActivity;
import com.valneren.btsjls.activity.certificationSetingActivity;
import com.valneren.btsjls.base.BaseFragment;
import com.valneren.btsjls.bean.RotatePicBean;
import com.valneren.btsjls.config.HttpConfig;
import com.valneren.btsjls.dialog.LoadingDialog;
import com.valneren.btsjls.pager.RollViewPager;
import com.valneren.btsjls.tools.JSONUtils;
import com.valneren.btsjls.tools.MD5Encoder;
import com.valneren.btsjls.tools.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：首页Fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private View layout_roll_view;
    @ViewInject(R.id.top_news_viewpager)
    private LinearLayout top_news_viewpager;
    @ViewInject(R.id.top_news_title)
    private TextView top_news_title;
    @ViewInject(R.id.dots_ll)
    private LinearLayout dots_ll;
    //轮播图地址集合
    private List<RotatePicBean> rotatePicBeans;
    /**
     * Reused across loads; parserData and initDot clear these lists before refilling them, so a
     * repeated load does not duplicate entries.
     */
    private List<String> titleList = new ArrayList<String>();
    private List<String> imgUrlList = new ArrayList<String>();
    /**
     * Holds the indicator dots created by initDot; this is the list passed to RollViewPager.
     */
    private List<View> viewList = new ArrayList<View>();

    LinearLayout ll_conntentLayout;

    @Override
    public View initView() {
        // Assigns the inherited view field directly, and initData and SetListener find the page's
        // children on it.
        view = View.inflate(context, R.layout.fragment_home, null);
        layout_roll_view = View.inflate(context, R.layout.layout_roll_view, null);
        //注入轮播图布局中的控件
        ViewUtils.inject(this, layout_roll_view);
        ll_conntentLayout = (LinearLayout) view.findViewById(R.id.ll_conntent);
        return view;
    }

    @Override
    public void initData() {
        ((TextView) view.findViewById(R.id.tv_top_title)).setText("首页");
        // Without a network, no request is made and only a toast appears; the empty banner is
        // still added below.
        if (NetUtil.isNetworkAvailable(context)) {
            getRotatePic();
        } else {
            showLongToast("请检查网络");
        }
        // Index 0 places the banner above anything already in ll_conntent. The request above is
        // asynchronous, so the banner is attached before its data arrives.
        ll_conntentLayout.addView(layout_roll_view, 0);
    }

    @Override
    public void SetListener() {
        // Unlike the other tabs, this override does not call super.SetListener().
        view.findViewById(R.id.rl_personal_msg).setOnClickListener(this);
        view.findViewById(R.id.rl_course_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_certification).setOnClickListener(this);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personal_msg:
                skip(PersonalDataActivity.class, false);
                break;
            case R.id.rl_course_setting:
                skip(CurseSettingActivity.class, false);
                break;
            case R.id.rl_certification:
                //认证页面
                skip(certificationSetingActivity.class, false);
                break;
        }
    }

    /**
     * 获取轮播图
     */
    private void getRotatePic() {
        // Shown before the request. Each branch of the callback below dismisses it, either
        // directly or at the end of parserData.
        LoadingDialog.showProgress(context);
        String url = HttpConfig.ROTATEPIC;
        RequestParams params = new RequestParams();
        // The token is the value of MD5Encoder.getMD5(), added as a body parameter to a GET
        // request.
        params.addBodyParameter("token", MD5Encoder.getMD5());
        requestData(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = responseInfo.result;
                KLog.json(response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The "result" field is read as a string and parsed to an int. Only 205
                        // leads to parsing the "data" node; every other value shows the error
                        // toast and dismisses the dialog.
                        int result = Integer.parseInt(new JSONObject(response).getString("result"));
                        switch (result) {
                            case 205:
                                String data = JSONUtils.getNoteJson(response, "data");
                                parserData(data);
                                break;
                            default:
                                showShortToast("轮播图请求异常");
                                LoadingDialog.dismissProgressDialog();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showShortToast("轮播图请求异常");
                        LoadingDialog.dismissProgressDialog();
                    }
                } else {
                    showShortToast("轮播图请求异常");
                    LoadingDialog.dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures are only logged, with no toast, unlike the rejected-response branches
                // above.
                LogUtils.e("请求轮播图数据失败");
                LoadingDialog.dismissProgressDialog();
            }
        });

    }

    /**
     * 解析轮播图数据
     * @param data
     */
    private void parserData(String data) {
        // Converts the data array into beans. An empty list skips the banner update but still
        // reaches the dismiss call at the end.
        rotatePicBeans = JSONUtils.json2Beans(data,RotatePicBean.class);
        if (rotatePicBeans.size()>0){
            // Must run first because it fills viewList, which the RollViewPager constructor
            // receives on the next line.
            initDot();

            //再得到RollViewPager并设置点击监听，显示当前位置并处理点击事件
            RollViewPager rollViewPager = new RollViewPager(context, viewList, new RollViewPager.OnViewClickListener() {
                @Override
                public void viewClickListener(String data_type, String data) {

                }
            });
            //动态添加标题
            titleList.clear();
            imgUrlList.clear();
            // Titles and image URLs are built in record order, which matches the dot order from
            // initDot.
            for (int i = 0; i < rotatePicBeans.size();i++){
                titleList.add(rotatePicBeans.get(i).ad_name);
                // Each URL is the bare host plus the record's thumb; a thumb of "/upload/a.jpg"
                // gives HEADIMAGE + "/upload/a.jpg".
                imgUrlList.add(HttpConfig.HEADIMAGE + rotatePicBeans.get(i).thumb);
            }
            //设置标题
            rollViewPager.initTitle(titleList, top_news_title);
            rollViewPager.initImgUrl(imgUrlList);
            //开始轮播
            rollViewPager.startRoll();
            //清空之前的页数，避免重复添加
            top_news_viewpager.removeAllViews();
            // Replaces any previous RollViewPager, so a reload shows a single banner.
            top_news_viewpager.addView(rollViewPager);
        }
        // Runs whether or not any records came back.
        LoadingDialog.dismissProgressDialog();
    }

    /**
     * 动态添加图片轮播下面的点
     */
    private void initDot() {
        //清空之前的点，避免重复添加
        dots_ll.removeAllViews();
        viewList.clear();
        for (int i = 0; i < rotatePicBeans.size(); i++) {
            View view = new View(context);
            //默认第一个点为选中状态
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_focus);
            } else {
                view.setBackgroundResource(R.drawable.dot_normal);
            }
            // Each dot is 20 by 20 pixels with a 6-pixel right margin; LayoutParams takes raw
            // pixels here, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMargins(0, 0, 6, 0);
            dots_ll.addView(view, layoutParams);
            // The dot views themselves go into viewList, the list handed to RollViewPager.
            viewList.add(view);
        }
    }
}
