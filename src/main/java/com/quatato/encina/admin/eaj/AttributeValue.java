package com.quatato.encina.admin.eaj;

/**
 * Interface for accessing a management attibute value.
 * <p>
 * An attribute value is a value associated with a particular accessor
 * or instance of <code>MDispObject</code>.
 * <p>
 * For all MonitorObject attributes defined by Encina see
 * the documentation for the corresponding MonitorObject.
 *
 * @status An experimental interface, subject to change without warning
 * @see CollectionAttribute
 * @see AttributeProperties
 * @see AttributeSet
 * @see Monitor
 */
public interface AttributeValue {
	
	/**
	  * Tests for equality
	  * 
	  * Two attrirubte values are equal if they are exactly the same type, have
	  * the same number of elements, and each element is in turn equal
	  *
	  * @param t - The attribute value to check for equality
	  * @return true if equal, otherwise false.
	  */
	public boolean equals(AttributeValue t);

	 /**
	   * Clone the attribute value.
	   *
	   * Deep copy (Clone) all the elements of the container
	   *
	   * @return a Clone of the container (a new one)
	   */

	  public Object clone();
}
