/*
 * Public-field container for an isNomal flag, message, typed data and action name.
 */
package com.evtezo.tp.common;

public class ActionBundle<T> {

	public boolean isNomal;

	public String msg;

	public T data;

	public String actionName;
}
