/*
 * Base checked exception for Encina administration failures, holding the backend error code next
 * to the message. Its static factory picks a subclass from that code, so callers can catch
 * specific failure kinds.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

public class EncinaAdminException extends Exception {

    // tracing
    private static final TraceComponent tc = Tr.register(EncinaAdminException.class);

    /**
     * The factory stores an empty string here when it receives a null or empty code.
     */
    private String errorCode;

    EncinaAdminException(String errorMessage, String errorCode) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public String getEncinaErrorCode() {
        return errorCode;
    }

    /*
     * Throws the subclass matching the Encina error code, or the error id found
     * in the message; Encina error ids have the format ENC-<subsystem>-<code>.
     */
    public static void throwEncinaAdminException(String errorMessage, String errorCode) throws EncinaAdminException {

        // With no code, no subclass is chosen, even if the message contains an ENC id.
        if (errorCode == null || errorCode.equals("")) {
            throw new EncinaAdminException(errorMessage, "");
        }

        // Each test matches the symbolic name, the ENC id given as the code, or the ENC id
        // anywhere in the message. For example, code X with the message "ENC-ema-0017 failed"
        // yields EncinaChangesFailedException. The first matching test wins.
        if (errorCode.equals("EMA_CALLER_NOT_AUTHORIZED") || errorCode.equals("ENC-ema-0014")
                || errorMessage.indexOf("ENC-ema-0014") != -1) {
            throw new EncinaAuthorizationException(errorMessage, errorCode);
        }

        if (errorCode.equals("EMA_CHANGES_FAILED") || errorCode.equals("ENC-ema-0017")
                || errorMessage.indexOf("ENC-ema-0017") != -1) {
            throw new EncinaChangesFailedException(errorMessage, errorCode);
        }

        if (errorCode.equals("EMA_NODE_NOT_OPERATIONAL") || errorCode.equals("ENC-ema-0026")
                || errorMessage.indexOf("ENC-ema-0026") != -1) {
            throw new EncinaNodeNotOperationalException(errorMessage, errorCode);
        }

        if (errorCode.equals("EMA_TYPE_DOES_NOT_EXIST") || errorCode.equals("ENC-ema-0043")
                || errorMessage.indexOf("ENC-ema-0043") != -1) {
            throw new EncinaTypeDoesNotExistException(errorMessage, errorCode);
        }

        // A cell-unavailable error raises the same EncinaNodeNotOperationalException as a node
        // that is not operational.
        if (errorCode.equals("EMA_CELL_UNAVAILABLE") || errorCode.equals("ENC-ema-0016")
                || errorMessage.indexOf("ENC-ema-0016") != -1) {
            throw new EncinaNodeNotOperationalException(errorMessage, errorCode);
        }

        // No branch returns normally, and callers rely on this when they return a default value
        // after the call.
        throw new EncinaAdminException(errorMessage, errorCode);
    }

}
