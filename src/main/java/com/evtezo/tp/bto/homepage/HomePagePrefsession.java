/*
 * Three strings with plain getters and setters and no checks; nothing here loads or validates the
 * picture.
 */
package com.evtezo.tp.bto.homepage;

/**
 * One picture of the home page carousel and the activity it opens.
 */
public class HomePagePrefsession {

	private String activity_id;
	private String activityTitle;
	private String activityPicture;

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityPicture() {
		return activityPicture;
	}

	public void setActivityPicture(String activityPicture) {
		this.activityPicture = activityPicture;
	}
}
