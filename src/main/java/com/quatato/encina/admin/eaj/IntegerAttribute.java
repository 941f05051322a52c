/*
 * Holds one mutable int as an attribute value, printed in decimal, with clone giving a new holder
 * of the same number.
 */
package com.quatato.encina.admin.eaj;

public class IntegerAttribute implements AttributeValue
{
    private int   value;

    public IntegerAttribute(int v)
    {
        value = v;
    }
    
    public int getValue()
    {
        return value;
    }
    
    public void setValue(int v)
    {
        value = v;
    }
    
    public String toString()
    {
        return Integer.toString(value);
    }
    
    /**
     * True only for another IntegerAttribute with the same int; a null argument gives false
     * through instanceof.
     */
    public boolean equals(AttributeValue a)
    {
        return a instanceof IntegerAttribute && value == ((IntegerAttribute) a).getValue();
    }
                
    public Object clone()
    {
        return new IntegerAttribute(value);
    }

}
