/*
 * Plain carrier with no logic. dataList is stored by reference, so the receiving screen works on
 * the same ActivityScore objects the sender holds.
 */
package com.evtezo.tp.bto.auxiliaryactivity;

import com.evtezo.tp.controller.auxiliaryactivity.ActivityScore;
import java.util.List;

/**
 * What the score screen hands to the grading screen: the activity and its score items.
 */
public class ShowScore2DoScore {

	private String id;
	private String activityName;
	private List<ActivityScore> dataList;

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

	public List<ActivityScore> getDataList() {
		return dataList;
	}

	public void setDataList(List<ActivityScore> dataList) {
		this.dataList = dataList;
	}
}
