package com.quatato.encina.admin.eaj;

/**
 * This ListAttribute interface declares the API for lists of <tt>AttributeValue</tt> 
 * objects. A ListAttribute is a <tt>Vector</tt> object of <tt>AttributeValue</tt> objects. 
 * 
 * @see AttributeValue
 */
public interface ListAttribute extends CollectionAttribute
	{
	}
