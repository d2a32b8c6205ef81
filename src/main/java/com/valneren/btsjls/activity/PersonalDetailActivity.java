/*
 * Shows a teacher's profile: the header text views, avatar and course list are filled from one GET
 * request that sends a token and the current user's teacher id. initData creates an empty
 * TeacherIntroduiceBean and binds a CourseAdapter to its course list, then starts the request. In
 * the callback, result code 0 leads to parserData. parserData builds a new bean from the
 * response's "data" node, writes its teacher fields into the views and hands its course list to
 * the adapter. The loading dialog shown before the request is dismissed on success, on a non-zero
 * code, on unparsable or empty JSON and on transport failure.
 */
package com.valneren.btsjls.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valneren.btsjls.R;
import com.valneren.btsjls.adapter.CourseAdapter;
import com.valneren.btsjls.base.BaseActivity;
import com.valneren.btsjls.bean.TeacherIntroduiceBean;
import com.valneren.btsjls.bean.User;
import com.valneren.btsjls.config.HttpConfig;
import com.valneren.btsjls.dialog.LoadingDialog;
import com.valneren.btsjls.tools.JSONUtils;
import com.valneren.btsjls.tools.LogUtil;
import com.valneren.btsjls.tools.MD5Encoder;
import com.valneren.btsjls.tools.NetUtil;
import com.valneren.btsjls.tools.ToastUtil;
import com.valneren.btsjls.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PersonalDetailActivity
 * */

public class PersonalDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llBack;
	/**
	 * tv_courseCount is filled from the size of the parsed course list, not from a server field;
	 * the other three show teacher fields as received.
	 */
	private TextView tv_courseCount,// 课程数量
			tv_courseTime,// 授课时长
			tv_good_count, // 点赞数
			tv_studentCount;// 学生数
	
	private TextView  tv_teacherIntroduce , //老师介绍
	         tv_motto, // 座右铭
	         tv_nickName ; //昵称
	
	CircleImageView civ_photo;
	
	private ListView lv_item_news;
	private CourseAdapter courseAdapter;
	
	private String Tag = "PersonalDetailActivity";
	
	/**
	 * The empty instance from initData only supplies the adapter's first list; parserData replaces
	 * this reference with a freshly parsed bean.
	 */
	TeacherIntroduiceBean teacherIntroduiceBean;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.aty_personal_detail);
		
		llBack = (LinearLayout) findViewById(R.id.llBack);
		civ_photo = (CircleImageView) findViewById(R.id.civ_photo);
		tv_courseCount = (TextView) findViewById(R.id.tv_courseCount);
		tv_studentCount = (TextView) findViewById(R.id.tv_studentCount);
		tv_courseTime = (TextView) findViewById(R.id.tv_courseTime);
		tv_good_count = (TextView) findViewById(R.id.tv_good_count);
		
		tv_teacherIntroduce = (TextView) findViewById(R.id.tv_teacherIntroduce);
		tv_motto = (TextView) findViewById(R.id.tv_motto);
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);
		
		lv_item_news = (ListView) findViewById(R.id.lv_item_news);

	}

	@SuppressLint("ResourceAsColor") 
	@Override
	protected void initData() {
		super.initData();
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("个人详情");
		
		teacherIntroduiceBean= new TeacherIntroduiceBean();
		
		// The adapter starts on the empty bean's list; later data reaches it through setObjects in
		// parserData, not through this reference.
		courseAdapter = new CourseAdapter(context,teacherIntroduiceBean.custom);
		// The response is handled in the callback, so the adapter can be attached on the next line
		// before any data has arrived.
		getDatasets();
		lv_item_news.setAdapter(courseAdapter);
		
		lv_item_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(teacherIntroduiceBean != null){
				}
			}
		});
	}

	@Override
	protected void setListener() {
		super.setListener();
		llBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void getDatasets() {
		if (!NetUtil.isNetworkAvailable(context)) {
			ToastUtil.showShort(context, "请先链接网络");
			// The loading dialog is shown only in the else branch, so this early return has
			// nothing to dismiss.
			return;
		}else {
			LoadingDialog.showProgress(PersonalDetailActivity.this);
			String urlString = HttpConfig.TEACHER_DETAIL;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token", MD5Encoder.getMD5());
			params.addQueryStringParameter("teacherid", User.getInstance().tid);
			// The token comes from MD5Encoder and the teacher id from the User singleton, both
			// sent as query-string parameters of a GET.
			requestData(HttpRequest.HttpMethod.GET, urlString, params,
					new RequestCallBack<String>() {


						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonString = responseInfo.result;
							KLog.json(Tag,jsonString);
							KLog.json(jsonString);
							LogUtils.e(jsonString); 
							if (!TextUtils.isEmpty(jsonString)) {
								JSONObject json;
								try {
									json = new JSONObject(jsonString);
									// "result" is read as a string and parsed to an int; 0 means
									// success, and every other value takes the default branch.
									int resultCode = Integer.parseInt(json
											.getString("result"));
									switch (resultCode) {
									case 0:
										// 解析json字符串
										parserData(jsonString);
										break;
									default:
										showShortToast("请求数据失败,请稍后再试");
										LoadingDialog.dismissProgressDialog();
										break;
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
									showShortToast("请求数据失败,请稍后再试");
									LoadingDialog.dismissProgressDialog();
								}
							} else {
								showShortToast("请求数据失败,请稍后再试");
								LoadingDialog.dismissProgressDialog();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LoadingDialog.dismissProgressDialog();
							showShortToast("请求数据失败,请稍后再试");
						}
					});
		}

	}

	/**
	 * 解析json集合
	 */
	private void parserData(String jsonString) {
		// Only the "data" subtree is mapped; e.g.
		// {"result":"0","data":{"teacher":{...},"custom":[...]}} yields a bean whose teacher and
		// custom fields come from that inner object.
		String data = JSONUtils.getNoteJson(jsonString, "data");
		teacherIntroduiceBean = JSONUtils.json2Bean1(data,
				TeacherIntroduiceBean.class);

		LogUtil.e("对象里的集合大小" + teacherIntroduiceBean.custom.size());
		
		// Concatenating with "" passes a CharSequence, so setText does not treat the int as a
		// resource id; e.g. 3 courses display as "3".
		tv_courseCount.setText(""+teacherIntroduiceBean.custom.size());
		tv_studentCount.setText(teacherIntroduiceBean.teacher.stu_count);
		tv_courseTime.setText(teacherIntroduiceBean.teacher.time_long);
		tv_good_count.setText(teacherIntroduiceBean.teacher.goods);
		
		// The four leading spaces indent the first line of the introduction paragraph.
		tv_teacherIntroduce.setText("    "+teacherIntroduiceBean.teacher.t_desc); 

		tv_motto.setText(teacherIntroduiceBean.teacher.motto); 
		tv_nickName.setText(""+teacherIntroduiceBean.teacher.tname);
		
		//头像
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		// The same drawable serves as placeholder while loading and as fallback on failure, so the
		// avatar slot is never blank.
		bitmapUtils.configDefaultLoadingImage(R.drawable.usercentericon);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.usercentericon);
		// RGB_565 stores 2 bytes per pixel without alpha, half of ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// The image URL is the HEADIMAGE prefix followed by the avatar value from the response.
		bitmapUtils.display(civ_photo,HttpConfig.HEADIMAGE+teacherIntroduiceBean.teacher.avatar);
		
		LoadingDialog.dismissProgressDialog();
        // Replaces the adapter's items with the parsed course list.
        courseAdapter.setObjects(teacherIntroduiceBean.custom);
	}

}
