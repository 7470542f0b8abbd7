/*
 * Pairs an argument with a score, both kept as text behind plain accessors, each null until set.
 */
package com.evtezo.tp.bto.auxiliaryactivity;

/**
 * 选择论点 评分
 *
 */
public class ArgumentScoreNum {

	private String argument;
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
