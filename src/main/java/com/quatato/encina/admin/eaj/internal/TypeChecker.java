package com.quatato.encina.admin.eaj.internal;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

/**
 * Helper class used to check for a specified type. Used in cases such as TypedList,
 * TypedMap and TypedSet.
 */
public class TypeChecker {

	private static final TraceComponent tc = Tr.register(TypeChecker.class);

	private Class expectedType;

	TypeChecker(Class expectedType) {
		this.expectedType = expectedType;
	}

	/** Determines if a given value is of a specified type. */
	void check(Object value) {
		// Null is accepted for any expected type.
		if (value == null)
			return;
		// Subclasses and implementations of the expected type pass.
		if (!expectedType.isInstance(value))
			throw new IllegalArgumentException("Expected value type:" + expectedType + ", actual value type:"
					+ value.getClass());
	}
}
