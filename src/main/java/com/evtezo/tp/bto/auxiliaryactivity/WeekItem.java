/*
 * Plain mutable row model. Every field is text except recommendFlag, and nothing is validated or
 * parsed.
 */
package com.evtezo.tp.bto.auxiliaryactivity;

/**
 * One row of the activity lists; recommendFlag 1 marks a recommended activity.
 */
public class WeekItem {

	private String activityId;
	private String activityTitle;
	/**
	 * Kept as the string received; no date parsing happens here.
	 */
	private String activityDate;
	private String activityLocation;
	private String activitySponsor;
	/**
	 * An int, so a row built without setting it reads 0, which is not the recommended value.
	 */
	private int recommendFlag;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityDate() {
		return activityDate;
	}

	public void setActivityDate(String activityDate) {
		this.activityDate = activityDate;
	}

	public String getActivityLocation() {
		return activityLocation;
	}

	public void setActivityLocation(String activityLocation) {
		this.activityLocation = activityLocation;
	}

	public String getActivitySponsor() {
		return activitySponsor;
	}

	public void setActivitySponsor(String activitySponsor) {
		this.activitySponsor = activitySponsor;
	}

	public int getRecommendFlag() {
		return recommendFlag;
	}

	public void setRecommendFlag(int recommendFlag) {
		this.recommendFlag = recommendFlag;
	}
}
