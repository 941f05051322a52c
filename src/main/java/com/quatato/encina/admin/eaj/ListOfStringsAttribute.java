package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.internal.TypedList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The ListOfStringsAttribute class implements the ListAttribute interface to
 * extend the definition of <tt>TypedList</tt> objects to string lists.<p>
 * 
 * @see AttributeValue
 * @see CollectionAttribute
 * @see EncinaObject#getAttribute
 * @see ListAttribute
 * @see MonitorObject#setAttribute
 */
public class ListOfStringsAttribute extends TypedList implements ListAttribute
	{
	private static final TraceComponent tc = Tr.register(ListOfStringsAttribute.class);

	@SuppressWarnings("unchecked")
	public ListOfStringsAttribute()
		{
		// Every element added must be a String.
		super(new ArrayList(), String.class);
		}

	/**
		* The equals method compares an additional attribute with this one.
		* @param inAttr The attribute to compare with this attribute.
		* @return boolean  A value indicating whether the two attributes are equal.
		*/
	public boolean equals(AttributeValue inAttr)
		{
		boolean isEqual = false;
		// Only another ListOfStringsAttribute can be equal, so two empty lists of different
		// element types are never equal.
		if (inAttr instanceof ListOfStringsAttribute )
			isEqual = super.equals(inAttr);
		return isEqual;
		}

	/**
	 * Method to clone (make a deep copy of) this ListOfStringsAttribute object. 
	 * @return The new ListOfStringsAttribute object.
	 */
	@SuppressWarnings("unchecked")
	public Object clone()
		{
		// Builds a new list through the public constructor rather than super.clone, so the element
		// type is set in the same way.
		ListOfStringsAttribute l = new ListOfStringsAttribute();
		Iterator i = iterator();
		while (i.hasNext())
			{
			// new String produces a distinct object for each element; a null element would throw
			// NullPointerException.
			l.add(new String((String)i.next()));
			}
		return l;		
		}


	}
