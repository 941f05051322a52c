package com.quatato.encina.admin.common;

/**
 * This class is the exception thrown by the native code for
 * a failed call of the management library (Jlib); it carries the error code that the native side reported.
 */
public class JlibException extends Exception {
	private String errorCode;

	/**
	 * Constructs a <code>JlibException</code> with the specified
	 * detail message and the specified error code.
	 */
	public JlibException(String message, String errorCode) {
		super(message);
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
