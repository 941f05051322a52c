/*
 * Runtime exception carrying only a message, passed up to JEnconsoleRuntimeException.
 */
package com.quatato.encina.admin.jenconsole;

public class MissingPreferenceException extends JEnconsoleRuntimeException {
	public MissingPreferenceException(String s) {
		super(s);
	}

}
