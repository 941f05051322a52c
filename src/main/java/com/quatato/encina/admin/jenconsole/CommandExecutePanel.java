/*
 * Keeps an executable field and a command-line arguments field in a vertical panel, filled from an
 * attribute set and written back to one. initializeFields unescapes backslashes and joins
 * list-form arguments with single spaces. fillAttributeSet trims the text, re-escapes it and
 * splits the arguments on whitespace into a list. validateFields checks only the executable,
 * through the validator created for the owner.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.ListOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

//    Class for managing the Executable and Command Line Arguments
//    fields for any action on an object that spawns a command.

public class CommandExecutePanel
{
    private final static TraceComponent tc = Tr.register(
        CommandExecutePanel.class);

    JPanel panel;
    JEnconsoleDialogPanel owner;
    private JTextField     executable;
    private JTextField     arguments;
    FieldValidation        exeFv; 

    CommandExecutePanel(JEnconsoleDialogPanel owner, AttributeSet attrs,
	    int operation)
    {
        this.owner = owner;
	panel      = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

	executable = SwingUtility.createTextField("",
		"commandexecutepanel.textfield.columns", true);
	panel.add(SwingUtility.labelAndBevel(executable, "Executable072"));
	// The validator is kept so validateFields can check the executable text later.
	exeFv = JTextFieldValidation.validateExecutable(owner, "Executable072",
		executable);
	arguments  = SwingUtility.createTextField("",
		"commandexecutepanel.textfield.columns", true);
	panel.add(SwingUtility.labelAndBevel(arguments,
                    "Command_Line_Arguments072"));
	initializeFields(attrs);
    }

    private void initializeFields(AttributeSet attrs)
    {
        executable.setText(Utility.unescapeBackslashes(attrs.getString(
        "ema_attrExecutable")));
        AttributeValue attrVal = (AttributeValue)attrs.get(
        "ema_attrCommandLineArgs");
        String value;
        // Arguments may be stored as one string or as a list; a list such as ["-v", "x"] becomes
        // the text "-v x", and a missing attribute gives empty text.
        if (attrVal instanceof StringAttribute)
            value = Utility.unescapeBackslashes(((StringAttribute)attrVal).getValue());
        else if (attrVal != null)
        {
            // Append the list elements to one string.
            value = "";
            ListIterator li =
                (((ListOfStringsAttribute)attrVal).listIterator());
            while (li.hasNext())
            {
                // Concatenating with "" turns each element into a string, so a null element
                // becomes "null".
                String tmp = "" + li.next();
                value += Utility.unescapeBackslashes(tmp);
                if (li.hasNext())
                    value += " ";
            }
        }
        else
            value = "";
        arguments.setText(value);
    }

    void fillAttributeSet(AttributeSet attr)
    {
	attr.setString("ema_attrExecutable",
                Utility.escapeBackslashes(executable.getText().trim()));
	ListOfStringsAttribute args = new ListOfStringsAttribute();
	String cmdArgs = arguments.getText().trim();
        if (!cmdArgs.equals(""))
        {
            // The default delimiters split on spaces, tabs and newlines, and quotes are not
            // honoured, so "-f my file" becomes the three arguments "-f", "my", "file".
            StringTokenizer st = new StringTokenizer(cmdArgs);
            while (st.hasMoreTokens())
                args.add(Utility.escapeBackslashes(st.nextToken()));
        }
	// An empty field still stores an empty list under the key.
	attr.put("ema_attrCommandLineArgs", args);
    }
    
    boolean validateFields()
    {
	boolean success = true;

        success = exeFv.validate();
	return success;
    }

    /**
     * Reloading from the original attributes discards the user's edits in both fields.
     */
    void resetFields(AttributeSet origAttrs)
    {
	initializeFields(origAttrs);
    }

}
