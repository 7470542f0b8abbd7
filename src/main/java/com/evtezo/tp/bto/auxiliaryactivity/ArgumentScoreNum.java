package com.evtezo.tp.bto.auxiliaryactivity;

/**
 * 选择论点 评分
 *
 */
public class ArgumentScoreNum {

	private String argument;
	/**
	 * The accessor names keep the mixed-case NUm spelling of this field.
	 */
	private String scoreNUm;

	public String getArgument() {
		return argument;
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	public String getScoreNUm() {
		return scoreNUm;
	}

	public void setScoreNUm(String scoreNUm) {
		this.scoreNUm = scoreNUm;
	}
}
