/*
 * Base for fragments. onCreateView stores the hosting activity as context and returns whatever the
 * subclass's initView builds. Once the activity is created, initData and then SetListener run, so
 * both can use view and context. It also offers toast, navigation and HTTP helpers that match
 * BaseActivity's.
 */
package com.valneren.btsjls.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valneren.btsjls.tools.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 类描述：Fragment基类，view由initView创建，之后调用initData、SetListener
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set before initView runs, so initView can already use it.
        context = getActivity();
        // The returned view is kept in the field, so initData and SetListener can look up child
        // views in it.
        view = initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        SetListener();
    }

    public abstract View initView();

    public abstract void initData();

    public void SetListener() {
    }

    public void showShortToast(String msg) {
        ToastUtil.showShort(context, msg);
    }

    public void showLongToast(String msg) {
        ToastUtil.showLong(context, msg);
    }

    public void skip(Class<?> cls, boolean finish) {
        startActivity(new Intent(context, cls));
        if (finish) {
            // Closes the hosting activity, not just this fragment.
            getActivity().finish();
        }
    }

    public void requestData(HttpRequest.HttpMethod method, String url, RequestParams params,
                            RequestCallBack<String> callBack) {
        new HttpUtils().send(method, url, params, callBack);
    }
}
