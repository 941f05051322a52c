package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;
import com.quatato.encina.admin.eaj.internal.TypedMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A class representing a <@link MonitorObject> attribue set.  This class
 * is used to obtain and intepret the attribute values for a MonitorObject.
 * <p>
 * Although this class is an accessor for an attribute, within Encina
 * all attributes are defined in the management schema.  
 * <p>
 * Using <code>Integer</code> or <code>String</code> will work for most
 * attributes, however in the case where the value for the attribute is
 * a <code>SequenceOf</code> type then methods on this class should be used
 * such as <code>getSetOfStrings</code>, <code>getListOfStrings</code>, etc.
 * <p>
 * NOTE: This object is an attributes "snapshot" and is not attached to
 * the <code>MonitorObject</code> from which it originates.
 *
 * @status An experimental interface, subject to change without warning
 * @see Monitor
 * @see AttributeValue
 *
 */

public class AttributeSet extends TypedMap implements Cloneable {
	/*
	 * TraceComponent for this class
	 */
	private static final TraceComponent tc = 
		Tr.register(AttributeSet.class);
	/**
	 * Create an empty AttributeSet.  This is the most likely
	 * constructor to be used to create an AttributeSet.
	 */

  	public AttributeSet() {
    	// Keys are restricted to String and values to AttributeValue.
    	super(new HashMap(), 
    		  String.class, 
    		  AttributeValue.class);
  	}

  	// Not yet supported
  	public AttributeSet(AttributePropertiesSet prototype) {
    	// The superclass is built first, as Java requires, and then the constructor always throws.
    	// This constructor never yields an instance.
    	super(new HashMap(), 
    			String.class, 
    			AttributeValue.class);
    	throw new UnsupportedOperationException();
  	}

	/**
     * Get an integer (DmIntegerAttribute) from the attribute
     * @param -- name of attribute  
     * 
     * @returns the integer attribute, or 0 if not found @exception ClassCastException if the
     * Attribute is not an integer
	 */
  	public int getInteger(String newAttribName) {
  		// The cast happens before the null check, so a value of another type fails at the cast
  		// itself.
  		IntegerAttribute a = (IntegerAttribute)(get(newAttribName));
    	// A missing attribute reads as 0, which cannot be told apart from a stored 0.
    	if (a == null) return 0;
    
       	if (a instanceof IntegerAttribute)
      		return a.getValue();
    
    	else throw new ClassCastException("Attempted to cast from " + 
      			a.getClass().getName() + " to IntegerAttribute");
  	}

  	/**
     * Get an integer (DmIntegerAttribute) from the attribute
     * @param -- name of attribute  
     * 
     * @returns the integer attribute, or empty string if not found @exception ClassCastException if the
     * Attribute is not an integer
	 */
  	public String getIntegerAsString(String newAttribName) {
  		IntegerAttribute a = (IntegerAttribute)(get(newAttribName));
    	// A missing attribute reads as an empty string, not as "0".
    	if (a == null) return "";
    
       	if (a instanceof IntegerAttribute)
      		return Integer.toString(a.getValue());
    
    	else throw new ClassCastException("Attempted to cast from " + 
      			a.getClass().getName() + " to IntegerAttribute");
  	}

	/**
     * Get a string (DmStringAttribute) from the attribute
     * @param -- name of attribute  
     * 
     * @returns the string attribute, or empty string if not found @exception ClassCastException if the
     * Attribute is not a string 
     */
  	public String getString(String newAttribName) {
  		StringAttribute a = (StringAttribute)(get(newAttribName));
   	 	// A missing attribute and an empty value both read as "".
   	 	if (a == null) return "";
    
      	if (a instanceof StringAttribute)
      		return a.getValue();
    
    	else throw new RuntimeException("Attribute " + newAttribName + " is of type " + 
      		a.getClass().getName() + " not StringAttribute");
  	}

	/**
     * Set a string (DmStringAttribute) in the attribute set
     * @param -- name of attribute
     * @param -- value of attribute 
     */
  	public void setString(String newAttribName, String newValueName) {
  		// An existing StringAttribute is changed in place, so any other set holding the same value
  		// object sees the change. A non-string value under this name throws ClassCastException.
  		StringAttribute a = (StringAttribute)(get(newAttribName));
  		if (a == null)
  			put(newAttribName, new StringAttribute(newValueName));
  		else a.setValue(newValueName);
  	}

