package com.quatato.encina.admin.jenconsole;

/**
 * This is the check applied to a candidate selection before it is accepted.
 */
public interface ObjectValidator
{
    /**
     * Determines if the specified object is valid or not.
     * 
     * @param state The ObjectState to validate.
     * @return True if the object is valid, false if it is invalid.
     */
    public boolean isValidSelection(ObjectState state);
}
