/*
 * Set-valued attribute that holds String elements in a TreeSet, so iteration follows natural
 * string order; equality and cloning are restricted to this type.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.internal.TypedSet;

import java.util.Iterator;
import java.util.TreeSet;

public class SetOfStringsAttribute extends TypedSet implements SetAttribute
{

    private static final TraceComponent tc = Tr.register (SetOfStringsAttribute.class);

    public SetOfStringsAttribute()
    {
        super(new TreeSet(), String.class);
    }
    
    /**
     * Only another SetOfStringsAttribute can compare equal; null or other types give false.
     */
    public boolean equals(AttributeValue a)
    {
        boolean ret = false;
        if(a instanceof SetOfStringsAttribute)
        {
            ret = super.equals(a);
        }
        return ret;
    }
                
    public Object clone()
    {
        SetOfStringsAttribute l = new SetOfStringsAttribute();
        // Each element is copied into a new String, so the clone shares no element objects.
        for(Iterator i = iterator(); i.hasNext();)
            l.add(new String((String) i.next()));
        return l;
    }

}
