/*
 * Contract of doAction plus handleResult, which takes an ActionBundle typed by T.
 */
package com.evtezo.tp.common;

public interface ActionDeal<T> {
	
	void doAction();

	void handleResult(ActionBundle<T> bundle);

}
