package com.quatato.encina.admin.eaj;

/**
 * The MissingMessageListener interface defines a property to receive notification 
 * when a message is missing.
 * 
 * @see MessageCatalog
 */
public interface MissingMessageListener
	{
	/**
	 * Method called when a message is missing.
	 * @param inCatalogName Indicates the name of the message catalog where the message was 
	 * not be found.
	 * @param inKey The text key value (message identifier) for which a message could not be
	 * located.
	 */
	public void MessageNotFound(String inCatalogName, String inKey);
	}
