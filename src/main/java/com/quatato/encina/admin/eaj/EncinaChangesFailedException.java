/*
 * Raised by the factory for EMA_CHANGES_FAILED or ENC-ema-0017, whether that appears in the code
 * or the message.
 */
package com.quatato.encina.admin.eaj;

public class EncinaChangesFailedException extends EncinaAdminException {
    EncinaChangesFailedException(String errorMessage, String errorCode) {
        super(errorMessage, errorCode);
    }
}
