/*
 * Wraps a JComboBox in the FieldValidation base so that a dialog panel can read and set the box's
 * value as a string under one of the Type codes. Each constructor hands the label, box, owner,
 * type and an optional attribute name and AttributeSet to the base class. A third constructor also
 * takes a values array. getValue and setValue convert between the box and a string: without the
 * array the selected item itself is used, and with it, the array entry at a row stands for that
 * row. The static factories each fix one Type constant and otherwise just forward their arguments.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;

import javax.swing.JComboBox;

public class JComboBoxValidation extends FieldValidation {

//   ---------------------------------------------------------------------
//   Class Data Members
//   ---------------------------------------------------------------------

    private final static TraceComponent tc = Tr.register(JComboBoxValidation.class);

    //   --------------------------------------------------------------------
    //   Data Members
    //   --------------------------------------------------------------------
    
    private JComboBox field; 
    
    /**
     * Parallel to the combo box rows: entry i is the string returned for row i. It is null when no
     * array was given, which makes getValue use the selected item's text instead. getValue expects
     * a selected row whose index lies within this array.
     */
    private String[] mapValues;

    //   --------------------------------------------------------------------
    //   Constructors
    //   --------------------------------------------------------------------

    JComboBoxValidation(final String                 label,
                        final JEnconsoleDialogPanel  owner,
                        final JComboBox              field,
                        final int                    type) {
        // Passes null for both the attribute name and the attribute set, so this form names no
        // attribute.
        this(label,owner,field,type,null,null);

        this.field = field;
    }
    
    JComboBoxValidation(final String                 label,
                        final JEnconsoleDialogPanel  owner,
                        final JComboBox              field,
                        final int                    type,
                        final String                 attrName,
                        final AttributeSet           attrs) {
        // The base constructor takes the field before the owner, the reverse of this signature's
        // order.
        super(label,field,owner,type,attrName,attrs);

        this.field = field;
    }
    
    /**
     * Only this constructor sets mapValues; the other two leave it null.
     */
    JComboBoxValidation(final String                 label,
                        final JEnconsoleDialogPanel  owner,
                        final JComboBox              field,
                        final int                    type,
                        final String                 attrName,
                        final AttributeSet           attrs,
                        final String[]               values) {
        super(label,field,owner,type,attrName,attrs);                            

        // The reference is stored as given, not copied, so later changes to the caller's array
        // change what getValue and setValue see.
        mapValues = values;

        this.field = field;
    }

    //   -------------------------------------------------------------------
    //   Public Methods
    //   -------------------------------------------------------------------

    // Common entry for property value
    String getValue() {
        // Example: with values {"a","b"} and row 1 selected, this returns "b" whatever text that
        // row shows. No trim is applied on this path.
        if (mapValues != null)
            return mapValues[field.getSelectedIndex()];
        
		// Requires a non-null String item to be selected. The trim drops surrounding spaces, so "
		// x " yields "x".
		return ((String) field.getSelectedItem()).trim();
    }

    // Common entry for property value; with mapValues the value selects the row it is mapped from
    void setValue(String value) {
        // Finds the row whose mapped value equals the given string. With values {"a","b"},
        // setValue("b") gives row 1. When the array holds duplicates, the first match wins.
        int row = mapValues == null ? -1 : java.util.Arrays.asList(mapValues).indexOf(value);
        // With no array or no match, the string itself is offered to the box. A non-editable
        // JComboBox only selects it if it equals one of its items.
        if (row != -1)
            field.setSelectedIndex(row);
        else
            field.setSelectedItem(value);
    }

    // Returns the validated combo box
    JComboBox getField() { return field; }

    // :-| - Convenience method for client applications.
    static JComboBoxValidation validateNumeric(final JEnconsoleDialogPanel owner,
                                               final String label,
                                               final JComboBox            field) {
		// Each factory below only chooses the Type code. The four-argument constructor leaves the
		// attribute name, attribute set and values array null.
		return new JComboBoxValidation( label, owner, field, Type.INTEGER );
    }

    // :-| - Convenience method for client applications.
    static JComboBoxValidation validatePositiveNumeric(final JEnconsoleDialogPanel owner,
                                                final String label,
                                                final JComboBox            field) {
		return new JComboBoxValidation( label, owner, field, Type.UINTEGER );
    }

    // :-| - Convenience method for client applications.
    static JComboBoxValidation validateText(final JEnconsoleDialogPanel owner,
                                 final String label,
                                 final JComboBox            field) {
		return new JComboBoxValidation( label, owner, field, Type.TEXT );
    }

    // :-| - Convenience method for client applications.
    static JComboBoxValidation validateSize(final JEnconsoleDialogPanel owner,
                                            final String label,
                                            final JComboBox            field) {
		return new JComboBoxValidation( label, owner, field, Type.SIZE );
    }

    // :-| - Convenience method for client applications.
    static JComboBoxValidation validateTime(final JEnconsoleDialogPanel owner,
                                            final String label,
                                            final JComboBox             field) {
		return new JComboBoxValidation( label, owner, field, Type.TIME );
    }

    // :-| - Convenience method for client applications.
    static JComboBoxValidation validatePaWd(final JEnconsoleDialogPanel owner,
                                            final String label,
                                            final JComboBox field) {
		return new JComboBoxValidation( label, owner, field, Type.PAWD );
    }

    // :-| - Convenience method for client applications.
    static JComboBoxValidation validateLogVolExtent(final JEnconsoleDialogPanel owner,
                                             final String label,
                                             final JComboBox            field) {
		return new JComboBoxValidation( label, owner, field, Type.LOGVOLEXT );
    }

    // Validates a number of buckets
    static JComboBoxValidation validateBucketNum(final JEnconsoleDialogPanel owner,
                                                 final String label,
                                                 final JComboBox field) {
        return new JComboBoxValidation( label, owner, field, Type.BUCKETNUM );
    }
    
    // Validates a checkpoint period
    static JComboBoxValidation validatePeriod(final JEnconsoleDialogPanel owner,
                                              final String label,
                                              final JComboBox field) {
		return new JComboBoxValidation( label, owner, field, Type.PERIOD );
    }
    
    // Validates a checkpoint repeat value
    static JComboBoxValidation validateRepeat(final JEnconsoleDialogPanel owner,
                                              final String label,
                                              final JComboBox field) {
		return new JComboBoxValidation( label, owner, field, Type.REPEAT );
    }

    // Common handling regardless of panel and type.
    static JComboBoxValidation validateText(final JEnconsoleDialogPanel owner,
                                            final String label,
                                            final JComboBox field,
                                            final String attrName,
                                            final AttributeSet attrs) {
        // Names an attribute and its set but gives no value array, so getValue still returns the
        // trimmed selected item.
        return new JComboBoxValidation( label, owner, field, Type.TEXT, attrName, attrs);
    }

    // Common handling regardless of panel and type.
    static JComboBoxValidation validateText(final JEnconsoleDialogPanel owner,
                                            final String label,
                                            final JComboBox field,
                                            final String attrName,
                                            final AttributeSet attrs,
                                            final String[] values ) {
        // With a values array, the box can show display rows while getValue and setValue work with
        // the mapped strings, as in the {"a","b"} example above.
        return new JComboBoxValidation( label, owner, field, Type.TEXT, attrName, attrs, values);
    }
    
    // Validates the number of pages in a region
    static JComboBoxValidation validateRegionNumPages(final JEnconsoleDialogPanel owner,
                                         final String label,
                                         final JComboBox field) {
		// Follows the same pattern as the other factories, using Type.REGION_NUM_PAGES with no
		// attribute or value array.
		return new JComboBoxValidation( label, owner, field, Type.REGION_NUM_PAGES );
    }
}
