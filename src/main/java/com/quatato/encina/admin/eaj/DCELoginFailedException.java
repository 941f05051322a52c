package com.quatato.encina.admin.eaj;

/**
This class is the exception thrown when a DCE login or the use of a
DCE login context fails.

@see EncinaAdminException
*/

public
class DCELoginFailedException extends EncinaAdminException
{
    /**
    Constructs a <code>DCELoginFailedException</code> with the specified
    detail message and the specified error code.

    @param Message  The detailed message.
    @param Error    The error code.
    */
    public DCELoginFailedException (String Message, String Error)
    {
        // The message and error code go to EncinaAdminException unchanged.
        super (Message, Error);
    }
}
