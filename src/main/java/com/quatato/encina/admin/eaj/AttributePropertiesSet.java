package com.quatato.encina.admin.eaj;

import com.quatato.encina.admin.eaj.internal.TypedMap;

import java.util.HashMap;

/**
 * A map from attribute name to the <code>AttributeProperties</code> of
 * that attribute.
 */
public class AttributePropertiesSet extends TypedMap {
  	public AttributePropertiesSet() {
    	// The map is a HashMap, so attributes come back in no set order.
    	super(new HashMap(), String.class, AttributeProperties.class);
  	}
}
