/*
 * Base for screens. onCreate records the activity in ActivityCollector, then calls the initView,
 * initData and setListener hooks in that order for subclasses to override, and onDestroy removes
 * the activity again. It also offers toast helpers, navigation helpers that can close the current
 * screen, and an HTTP helper built on xUtils.
 */
package com.valneren.btsjls.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valneren.btsjls.tools.ActivityCollector;
import com.valneren.btsjls.tools.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 类描述：Activity基类，onCreate中依次调用initView、initData、setListener
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before the hooks run, so subclasses can already use it in initView.
        context = this;
        // Registering here lets ActivityCollector.finishAll close this screen together with the
        // others.
        ActivityCollector.addActivity(this);
        initView(savedInstanceState);
        initData();
        setListener();
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void setListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    public void showShortToast(String msg) {
        ToastUtil.showShort(context, msg);
    }

    public void showLongToast(String msg) {
        ToastUtil.showLong(context, msg);
    }

    /**
     * 跳转到cls，finish为true时关闭当前界面
     */
    public void skip(Class<?> cls, boolean finish) {
        startActivity(new Intent(this, cls));
        // With finish true, this screen closes after the new one is started, so Back does not
        // return to it.
        if (finish) {
            finish();
        }
    }

    /**
     * 带一个字符串参数跳转
     */
    public void skip(String key, String value, Class<?> cls, boolean finish) {
        Intent intent = new Intent(this, cls);
        // The receiving screen reads the value back with getStringExtra(key).
        intent.putExtra(key, value);
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    public void requestData(HttpRequest.HttpMethod method, String url, RequestParams params,
                            RequestCallBack<String> callBack) {
        // A new HttpUtils is created for each request; the callback receives the response body as
        // a String.
        new HttpUtils().send(method, url, params, callBack);
    }
}
