/*
 * Builds a titled Swing panel for one volume, data or log, with a disk-name field, a mirror-name
 * field and an options button, and keeps the fields in step with the VolumeCreationInfo that vol()
 * picks from the shared ServerObjectInfo. Fields are loaded from the volume by updateTextFields
 * and written back by updateFromGUI, and setVisibility shows them only for simple volumes.
 * doOptions disables both panels' options buttons through VolumePanel's static methods and opens
 * the options dialog. processVolOptions then refreshes this panel and the sibling panel and
 * re-enables the sibling's button.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.StringAttribute;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VolPanel {

    private static final TraceComponent tc =
	Tr.register(VolPanel.class);
    
    protected JPanel panel;
    private JEnconsoleDialogPanel parent;
    private int type;
    private JPanel textPanel;
    private JPanel buttonPanel;

    private JButton optionsButton;

    private JPanel diskPanel;
    private JLabel diskFieldLabel;
    private JTextField diskField;

    private JPanel mirrorPanel;
    private JLabel mirrorFieldLabel;
    private JTextField mirrorField;

    /**
     * True while the text panel is shown; updateFromGUI(false) copies the fields into the volume
     * only when this is set.
     */
    private boolean textFieldsShown;
    private ServerObjectInfo serverInfo;
    /**
     * Static, so it is shared by every VolPanel: it holds the server name that volumes were last
     * built for, and doOptions calls createVolumes again only when the name has changed.
     */
    private static String currentName = "";
    
    private boolean visible = true;

    protected VolPanel(JEnconsoleDialogPanel parent, int inType, ServerObjectInfo inServerInfo) {
	super();

	if (tc.isEntryEnabled())
	    Tr.entry(tc,"VolPanel");


	this.parent = parent;
	type = inType;
	serverInfo = inServerInfo;

	String titleKey = null;
	String buttonKey = null;

	// Only DATA and LOG are accepted; any other type throws before any component is built.
	switch (type) {
	case VolType.DATA:
	    titleKey = "Data_Volume072";
	    buttonKey = "Data_Volume_Options_...";
	    break;
	case VolType.LOG:
	    titleKey = "Log_Volume072";
	    buttonKey = "Log_Volume_Options_...";
	    break;
	default:
	    throw new RuntimeException("type not equal to DATA or LOG");
	}

	panel = new JPanel();
	panel.setLayout(new BorderLayout());

	SwingUtility.labelBorder(panel,titleKey);

	boolean editMode;
	// A cell manager is always editable; other servers ask StateMonitor whether the server may be
	// modified.
	String serverType = ((StringAttribute)serverInfo.server.get("ema_attrType")).getValue();

	if (serverType.equals("enc_typeCellManager"))
	    editMode = true;
	else
	    editMode = StateMonitor.isModifiable(serverInfo.server);

	diskField =
	    SwingUtility.createTextField("","volpanel.diskname.textfield.columns", editMode);

	mirrorField = 
	    SwingUtility.createTextField("","volpanel.mirrorname.textfield.columns", editMode);

	diskFieldLabel = new JLabel(JEnconsole.messages.get("Disk_Name072"));
	mirrorFieldLabel = new JLabel(JEnconsole.messages.get("Mirror_Disk_Name072"));

	// disk name and mirror name fields
	textPanel = new JPanel();
	textPanel.setLayout(new BorderLayout());

	diskPanel = new JPanel();
	diskPanel.add(diskFieldLabel);	
	diskPanel.add(diskField);

	mirrorPanel = new JPanel();
	mirrorPanel.add(mirrorFieldLabel);	
	mirrorPanel.add(mirrorField);

	textPanel.add(diskPanel,BorderLayout.WEST);
	textPanel.add(mirrorPanel,BorderLayout.CENTER);

	panel.add(textPanel,BorderLayout.NORTH);

	// options button
	Dimension btnSize =
	    new Dimension(220,Resources.getIntegerPref("general.button.height"));

	buttonPanel = new JPanel();
	optionsButton =
	    SwingUtility.addButton(buttonPanel, buttonKey, new JEnconsoleAction(this,"doOptions"),true);
	// Width is fixed at 220 and height comes from the preference; making the preferred, minimum
	// and maximum sizes equal stops the layout from resizing the button.
	optionsButton.setPreferredSize(btnSize);
	optionsButton.setMaximumSize(optionsButton.getPreferredSize());
	optionsButton.setMinimumSize(optionsButton.getPreferredSize());

	panel.add(buttonPanel,BorderLayout.SOUTH);

	// update textfields
	updateTextFields();
	// Fields are first filled from the volume and then written back to it, so the volume and
	// fields agree; when vol() is null both calls do nothing.
	updateFromGUI(true);

	if (vol() != null)
	    setVisibility(vol().isSimple());
	else 
	    setVisibility(true);

	// currentName is recorded only when a volume already exists, so a later doOptions with no
	// volume always creates one.
	if (vol() != null)
	    currentName = serverInfo.getServerName();
	
	if (tc.isEntryEnabled())
	    Tr.exit(tc,"VolPanel");		
    }

    public void doOptions() {
	if (tc.isEntryEnabled())
	    Tr.entry(tc,"doOptions");

	// Both options buttons stay disabled while the dialog is open; processVolOptions re-enables
	// only the sibling's button.
	enableOptionsButton(false);
	VolumePanel.enableOtherButton(type,false);
	
	String srvName = serverInfo.getServerName();
	String osType = serverInfo.getOSType();

	// update the server info object
	if (vol() == null)
	    serverInfo.createVolumes(srvName,osType);
	else  {
	    // A name change since the last creation means the volumes belong to another server, so
	    // they are built again for the new name and OS type.
	    if (!srvName.equals(currentName))
		serverInfo.createVolumes(srvName,osType);
	}

	currentName = srvName;
	
	// Pushes the current field text into the possibly new volume before the dialog reads it.
	updateFromGUI(true);

       	if (tc.isDebugEnabled()) {
	    Tr.debug(tc,"*************************");
	    Tr.debug(tc,vol().toString());
	    Tr.debug(tc,"*************************");
	}

	VolOptionsPanel.showOptions(parent,serverInfo,type,this);

	if (tc.isEntryEnabled())
	    Tr.exit(tc,"doOptions");
    }

    public void processVolOptions() { 
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "processVolOptions");

	if (tc.isDebugEnabled()) {
	    Tr.debug(tc, "*************************");
	    Tr.debug(tc, vol().toString());
	    Tr.debug(tc, "*************************");
	}
	
	updateTextFields();
	setVisibility(vol().isSimple());


	// Passing "AIX" makes the sibling's updateFromGUI clear its mirror field, so an AIX logical
	// volume on one side removes the mirror on the other.
	if (vol().isAIXLvol())
	    VolumePanel.updateOther(serverInfo.server,type, "AIX");
	else 
	    VolumePanel.updateOther(serverInfo.server,type,"ENCINA");
	

	VolumePanel.enableOtherButton(type,true);

	if (tc.isEntryEnabled())
	    Tr.exit(tc, "processVolOptions");

    }

    /**
     * The disk field renames the first region at index 0, and the mirror field renames the one at
     * index 1; an empty field deletes that region or mirror instead. Text is trimmed, so " hd1 "
     * becomes "hd1" and "   " counts as empty. LVM types are always re-derived, even when the
     * fields are not copied.
     */
    public void updateFromGUI(boolean forceUpdate) {
	if (vol() == null)
	    return;

	if (textFieldsShown | forceUpdate) {
	    // set disk name 
	    String diskName = diskField.getText().trim();
	    if (diskName.length() > 0) 
		vol().renameFirstRegion(0,diskName);
	    
	    else 
		vol().deleteRegion(0,0,0); // first region on the first pvol
	
	    // set mirror disk name
	    String mirrorName = mirrorField.getText().trim();
	    if (mirrorName.length() > 0) 
		vol().renameFirstRegion(1,mirrorName);
	    
	    else 
		vol().deletePVol(0,1); // second pvol (mirror)
		
	    // The log file name depends on the log volume's regions, so it is recomputed after any
	    // change to them.
	    if (type == VolType.LOG) 
		serverInfo.rethinkLogfileName();
	}
	
	vol().rethinkLvmTypes(serverInfo.server,""); 
    }


    /**
     * Same as updateFromGUI(boolean), but for "AIX" the mirror field is cleared first, so the
     * mirror physical volume is deleted, and osType is passed to rethinkLvmTypes in place of the
     * empty string.
     */
    public void updateFromGUI(boolean forceUpdate, String osType) {
	if (vol() == null)
	    return;

	if (textFieldsShown | forceUpdate) {
	    // set disk name 
	    String diskName = diskField.getText().trim();
	    if (diskName.length() > 0) 
		vol().renameFirstRegion(0,diskName);
	    
	    else 
		vol().deleteRegion(0,0,0); // first region on the first pvol
	
	    if (osType.equals("AIX"))
		mirrorField.setText("");
	    
	    // set mirror disk name
	    String mirrorName = mirrorField.getText().trim();
	    if (mirrorName.length() > 0) 
		vol().renameFirstRegion(1,mirrorName);
	    
	    else 
		vol().deletePVol(0,1); // second pvol (mirror)
		
	    if (type == VolType.LOG) 
		serverInfo.rethinkLogfileName();
	}
	
	vol().rethinkLvmTypes(serverInfo.server,osType); 
    }

    /**
     * Can return null until serverInfo.createVolumes has run.
     */
    public VolumeCreationInfo vol() {
	return (type == VolType.DATA) ? serverInfo.data : serverInfo.log;
    }

    public boolean isVisible() {
	return visible;
    }


    /**
     * When shown, the labels follow the volume's AIX logical volume flag, or the server's OS type
     * when there is no volume yet; the AIX case hides and clears the mirror field. When hidden,
     * textFieldsShown is cleared so that non-forced updates leave the volume untouched.
     */
    public void setVisibility(boolean visible) {
	if (tc.isEntryEnabled())
	    Tr.entry(tc,"setVisibility");

	this.visible = visible;

	if (visible) {
	    textPanel.setVisible(true);
	    
	    if (vol() != null) {
		if (vol().isAIXLvol()) {
		    mirrorPanel.setVisible(false);
		    mirrorField.setText("");
		    diskFieldLabel.setText(JEnconsole.messages.get("AIX_Logical_Volume072"));
		}
		else {
		    mirrorPanel.setVisible(true);
		    diskFieldLabel.setText(JEnconsole.messages.get("Disk_Name072"));
		}
	    }
	    else {
		// we can find out the osType by asking the serverInfo
		String osType = serverInfo.getOSType();
		if (osType.equals("AIX")) {
		        mirrorPanel.setVisible(false);
			mirrorField.setText("");
			diskFieldLabel.setText(JEnconsole.messages.get("AIX_Logical_Volume072"));
		}
		else {
		    mirrorPanel.setVisible(true);
		    diskFieldLabel.setText(JEnconsole.messages.get("Disk_Name072"));
		}
	    }

	    
	    textFieldsShown = true;
	}
	else  {
	    textPanel.setVisible(false);
	    textFieldsShown = false;
	}

	
	if (tc.isEntryEnabled())
	    Tr.exit(tc,"setVisibility");
    }

    protected void updateTextFields() {
	if (vol() != null) {
	    // Region (0,0) is the first region on the first physical volume and (0,1) is the first
	    // region on the mirror.
	    diskField.setText(vol().getFirstRegionName(0,0));    // first region on first pvol
	    mirrorField.setText(vol().getFirstRegionName(0,1));  // first region on the mirror
	    if (type == VolType.LOG) 
		serverInfo.rethinkLogfileName();
	}
    }

    /**
     * Replaces the server info and repeats the constructor's load, write-back and visibility
     * steps; currentName is not changed here.
     */
    public void updateServerInfo(ServerObjectInfo inServerInfo) {
	serverInfo = inServerInfo;
	updateTextFields();
	updateFromGUI(true);

	if (vol() != null) 
	    setVisibility(vol().isSimple());
	else 
	    setVisibility(true);

    }

    public void enableOptionsButton(boolean enable) {
	optionsButton.setEnabled(enable);
    }

    /**
     * Creates volumes if needed, copies the fields only when they are shown, and fails with a
     * type-specific error dialog when the volume has no first region on its first physical volume.
     */
    public boolean validateFields() {

	// we can find out the osType by asking the serverInfo
	
	boolean success = true;

	String osType = serverInfo.getOSType();
	
	// Create volume info if necessary 
	if (vol() == null) 
	    serverInfo.createVolumes(serverInfo.getServerName(),osType);
	    
	updateFromGUI(false);

	// check that the disk name is specified
	if (vol().getFirstRegion(0,0) == null) {
	    
	    if (type == VolType.LOG) 
		SimpleDialogPanel.showModalErrorDialog(parent,"Log_volume_must_be_specified.",null);

	    else
		SimpleDialogPanel.showModalErrorDialog(parent,"Data_volume_must_be_specified.",null);
		    
	    success = false;
	}
	return success;	
    }

    public void changeLabels(String systemType) {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "changeLabels");

	// Labels are left alone while the text fields are hidden; setVisibility sets them again when
	// the panel is shown.
	if (isVisible()) {
	    
	    if (systemType.equals("AIX")) {
		mirrorPanel.setVisible(false);
		mirrorField.setText("");
		diskFieldLabel.setText(JEnconsole.messages.get("AIX_Logical_Volume072"));
	    }
	    else {
		mirrorPanel.setVisible(true);
		diskFieldLabel.setText(JEnconsole.messages.get("Disk_Name072"));
	    }
	}
	
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "changeLabels");
    }

}
