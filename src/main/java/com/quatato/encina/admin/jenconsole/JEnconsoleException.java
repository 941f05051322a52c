package com.quatato.encina.admin.jenconsole;

/**
 * Checked application exceptions for the Enconsole GUI
 */

public class JEnconsoleException extends Exception
{
    /**
     * Creates a new checked exception with the given message as its reason.
     */
    public JEnconsoleException(String inReason)
    {
        // The reason becomes the exception message.
        super(inReason);
    }
}
