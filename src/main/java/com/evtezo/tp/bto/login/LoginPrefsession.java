/*
 * Mutable holder for login profile values: fu_id, user, student and nick names, a head picture
 * string and an int flag for it, each with a plain getter and setter that do no checks.
 */
package com.evtezo.tp.bto.login;

public class LoginPrefsession {

	private String fu_id;
	private String headPicture;
	/**
	 * Primitive, so it reads 0 until set, while the String fields read null.
	 */
	private int headPictureFlag;
	private String nickName;
	private String studentName;
	private String userName;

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

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
	}

	public int getHeadPictureFlag() {
		return headPictureFlag;
	}

	public void setHeadPictureFlag(int headPictureFlag) {
		this.headPictureFlag = headPictureFlag;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
