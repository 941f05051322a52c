/*
 * Set-valued attribute that holds Integer elements in a sorted TreeSet, with type-restricted
 * equality and a clone that copies its members.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.internal.TypedSet;

import java.util.Iterator;
import java.util.TreeSet;

public
class SetOfIntegersAttribute extends TypedSet implements SetAttribute
{

    private static final TraceComponent tc = Tr.register (SetOfIntegersAttribute.class);

    public SetOfIntegersAttribute()
    {
        super(new TreeSet(), Integer.class);
    }
    
    /**
     * Overloads rather than overrides Object.equals; any argument that is not a
     * SetOfIntegersAttribute, including null, yields false.
     */
    public boolean equals(AttributeValue a)
    {
        boolean ret = false;
        if(a instanceof SetOfIntegersAttribute)
        {
            ret = super.equals(a);
        }
        return ret;
    }
                
    public Object clone()
    {
        // The copy has its own TreeSet, so later adds to either set do not affect the other.
        SetOfIntegersAttribute l = new SetOfIntegersAttribute();
        // Integer values are immutable, so they can be shared
        for(Iterator i = iterator(); i.hasNext();)
            l.add(i.next());
        return l;
    }

}
