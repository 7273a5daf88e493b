/*
 * A REST codec failure as an IOException, with an optional message and cause.
 */
package com.ld.rest.tools;

import java.io.IOException;

public class LDRestException extends IOException {

	private static final long serialVersionUID = -4007999999227115865L;

	public LDRestException() {
		super();
	}

	public LDRestException(String message) {
		super(message);
	}

	/**
	 * The message stays null; the cause is attached through initCause.
	 */
	public LDRestException(Throwable throwable) {
		super();
		initCause(throwable);
	}

	public LDRestException(String message, Throwable throwable) {
		super(message);
		initCause(throwable);
	}

}
