package com.evtezo.tp.util;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

	public static final String TAG = "tp";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
