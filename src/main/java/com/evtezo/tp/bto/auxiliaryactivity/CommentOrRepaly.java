/*
 * Carries the ids and parent names for a comment or reply as four String properties, each null
 * until its setter runs, with no validation.
 */
package com.evtezo.tp.bto.auxiliaryactivity;

/**
 * 评论他人或者回复他人
 *
 */
public class CommentOrRepaly {

	private String activity_id;
	/**
	 * Kept as text like the other id; checking whether it is set is left to callers.
	 */
	private String parent_id;
	private String par_nickname;
	private String par_username;

	public String getPar_username() {
		return par_username;
	}

	public void setPar_username(String par_username) {
		this.par_username = par_username;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getPar_nickname() {
		return par_nickname;
	}

	public void setPar_nickname(String par_nickname) {
		this.par_nickname = par_nickname;
	}
}
