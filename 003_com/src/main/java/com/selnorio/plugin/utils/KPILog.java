/*
 * Logs begin and end messages at debug level under one fixed tag; whether logging is on is read
 * once, when the class loads.
 */
package com.selnorio.plugin.utils;

import android.util.Log;

public class KPILog {
	 private static final String TAG = "IQIYIGAMESDK";
	 // 判断是否需要打印日志
	 private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

	 //打印开始时长日志
	 public static void beginLog(String message) {
		if (DEBUG)
			Log.d(TAG, message);
	 }

	 //打印结束时长日志
	 public static void endLog(String message) {
		if (DEBUG)
			Log.d(TAG, message + "完毕");
	 }
}
