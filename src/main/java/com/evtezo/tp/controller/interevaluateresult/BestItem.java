/*
 * Holds one best-performance entry as a single string with a getter and setter.
 */
package com.evtezo.tp.controller.interevaluateresult;

/**
 * 最佳表现的item
 *
 */
public class BestItem {
	
   private  String  theBest;

public String getTheBest() {
	return theBest;
}

public void setTheBest(String theBest) {
	this.theBest = theBest;
}


}
