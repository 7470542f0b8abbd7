/*
 * Holds per-activity sign-in counts as ActivitySignBto entries plus a time string; Preference
 * stores the whole object as JSON.
 */
package com.evtezo.tp.common;

import java.util.ArrayList;

/**
 * 本手机的签到记录,由 Preference 保存
 */
public class SignInfo {

	/**
	 * Starts as an empty list, so a new SignInfo can be appended to without a null check.
	 */
	private ArrayList<ActivitySignBto> signList = new ArrayList<ActivitySignBto>();
	private String time;

	public ArrayList<ActivitySignBto> getSignList() {
		return signList;
	}

	public void setSignList(ArrayList<ActivitySignBto> signList) {
		this.signList = signList;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
