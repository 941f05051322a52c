/*
 * Wraps a Set so add accepts only null or instances of the given Class, throwing
 * IllegalArgumentException otherwise; iteration and size come from the wrapped set.
 */
package com.quatato.encina.admin.eaj.internal;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

public class TypedSet extends AbstractSet {

	private static final TraceComponent tc = Tr.register(TypedSet.class);

	private TypeChecker typeChecker;

	private Set set;

	private Class type;

	public TypedSet(Set inSet, Class inType) {
		set = inSet;
		type = inType;
		typeChecker = new TypeChecker(type);
	}

	public Iterator iterator() {
		return set.iterator();
	}

	public int size() {
		return set.size();
	}

	/**
	 * The inherited addAll calls this per element.
	 */
	public boolean add(Object o) {
		typeChecker.check(o);
		return set.add(o);
	}
}
