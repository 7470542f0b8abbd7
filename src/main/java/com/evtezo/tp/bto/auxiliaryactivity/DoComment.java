/*
 * Holds one comment's id, content, creation time, useful count and author fields, plus the parent
 * fields it points to, as mutable properties with pass-through accessors. Counts and times stay
 * text; userful is the only boolean and starts as false.
 */
package com.evtezo.tp.bto.auxiliaryactivity;

public class DoComment {

	private String comment_id;
	private String fu_nickname;
	private String comment_content;
	private String comment_create_time;
	/**
	 * The useful count is a String, so any arithmetic on it means parsing the text first; it reads
	 * as null until set.
	 */
	private String comment_useful_num;
	private String parent_id;
	private String fu_username;
    /**
     * Separate from par_nickname and par_username below: each of the three has its own accessors,
     * and none is derived from another.
     */
    private String parent_name;
    private boolean userful; //是否点赞
    private String  par_nickname;
    private String  par_username;
	
    public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getFu_nickname() {
		return fu_nickname;
	}
	public void setFu_nickname(String fu_nickname) {
		this.fu_nickname = fu_nickname;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getComment_create_time() {
		return comment_create_time;
	}
	public void setComment_create_time(String comment_create_time) {
		this.comment_create_time = comment_create_time;
	}
	public String getComment_useful_num() {
		return comment_useful_num;
	}
	public void setComment_useful_num(String comment_useful_num) {
		this.comment_useful_num = comment_useful_num;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getFu_username() {
		return fu_username;
	}
	public void setFu_username(String fu_username) {
		this.fu_username = fu_username;
	}
	public String getParent_name() {
		return parent_name;
	}
	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}
	/**
	 * This getter uses the is prefix, so JavaBeans introspection reports a boolean property named
	 * userful.
	 */
	public boolean isUserful() {
		return userful;
	}
	public void setUserful(boolean userful) {
		this.userful = userful;
	}
	public String getPar_username() {
		return par_username;
	}
	public void setPar_username(String par_username) {
		this.par_username = par_username;
	}
	public String getPar_nickname() {
		return par_nickname;
	}
	public void setPar_nickname(String par_nickname) {
		this.par_nickname = par_nickname;
	}
}
