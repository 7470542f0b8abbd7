/*
 * Plain holder of the signed-in user's fields, written and read as JSON by Preference; it has no
 * logic and checks nothing.
 */
package com.evtezo.tp.common;

/**
 * 登录用户的信息,由 Preference 保存
 */
public class UserInfo {

	private String fu_id;
	private String userName;
	private String studentName;
	private String nickName;
	private String headPicture;
	private int headPictureFlag;
	/**
	 * Has no setter, so its value comes from Gson filling the field when a JSON object is read.
	 */
	private int currentFlag;
	private int pushNum;
	/**
	 * A boolean, so it reads false when the stored JSON lacks it.
	 */
	private boolean silent;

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

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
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

	public int getCurrentFlag() {
		return currentFlag;
	}

	public int getPushNum() {
		return pushNum;
	}

	public void setPushNum(int pushNum) {
		this.pushNum = pushNum;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}
}
