/*
 * Stores a message and its date as text, each read and replaced through its accessor with no
 * checks.
 */
package com.evtezo.tp.bto.evaluate;

public class GrowthSpecific {
	
	private String specificMsg;
	/**
	 * The date is kept as a String, and nothing here parses it.
	 */
	private String specificDate;
	
	public String getSpecificMsg() {
		return specificMsg;
	}

	public void setSpecificMsg(String specificMsg) {
		this.specificMsg = specificMsg;
	}
	/**
	 * @return the specificDate
	 */
	public String getSpecificDate() {
		return specificDate;
	}

	/**
	 * @param specificDate the specificDate to set
	 */
	public void setSpecificDate(String specificDate) {
		this.specificDate = specificDate;
	}


}
