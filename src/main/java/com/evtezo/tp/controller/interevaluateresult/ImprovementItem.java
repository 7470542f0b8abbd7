/*
 * Holds one needs-improvement entry as a single string with a getter and setter.
 */
package com.evtezo.tp.controller.interevaluateresult;

/**
 * 有待改善的item
 *
 */
public class ImprovementItem {

	private String needImprove;

	public String getNeedImprove() {
		return needImprove;
	}

	public void setNeedImprove(String needImprove) {
		this.needImprove = needImprove;
	}

	
}
