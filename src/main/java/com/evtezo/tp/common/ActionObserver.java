/*
 * Contract exposing an int controllerID and a controllerStop method.
 */
package com.evtezo.tp.common;

public interface ActionObserver {
	
	abstract int controllerID();
	
	abstract void controllerStop();
}
