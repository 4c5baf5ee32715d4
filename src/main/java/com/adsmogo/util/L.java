/*
 * Thin static wrappers over android.util.Log that pass the same tag, message and throwable
 * through; d_developer logs exactly like d.
 */
package com.adsmogo.util;

import android.util.Log;

/**
 * 日志
 */
public class L {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/** 给开发者看的调试日志 */
	public static void d_developer(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
