/*
 * Raised by the factory for EMA_CALLER_NOT_AUTHORIZED or ENC-ema-0014, whether that appears in the
 * code or the message.
 */
package com.quatato.encina.admin.eaj;

public class EncinaAuthorizationException extends EncinaAdminException {
    EncinaAuthorizationException(String errorMessage, String errorCode) {
        super(errorMessage, errorCode);
    }
}
