package com.evtezo.tp.controller.otherevaluateresult;

/**
 * One row of the qualitative result others gave me: item, content, average score and rank.
 */
public class Evaluate {

	private String gong_name;
	private String sub_content;
	private String score;
	private String rank;

	public String getGong_name() {
		return gong_name;
	}

	public void setGong_name(String gong_name) {
		this.gong_name = gong_name;
	}

	public String getSub_content() {
		return sub_content;
	}

	public void setSub_content(String sub_content) {
		this.sub_content = sub_content;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
}
