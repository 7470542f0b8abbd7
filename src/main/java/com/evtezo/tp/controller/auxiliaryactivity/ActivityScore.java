/*
 * Plain holder for one activity rating: the rating id, the name of the star grade and the average
 * of the scores already given, all kept as strings.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

/**
 * Description: 活动评分，包括评分id、星等级的名称和平均分
 */
public class ActivityScore {
	private String as_id; /* 本次活动评分id */
	private String sg_name; /* 星等级的名称 */
	private String average;  /* 已评价的平均分 */

	public String getAs_id() {
		return as_id;
	}

	public void setAs_id(String as_id) {
		this.as_id = as_id;
	}

	public String getSg_name() {
		return sg_name;
	}

	public void setSg_name(String sg_name) {
		this.sg_name = sg_name;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}
}
