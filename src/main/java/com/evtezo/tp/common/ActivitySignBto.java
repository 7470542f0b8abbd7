/*
 * Pairs an activity id with a count; SignInfo keeps a list of these.
 */
package com.evtezo.tp.common;

/**
 * 本手机在某活动的签到次数
 */
public class ActivitySignBto {

	private String activityId;
	private int size;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
