/*
 * Attribute value wrapping a single String, with content-based equality and cloning.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

public class StringAttribute implements AttributeValue
{
    private String   value;

    private static final TraceComponent tc = Tr.register (StringAttribute.class);

    public StringAttribute(String s)
    {
        // Copies the argument; a null argument throws NullPointerException here.
        value = new String(s);
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue(String v)
    {
        value = new String(v);
    }
    
    public String toString()
    {
        return value;
    }
    
    public boolean equals(AttributeValue a)
    {
        boolean ret = false;
        // Non-StringAttribute or null arguments give false; otherwise the values are compared by
        // content.
        if(a instanceof StringAttribute)
        {
            ret = value.equals(((StringAttribute) a).getValue());
        }
        return ret;
    }
                
    public Object clone()
    {
        // The constructor copies value, so the clone holds a separate String.
        return new StringAttribute(value);
    }

}
