/*
 * Sets up the process when the app starts: crash reporting, logging and the push library. It
 * restores the saved User before any activity reads it, and caches the application context,
 * main-thread handles, screen metrics and the telephony manager in static fields. These statics
 * are filled only in onCreate, so until it runs they stay null or zero.
 */
package com.valneren.btsjls.activity;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.valneren.btsjls.bean.User;
import com.valneren.btsjls.tools.LogUtil;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;

public class MApplication extends Application {
	public static Handler mainThreadHandler;
	public static Looper mainThreadLooper;
	public static int mainThreadId;
	public static Thread mainThread;
	public static Context context;
	public static int width;
	public static int height;
	public static float density;
	public static int densityDpi;
	public static MApplication mApplication;
	public static TelephonyManager tm;

	@Override
	public void onCreate() {
		super.onCreate();
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false); 
		KLog.init(false);
		JPushInterface.setDebugMode(true); 		JPushInterface.init(this);		
		mApplication = this;
		context=	getApplicationContext();
		User user=User.getInstance();
		user.sp2User(this);
		// Created inside onCreate, which runs on the main thread, so anything posted to this
		// handler runs on the main thread.
		mainThreadHandler = new Handler();
		mainThread = Thread.currentThread();
		mainThreadLooper = getMainLooper();
		mainThreadId = android.os.Process.myTid();
		getDensity();
		tm = (TelephonyManager)
                 getSystemService(Context.TELEPHONY_SERVICE);  
		String DEVICE_ID = tm.getDeviceId(); //imei
        String LINE1_NUMBER = tm.getLine1Number();                                   //phone number  
        String PHONE_TYPE = tm.getPhoneType()+"";// device type 
        String SUBSCRIBER_ID = tm.getSubscriberId(); //imsi
	}
	public static MApplication getInstance() {
		return mApplication;
	}

	/**
	 * Depends on tm, which onCreate assigns; calling this earlier would dereference null.
	 */
	public static String getDeviceId_2(){
    	String UDID = tm.getDeviceId();
    	 return UDID;
    }
	public  void getDensity() {
		// 初始化屏幕参数
		// 获取屏幕信息
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
		// The logged formula turns dp into pixels. For example, densityDpi 320 gives 320/160 = 2,
		// so 48 dp is 96 pixels, matching density 2.0.
		LogUtil.i("pixels = dips * (densityDpi / 160) \nwidth->" + width
				+ "\nheight->" + height + "\ndensity->" + density
				+ "\ndensityDpi->" + densityDpi);
	}


}
