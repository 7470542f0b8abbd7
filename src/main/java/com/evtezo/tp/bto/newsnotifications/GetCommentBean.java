/*
 * Holds one message's id, content and time as strings, with plain getters and setters and no
 * checks.
 */
package com.evtezo.tp.bto.newsnotifications;

public class GetCommentBean {

	private String mes_id;
	private String mes_content;
	private String mes_time;

	public String getMes_id() {
		return mes_id;
	}

	public void setMes_id(String mes_id) {
		this.mes_id = mes_id;
	}

	public String getMes_content() {
		return mes_content;
	}

	public void setMes_content(String mes_content) {
		this.mes_content = mes_content;
	}

	public String getMes_time() {
		return mes_time;
	}

	public void setMes_time(String mes_time) {
		this.mes_time = mes_time;
	}
}
