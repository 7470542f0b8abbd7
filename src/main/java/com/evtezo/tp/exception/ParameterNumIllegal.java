/*
 * Checked exception that carries an optional detail message to its callers.
 */
package com.evtezo.tp.exception;

public class ParameterNumIllegal extends Exception {
	private static final long serialVersionUID = 1L;

	public ParameterNumIllegal() {
		super();
	}

	public ParameterNumIllegal(String detailMessage) {
		super(detailMessage);
	}

}
