package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValidation;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalComboBoxButton;

/**
 * This is the base class used for field validation in the dialog panels.
 */
abstract class FieldValidation {
    
    
    /**
     * FieldValidator is a FocusAdapter that is attached to the
     * validated component. The focusLost method calls the validate method
     * and then the setAttribute method if the validate method
     * returns success.
     *
     * @see setAttribute
     * @see validate
     */
    private static class FieldValidator extends FocusAdapter {
        
        /*
         * validation is the FieldValidation object
         * that is related to the Focus object. 
         */
        final private FieldValidation validation;
        
        /**
         * Constructor used to attach a FieldValidation (this) object to
         * the FieldValidator object.
         *
         * @param validation - the FieldValidation to validate on focus loss.
         */
        private FieldValidator(FieldValidation validation) {
            this.validation = validation;
        }
        
        
        /**
         *
         * focusLost validates the focused object if isTemporary is
         * false. If validate returns success, then setAttribute is
         * called.
         *
         * @param FocusEvent
         * @return none
         * @see setAttribute
         * @see validate
         */
        public void focusLost(FocusEvent e) {
            if (tc.isDebugEnabled()) {
                Tr.debug(tc, validation.label + ": focus lost");
            }

            // Check to see if the focus change is temporary. 
            // Only validate on non-temporary changes
            if (!e.isTemporary()) {

                // Validate the contents of the field
                if (tc.isDebugEnabled()) {
                    Tr.debug(tc, "Validating:" + validation.label);
                }
                // The attribute is written only after validation succeeds. validate() may also
                // rewrite the field to its normalized form before setAttribute reads it.
                if (validation.validate()) {
                    // Set the attribute in the caller's AttributeSet object
                    validation.setAttribute();
                }
            }
        }

    }
    

    /**
     * Type is a namespace for field validation types.
     */
    interface Type {
        // Field Types.
        static final int INTEGER = 0;
        static final int UINTEGER = INTEGER + 1;
        static final int SIZE = UINTEGER + 1;
        static final int TIME = SIZE + 1;
        static final int PAWD = TIME + 1;
        static final int TEXT = PAWD + 1;
        static final int CELLNAME = TEXT + 1;
        static final int LOGVOLEXT = CELLNAME + 1;
        static final int CDSPATH = LOGVOLEXT + 1;
        static final int PERIOD = CDSPATH + 1;
        static final int REPEAT = PERIOD + 1;
        static final int BUCKETNUM = REPEAT + 1;
        static final int REGION_NUM_PAGES = BUCKETNUM + 1;
        static final int DISKNAME = REGION_NUM_PAGES + 1;
        static final int EXEC = DISKNAME + 1;
        static final int OCTAL = EXEC + 1;
    }
    
        /**
     *  Power is a namespace for the different types of size 
     *  specifications supported. Currently three sizes are
     *  supported. <B>KILO</B> represents kilobytes,
     *  <B>MEGA</B> represents megabytes, and <B>GIGA</B>
     *  represents gigabytes.
     *  
     *  @see getSizeSpecification
     */
    interface Power {
        // Unit is the lowest possible value.
        static final int UNIT = 0;
    
        // 2^10 = 1024 (1 KILOBYTE)
        static final int KILO = 10;

        // 2^20 = 1048576 (1 MEGABYTE)
        static final int MEGA = 20;

        // 2^30 = 1073741824 (1 GIGABYTE)
        static final int GIGA = 30;
    }
    

    /**
     *  This attribute contains the string key mapped to the
     *  value contained in the JComponent assigned to the variable
     *  field.
     *
     *  @see label
     *  @see field
     */
    private String label;

    /**
     *  This attribute contains a reference to the owning 
     *  JEnconsoleDialogPanel.
     */
    private JEnconsoleDialogPanel owner;

    /**
     *  This attribute contains a field representing the Type 
     *  of field that is being validated.
     *
     *  @see Type
     */
    private int type;

    /**
     *  This attribute contains a reference to the Swing
     *  component that is attached to the FieldValidator.
     *
     *  @see FieldValidator
     */
    private JComponent field;

