package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.util.Iterator;
import java.util.Vector;

/**
 * AttributeSetDifference is a class used to return the difference between two
 * <code>AttributeSet</code> objects. This difference is represented by two
 * <code>AttributeSets</code>:
 * - set attributes: "new" attributes, this composed of all attributes that
 * are in the new set, but are different in the old attribute set.  This
 * includes attributes which were not present in the old attribute set.
 *
 * - clear attributes: "missing" attributes; this is composed of all
 * attributes that are in the old attribute set, but are not in the new set.  
 */

public class AttributeSetDifference {

    private AttributeSet setAttributes;
    /**
     * Nothing in this class fills addAttributes or removeAttributes, so they remain empty sets.
     */
    private AttributeSet addAttributes;
    private AttributeSet removeAttributes;
    private Vector clearAttributes;
    /**
     * This flag is set by either finder when it produces a non-empty result. It never goes back to
     * false.
     */
    boolean different = false;
    boolean allAttrs;
    /*
	 * TraceComponent for this class
	 */
	private static final TraceComponent tc = 
		Tr.register(AttributeSetDifference.class);

    /**
     * Create an AttributeSetDifference by determining the difference between the two given AttributeSets
     *
     * Differences only (do not return any attribute value from old set if there
     * is a modifiable difference)
     * <p>
     * @param oldAttributeSet the old set of attributes
     * @param newAttributeSet the new set of attributes
     */
    public AttributeSetDifference(AttributeSet oldAttributeSet, AttributeSet newAttributeSet) {
        // The default compares only configuration attributes and skips the names listed in
        // ignoreAttribute.
        this(oldAttributeSet, newAttributeSet, false);
    }

    /**
     * Create an AttributeSetDifference by determining the difference between the two given AttributeSets
     *
     * Differences only (do not return any attribute value from old set if there
     * is a modifiable difference)
     * <p>
     * @param oldAttributeSet the old set of attributes
     * @param newAttributeSet the new set of attributes
     * @param allFlag return difference for all attributes(true) or only for
     *                configuration attributes (false)
     */
    public AttributeSetDifference(AttributeSet oldAttributeSet, 
            AttributeSet newAttributeSet,
            boolean allFlag) {
        // allAttrs must be assigned before the finders run, because ignoreAttribute reads it.
        allAttrs = allFlag;
        addAttributes = new AttributeSet();
        removeAttributes = new AttributeSet();
        // Both finders set 'different'. Their order does not change the result.
        setAttributes = findNewAttributes(oldAttributeSet, newAttributeSet);
        clearAttributes = findMissingAttributes(oldAttributeSet, newAttributeSet);
    }

    /**
     * Get the new attributes for the attribute set difference
     * @return the new set of attributes
     */
    public AttributeSet getSetAttributes() {
        return setAttributes;
    }


    /**
     * Get the new add attributes for the attribute set difference
     * @return the new add set of attributes
     */
    public AttributeSet getAddAttributes() {
        return addAttributes;
        
    }

    /**
     * Get the new remove attributes for the attribute set difference
     * @return the new remove set of attributes
     */
    public AttributeSet getRemoveAttributes() {
        return removeAttributes;
    }


    /**
     * Get the attributes that need to be cleared for the attribute set difference
     * @return the attributes that need to be cleared
     */
    public Vector getClearAttributes() {
        return clearAttributes;
    }

    /**
     * Get difference exists
     * @return true if there is an attribute difference
     */
    public boolean isDifference() {

        return different;
    }

    /**
     *  This method takes two AttributeSets and determines their difference
     *  and returns the new modifiable attributes
     */
    private AttributeSet findNewAttributes(AttributeSet oldAttrs, AttributeSet newAttrs) {
        if(tc.isEntryEnabled()){
            Tr.entry(tc,"findNewAttributes");
        }
        if(tc.isDebugEnabled()){
        	Tr.debug(tc,"old: "+oldAttrs+" new: "+newAttrs);
        }
        AttributeSet attrs = new AttributeSet();
        Iterator newKeys = newAttrs.keySet().iterator();

        // A key counts as set if it is new, or if its value changed (compared with
        // AttributeValue.equals). A null value only counts when the other side is non-null.
        while (newKeys.hasNext()) {
            String key = (String)newKeys.next();
            if(!ignoreAttribute(key)) { // config attributes
                if (!oldAttrs.containsKey(key)){
                    // The value object from the new set is stored as is, not cloned, so both sets
                    // share it.
                    attrs.put(key,newAttrs.get(key));
                } else {
                    AttributeValue oldValue = (AttributeValue)oldAttrs.get(key);
                    AttributeValue newValue = (AttributeValue)newAttrs.get(key);
                    // When both values are null the attribute is treated as unchanged.
                    if (oldValue != null && !oldValue.equals(newValue) ||
                        oldValue == null && newValue != null)
                    {
                        attrs.put(key,newValue);
                    }
                }
            }
        }
        if (attrs.size() > 0) different = true;
        if (tc.isEntryEnabled()) {
        	Tr.exit(tc,"different: "+different+" findNewAttributes: "+attrs);
        }
        return attrs;
    }

    /**
     *  This method takes two AttributeSets and determines their difference
     *  and returns the missing attributes so they can be cleared in later
     * modification calls
     */
    private Vector findMissingAttributes(AttributeSet oldAttrs, AttributeSet newAttrs) {
        if (tc.isEntryEnabled()) {
        	Tr.entry(tc,"findMissingAttributes");
        }
        if (tc.isDebugEnabled()) {
        	Tr.debug(tc,"old: "+oldAttrs+" new: "+newAttrs);
        }
        Vector  attrs = new Vector();
        // Only the keys are compared here. An old key that is still present with a null value is
        // not listed as missing.
        Iterator oldKeys = oldAttrs.keySet().iterator();
        while (oldKeys.hasNext()) {
            String key = (String)oldKeys.next();
            if(!ignoreAttribute(key)) {// config attributes
                // Example: old {a, b}, new {a} gives the list ["b"].
                if (!newAttrs.containsKey(key)) attrs.add(key);
            }
        }
        if (attrs.size() > 0) different = true;
        if (tc.isEntryEnabled()) {
        	Tr.exit(tc,"different: "+different+" findMissingAttributes: "+attrs);
        }
        return attrs;
    }
    
    /**
     * When allAttrs is true, nothing is ignored. Otherwise five identity/state attributes are
     * excluded from both the set list and the clear list.
     */
    private boolean ignoreAttribute(String attributeName){
        boolean ignore = false;
        if(allAttrs) // all attributes
            ignore = false;
        else if(attributeName.equals("ema_attrName")||
                attributeName.equals("ema_attrType")||
                attributeName.equals("ema_attrServerId")||
                attributeName.equals("enc_attrConfigState")||
                attributeName.equals("ema_attrDesiredState")) 
            ignore = true;
        return ignore;
    }
}
