/*
 * Ties a Swing text field to the FieldValidation checks, whose validate results
 * JEnconsoleDialogPanel.handleValidation combines over its validatedFields vector. Both
 * constructors pass the GUI name, field, owning dialog panel, a Type data-type code and an
 * optional attribute name and set up to FieldValidation. The field is also kept here so getValue
 * and setValue can read and write its text. The static factories each fix one Type code, so a
 * caller builds a validator for a field in one call.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;

import javax.swing.JTextField;

/**
 * Field validation for the contents of a JTextField.
 */

public class JTextFieldValidation extends FieldValidation
{
    /**
     * Typed reference to the same field handed to the superclass, kept so the text can be read and
     * written with JTextField methods.
     */
    private JTextField field;

	private static final TraceComponent tc =
		Tr.register( JTextFieldValidation.class );

    /**
     * Creates a new text field validation object.
     */

    JTextFieldValidation(String guiName, JEnconsoleDialogPanel dialogPanel, JTextField inField, int dataType) {
        // The short form passes null for both the attribute name and the attribute set.
        this(guiName, dialogPanel, inField, dataType, null, null);
    }

    /**
     * Creates a new text field validation object.
     */

    JTextFieldValidation(String guiName, JEnconsoleDialogPanel dialogPanel, JTextField inField, int dataType, String attrName, AttributeSet attrSet) {

        // The superclass takes the field before the dialog panel, the reverse of this
        // constructor's own parameter order.
        super(guiName, inField, dialogPanel, dataType, attrName, attrSet);
        this.field = inField;
    }

    /**
     * Trims surrounding whitespace, so "  42 " is returned as "42" and a field holding only spaces
     * reads as an empty string.
     */
    String getValue()
    { return this.field.getText().trim(); }

    /**
     * Writes the text untrimmed; a later getValue after setValue(" x ") returns "x".
     */
    void setValue(String inValue)
    { this.field.setText(inValue); }

    JTextField getField() 
    { return this.field; }

	/*
	 *  Basic factory methods to generate specific JTextFieldValidation objects
	 */

	static JTextFieldValidation validateNumeric( JEnconsoleDialogPanel dialog, String guiName, JTextField inField ) {
        // Factories take the dialog panel first and the GUI name second, the reverse of the
        // constructors, so swapping these would pass the wrong strings.
        return new JTextFieldValidation(guiName, dialog, inField, Type.INTEGER);
    }

	static JTextFieldValidation validateOctal( JEnconsoleDialogPanel dialog, String guiName, JTextField inField ) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.OCTAL);
    }

	static JTextFieldValidation validatePositiveNumeric( JEnconsoleDialogPanel dialog, String guiName, JTextField inField ) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.UINTEGER);
    }

	static JTextFieldValidation validateText( JEnconsoleDialogPanel dialog, String guiName, JTextField inField ) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.TEXT);
    }

	static JTextFieldValidation validateExecutable( JEnconsoleDialogPanel dialog, String guiName, JTextField inField ) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.EXEC);
    }


	static JTextFieldValidation validateSize( JEnconsoleDialogPanel dialog, String guiName, JTextField inField ) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.SIZE);
    }

	static JTextFieldValidation validateTime( JEnconsoleDialogPanel dialog, String guiName, JTextField inField ) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.TIME);
    }

	/**
	 * Uses Type.PAWD, which no other factory here shares.
	 */
	static JTextFieldValidation validatePaWd( JEnconsoleDialogPanel dialog, String guiName, JTextField inField ) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.PAWD);
    }

	static JTextFieldValidation validateCellName( JEnconsoleDialogPanel dialog, String guiName, JTextField inField ) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.CELLNAME);
    }

	static JTextFieldValidation validateDiskName( JEnconsoleDialogPanel dialog, String guiName, JTextField inField ) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.DISKNAME);
    }

	/**
	 * Only a five-argument form exists for CDSPATH, so this type is always built with an attribute
	 * name and set.
	 */
	static JTextFieldValidation validateCdsPath( JEnconsoleDialogPanel dialog, String guiName, JTextField inField, String attrName, AttributeSet attrSet) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.CDSPATH, attrName, attrSet);
    }

	/**
	 * Same Type.TEXT as the three-argument validateText, with an attribute name and set added.
	 */
	static JTextFieldValidation validateText( JEnconsoleDialogPanel dialog, String guiName, JTextField inField, String attrName, AttributeSet attrSet) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.TEXT, attrName, attrSet);
    }

	static JTextFieldValidation validateExecutable( JEnconsoleDialogPanel dialog, String guiName, JTextField inField, String attrName, AttributeSet attrSet) {
        return new JTextFieldValidation(guiName, dialog, inField, Type.EXEC, attrName, attrSet);
    }
}
