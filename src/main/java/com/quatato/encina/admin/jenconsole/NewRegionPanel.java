/*
 * Asks the user for a new region's disk name, starting offset and page count in a modal dialog,
 * and returns them as an array. The constructor builds the fields and registers a validator for
 * each. showNewRegionDialog shows the panel with OK, Cancel and Help, then converts the accepted
 * text into values.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel used to get new region information from the user.
 */
public class NewRegionPanel extends JEnconsoleDialogPanel
{
    JTextField diskName;
    JTextField offset;
    JComboBox numPages;
    JTextFieldValidation cellNameFv;
    JTextFieldValidation offsetFv;
    JComboBoxValidation numPagesFv;
    
    static String localizedAll;
    
    // TraceComponent variable
    final private static TraceComponent tc = Tr.register(NewRegionPanel.class);
    
    NewRegionPanel(JEnconsoleDialogPanel parent)
    {
        super(parent);
        
        // Set on every construction and read later by showNewRegionDialog, so it always holds the
        // message text current when the last panel was built.
        localizedAll = JEnconsole.messages.get("ALL");
        
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        // Build up the dialog
        diskName = SwingUtility.createTextField("", "dialog.newregion.diskname.columns", true);
        offset = SwingUtility.createTextField("0", "dialog.newregion.offset.columns", true);
        // The combo starts with only the localized "all" entry; any numeric count must come from
        // the user's input.
        Object[] items = {localizedAll};
        numPages = SwingUtility.createComboBox(items, true);
        
        JPanel p = new JPanel();
        p.add(SwingUtility.labelAndBevel(offset,  "Offset072"));
        p.add(SwingUtility.labelAndBevel(numPages,  "NumPages072"));
        
        panel.add(SwingUtility.labelAndBevel(diskName, "Disk_Name072"));
        panel.add(p);
        
        // Set up validation
        FieldValidation diskNameFv = JTextFieldValidation.validateText(this, "Disk_Name", diskName);
        // Each validator goes into both lists, so every field is both checked for content and
        // marked as required.
        validatedFields.add(diskNameFv);
        requiredFields.add(diskNameFv);

        FieldValidation offsetFv = JTextFieldValidation.validatePositiveNumeric(this, "Offset", offset);
        validatedFields.add(offsetFv);
        requiredFields.add(offsetFv);

        FieldValidation numPagesFv = JComboBoxValidation.validateRegionNumPages(this, "NumPages", numPages);
        validatedFields.add(numPagesFv);
        requiredFields.add(numPagesFv);
    }

    public static Object[] showNewRegionDialog(JEnconsoleDialogPanel parent)
    {
        NewRegionPanel p = new NewRegionPanel(parent);
        if (JEnconsoleDialog.showModalOkCancelHelpDialog(p))
        {
            // Holds the disk name as a String, then the offset and the page count as Integers, in
            // that order.
            Object[] rval = new Object[3];
            
            rval[0] = p.diskName.getText().trim();
            rval[1] = new Integer(Integer.parseInt(p.offset.getText()));
            String numPagesValue = ((String) p.numPages.getSelectedItem()).trim();
            // For example, "16" becomes 16, while text equal to the localized "all" entry, in any
            // case, becomes VolumeCreationInfo.Region.ALL. Any other text makes the dialog return
            // null.
            try
            {
                rval[2] = new Integer(Integer.parseInt(numPagesValue));
            }
            catch (NumberFormatException e)
            {
                if (numPagesValue.equalsIgnoreCase(localizedAll))
                    rval[2] = new Integer(VolumeCreationInfo.Region.ALL);
                else
                    return null;
            }
            
            return rval;
        }
        return null;
    }

    public String getDialogTitle()
    {
        return JEnconsole.messages.get("Region_Configuration");
    }
    
    public String getHelpID()
    {
        return "RegionConfigurationForm";
    }
}
