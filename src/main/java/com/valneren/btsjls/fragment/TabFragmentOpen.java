/*
 * Fetches a list of live video items over HTTP and shows them in a ListView; tapping an item opens
 * LivePublisherDemoActivity with that item's live URL. onCreateView inflates the layout and finds
 * the list, then onActivityCreated builds the adapter, starts the request and installs the click
 * listener. The reply callback checks the numeric "result" field, and on 0 passes the whole JSON
 * to parserData, which replaces beans and hands it to the adapter. The click listener and
 * parserData share beans, so a click position indexes the list last pushed into the adapter.
 */
package com.valneren.btsjls.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.activity.LivePublisherDemoActivity;
import com.valneren.btsjls.adapter.LineVedioAdapter;
import com.valneren.btsjls.bean.LineVedioBean;
import com.valneren.btsjls.config.HttpConfig;
import com.valneren.btsjls.dialog.LoadingDialog;
import com.valneren.btsjls.tools.JSONUtils;
import com.valneren.btsjls.tools.MD5Encoder;
import com.valneren.btsjls.tools.NetUtil;
import com.valneren.btsjls.tools.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公开课
 */
public class TabFragmentOpen extends Fragment {
	private ListView listView;
	private LineVedioAdapter adapter;
	/**
	 * Stays null until parserData assigns it from a successful reply.
	 */
	List<LineVedioBean> beans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.frag_openclass, null);
		listView = (ListView) view.findViewById(R.id.listView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// beans is still null here, because it is only assigned after the asynchronous reply; rows
		// appear later through setObjects.
		adapter = new LineVedioAdapter(getActivity(), R.layout.item_line_vedio, beans);
		listView.setAdapter(adapter);
		getDatasets();//	使用get请求方式获取数据集

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LivePublisherDemoActivity.class);
				// position indexes beans, the same list last given to the adapter; the URL travels
				// under the "liveurl" key.
				intent.putExtra("liveurl", beans.get(position).getLiveurl());
				startActivity(intent);
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * With no network only a toast is shown and no request is made. Otherwise the loading dialog
	 * opens and is closed in parserData, or with a toast when the request or its reply fails.
	 */
	private void getDatasets() {
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.showShort(getActivity(), "请先链接网络");
		} else {
			LoadingDialog.showProgress(getActivity());
			String uri = HttpConfig.OPEN_CLASS;
			RequestParams params = new RequestParams();// 请求参数
			// The token is computed by MD5Encoder on each request and sent as a query parameter.
			params.addQueryStringParameter("token", MD5Encoder.getMD5());
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, uri, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json = responseInfo.result;
					KLog.json(json);
					// An empty body is handled like a failed request: the dialog closes and a
					// toast is shown.
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String restult = jsonObject.getString("result");
							// "result" is read as text and parsed to an int; only 0 counts as
							// success, so a reply such as {"result":"1"} goes to the default
							// branch.
							switch (Integer.parseInt(restult)) {
								case 0:// 请求成功
									parserData(json);
									break;
								default:
									LoadingDialog.dismissProgressDialog();
									ToastUtil.showShort(getActivity(), "请求订单数据失败.请稍后再试");
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LoadingDialog.dismissProgressDialog();
							ToastUtil.showShort(getActivity(), "请求订单数据失败.请稍后再试");
						}
					} else {
						LoadingDialog.dismissProgressDialog();
						ToastUtil.showShort(getActivity(), "请求订单数据失败.请稍后再试");
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					LoadingDialog.dismissProgressDialog();
					ToastUtil.showShort(getActivity(), "请求订单数据失败.请稍后再试");
					KLog.e("请求老师介绍出错");
				}
			});
		}
	}

	/**
	 * beans is replaced before the adapter gets it, so click positions map to the new list;
	 * json2Beans yields null when "data" is missing or blank, which counts as no channels.
	 */
	private void parserData(String json) {

		beans = JSONUtils.json2Beans(json, "data", LineVedioBean.class);
		if (beans == null) {
			beans = new ArrayList<LineVedioBean>();
		}
		// Logs how many items were parsed, which is 0 for the empty fallback list.
		KLog.e("对象里的集合大小:" + beans.size());

		LoadingDialog.dismissProgressDialog();
		adapter.setObjects(beans);
	}


}
