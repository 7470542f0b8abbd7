/*
 * Holds one item's gong_name, sub_content and star rating as mutable properties.
 */
package com.evtezo.tp.bto.evaluate;

public class DoEvaluateItemGetInfo {

	private String gong_name;
	private String sub_content;
	/** 该项打出的星级 */
	private Float ratingBar;
	
	
	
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
	/**
	 * Returns a boxed Float that is null until set, so unboxing it into a float then throws
	 * NullPointerException.
	 */
	public Float getRatingBar() {
		return ratingBar;
	}
	public void setRatingBar(Float ratingBar) {
		this.ratingBar = ratingBar;
	}
}
