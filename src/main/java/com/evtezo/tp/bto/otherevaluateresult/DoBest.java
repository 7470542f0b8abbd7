/*
 * Plain holder for one theBest string, with getter and setter.
 */
package com.evtezo.tp.bto.otherevaluateresult;

public class DoBest {
	private String theBest;

	public String getTheBest() {
		return theBest;
	}

	public void setTheBest(String theBest) {
		this.theBest = theBest;
	}
}
