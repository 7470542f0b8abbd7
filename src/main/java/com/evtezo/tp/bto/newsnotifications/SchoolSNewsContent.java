/*
 * Holds one notice's id, title, content, creation time and attachment name and link, all as
 * strings with plain getters and setters and no parsing.
 */
package com.evtezo.tp.bto.newsnotifications;

public class SchoolSNewsContent {

	private String notice_id;
	private String notice_title;
	private String notice_content;
	private String notice_create_time;
	/**
	 * file_name and file_link are separate fields; nothing here checks that both or neither are
	 * set.
	 */
	private String file_name;
	private String file_link;

	public String getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}

	public String getNotice_create_time() {
		return notice_create_time;
	}

	public void setNotice_create_time(String notice_create_time) {
		this.notice_create_time = notice_create_time;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_link() {
		return file_link;
	}

	public void setFile_link(String file_link) {
		this.file_link = file_link;
	}
}
