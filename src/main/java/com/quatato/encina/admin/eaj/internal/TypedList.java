/*
 * Wraps a List so elements stored through set or add must be null or instances of the given Class,
 * else TypeChecker throws IllegalArgumentException; other calls reach the list unchecked.
 */
package com.quatato.encina.admin.eaj.internal;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.util.AbstractList;
import java.util.List;

public class TypedList extends AbstractList {

	private static final TraceComponent tc = Tr.register(TypedList.class);

	private TypeChecker typeChecker;

	private List list;

	private Class type;

	public TypedList(List inList, Class inType) {
		list = inList;
		type = inType;
		typeChecker = new TypeChecker(type);
	}

	public Object get(int index) {
		return list.get(index);
	}

	public int size() {
		return list.size();
	}

	public Object set(int index, Object element) {
		typeChecker.check(element);
		return list.set(index, element);
	}

	/**
	 * AbstractList's add(Object) appends through this method, so single appends are checked too.
	 */
	public void add(int index, Object element) {
		typeChecker.check(element);
		list.add(index, element);
	}

	public Object remove(int index) {
		return list.remove(index);
	}
}
