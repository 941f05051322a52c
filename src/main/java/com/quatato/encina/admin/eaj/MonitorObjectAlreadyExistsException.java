/*
 * An EncinaAdminException subtype carrying a message and error code, built only within this
 * package.
 */
package com.quatato.encina.admin.eaj;

public class MonitorObjectAlreadyExistsException extends EncinaAdminException {

    MonitorObjectAlreadyExistsException(String message, String errorCode) {
	super(message, errorCode);
    }
}
