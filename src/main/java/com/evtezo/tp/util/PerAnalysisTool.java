/*
 * Measures wall-clock time between start and stop, then logs it after the tag in milliseconds and
 * in seconds.
 */
package com.evtezo.tp.util;

import java.util.Date;

public class PerAnalysisTool {
	private long time;
	private String tag;

	public PerAnalysisTool(String tag) {
		this.tag = tag;
	}

	public PerAnalysisTool() {
		this(L.TAG);
	}

	public void start() {
		time = new Date().getTime();
	}

	public void stop() {
		// Without an earlier start, time is 0 and this yields milliseconds since the epoch; 1500
		// ms logs as 1.5秒.
		long etime = new Date().getTime() - time;
		L.d(L.TAG, tag + "执行时间:" + etime + "毫秒(" + (etime / 1000F) + "秒)");
	}

}
