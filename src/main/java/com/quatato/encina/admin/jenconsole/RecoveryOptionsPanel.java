/*
 * Builds the Recovery Options dialog for one server: volume restart files, log file, archive
 * directory and extent size, plus buffer pool size and checkpoint interval for types other than
 * PPC gateways and node managers. Two admin-mode checkboxes together encode a single
 * enc_attrAdminState value. The constructor lays out the sections, then registers validators, and
 * only then loads field values from the server's attributes. handleOk writes the values back into
 * the same ServerObjectInfo that showOptions received, while handleReset reloads the fields from a
 * clone taken at construction. The server type string decides which sections and checkboxes exist.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RecoveryOptionsPanel extends JEnconsoleDialogPanel {

    private static final TraceComponent tc = Tr.register(
                                                 RecoveryOptionsPanel.class); 

    private JTextField restartFile;
    private JTextField backupRestartFile;
    private JTextField logFile;
    private JTextField logArchiveDir;
    private JComboBox logVolumeExtentSize;
    private JCheckBox logAdminB;
    
    private JTextField bufferPoolSize;
    private JTextField checkPointMin;
    private JTextField checkPointMax;
    private JTextField checkPointDuration;
    private JCheckBox  recAdminB;
    
    FieldValidation logExtFv;
    FieldValidation bufferPoolFv;
    FieldValidation chkPtMinFv;
    FieldValidation chkPtMaxFv;
    FieldValidation chkPtDurFv;
    
    private ServerObjectInfo serverInfo;
    
    private ServerObjectInfo origServerInfo;
    private String type;
    static final String [] optionsEnglish = {"Default"};
    /**
     * The translated "Default" is the only preset entry in the extent-size combo box, at index 0,
     * and stands for an extent size of 0.
     */
    static final String[] optionsDisplayed =  Utility.translateArray(optionsEnglish);
    
    /** Creates a new instance of RecoveryOptionsPanel */
    private RecoveryOptionsPanel(JEnconsoleDialogPanel owner, ServerObjectInfo inServerInfo) {
	super(owner);
	serverInfo = inServerInfo;
	// The clone is taken before rethinkLogfileName runs on the caller's object, so a reset shows
	// the attributes as they were before that call.
	origServerInfo = (ServerObjectInfo)serverInfo.clone();
	inServerInfo.rethinkLogfileName();
	type = serverInfo.server.getString("ema_attrType");
	
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS)); 
	
	JPanel volPanel = new JPanel();
	volPanel.setLayout(new BoxLayout(volPanel, BoxLayout.Y_AXIS)); 
	SwingUtility.labelBorder(volPanel, "Volume_Service");
	// Only the restart-file fields depend on the stopped state and only the log file field on the
	// defined state; every other text field passes true to createTextField.
	boolean stopped = StateMonitor.isStopped(serverInfo.server);
	boolean defined = StateMonitor.isDefined(serverInfo.server);
	restartFile = SwingUtility.createTextField("", 
					"recoveryoptions.large.textfield.columns",
					stopped);
	backupRestartFile = SwingUtility.createTextField("", 
					"recoveryoptions.large.textfield.columns",
					stopped);
	
	Dimension compSize = new Dimension(Resources.getIntegerPref
						("dce_serverpanel.label.width"), 
					   Resources.getIntegerPref
						("dce_serverpanel.label.height"));
	volPanel.add(SwingUtility.labelAndBevelProp(restartFile, "Volume_Restart_File072",compSize));
	volPanel.add(SwingUtility.labelAndBevelProp(backupRestartFile, "Backup_Volume_Restart_File072", compSize));

	// One listener is shared by both admin checkboxes, but it reacts only to events from
	// logAdminB.
	CheckBoxListener listener = new CheckBoxListener(); 
	JPanel logPanel = new JPanel();
	logPanel.setLayout(new BoxLayout(logPanel, BoxLayout.Y_AXIS)); 
	SwingUtility.labelBorder(logPanel, "Log_Service");
	logFile = SwingUtility.createTextField("", 
					     "recoveryoptions.large.textfield.columns",
					     defined);
	logArchiveDir  = SwingUtility.createTextField("", 
					     "recoveryoptions.large.textfield.columns",
					     true);
	
	JPanel innerPanel  = new JPanel();
	innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.X_AXIS));    
	logVolumeExtentSize = SwingUtility.createComboBox(optionsDisplayed, true);
	logVolumeExtentSize.setMinimumSize(new Dimension(250,30));
        logVolumeExtentSize.setPreferredSize(new Dimension(250,30));

	logAdminB = new JCheckBox(JEnconsole.messages.get("Admin_mode"));
	logAdminB.addItemListener(listener);
	
	innerPanel.add(SwingUtility.labelAndBevelProp(logVolumeExtentSize,
					"Log_Volume_Extent_Size072",
					compSize));
	// For node managers the log admin checkbox is left out of the layout, but logAdminB still
	// exists, is still set from the admin state and is still read in fillAttributeSet.
	if (showLogAdmin()) {
	    innerPanel.add(Box.createHorizontalGlue());
	    innerPanel.add(logAdminB);
	}
	
	logPanel.add(SwingUtility.labelAndBevelProp(logFile, "Log_File_Name072", compSize));
	
	logPanel.add(SwingUtility.labelAndBevelProp(logArchiveDir,
					"Log_Archive_Directory072", compSize));
	logPanel.add(innerPanel);

	JPanel recPanel;
	// Without the recovery section an empty panel is added so the layout keeps three sections;
	// bufferPoolSize, the checkpoint fields and recAdminB stay null, and every use of them is
	// guarded by showRecPanel() (in CheckBoxListener, by a null check).
	if (showRecPanel()) {
	    recPanel = new JPanel();
	    recPanel.setLayout(new BoxLayout(recPanel, BoxLayout.Y_AXIS)); 
	    SwingUtility.labelBorder(recPanel, "Recovery_Service");
	    
	    innerPanel = new JPanel();
	    innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.X_AXIS));    
	    bufferPoolSize = 
		SwingUtility.createTextField("",
					     "recoveryoptions.small.textfield.columns",
					     true);
	    recAdminB = new JCheckBox(JEnconsole.messages.get("Admin_mode"));
	    recAdminB.addItemListener(listener);
	    
	    innerPanel.add(SwingUtility.labelAndBevel(bufferPoolSize, "Buffer_Pool_Size072"));
	    innerPanel.add(Box.createHorizontalGlue());
	    innerPanel.add(recAdminB);
	    
	    JPanel chkPntPanel = new JPanel() ;
	    chkPntPanel.setLayout(new BoxLayout(chkPntPanel, BoxLayout.X_AXIS));   
	    SwingUtility.labelBorder(chkPntPanel, "Checkpoint_Interval");
	    checkPointDuration = 
		SwingUtility.createTextField("", "recoveryoptions.small.textfield.columns", 
					     true);
	    checkPointMin = SwingUtility.createTextField("", "recoveryoptions.small.textfield.columns", 
							 true);
	    checkPointMax = SwingUtility.createTextField("", "recoveryoptions.small.textfield.columns", 
							 true);
	    chkPntPanel.add(SwingUtility.labelAndBevel(checkPointDuration, 
						       "Duration072"));
	    chkPntPanel.add(SwingUtility.labelAndBevel(checkPointMin, 
						       "Minimum_Records072"));
	    chkPntPanel.add(SwingUtility.labelAndBevel(checkPointMax, 
						       "Maximum_Records072"));
	    
	    recPanel.add(innerPanel);
	    recPanel.add(chkPntPanel);
	}  else 
	    recPanel = new JPanel();
	
	panel.add(volPanel);
	panel.add(logPanel);
	panel.add(recPanel);
	
    
	// Validators must exist before initializeFields runs, because it calls getSizeSpecification on
	// logExtFv and bufferPoolFv.
	initializeFieldValidation();
	initializeFields(inServerInfo.server);
    }
    
    /**
     * Every validator is added to both validatedFields and requiredFields. The four recovery
     * validators are created only when the recovery section exists. logExtFv and bufferPoolFv are
     * kept in fields because both are used again when loading and saving sizes.
     */
    private void initializeFieldValidation() {
	FieldValidation restartFv = JTextFieldValidation.validateText(this, 
							      "Volume_Restart_File072",
							      restartFile);
	validatedFields.add(restartFv);
	
	FieldValidation brestartFv = JTextFieldValidation.validateText(this,
							      "Backup_Volume_Restart_File072",
							      backupRestartFile);
	validatedFields.add(brestartFv);
	
	logExtFv = JComboBoxValidation.validateLogVolExtent(this,
							      "Log_Volume_Extent_Size072",
							      logVolumeExtentSize);
	validatedFields.add(logExtFv);
	
	FieldValidation logFileFv = JTextFieldValidation.validateText(this,
							      "Log_File_Name072",
							      logFile);
	validatedFields.add(logFileFv);
	
	FieldValidation logArchFv = JTextFieldValidation.validateText(this,
							      "Log_Archive_Directory072",
							      logArchiveDir);
	validatedFields.add(logArchFv);

	requiredFields.add(restartFv);
	requiredFields.add(brestartFv);
	requiredFields.add(logExtFv);
	requiredFields.add(logFileFv);
	requiredFields.add(logArchFv);

	if (showRecPanel()) {
	    bufferPoolFv = JTextFieldValidation.validateSize(this,
							     "Buffer_Pool_Size072",
							     bufferPoolSize);
	    validatedFields.add(bufferPoolFv);

	    chkPtMinFv= JTextFieldValidation.validatePositiveNumeric(this,
							     "Minimum_Records072",
							     checkPointMin);
	    validatedFields.add(chkPtMinFv);
	    
	    chkPtMaxFv = JTextFieldValidation.validatePositiveNumeric(this,
							     "Maximum_Records072",
							     checkPointMax);
	    validatedFields.add(chkPtMaxFv);

	    chkPtDurFv = JTextFieldValidation.validateTime(this,
							     "Duration072",
							     checkPointDuration);
	    validatedFields.add(chkPtDurFv);

	    requiredFields.add(bufferPoolFv);
	    requiredFields.add(chkPtMinFv);
	    requiredFields.add(chkPtMaxFv);
	    requiredFields.add(chkPtDurFv);
	}
	
    }
    
    /**
     * PPC gateways and node managers get no recovery-service section; all other types, including
     * unrecognised ones, do.
     */
    private boolean showRecPanel() {
	if (type.equals("enc_typePpcGatewayServer") ||
	    type.equals("enc_typeNodeManager")) {
	    return false;
	} else {
	    return true;
	}
    }
    
    /**
     * Only node managers hide the log admin checkbox.
     */
    private boolean showLogAdmin() {
	if (type.equals("enc_typeNodeManager")) {
	    return false;
	} else {
	    return true;
	}
    }
    
    
    private void initializeFields(AttributeSet attrs) {
	restartFile.setText(Utility.unescapeBackslashes(attrs.getString("enc_attrVolumeRestartFile")));
	backupRestartFile.setText(Utility.unescapeBackslashes(attrs.getString("enc_attrVolumeRestartFileBackup")));
	logFile.setText(Utility.unescapeBackslashes(attrs.getString("enc_attrLogFileName")));
	logArchiveDir.setText(Utility.unescapeBackslashes(attrs.getString("enc_attrLogArchiveDir")));
	
	int logVolExt = attrs.getInteger("enc_attrLogVolExtentSize");
	
	// A stored 0 selects the "Default" entry at index 0. Any other value is first selected as its
	// raw integer string, and that selection is then replaced by the validator's size
	// specification.
	if (logVolExt == 0) {
	    logVolumeExtentSize.setSelectedIndex(logVolExt);
	} else {
	    logVolumeExtentSize.setSelectedItem(attrs.getIntegerAsString("enc_attrLogVolExtentSize"));
	    logVolumeExtentSize.setSelectedItem(logExtFv.getSizeSpecification(true));
	}
	
	// Admin state 1 checks both boxes, 2 checks only the recovery box and any other clears them;
	// both checkboxes are enabled or disabled together.
	int admin = attrs.getInteger("enc_attrAdminState");
	
	// Both checkboxes are enabled only when enableAdmin allows it, so a running server, a cell
	// manager or a node manager shows them locked.
	boolean enable = enableAdmin(attrs.getString("ema_attrName")); 
	logAdminB.setEnabled(enable);
	logAdminB.setSelected(admin == 1);
	if (showRecPanel()) {
	    bufferPoolSize.setText(attrs.getIntegerAsString("enc_attrBufferPoolSize"));
	    // The same two-step pattern as the extent size: the raw integer text is replaced by
	    // bufferPoolFv's size specification for display.
	    bufferPoolSize.setText(bufferPoolFv.getSizeSpecification(true));

	    checkPointMin.setText(attrs.getIntegerAsString("enc_attrCheckpointMinRecords"));
	    checkPointMax.setText(attrs.getIntegerAsString("enc_attrCheckpointMaxRecords"));
	    int interval = 
		attrs.getInteger("enc_attrCheckpointNumSeconds");
	    // The checkpoint interval is stored in seconds and shown as an interval string;
	    // fillAttributeSet converts it back with intervalStringToSec.
	    checkPointDuration.setText(Utility.intervalToString(interval));

	    recAdminB.setEnabled(enable);
	    recAdminB.setSelected(admin == 1 || admin == 2);
	}
    }
    
    /**
     * Writes the fields back into attrs: text is trimmed and backslash-escaped, mirroring the
     * unescaping in initializeFields. Numeric fields go through Integer.parseInt, which throws
     * NumberFormatException if the text is not an integer.
     */
    private void fillAttributeSet(AttributeSet attrs) {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "fillAttributeSet:" + attrs);

	attrs.setString("enc_attrVolumeRestartFile", Utility.escapeBackslashes(restartFile.getText().trim()));
	attrs.setString("enc_attrVolumeRestartFileBackup", Utility.escapeBackslashes(backupRestartFile.getText().trim()));
	attrs.setString("enc_attrLogFileName", Utility.escapeBackslashes(logFile.getText().trim()));
	attrs.setString("enc_attrLogArchiveDir", Utility.escapeBackslashes(logArchiveDir.getText().trim()));
	
	String logVolExt = 
	    ((String)logVolumeExtentSize.getSelectedItem()).trim();

	// Choosing the translated "Default" entry stores 0, the same value initializeFields treats as
	// default; any other entry is converted through logExtFv's size specification.
	if (logVolExt.equals(JEnconsole.messages.get("Default"))) { 
	    attrs.setInteger("enc_attrLogVolExtentSize", 0);
	}
	else {	
	    attrs.setInteger("enc_attrLogVolExtentSize",  
			     Integer.parseInt(logExtFv.getSizeSpecification(false)));
	}
	// Admin state trace: log box checked gives 1; log box clear with recovery box checked gives 2;
	// both clear removes any existing enc_attrAdminState.
	boolean removeAdmin = true;
	if (logAdminB.isSelected()) {
	    attrs.setInteger("enc_attrAdminState", 1);
	    removeAdmin = false;
	}
	if (showRecPanel()) {
	    attrs.setInteger("enc_attrBufferPoolSize",  Integer.parseInt(bufferPoolFv.getSizeSpecification(false)));
	    attrs.setInteger("enc_attrCheckpointMinRecords",  Integer.parseInt(checkPointMin.getText().trim()));
	    attrs.setInteger("enc_attrCheckpointMaxRecords",  Integer.parseInt(checkPointMax.getText().trim()));
	    attrs.setInteger("enc_attrCheckpointNumSeconds", 
			     Utility.intervalStringToSec(checkPointDuration.getText().trim()));

	    // State 2 is written only when the log box is clear, so 1 takes priority when both boxes
	    // are checked.
	    if (!logAdminB.isSelected()) {
		if (recAdminB.isSelected()) {
		    attrs.setInteger("enc_attrAdminState", 2);
		    removeAdmin = false;
		}
	    }
	}
	if (removeAdmin) {
	    Object admin = attrs.get("enc_attrAdminState");
	    if (admin != null)
		attrs.remove("enc_attrAdminState");
	}
	
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "fillAttributeSet:" + attrs);
    }
    
    
    /**
     * Checking log admin forces recovery admin on and locks it; unchecking clears it and unlocks
     * it. Without the recovery section there is no recAdminB to change.
     */
    private class CheckBoxListener implements ItemListener 
    {
	public void itemStateChanged(ItemEvent e)
	{
	    Object source = e.getItemSelectable();
	    // recAdminB is null when the recovery section was not built, so there is nothing to
	    // update.
	    if (source == logAdminB && recAdminB != null) {
		if (e.getStateChange() == ItemEvent.DESELECTED) {
		    recAdminB.setSelected(false);
		    recAdminB.setEnabled(true);
		} 
		else {
		    recAdminB.setSelected(true);
		    recAdminB.setEnabled(false);
		}
	    }
	}
    }

    
    
    /**
     * Returns true only for types other than cell and node managers, when a server state monitor
     * exists and reports the state "Stopped", "FAILED" or "Restart_FAILED" for this server name; a
     * missing monitor, entry or state leaves it false.
     */
    private boolean enableAdmin(String serverName) {
	boolean enable = false;
	if (!type.equals("enc_typeCellManager") && 
	    !type.equals("enc_typeNodeManager")) {
	    StateMonitor monitor = JEnconsole.state.getServerStateMonitor();
	    if (monitor != null) {
		Map states = monitor.getCurrentStates();
		ObjectState objectState = (ObjectState) states.get(serverName);
		if (objectState != null) {
		    String state = objectState.getStringValue("serverState");
		    if (state != null) {
			if (state.equals("Stopped") ||
			    state.equals("FAILED") ||
			    state.equals("Restart_FAILED")) {
			    enable = true;
			}
		    }
		}	
	    }
	}
	return enable;
    }
    
    public void handleReset() {
	// Only the GUI is reloaded; serverInfo itself is not written until OK.
	initializeFields(origServerInfo.server);
    }
    
    public void handleOk() {
	super.handleOk();
	// serverInfo is the caller's own object, so the values written here are visible to the panel
	// that opened this dialog.
	fillAttributeSet(serverInfo.server);
    }
    
    public String getDialogTitle() {
	// The name comes from the baseline clone, so the title keeps the name the server had when the
	// dialog opened.
	return JEnconsole.messages.get("Recovery_Options072") + 
	    JEnconsole.state.getCellName() +
	    getNameForTitle(origServerInfo.server);    
    }
    
    public String getHelpID() {
	return "RecoveryOptionsForm";
    }

    /**
     * Entry point that builds the panel for the owner's server and shows it with OK, Cancel, Reset
     * and Help.
     */
    static void showOptions(JEnconsoleDialogPanel owner, ServerObjectInfo serverInfo) {
	RecoveryOptionsPanel p = new RecoveryOptionsPanel(owner, serverInfo);
	JEnconsoleDialog.showOkCancelResetHelpDialog(p);
    }

    
}
