package com.quatato.encina.admin.eaj;

/**
This class is the exception thrown when subscribing to or canceling a
subscription for serious events fails.

@see EncinaAdminException
*/

public
class SeriousEventSubException extends EncinaAdminException
{
    /**
    Constructs a <code>SeriousEventSubException</code> with the specified
    detail message and the specified error code.

    @param Message  The detailed message.
    @param Error    The error code.
    */
    public SeriousEventSubException (String Message, String Error)
    {
        // Both the message and the error code are passed unchanged to EncinaAdminException.
        super (Message, Error);
    }
}
