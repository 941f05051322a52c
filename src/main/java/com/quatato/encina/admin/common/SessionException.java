package com.quatato.encina.admin.common;

/**
 * This class is the exception thrown by the native code for
 * a failed DCE login or session call (Session); it carries the error code that the native side reported.
 */
public class SessionException extends Exception {
	private String errorCode;

	/**
	 * Constructs a <code>SessionException</code> with the specified
	 * detail message and the specified error code.
	 */
	public SessionException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * Constructs a <code>SessionException</code> with the specified
	 * detail message and no error code.
	 */
	public SessionException(String message) {
		// A message-only failure gets an empty code rather than null, so getErrorCode returns a
		// string for both constructors.
		this(message, "");
	}

	/**
	 * Callers use this code to tell failures apart; the message alone does not identify the
	 * failure.
	 */
	public String getErrorCode() {
		return errorCode;
	}
}
