/*
 * Pairs an fu_id and fu_realname with a time string, all plain text properties that read as null
 * until set.
 */
package com.evtezo.tp.bto.auxiliaryactivity;

/**
 * 签到学生的姓名以及时间
 * 
 */
public class SignStudnetAndTime {

	private String fu_id;
	private String fu_realname;
	/**
	 * The time is raw text; no format is parsed or enforced here.
	 */
	private String time;

	public String getFu_id() {
		return fu_id;
	}

	public void setFu_id(String fu_id) {
		this.fu_id = fu_id;
	}

	public String getFu_realname() {
		return fu_realname;
	}

	public void setFu_realname(String fu_realname) {
		this.fu_realname = fu_realname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
