package com.quatato.encina.admin.jenconsole;

/**
 * Unchecked application exceptions for the Enconsole GUI
 */

public class JEnconsoleRuntimeException extends RuntimeException
{
    /**
     * Creates a new unchecked exception with the given message as its reason.
     */
    public JEnconsoleRuntimeException(String inReason)
    {
        // The reason becomes the exception message; being unchecked, callers need not declare it.
        super(inReason);
    }
}
