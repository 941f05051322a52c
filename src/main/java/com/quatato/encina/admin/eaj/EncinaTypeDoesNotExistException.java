package com.quatato.encina.admin.eaj;

/** 
 * The EncinaTypeDoesNotExistException class is thrown when an attempt to create a new
 * <tt>MonitorObject</tt> type using type information from the current Encina 
 * installation fails because the type referenced cannot be found.<p>
 * 
 * @see Encina
 * @see Installation
 */
@SuppressWarnings("serial")
public class EncinaTypeDoesNotExistException extends EncinaAdminException
	{

	///////////////////////////////////////////////////////////////////////////
	// Constructor.
	///////////////////////////////////////////////////////////////////////////

	/**
	* Create an EncinaTypeDoesNotExistException object with the supplied message and error code.
	*/
	EncinaTypeDoesNotExistException(String inMsg, String inCode)
		{
		// The constructor is package-private, so only classes in this package can raise this
		// exception; the message and code pass unchanged to EncinaAdminException.
		super(inMsg, inCode);
		}
	}
