/*
 * Pairs an arbitrary object with an AttributeSet describing its state and reads attributes back as
 * strings or string lists. The object is stored as given and handed back by getObject, while every
 * read goes through the attribute set.
 */
package com.quatato.encina.admin.jenconsole;

import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.IntegerAttribute;
import com.quatato.encina.admin.eaj.ListOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.util.List;

/**
 * ObjectState
 * Holds generic state information for any object.
 */
public class ObjectState implements Cloneable
{
    protected AttributeSet state;
    private Object obj;

    protected ObjectState(Object obj, AttributeSet state)
    {
        this.obj = obj;
        this.state = state;
    }

    public Object clone()
    {
        ObjectState o = null;
        try
        {
            // Because the class implements Cloneable, Object.clone makes a field-by-field copy, so
            // obj stays shared between copy and original and only the attribute set is replaced by
            // its own clone below.
            o = (ObjectState) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            System.err.println("ObjectState can't clone");
        }

        o.state = (AttributeSet) o.state.clone(); // Per clone() documentation

        return o;
    }

    public Object getObject()
    {
        return obj;
    }

    /**
     * A missing attribute yields "" and a StringAttribute yields its text. Any other attribute is
     * treated as an IntegerAttribute and written in decimal, so a value of 12 becomes "12".
     */
    public String getStringValue(String stateType)
    {
        AttributeValue attr = (AttributeValue) state.get(stateType);

        if (attr == null)
            return "";
        
        if (attr instanceof StringAttribute)
            return ((StringAttribute) attr).getValue();

        return Integer.toString(((IntegerAttribute)attr).getValue());
    }

    /**
     * A NullPointerException raised by the lookup is turned into a null result, so callers must
     * check for null before using the list.
     */
    public List getListValue(String stateType)
    {
        try
        {
            ListOfStringsAttribute attr = state.getListOfStrings(stateType, false);
            return attr;
        }
        catch (NullPointerException e)
        {
            return null;
        }
    }
}
