package com.quatato.encina.admin.eaj;

/**
 * Interface for reading, creating and manipulating DM Collection attributes.
 * <p>
 *
 * A collection represents a SequenceOf type in the management schema.
 * <p>
 *
 * @status An experimental interface, subject to change without warning
 * @see AttributeValue
 * @see AttributeSet
 * @see Monitor
 *
 */
public interface CollectionAttribute extends AttributeValue {}
