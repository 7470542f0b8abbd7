/*
 * Mutable holder passed between screens as a signal's object value. The detail screen fills in
 * argument and score_num after each load, so screens it starts see the current score state.
 */
package com.evtezo.tp.bto.auxiliaryactivity;

/**
 * Activity id and name handed to the detail, score, comment and sign-in screens by signal; argument "1" means already scored.
 */
public class IDAndActivityName {

	private String id;
	private String activityName;
	private String argument;
	private String score_num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getArgument() {
		return argument;
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	public String getScore_num() {
		return score_num;
	}

	public void setScore_num(String score_num) {
		this.score_num = score_num;
	}
}
