/*
 * Plain holder for a single comment_content string with a getter and setter.
 */
package com.evtezo.tp.bto.newsnotifications;

public class CommentContent {
	private String comment_content;

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
}
