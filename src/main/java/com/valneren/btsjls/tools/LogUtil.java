/*
 * Wraps android.util.Log so every message passes through one of two private log methods. Those
 * write only while AppBuildConfig.isCoding() returns true and prefix each message with "---->".
 * Each level v, d, i, w and e has four public overloads, with or without a tag and with or without
 * a Throwable; forms without a tag use AppBuildConfig.DEFAULT_TAG. The single-argument forms
 * delegate to the tag-and-message forms, and the others call log directly.
 */
package com.valneren.btsjls.tools;

import android.util.Log;

import com.valneren.btsjls.config.AppBuildConfig;

public class LogUtil {

	/**
	 * Each constant maps to the android.util.Log method of the same level.
	 */
	public enum LOGLEVEL {
		LEVEL_V, LEVEL_D, LEVEL_I, LEVEL_W, LEVEL_E
	}

	private static void log(String tag, String msg, LOGLEVEL logLevel) {
		// The build check is made on every call, so nothing is written when it returns false.
		if (AppBuildConfig.isCoding()) {
			switch (logLevel) {
			case LEVEL_V:
				// Example: d("Main", "start") writes "---->start" at debug level under tag Main.
				Log.v(tag, "---->" + msg);
				break;
			case LEVEL_D:
				Log.d(tag, "---->" + msg);
				break;
			case LEVEL_I:
				Log.i(tag, "---->" + msg);
				break;
			case LEVEL_W:
				Log.w(tag, "---->" + msg);
				break;
			case LEVEL_E:
				Log.e(tag, "---->" + msg);
				break;
			default:
				break;
			}
		}
	}

	private static void log(String tag, String msg, Throwable tr,
			LOGLEVEL logLevel) {
		
			// Same gate as the two-argument form; passing tr lets Log append its stack trace.
			if (AppBuildConfig.isCoding()) {
				switch (logLevel) {
				case LEVEL_V:
					Log.v(tag, "---->" + msg, tr);
					break;
				case LEVEL_D:
					Log.d(tag, "---->" + msg, tr);
					break;
				case LEVEL_I:
					Log.i(tag, "---->" + msg, tr);
					break;
				case LEVEL_W:
					Log.w(tag, "---->" + msg, tr);
					break;
				case LEVEL_E:
					Log.e(tag, "---->" + msg, tr);
					break;
				default:
					break;
				}
			}
	
		
	}

	public static void v(String tag, String msg, Throwable tr) {
		log(tag, msg, tr, LOGLEVEL.LEVEL_V);
	}

	/**
	 * Uses the default tag so callers can pass only a message and a Throwable.
	 */
	public static void v(String msg, Throwable tr) {
		log(AppBuildConfig.DEFAULT_TAG, msg, tr, LOGLEVEL.LEVEL_V);
	}

	public static void v(String tag, String msg) {
		log(tag, msg, LOGLEVEL.LEVEL_V);
	}

	public static void v(String msg) {
		v(AppBuildConfig.DEFAULT_TAG, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		log(tag, msg, tr, LOGLEVEL.LEVEL_D);
	}

	public static void d(String msg, Throwable tr) {
		log(AppBuildConfig.DEFAULT_TAG, msg, tr, LOGLEVEL.LEVEL_D);
	}

	public static void d(String tag, String msg) {
		log(tag, msg, LOGLEVEL.LEVEL_D);
	}

	public static void d(String msg) {
		d(AppBuildConfig.DEFAULT_TAG, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		log(tag, msg, tr, LOGLEVEL.LEVEL_I);
	}

	public static void i(String msg, Throwable tr) {
		log(AppBuildConfig.DEFAULT_TAG, msg, tr, LOGLEVEL.LEVEL_I);
	}

	public static void i(String tag, String msg) {
		log(tag, msg, LOGLEVEL.LEVEL_I);
	}

	public static void i(String msg) {
		i(AppBuildConfig.DEFAULT_TAG, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		log(tag, msg, tr, LOGLEVEL.LEVEL_W);
	}

	public static void w(String msg, Throwable tr) {
		log(AppBuildConfig.DEFAULT_TAG, msg, tr, LOGLEVEL.LEVEL_W);
	}

	public static void w(String tag, String msg) {
		log(tag, msg, LOGLEVEL.LEVEL_W);
	}

	public static void w(String msg) {
		w(AppBuildConfig.DEFAULT_TAG, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		log(tag, msg, tr, LOGLEVEL.LEVEL_E);
	}

	public static void e(String msg, Throwable tr) {
		log(AppBuildConfig.DEFAULT_TAG, msg, tr, LOGLEVEL.LEVEL_E);
	}

	public static void e(String tag, String msg) {
		log(tag, msg, LOGLEVEL.LEVEL_E);
	}

	public static void e(String msg) {
		e(AppBuildConfig.DEFAULT_TAG, msg);
	}

}
