package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;

import java.util.Iterator;

/**
 * AttributeValidation is a helper class which determines if the scheduled value(s) are valid
 * for a particular running monitored object and to set up all the default values of the dependent
 * attributes, if any, when user changes the values of any attribute.
 */

public class AttributeValidation {
    
    private static final TraceComponent tc = 
		Tr.register(AttributeValidation.class);
    
    /**
     * Only changes to these names go to the native consequent-attribute call, and
     * setAllConsequentAttrs visits them in this order.
     */
    private static final String[] attrsWithDependencies =
        new String[] {"ema_attrName", "enc_attrExpectedSystemType", "enc_attrDirectoryRoot",
        		"enc_attrMirrorDirectoryRoot", "enc_attrEncinaBinariesPath",
        		"ema_attrCdsPathName", "ema_attrNode", "ema_attrUserId"};

    String attrName;
    AttributeSet attrs;
    
    /**
     * AttributeValiation constructor.
     */ 
   public AttributeValidation(String attrName, AttributeSet attrs) { 
       this.attrName = attrName;
       this.attrs = attrs;
   }
   
   
   /**
    * Call EM api to set the default values of all dependent attributes if user changes the values
    * of a particular attribute.
    */
   public void setConsequentAttrs() throws EncinaAdminException {

       if (tc.isEntryEnabled())
           Tr.entry(tc, "SetConsequentAttrs: attrName:" + attrName);
        
        // Other attribute names return without touching attrs.
        if(!hasConsequentAttrs())
            return;
        
        // Here we need to change the attribute String to the format required by EM api, ie.
        // (  ema_attrName "value"
        //    ema_attrValue "value"  ...)
        //
        // not: ((ema_attrName "value") (ema_attrValue "value") ...)
        String attrSetStr = getAttributesString(attrs);
        // If the native call throws, this empty string is parsed. The resulting set is merged,
        // which copies no new values.
        String newAttrSetStr = "";
        try {
            newAttrSetStr = Jlib.setConsequentAttributes(true, attrName, attrSetStr, null);
        } catch(JlibException e) {
            // on failure the attributes are left unchanged
        }

        // need to compare and update attrs
        AttributeSet newAttrs = JlibAttrSetParser.stringToAttributeSet(newAttrSetStr);
        // The merge only adds or overwrites keys. Attributes the native side dropped are kept in
        // attrs.
        updateAttributes(attrs,newAttrs);
        
        if (tc.isEntryEnabled())
            Tr.exit(tc, "SetConsequentAttrs:" + newAttrSetStr);
    }
    

   /**
    * return the attribute set as a trimmed string
    * 
    * @param attrs the set of Attributes
    * @return the string form of the attribute set
    */
    private String getAttributesString(AttributeSet attrs)
   {
      if (tc.isEntryEnabled())
         Tr.entry(tc, "getAttributesString");

       String attrSetStr = JlibAttrSetParser.attributeSetToString(attrs);
       
      if (tc.isEntryEnabled())
          Tr.exit(tc, "getAttributesString:" + attrSetStr);
      // The string is trimmed before it is passed to the native call.
      return attrSetStr.trim();
   }
   
   /**
    * Update the attribute values that have changed
    *
    * This method will take the set of modifiable changed attributes and
    * copy the updated values back into the current attributes.
    */
    private void updateAttributes(AttributeSet currentAttrs, AttributeSet newAttrs) {
            // The two-argument constructor is used, so the five ignored identity/state attributes
            // are never overwritten here.
            AttributeSetDifference diff = new AttributeSetDifference(currentAttrs, newAttrs);
            AttributeSet setAttrs = diff.getSetAttributes();
            Iterator keys = setAttrs.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String)keys.next();
                // Value objects from newAttrs are shared with currentAttrs, not cloned.
                currentAttrs.put(key,setAttrs.get(key));
            }
    }
    
   
   /**
    * Test if attribute have consequent attributes.
    * 
    * @return true if the attribute has dependencies on other attributes.
    */
   private boolean hasConsequentAttrs(){
       for (int i = 0; i < attrsWithDependencies.length; i++) {
           // Surrounding whitespace in attrName is ignored when matching.
           if(attrName.trim().equals(attrsWithDependencies[i])){
               return true;
           }
       }
       return false;
   }
    
   private synchronized native String SetConsequentAttributes(String listOfAttributes,
                                                                         String listToShow) throws EncinaAdminException;
   /**
    * Set the consequent attributes for every changed attribute that has dependencies.
    * 
    * @param origAttrs the original attributes
    * @param currentAttrs the current attributes, updated in place
    */
   public static void setAllConsequentAttrs(AttributeSet origAttrs, AttributeSet currentAttrs)
           throws EncinaAdminException {
       if (tc.isEntryEnabled()) {
           Tr.entry(tc,"setAllConsequentAttrs");
       }
       if(tc.isDebugEnabled()){
           Tr.debug(tc,"currentAttrs:"+currentAttrs);
       }
       // The all-attributes flag is set, so name and state changes count too. ema_attrName is in
       // the dependency list.
       AttributeSetDifference diff = new AttributeSetDifference(origAttrs, currentAttrs, true);
       AttributeSet setAttrs = diff.getSetAttributes();
       for(int i = 0; i < attrsWithDependencies.length; i++) {
           // if the attribute has a dependency and they have changed an attribute always
           // run setConsequentAttrs on the attribute.
           String attr = attrsWithDependencies[i];
           // getString returns "" for an attribute that did not change, so only changed, non-blank
           // values trigger work. A non-string value here throws. Each call updates currentAttrs
           // before the next name is checked.
           if(setAttrs.getString(attr).trim().length() > 0){
               (new AttributeValidation(attr, currentAttrs)).setConsequentAttrs();
           }
       }
       if(tc.isEntryEnabled())
           Tr.exit(tc,"setAllConsequentAttrs:"+currentAttrs);
   }
}
