/*
 * Dialog panel that asks for two disk locations, the local and mirror directories. They are
 * pre-filled from the default registry locations when those exist, and otherwise from
 * preference-based paths on drives C: and D:. The constructor picks the initial paths, then builds
 * the labels, text fields and disk-name validators and lays them out. showDiskLocationDialog shows
 * the panel modally and returns the trimmed texts.
 */
package com.quatato.encina.admin.jenconsole;

import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DiskLocationPanel extends JEnconsoleDialogPanel
{
    private JLabel encinaLocalLabel = null;
    private JLabel encinaMirrorLabel = null;
    
    private JTextField encinaLocalField = null;
    private JTextField encinaMirrorField = null;

    private JTextFieldValidation encinaLocalFieldFv;
    private JTextFieldValidation encinaMirrorFieldFv;
    
    private String initEncinaLocal = null;
    private String initEncinaMirror = null;
    /**
     * Set before the constructor body runs. When non-null, index 0 becomes the local path and
     * index 1 the mirror path, so it must hold at least two entries.
     */
    private String defaultDirs[] = Jlib.getDefaultRegistryLocations();
    
    public DiskLocationPanel(JFrame parent)
    {
	super(parent);
	if (defaultDirs == null) {
	    File localDiskDrive= new File("C:\\");
	    // If C: is absent, the local path stays null and its field starts empty.
	    if(localDiskDrive.exists())
		initEncinaLocal = "C:"+Resources.getStringPref("dialog.disklocationpanel.encinalocal");
	    File mirrorDiskDrive= new File("D:\\");
	    // The mirror uses D: only if it exists as a directory; otherwise it falls back to C:, even
	    // when C: was not found above.
	    if (mirrorDiskDrive.exists() && mirrorDiskDrive.isDirectory()) {
		initEncinaMirror = "D:"+Resources.getStringPref("dialog.disklocationpanel.encinamirror");
	    }
	    else {
		initEncinaMirror = 
		    "C:"+Resources.getStringPref("dialog.disklocationpanel.encinamirror");
	    }
	}
	else {
	    initEncinaLocal = defaultDirs[0];
	    initEncinaMirror = defaultDirs[1];
	}
	buildWindow();
    }

    private void buildWindow()
    {
	encinaLocalLabel = new JLabel ( JEnconsole.messages.get("Please_enter_the_location_for_encinalocal") );
	encinaMirrorLabel = new JLabel ( JEnconsole.messages.get("Please_enter_the_location_for_encinamirror") );

	encinaLocalField = new JTextField ( initEncinaLocal );
	encinaMirrorField = new JTextField ( initEncinaMirror );
	
	// Both validators use the same title key and are run in handleValidation.
	encinaLocalFieldFv = JTextFieldValidation.validateDiskName( this, "EncinaLocal_and_EncinaMirror", encinaLocalField );
	encinaMirrorFieldFv = JTextFieldValidation.validateDiskName( this, "EncinaLocal_and_EncinaMirror", encinaMirrorField );
	
	//---Layout panel
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	panel.setLayout(gridbag);
	
	c.fill = GridBagConstraints.HORIZONTAL;
	// Labels get vertical weight and fields none, so extra height goes to the label rows.
	c.weighty = 1.0;
	c.weightx = 1.0;
	c.gridx = 0;
	c.gridy = 0;
	panel.add(encinaLocalLabel, c);	
	c.weighty = 0.0;
	c.gridy++;
	panel.add(encinaLocalField, c);
	
	c.gridy++;
	c.weighty = 1.0;
	panel.add(encinaMirrorLabel, c);
	c.weighty = 0.0;
	c.gridy++;
	panel.add(encinaMirrorField, c);
    }

    public String getDialogTitle()
    {
	return JEnconsole.messages.get("EncinaLocal_and_EncinaMirror");
    }

    public String getHelpID()
    {
	return "EncinaLocal_and_EncinaMirro";
    }
    
    public boolean handleValidation() {
	boolean success = true;

	// validate encina local field
	success = encinaLocalFieldFv.requiredFieldFilled();
	// Each later check is skipped once one fails, so the order is local then mirror, with the
	// required check before the format check.
	success = success && encinaLocalFieldFv.validate();   
	// validate encina mirror field
	success = success && encinaMirrorFieldFv.requiredFieldFilled();
	success = success && encinaMirrorFieldFv.validate();   

	return success;
    }

    public static String[] showDiskLocationDialog(JFrame inOwner) {
	DiskLocationPanel p = new DiskLocationPanel(inOwner);	
	
	// Returns null on cancel, and on OK a two-element array of trimmed texts with local first and
	// mirror second.
	if (JEnconsoleDialog.showModalOkCancelHelpDialog(p)) {
	    String[] rval = new String[2];
	    rval[0] = p.encinaLocalField.getText().trim(); 
	    rval[1] = p.encinaMirrorField.getText().trim();
	    return rval;
	}
	else {
	    return null;
	}
    }

}
