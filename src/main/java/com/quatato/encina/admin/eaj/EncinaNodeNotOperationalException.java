/*
 * Raised both for node-not-operational errors (ENC-ema-0026) and for cell-unavailable errors
 * (ENC-ema-0016).
 */
package com.quatato.encina.admin.eaj;

public class EncinaNodeNotOperationalException extends EncinaAdminException {
    EncinaNodeNotOperationalException(String errorMessage, String errorCode) {
        super(errorMessage, errorCode);
    }
}
