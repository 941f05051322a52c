/*
 * Shows a modal dialog with one editable text field and returns the trimmed entry. A type code
 * picks the dialog's title, prompt text and validator. showStringInputDialog builds the panel,
 * shows it through JEnconsoleDialog, and reads the field only when the dialog reports OK.
 * handleValidation checks the entry with the validator the constructor picked for that type.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import javax.swing.BoxLayout;
import javax.swing.JTextField;

public class StringInputPanel
extends JEnconsoleDialogPanel
{
	/**
	 * These type codes choose the title, prompt and validator in the constructor, and they decide
	 * whether handleValidation checks anything.
	 */
	public static final int CELLNAME             = 1;
	public static final int RENAME_LVOL          = 2;
	public static final int RENAME_PVOL          = 3;
	public static final int RENAME_REGION        = 4;
	public static final int EXPAND_LVOL          = 5;
	public static final int INTERFACE            = 6;

	private int type;
	private JTextField inputField;
	private JTextFieldValidation inputFieldFv;
	private String title;
    private static final TraceComponent tc =
       Tr.register(StringInputPanel.class);

	StringInputPanel(JEnconsoleDialogPanel parent, int type, String inString) {
		super(parent);
		this.type = type;

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		inputField = SwingUtility.createTextField(inString, "dialog.stringinputpanel.textfield.columns", true);
		inputField.setEditable(true);
		// A type code outside these cases matches nothing, so title and inputFieldFv stay null;
		// handleValidation's default branch then returns true without using the validator.
		switch(type) {
		case CELLNAME:
		    title = JEnconsole.messages.get("Cell_Name");
		    addText("Please_enter_Encina_monitor_cell_name");
		    inputFieldFv = JTextFieldValidation.validateCellName(this,"Cell_Name",inputField);
		    break;
		case RENAME_LVOL:
			if(tc.isDebugEnabled()) Tr.debug(tc,"RENAME_LVOL");
		    title = JEnconsole.messages.get("Enconsole_Prompt");
		    addText("Please_enter_new_name_of_logical_volume072");
		    inputFieldFv = JTextFieldValidation.validateText(this,"Name",inputField);
			if(tc.isDebugEnabled()) Tr.debug(tc,"RENAME_LVOL done");
		    break;
		case RENAME_PVOL:
		    title = JEnconsole.messages.get("Enconsole_Prompt");
		    addText("Please_enter_new_name_of_physical_volume072");
		    inputFieldFv = JTextFieldValidation.validateText(this,"Name",inputField);
		    break;
		case RENAME_REGION:
		    title = JEnconsole.messages.get("Enconsole_Prompt");
		    addText("Please_enter_new_name_of_region072");
		    inputFieldFv = JTextFieldValidation.validateText(this,"Name",inputField);
		    break;
		case EXPAND_LVOL:
		    title = JEnconsole.messages.get("Enconsole_Prompt");
		    addText("Please_enter_new_volume_size_in_pages072");
		    inputFieldFv = JTextFieldValidation.validatePositiveNumeric(this,"Size",inputField);
		    break;
		case INTERFACE:
		    title = JEnconsole.messages.get("Interface072");
		    addText("Please_enter_the_name_of_the_interface_to_add072");
		    inputFieldFv = JTextFieldValidation.validateText(this,"Interface072",inputField);
		    break;
		}
        panel.add(inputField);
	}


	/**
	 * Opens the dialog with an empty field.
	 */
	public static String showStringInputDialog(JEnconsoleDialogPanel inOwner, int type) {
		return showStringInputDialog(inOwner, type, "");
	}

	public static String showStringInputDialog(JEnconsoleDialogPanel inOwner, int type, String inString) {
		String value;
		StringInputPanel p = new StringInputPanel(inOwner, type, inString);
		// The field is read only after OK; a cancelled dialog returns null at once.
		if(JEnconsoleDialog.showModalOkCancelHelpDialog(p)) {
			value = p.inputField.getText().trim();
			// An entry of only spaces, such as "  ", trims to "" and is returned as null, so
			// callers get the same result for a blank entry as for cancel.
			if(value != null && value.equals("")) value = null;
			return value;
		} else {
			return null;
		}
	}

	public String getDialogTitle() {
		return title;
	}

	public String getHelpID() {
		return "Prompt_dialog_box";
	}

	public boolean handleValidation()
	{
		boolean success = true;
		switch(type)
		{
			case CELLNAME:
			case RENAME_LVOL:
			case RENAME_PVOL:
			case RENAME_REGION:
			case EXPAND_LVOL:
			case INTERFACE:
				// The required-field check runs first, and && skips validate when the field is
				// empty, so an empty entry reports only the missing value.
				success = inputFieldFv.requiredFieldFilled();
				success = success && inputFieldFv.validate();
				break;
			default:
				return true;
		}
		return success;
	}

}
