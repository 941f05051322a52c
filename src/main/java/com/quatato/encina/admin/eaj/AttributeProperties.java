/*
 * Describes one management attribute by its name, value class, required flag and default
 * AttributeValue; the constructor is private, so only code inside this class can create an
 * instance.
 */
package com.quatato.encina.admin.eaj;

/**
 * AttributeProperties defines a management attribute
 */
public class AttributeProperties {

	private AttributeProperties(String name, Class type, boolean required, 
								AttributeValue defaultValue) {
		throw new UnsupportedOperationException();
	}

	public String getName() {
		throw new UnsupportedOperationException();
	}

	public Class getType() {
		throw new UnsupportedOperationException();
	}

	public boolean isRequired() {
		throw new UnsupportedOperationException();
	}

	public AttributeValue getDefaultValue() {
		throw new UnsupportedOperationException();
	}

	public String toString() {
		throw new UnsupportedOperationException();
	}

}
