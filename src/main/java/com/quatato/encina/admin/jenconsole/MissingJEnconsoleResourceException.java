/*
 * Runtime exception carrying only a message, passed up to JEnconsoleRuntimeException.
 */
package com.quatato.encina.admin.jenconsole;

public class MissingJEnconsoleResourceException extends JEnconsoleRuntimeException {
	public MissingJEnconsoleResourceException(String s) {
		super(s);
	}
}