	/**
     * Set an integer (DmIntegerAttribute) in the attribute set
     * @param -- name of attribute
     * @param -- value of attribute  
     */
  	public void setInteger(String newAttribName, int newAttribValue) {
  		// An existing IntegerAttribute is changed in place, as in setString.
  		IntegerAttribute a = (IntegerAttribute)(get(newAttribName));
  		if (a == null)
  			put(newAttribName, new IntegerAttribute(newAttribValue));
  		else a.setValue(newAttribValue);
  	}

	/**
     * Get a Set of String (DmSetOfStringsAttribute) from the attribute
     * @param -- name of attribute 
	 * @returns the Set of Strings attribute @exception NullPointerException if not found
	 * @exception ClassCastException if the Attribute is not correct class
     */  	
  	public SetOfStringsAttribute getSetOfStrings(String newAttribName, boolean allowPromote) {
   		// Unlike the scalar getters, a missing attribute throws NullPointerException instead of
   		// returning a default.
   		AttributeValue a = (AttributeValue)(get(newAttribName));
    	if (a == null) throw new NullPointerException();
    
    	if (a instanceof SetOfStringsAttribute)
      		return (SetOfStringsAttribute)a;
    
    	else if ((a instanceof StringAttribute) && allowPromote) {
      		SetOfStringsAttribute rval = new SetOfStringsAttribute();
      		rval.add(((StringAttribute)a).getValue());
      		return rval;
    	}
    
    	else throw new ClassCastException("Attempted to cast from " + 
      			a.getClass().getName() + " to SetOfStringsAttribute");
  	}

	/**
     * Get a List of String (DmListOfStringsAttribute) from the attribute
     * @param -- name of attribute 
	 * @returns the List of Strings attribute @exception NullPointerException if not found
	 * @exception ClassCastException if the Attribute is not correct class
     */  	
  	public ListOfStringsAttribute getListOfStrings(String newAttribName, boolean allowPromote) {
   		AttributeValue a = (AttributeValue)(get(newAttribName));
    	if (a == null) throw new NullPointerException();
    
    	if (a instanceof ListOfStringsAttribute)
      		return (ListOfStringsAttribute)a;
    
    	else if ((a instanceof StringAttribute) && allowPromote) {
      		ListOfStringsAttribute rval = new ListOfStringsAttribute();
      		rval.add(((StringAttribute)a).getValue());
      		return rval;
    	}
    
    	else throw new ClassCastException("Attempted to cast from " + 
      			a.getClass().getName() + " to ListOfStringsAttribute");
  	}
  	
	/**
     * Get a Set of String (DmSetOfStringsAttribute) from the attribute
     * @param -- name of attribute 
	 * @returns the Set of Strings attribute @exception NullPointerException if not found
	 * @exception ClassCastException if the Attribute is not correct class
     */  	
  	public SetOfStringsAttribute getSetOfStrings(String newAttribName) {
   		// This overload always allows a single string to be promoted.
   		return getSetOfStrings(newAttribName, true);
  	}



    // Deep copy: every key and attribute value is copied into a new AttributeSet.

    public Object clone() {
        // Each key string and each value is copied, so setString/setInteger on the clone leave the
        // original untouched.
        AttributeSet s=new AttributeSet();
        Iterator i = map.entrySet().iterator() ;
        while(i.hasNext()){
            Map.Entry e = (Map.Entry)i.next();
            if(tc.isDebugEnabled())
                Tr.debug(tc,"Added "+e.toString());
            // This relies on every value being an AttributeValue whose clone() does a deep copy.
            s.put(new String((String)e.getKey()),((AttributeValue)e.getValue()).clone());
        }
        return s;
    }
    

	// String form produced by JlibAttrSetParser
	public String toString() {
		// The text depends entirely on JlibAttrSetParser.
		return JlibAttrSetParser.attributeSetToString(this);
	}
}
