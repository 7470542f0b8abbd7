/*
 * Callback with one method that takes a Signal and returns a boolean.
 */
package com.evtezo.tp.common;

public interface SignalListener {
	
	public boolean handleSignal(Signal signal);
	
}
