/*
 * Plain holder for one needImprove string, with a getter and setter.
 */
package com.evtezo.tp.bto.otherevaluateresult;

public class DoImprovement {
	private String needImprove;

	public String getNeedImprove() {
		return needImprove;
	}

	public void setNeedImprove(String needImprove) {
		this.needImprove = needImprove;
	}
}
