package com.quatato.encina.admin.common;

/**
 * This class is the exception thrown by the native code for
 * a failed enccp command (Enccp); it carries the error code that the native side reported.
 */
public class EnccpCommandException extends Exception {
	private String errorCode;

	/**
	 * Constructs a <code>EnccpCommandException</code> with the specified
	 * detail message and the specified error code.
	 */
	public EnccpCommandException(String message, String errorCode) {
		super(message);
		// The code is kept exactly as the native side passed it, null included, and is never
		// changed afterwards.
		this.errorCode = errorCode;
	}

	/**
	 * Callers use this code to tell failures apart; the message alone does not identify the
	 * failure.
	 */
	public String getErrorCode() {
		return errorCode;
	}
}