	/**
     *  This attribute contains the previous value for the field 
     *  for which the FieldValidator is attached.
     *  
     *  @see FieldValidator
     */
    private String previousValue = "";

    /**
     *  This attribute contains the Attribute name that maps to 
     *  the caller's AttributeSet for the field for which 
     *  the FieldValidator is attached.
     *  
	 *	@see FieldValidator
	 */
    private String attrName;

    /**
     *  This attribute contains a reference to the caller's 
     *  AttributeSet for the field for which the 
     *  FieldValidator is attached.
	 *	
	 *	@see FieldValidator
	 */
    private AttributeSet attrs;

    private static final TraceComponent tc = Tr.register(FieldValidation.class);

    
    /**
     * Constructor initializes this with the specified parameters.
     * 
	 *	@param label used to find label in ResourceBundle
	 *	@param field is the interface component to validate
     * @param owner is parent of this
     * @param type indicates the field validation type.
     * @param attrName is the name used to lookup the value in an AttributeSet
	 *	@param attrs is the AttributeSet of the owner
     * @see AttributeSet
     */
	FieldValidation(
		String label,
		JComponent field,
		JEnconsoleDialogPanel owner,
		int type,
		String attrName,
		AttributeSet attrs) {

        // Initialize local state
        this.label = label;
        this.owner = owner;
        this.type = type;
        this.field = field;
        this.attrName = attrName;
        this.attrs = attrs;

        // This class acts as a focus listener
        // for the specified field.

        if (field instanceof JComboBox) {
			JComboBox cb = (JComboBox) field;
			FieldValidator fv = new FieldValidator(this);
			cb.addFocusListener(fv);
			cb.getEditor().getEditorComponent().addFocusListener(fv);
			//
			// Under Metal, MetalComboBoxButton takes focus
			//
			LookAndFeel currentLAF = UIManager.getLookAndFeel();
			// The button inside the Metal look and feel can receive focus, so leaving the field
			// through the button must also trigger validation.
			if (currentLAF != null && currentLAF.getID().equals("Metal")) {
				Component[] comboComponents = cb.getComponents();
				for (int i = 0; i < comboComponents.length; i++) {
					if (comboComponents[i] instanceof MetalComboBoxButton) {
						comboComponents[i].addFocusListener(fv);
					}
				}
			}
        }
		else {
			field.addFocusListener(new FieldValidator(this));
		}
    }


    /**
     *  Subclass need to implement this method to return text in GUI.
     *
     *  @return String contained in text field
	 */
    abstract String getValue();


    /**
     * Writes the GUI field back into the AttributeSet.
     * The removeNull argument is false.
     *  
     *  @see getValue
	 */
    void getValue(AttributeSet attrs) {
		this.getValue(attrs, false);
	}


    /**
     * Writes the GUI field value into the given AttributeSet.
	 * 
	 *	@param attrs - a set of keyword localized properties
	 *	@param removeNull - if true, the method
	 *	                    attrs.remove( attrName) is called to assure
	 *                      that no empty string value is stored.
	 *
     *  @see getValue
	 */
    void getValue(AttributeSet attrs, boolean removeNull) {
        // Check that the caller has called setAttrName
		// for this field.
        if (attrName != null) {
			// When removeNull is set, a blank field deletes the key instead of storing an empty
			// string.
			if (removeNull && getValue().length() == 0) {
				attrs.remove(attrName);	
			}
			else {
                // Set the value and return
				attrs.setString(attrName, Utility.escapeBackslashes(getValue()));
			}
        }
		else {
			Tr.fatal(tc, "getValue: Attribute name has not been set");
		}
    }


