/*
 * Holds one item's content alongside two scores, self_sub_score and sub_score, each kept as text.
 */
package com.evtezo.tp.bto.evaluate;

/**
 * 发展性指标   定量  每一项
 * 
 *
 */
public class QualitativeItem {

	private String sub_content;
	/**
	 * Both scores are Strings, so comparing or summing them means parsing first; either reads as
	 * null until set.
	 */
	private String self_sub_score;
	private String sub_score;

	public String getSub_content() {
		return sub_content;
	}

	public void setSub_content(String sub_content) {
		this.sub_content = sub_content;
	}

	public String getSelf_sub_score() {
		return self_sub_score;
	}

	public void setSelf_sub_score(String self_sub_score) {
		this.self_sub_score = self_sub_score;
	}

	public String getSub_score() {
		return sub_score;
	}

	public void setSub_score(String sub_score) {
		this.sub_score = sub_score;
	}
}
