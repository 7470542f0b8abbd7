/*
 * Pairs a gpt_name with its gpt_id as two plain String properties, each null until set.
 */
package com.evtezo.tp.bto.evaluate;

public class GrowthItem {
	
	private String gpt_name;
	private String gpt_id;
	
	public String getGpt_id() {
		return gpt_id;
	}
	
	public void setGpt_id(String gpt_id) {
		this.gpt_id = gpt_id;
	}

	public String getGpt_name() {
		return gpt_name;
	}

	public void setGpt_name(String gpt_name) {
		this.gpt_name = gpt_name;
	}

}
