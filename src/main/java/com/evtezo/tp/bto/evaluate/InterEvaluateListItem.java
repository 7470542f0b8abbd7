/*
 * Plain holder for one classmate row. All fields, including the flag and the picture link, are
 * kept as strings exactly as received, with no checks.
 */
package com.evtezo.tp.bto.evaluate;

/**
 * A classmate in the peer evaluation list; score_flag "0" means not yet evaluated.
 */
public class InterEvaluateListItem {

	private String fu_id;
	private String userName;
	private String studentName;
	private String pic_link;
	/**
	 * Text, not a number, so a test against "0" is exact and a null value does not match it.
	 */
	private String score_flag;

	public String getFu_id() {
		return fu_id;
	}

	public void setFu_id(String fu_id) {
		this.fu_id = fu_id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getPic_link() {
		return pic_link;
	}

	public void setPic_link(String pic_link) {
		this.pic_link = pic_link;
	}

	public String getScore_flag() {
		return score_flag;
	}

	public void setScore_flag(String score_flag) {
		this.score_flag = score_flag;
	}
}
