/*
 * Wraps a Map so put checks the key and the value separately against their Classes, throwing
 * IllegalArgumentException on a mismatch and letting null pass.
 */
package com.quatato.encina.admin.eaj.internal;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

public class TypedMap extends AbstractMap {

	private static final TraceComponent tc = Tr.register(TypedMap.class);

	private TypeChecker keyTypeChecker;

	private TypeChecker valueTypeChecker;

	protected Map map;

	protected Class keyType;

	protected Class valueType;

	public TypedMap(Map inMap, Class inKeyType, Class inValueType) {
		map = inMap;
		keyType = inKeyType;
		valueType = inValueType;
		keyTypeChecker = new TypeChecker(keyType);
		valueTypeChecker = new TypeChecker(valueType);
	}

	/**
	 * Returned as is, so a value changed through setValue on one of these entries skips the value
	 * check.
	 */
	public Set entrySet() {
		return map.entrySet();
	}

	public Object put(Object key, Object value) {
		keyTypeChecker.check(key);
		valueTypeChecker.check(value);
		return map.put(key, value);
	}
}