    /**
     *  subclasses need to implement this method to set GUI text
     *
     *  @param String value to put in the text field
     */
    abstract void setValue( String value);

    
    /**
     * Used when updating the component to match the attributeSet.
	 * 
	 *	@param attrs - a set of keyword localized properties
	 *	@param setAttr - if true, also set the
	 * consequent AttributeSet values. 
	 */
    void setValue(AttributeSet attrs, boolean setAttr) {
		// Check that the caller has called setAttrName
		// for this field.

        if (attrName != null) {
			// The attribute value is unescaped on the way in to match the escaping done in
			// getValue(AttributeSet, boolean).
			String strVal = attrs.getString(attrName);
            
			setValue( Utility.unescapeBackslashes(strVal));

            if (setAttr) {
                // Set the consequent Attributes and return
                setAttribute();
            }
        }
		else {
			Tr.fatal(tc, "setValue: Attribute name has not been set");
		}
    }


    /**
     *  setAttribute writes the GUI Component value to the parent AttributeSet.
     *  This method also calls any methods that the caller has attached to the
     *  updated attribute via the AttributeValidation class.
     *
     *  @see    AttributeValidation
     */
    void setAttribute() {
        String value = getValue();
        
        // Write the value to the attribute set if the value is 
        // not blank and has changed from the previous value. 
        if (attrName != null
            && value.length() != 0 
            && !previousValue.equals(value)) {
            
            // The value is stored with escaped backslashes, as getValue(AttributeSet, boolean)
            // stores it and setValue(AttributeSet, boolean) reads it back.
            attrs.setString(attrName, Utility.escapeBackslashes(value));
            
            // See if there are any methods that are associated with 
            // this attribute being set. If there are, set the consequent
            // attributes associated with this attribute.
            try {
                (new AttributeValidation( attrName, attrs)).setConsequentAttrs();
            }
            catch (Exception e) {
                // Failures from the consequent-attribute update are only traced. previousValue is
                // still updated, so the same value will not be retried.
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "setAttribute exception " + e);
                // Exceptions are otherwise ignored.
            }

            // Set the previous value variable in case this
            // method is called again.
            previousValue = value;
        }
    }
    

    /**
     *  validate examines the contents of the FieldValidation based
     *  on the specified FieldValidation type. Empty fields pass 
     *  validation automatically. Errors are reported by
     *  using the handleError member function.
	 *
	 *	@return boolean indicating results of validation. 
	 *          false indicates error, true indicates validation successful.
	 *
     *  @see handleError
	 */
    public boolean validate() {

        // Return success immediately if the field is blank.
        // Blank fields need to be handled separately and may 
        // be valid for certain cases.
        if (getValue().length() == 0) {
            return true;
        }
    
        // Branch based on the field type specified in the 
        // constructor. Each individual field validation
        // member function sets and displays any error messages.
        switch (type) {
        case Type.CELLNAME:
            return isValidCellName();
        case Type.CDSPATH:
            return isValidCdsPath();
        case Type.INTEGER:
            return isNumeric(false, false);
        case Type.UINTEGER:
            return isNumeric(true, false);
        case Type.LOGVOLEXT:
            return isValidLogVolumeExtent();
        case Type.PERIOD:
            return isValidPeriod();
        case Type.PAWD:
            return isValidPaWD();
        case Type.REPEAT:
            return isValidRepeat();
        case Type.SIZE:
            return isValidSize();
        case Type.TEXT:
            return noEmbeddedSpace();
        case Type.TIME:
            return isValidTimeSpecification();
        case Type.BUCKETNUM:
            // A Default bucket field must be considered valid.
            if (getValue().equals(JEnconsole.messages.get("Default")))
                return true;
            else
                return isNumeric(true, true);
        case Type.REGION_NUM_PAGES:
            // "ALL" is accepted in any letter case. Otherwise, the value must be a non-negative
            // int.
            return isNumeric(true, "ALL", true);
		case Type.DISKNAME:
			return isValidDrive();
		case Type.EXEC:
			return requiredFieldFilled();
        case Type.OCTAL:
            return isOctal();
		default:
			Tr.fatal(tc, "Invalid FieldValidationType");

			return false;
    	}
    }

    /**
     * Assures that the text field is not empty.
	 *
	 *	@return boolean indicating whether text has been inserted into 
	 *		field
	 *
	 *	@see requiredFieldsFilled
     */
    boolean requiredFieldFilled() {
        if (getValue().length() == 0) {
            String[] args = { JEnconsole.messages.get(label)};
            handleError(owner, "{0}_field_is_required", args);
            return false;
        }
		else
	        return true;
    }

    /**
     * This member function verifies that the current value
     * is an octal number.
     *
     * @return true if the value is octal.
     * @see handleError
     */
    boolean isOctal() {
        String[] args = { JEnconsole.messages.get(label)};
        try {
            // The value is parsed in radix 8, so any digit 8 or 9 causes a failure. A leading '-'
            // is accepted.
            Integer.parseInt(getValue(), 8);
        }
        catch (Exception e) {
            handleError(owner, "{0}_field_must_be_octal", args);
            return false;
        }
        return true;
    }

    
    /**
     *  This member function verifies that the current
     *  value is a signed or unsigned Integer. The caller may also specify
     *  an alternate string that is considered a valid field. For example,
     *  both ALL and numeric strings would be valid values for certain fields.
     *
	 *	@param notNegative indicates signed or unsigned integer.
	 *	false indicates that a signed integer is okay.
	 *	@param altString indicates the string that would mark the field
	 *		as a valid field, or null.
	 *	@param ignoreCase indicates if the alternate string is compared
	 *		ignoring case.
	 *
	 *	@return true if the value is valid
     *	@see handleError
     */
    boolean isNumeric(boolean notNegative, String altString, boolean ignoreCase) {
        String[] args = { JEnconsole.messages.get(label)};

        // Return success if the field contains the alternate
        // string.
        if (altString != null) {
            // The lookup result is discarded, so altString is compared literally and not in its
            // localized form.
            JEnconsole.messages.get(altString);
            if ((ignoreCase && getValue().equalsIgnoreCase(altString))
                || (getValue().equals(altString)))
                return true;
        }
    
        // Ensure that the field is a signed or unsigned integer.
        try {
            // Check the length for a negative value
            int val = Integer.parseInt( getValue());
            
            // Zero passes this check, even though the message text says the value must be greater
            // than 0.
            if (notNegative && val < 0) {
                handleError(owner, "{0}_field_must_be_greater_than_0", args);
                return false;
            }
        }
        catch (Exception e) {
            handleError(owner, "{0}_field_must_be_numeric", args);
            return false;
        }

        return true;
    }

    /**
     *  This member function verifies that the current
     *  value is a signed or unsigned Integer and optionally allows
	 *	the contents to be equal to "Default".
     *
	 *	@param notNegative indicates signed or unsigned integer.
	 *	false indicates that a signed integer is okay.
	 *	@param checkDef indicates if "Default" is also valid.
	 *
	 *	@return true if the value is valid
     *	@see handleError
     */
    boolean isNumeric(boolean notNegative, boolean checkDef) {
		return isNumeric(
			notNegative,
			checkDef ? "Default" : null,
			false);
	}

    /**
     *  This member function verifies that the current
     *  value is a 'properly' formated Size specification.
     *  It also converts the field to a normalized format. If
     *  no units are specified, the value is assumed to represent
     *  bytes.
     *
     *  @return true if the size is valid
     *  @see handleError
	 *	@see getSizeSpecification
     */
    boolean isValidSize() {
        String args[] = { JEnconsole.messages.get(label)};

        // Ensure that the field value is a valid size.
        try {
            // The field is normalized in place. Because setValue runs before setAttribute, the
            // stored attribute holds the normalized text and not what was typed.
            String size = getSizeSpecification(true);

            // Update the field value to contain the normalized result.
            setValue(size);
        }
        catch (Exception e) {
            handleError(owner, "{0}_field_does_not_contain_a_valid_size_specification", args);

            return false;
        }

        return true;
    }
    
    
    /**
     *  This member function returns a normalized size specification
     *  string based on the current field value. The value may carry
     *  a K, M or G unit suffix. If usePower is true, the size is
     *  reduced to the largest unit (G, M or K) that divides it
     *  exactly and that unit specifier is appended.
     *
     *  @param  usePower true to report the size with a unit specifier
     *  @return String containing normalized size specification
     *  @see Power
     */
    String getSizeSpecification( boolean usePower) throws JEnconsoleRuntimeException {
        // Variables to hold the parsed components of the size.
        long size = 0;
        String sizeSpecifier = "";

        // If the field contains only an integer, the size
        // parameters retain values that have been initialized.
        try {
            // Parsing with Integer.parseInt caps a bare byte count at 2147483647, so larger
            // values, and values written with a unit suffix, fall through to the suffix parser.
            size = Integer.parseInt( getValue());
        }
        catch (Exception e) {
            try {
                // Extract the value and the power specifier.
                int len = getValue().length();
                // The suffix is always the last character. In "64 K" the suffix is "K" and the
                // trimmed "64" is the number. For a one-character value such as "K", the number
                // part is empty, so parsing fails and the value is rejected.
                sizeSpecifier = getValue().substring( len - 1);
                size = Integer.parseInt( (getValue().substring( 0, len - 1)).trim());
            }
            catch (Exception e2) {
                throw new JEnconsoleRuntimeException("invalid size spec");
            }
        }

        // Add the correct number of power bytes to the size based on
        // the specifier
        if (size < 0){
            throw new JEnconsoleRuntimeException("invalid size spec");

        }
        else {
            // If a valid size specifier is defined, shift the size
            // accordingly and also error check the specifier.
            if (!sizeSpecifier.equalsIgnoreCase("")) {
                // Units are compared case-insensitively and become binary powers. For example, 3M
                // is 3 << 20, which is 3145728 bytes.
                if (sizeSpecifier.equalsIgnoreCase("k"))
                    size <<= Power.KILO;
                else if (sizeSpecifier.equalsIgnoreCase("m"))
                    size <<= Power.MEGA;
                else if (sizeSpecifier.equalsIgnoreCase("g"))
                    size <<= Power.GIGA;
                else {
                    throw new JEnconsoleRuntimeException("invalid size spec");
                }
            }
        }
        
        // Don't continue if the resulting number is bigger than
        // a 32 bit signed integer.
        if (size > Integer.MAX_VALUE){
            throw new JEnconsoleRuntimeException("invalid size spec");

        }

        String normalizedSize = "";

        // The size is now in bytes; the input specifier no longer applies.
        sizeSpecifier = "";

        // At this point, the size number has the correct number of
        // power bytes factored into it. The results are normalized
        // by dividing the size by the largest power of 1024 that
        // leaves no remainder.
        long powerCheck = 0;

        // Determine if the size should be reported with a power
        // specifier as well.
        if( usePower) {
        	// Check for the GIGA power specifier.
            powerCheck = size >> Power.GIGA;
            // Shifting right and then left clears the low bits, and the result matches the
            // original only when the size is an exact multiple of the unit. For example, 3145728
            // gives 3M and 1536 gives 1536K. A size of 0 comes out as "0G".
            if (powerCheck << Power.GIGA == size) {
                size = powerCheck;
                sizeSpecifier = "G";
            }
            else {
                // Check for the MEGA power specifier
                powerCheck = size >> Power.MEGA;
                if (powerCheck << Power.MEGA == size) {
                    size = powerCheck;
                    sizeSpecifier = "M";
                }
                else {
                    // Check for the KILO power specifier
                    powerCheck = size >> Power.KILO;
                    if (powerCheck << Power.KILO == size) {
                        size = powerCheck;
                        sizeSpecifier = "K";
                    }
                }
            }
        }
        // Without a unit, the result is the plain byte count, such as "1000".
        normalizedSize = "" + size + sizeSpecifier;
        return normalizedSize;
    }
    
    /**
     * This function verifies that the value starts with a drive
     * letter followed by ':' and that the drive exists.
     *
     * @return  - boolean indicating success or failure
     */
    boolean isValidDrive(){

        char DriveLetter, Delimiter; 

        // validate has already rejected blank values, so charAt(0) will not throw here. A
        // one-character value gets '\0' as its delimiter and is rejected.
        DriveLetter = getValue().charAt(0);
        Delimiter = getValue().length() > 1 ? getValue().charAt(1) : '\0';

	if( (Delimiter != ':' ) ||
             !Character.isLetter(DriveLetter)){
            String msg = "Drive_letter_must_be_included";
            handleError(owner, msg, null);     
            return false;
        }
	else
	{
		// The check looks for the root directory of the drive, such as "C:\", so the drive must
		// exist and be reachable.
		File name = new File(DriveLetter + ":\\");
		if( name.exists() && name.isDirectory())
            return true;
		else{
	    	String msg = "Invalid_drive_specified";
            	handleError(owner, msg, null);     
            return false;
		}
	}

    }

    /**
     *  This function verifies that the cell name is fully qualified
     *  and contains no embedded space.
     *  
     *  @return boolean indicating success or failure
     */
    boolean isValidCellName(){
        boolean success;

        // Both checks always run, so a single value can raise two error dialogs.
        success = noEmbeddedSpace();
    
        // Make sure the cell name starts with /.:/ or /.../
        if (!getValue().startsWith( "/.:/") 
            && !getValue().startsWith( "/.../")) {
            // Update the success variable.
            success = false;

            // "/.:/" and "/.../" are the only prefixes accepted.
            String msg = "Cell_name_must_be_fully_qualified";
            handleError(owner, msg, null);
        }
        return success;
    }

    /**
     *  This member function verifies that the current value
     *  is a valid PA WD.
     *
     *  @return true if the value is valid
     */
    boolean isValidPaWD(){
        boolean success;

        // Perform the most generic case.
        success = noEmbeddedSpace();

        // Any valid paword must contain an "#". Note, the 
        // indexOf method of the String class returns a -1
        // if the argument is not found.
        if (getValue().indexOf("#") == -1) {
            String[] args = { JEnconsole.messages.get(label), "#" };
            handleError(owner, "{0}_field_must_contain_{1}", args);

            // Update the success variable.
            success = false;
        }

        return success;
    }

    /**
     * This member function verifies that the log volume extent
     * is valid.  The value must be "Default" or a valid size.
     * 
     * @return true if the value is valid
     * @see isValidSize()
     */
    boolean isValidLogVolumeExtent(){
        boolean success;

        // Perform the most generic case.
        success = true;

        // Check for the reserved value of "Default".

        if (!getValue().equals(JEnconsole.messages.get("Default"))) {
            // Check for a valid size.
            success = isValidSize();
        }

        return success;
    }

 

    /**
     *  This member function verifies that the current
     *  value is prefixed with the character "/.".
     *
     *  @return true if the value is valid
     */
    boolean isValidCdsPath(){
        boolean success;

        // Perform the most generic check.
        success = noEmbeddedSpace();

        // Check to see that leading /. is specified.
        if (!getValue().startsWith("/.")) {

            success = false;

            String[] args = { JEnconsole.messages.get(label), "/." };
            handleError(owner, "{0}_field_must_start_with_{1}", args);
        }

        return success;
    }

    /**
     * This member function checks to see if the current period
     * value is valid.  The custom period value must conform to
     * a repeating time specification.
     *
     * @return
     *  <CODE>true</CODE> if the time format is valid, <CODE>false</CODE> otherwise.
     */
    boolean isValidPeriod()
    {
        boolean success;


        // Containers that are set up with a standard
        // period time will pass the following checks.
        success = true;

        // Check for the different standard time periods.

        if (!getValue().equals(JEnconsole.messages.get("Daily")) &&
            !getValue().equals(JEnconsole.messages.get("Hourly")) &&
            !getValue().equals(JEnconsole.messages.get("Weekly"))) {

            // Check for the proper time format.
            success = isValidTimeSpecification();
        }

        return success;
    }


    /**
     *	This member function checks to see the current repeat value is valid.
     *  The repeat value must conform to a simple integer value or
     *	the forever value.
     *
     * @return
     *	<CODE>true</CODE> if the field value is valid, <CODE>false</CODE> otherwise.
     */
    boolean isValidRepeat()
    {
        boolean success;

        // Perform the most generic case.
        
        success = true;
        
        // Check for the 'Forever' value.

        if (!getValue().equals(JEnconsole.messages.get("Forever"))) {
            // Check for a numeric value.
            success = isNumeric(true, false);
        }
        return success;
    }

    /**
     *  This member function verifies that the current value
     *  contains no spaces.
     *
     *  @return true if the value contains no space
     */
    boolean noEmbeddedSpace(){
        // The default case is that no error will be detected.
        boolean success = true;

        String[] args = { JEnconsole.messages.get(label)};

        // Check for an embedded space.
        if (getValue().indexOf(" ") != -1) {

            // Handle the error by outputing a message.
            handleError(owner, "{0}_field_has_an_invalid_embedded_space", args);

            // Update the success variable.
            success = false;
        }

        return success;
    }
    

    /**
     *  This member function verifies that the value of this field
     *  is less than the value of the given field (string comparison).
     *
     *  @param  FieldValidation object
     *  @return true if this value is less than the other value
     */
    boolean isLessThan( FieldValidation compare){

        // Default return status.
        boolean positive = true;

        String[] args = { JEnconsole.messages.get(label),
                          JEnconsole.messages.get(compare.label)};
    
        // Compare the field values.
        if (getValue().compareTo( compare.getValue()) >= 0) {
            handleError(owner, "{0}_field_must_be_less_than_{1}_field", args);
            positive = false;
        }

        return positive;
    }

    
    /**
     *  This member function verifies that the current
     *  value is a 'properly' formed time specification.
     *  A properly formed time specification contains a integer
     *  that represents the number of seconds. A properly formed
     *  time specification can also be formatted in the following
     *  fashion: hh:mm:ss where hh represents the hours, mm
     *  represents the minutes, and ss represents the seconds.
     *
     *  @return true if the time specification is valid
     *  @see handleError
	 */
    boolean isValidTimeSpecification(){
        try {
            // Normalize the time specification and set
            // the new value. The getTimeSpecification
            // method handles the error checking.

            String dateString = getTimeSpecification();

            setValue( dateString);

        }
        catch( Exception e) { 
            String args[] = { JEnconsole.messages.get(label)};
            handleError(owner, "{0}_field_must_be_seconds_or_in_HH072MM072SS_format", args);
            return false;
        }
       
        return true;
    }


    /**
     * Returns the current time specification normalized to
     * the h:mm:ss format.
     *
     * @return String containing normalized time specfication
     *
     **/
    String getTimeSpecification() throws JEnconsoleRuntimeException {
        return getTimeSpecification( false);
    }
    
    
    /**
     *  This member function normalizes the contents of a time
     *  specification given either as a number of seconds or with
     *  ':' delimiter(s). The result is either the number of seconds
     *  or the h:mm:ss format.
     *
     *  @param  boolean indicating true to return seconds only
     *  @return String containing the normalized time specification
	 */
    String getTimeSpecification( boolean secondsOnly) throws JEnconsoleRuntimeException {

        // The number of seconds per hour.
        final int secondsPerHour = 60 * 60;

        // The number of seconds per minute.
        final int secondsPerMinute = 60;

        try {
            // Get the hour, minute, and second specification.
    
            int hour = 0, minute = 0, second = 0;
            StringTokenizer st;
    
            // Break the date string up into different fields.
            if (getValue().indexOf( ":") == -1) {
    
                // Save the remaining number of seconds.
                int remainingSeconds = Integer.parseInt( getValue());
        
                // Get the various time components.
                hour = remainingSeconds / secondsPerHour;
                remainingSeconds %= secondsPerHour;
                minute = remainingSeconds / secondsPerMinute;
                second = remainingSeconds % secondsPerMinute;
            }
            else {
                // The default hour value must be 0 because if it
                // was not specified, it will not appear in the time
                // specification string.
                hour = 0;

                st = new StringTokenizer( getValue(), ":");
    
                // Make sure that there are at least minutes and seconds, and at most hours too
                if ( st.countTokens( ) < 2 || st.countTokens( ) > 3) {
                    throw new Exception ( "< 2 or > 3 tokens");
                } else if ( st.countTokens( ) > 2) {
                    // Get the value of the hour to be checked.
                    hour = Integer.parseInt( st.nextToken( ));
                }
        
                // Get the value of the minute and second field to be checked.
                minute = Integer.parseInt( st.nextToken( ));
                second = Integer.parseInt( st.nextToken( ));
    
            }

            // Check for negative or out of range values.
            if (hour < 0 || minute < 0 || minute > 59 || second < 0 || second > 59){
                throw new Exception ( "invalid h:" + hour + ", m:" + minute + ", or s:" + second);
            }
            
            NumberFormat nf = NumberFormat.getNumberInstance();
            // The minimum of two digits pads minutes and seconds, so 5 is shown as "05". The hour
            // is not padded. NumberFormat is locale-dependent and may add grouping to large hour
            // values, so the hour is appended directly instead.
            nf.setMinimumIntegerDigits(2);

            return secondsOnly 
                ? Integer.toString( (hour * secondsPerHour)
                    + (minute * secondsPerMinute)
                    +  second)
                : "" + hour + ':'
                    + nf.format( minute) + ':' 
                    + nf.format( second);
        }
        catch (Exception e){
            if ( tc.isDebugEnabled())
                Tr.debug(tc, "getTimeSpecification error:" + e.getMessage());
            // Every parse or range failure is reported as this one exception type, so callers only
            // need to catch JEnconsoleRuntimeException.
            throw new JEnconsoleRuntimeException("invalid time spec.");
        }
    }

    
    /**
     *  This function handles displaying messages attached to the
     *  validation dialogs.
     *
     *  @param  owner the owning dialog panel
     *  @param  msgText message key
     *  @param  msgArgs message arguments
     */
    static void handleError(
            JEnconsoleDialogPanel owner,
            String msgText,
            Object[] msgArgs) {
        
        SimpleDialogPanel.showModalErrorDialog(owner, msgText, msgArgs);
    }
    
    /**
     *  This function handles lost cell connection errors.
     * 
     * @owner  - JEnconsoleDialogPanel that launched the error
     */
    static void handleLostCellConnection( JEnconsoleDialogPanel owner)
    {
        String msgText = "Cannot_execute_this_operation_while_the_monitor_cell_is_unreachable";
        SimpleDialogPanel.showModalErrorDialog( owner, msgText, null);
    }
    
    
    /**
     * This member function validates that all of the fields within
     * the FieldValidation elements of the fieldInfo vector are filled.
     * 
     * @return boolean indicating success or failure
     */
    static boolean requiredFieldsFilled(Vector fieldInfo) {
        // The assumption is that none of the fieldInfo objects
        // contain blank fields.
        boolean success = true;
 
        // Check each element of the vector
        for (Enumeration e = fieldInfo.elements(); e.hasMoreElements();) {
            // Each element must be a FieldValidation, or a ClassCastException is thrown. Every
            // field is checked, so every empty field shows its own dialog.
            FieldValidation element = (FieldValidation) e.nextElement();
            if (!element.requiredFieldFilled())
                success = false;
        }
        return success;
    }
    
    
    public static boolean isNumeric(JEnconsoleDialogPanel owner, String fieldName, String fieldValue, boolean notNegative) {

        String args[] = { JEnconsole.messages.get(fieldName)};
    
        // Ensure that the field is a signed or unsigned integer.
        try {

            // Check the length for a negative value
            int val = Integer.parseInt( fieldValue);
        
            if (notNegative && val < 0) {
                handleError(owner, "{0}_field_must_be_greater_than_0", args);
                return false;
            }
        }
        catch (Exception e){
            handleError(owner, "{0}_field_must_be_numeric", args);
            return false;
        }

        return true;
    }
}
