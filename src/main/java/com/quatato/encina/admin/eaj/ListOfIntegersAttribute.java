package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.internal.TypedList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The ListOfIntegersAttribute class implements the ListAttribute interface to
 * extend the definition of <tt>TypedList</tt> objects to integer lists.<p>
 * 
 * @see AttributeValue
 * @see CollectionAttribute
 * @see EncinaObject#getAttribute
 * @see ListAttribute
 * @see MonitorObject#setAttribute
 */
public class ListOfIntegersAttribute extends TypedList implements ListAttribute
	{
	private static final TraceComponent tc = Tr.register(ListOfIntegersAttribute.class);

	@SuppressWarnings("unchecked")
	public ListOfIntegersAttribute()
		{
		// Every element added must be an Integer.
		super(new ArrayList(), Integer.class);
		}

	/**
	* The equals method compares an additional attribute with this one.
	* @param inAttr The attribute to compare with this attribute.
	* @return boolean  A value indicating whether the two attributes are equal.
	*/
	public boolean equals(AttributeValue inAttr)
		{
		boolean isEqual = false;
		// Only another ListOfIntegersAttribute can be equal, so a list of strings is never equal
		// even when both lists are empty.
		if (inAttr instanceof ListOfIntegersAttribute )
			isEqual = super.equals(inAttr);
		return isEqual;
		}

	/**
	* Method to clone (make a deep copy of) this ListOfIntegersAttribute object. 
	* @return The new ListOfIntegersAttribute object.
	*/
	@SuppressWarnings("unchecked")
	public Object clone()
		{
		// Each element is copied into a new Integer, so the clone shares no element objects with
		// this list.
		ListOfIntegersAttribute l = new ListOfIntegersAttribute();
		Iterator i = iterator();
		while (i.hasNext())
			{
			// A null element would throw NullPointerException here.
			l.add(new Integer(((Integer)i.next()).intValue()));
			}
		return l;		
		}

	}
