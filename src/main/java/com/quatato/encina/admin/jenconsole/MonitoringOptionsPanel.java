/*
 * Builds and runs a dialog panel for a server's ping and start-up options, with fields that depend
 * on the server type in ema_attrType. With enc_typeNodeManager it shows only interval and timeout.
 * With any other type it adds initial timeout and maximum start-up attempts, and with
 * ema_typeMonitorApplServer it also adds a debug-mode checkbox. The constructor,
 * initializeFieldValidation, initializeFields and fillAttributeSet all check the same show*
 * predicates, so a field that was never created is never touched. As in the advanced options
 * panel, OK writes into serverInfo.server and Reset reloads from a clone of the snapshot.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MonitoringOptionsPanel extends JEnconsoleDialogPanel{
	private static final TraceComponent tc = Tr.register(MonitoringOptionsPanel.class);

    private JTextField interval;
    private JTextField timeout;
    private JTextField initialTimeout;
    private JTextField maxNumStartups;
    private JCheckBox debugMode;

    private ServerObjectInfo serverInfo;
    private ServerObjectInfo origServerInfo;

    String type;

    private MonitoringOptionsPanel(JEnconsoleDialogPanel owner, ServerObjectInfo inServerInfo) {
        super(owner);
        
        serverInfo = inServerInfo;
        origServerInfo = (ServerObjectInfo)inServerInfo.clone();
        
        // Read once and used by every show* check; those checks call equals on it, so it must be
        // non-null.
        type = serverInfo.server.getString("ema_attrType");

        // A new JPanel replaces the inherited panel before the vertical layout is set.
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // Ping panel
        JPanel pingPanel = new JPanel();
        pingPanel.setLayout(new BoxLayout(pingPanel, BoxLayout.X_AXIS));
        interval = SwingUtility.createTextField("", "monitoroptionspanel.textfield.columns", true);
	pingPanel.add(SwingUtility.labelAndBevel(interval, "Interval072"));

        timeout = SwingUtility.createTextField("", "monitoroptionspanel.textfield.columns", true);
        pingPanel.add(SwingUtility.labelAndBevel(timeout, "Timeout072"));

        // Initial Timeout is present for all servers except the Node Manager
        if (showInitialTO()) {
            initialTimeout = SwingUtility.createTextField("", "monitoroptionspanel.textfield.columns", true);
            pingPanel.add(SwingUtility.labelAndBevel(initialTimeout, "Initial_Timeout072"));
        }

        pingPanel.setBorder(new TitledBorder(JEnconsole.messages.get("Ping_Options")));

        maxNumStartups = SwingUtility.createTextField("", "monitoroptionspanel.textfield.columns", true);
        // startupPanel is always built but added to panel only when showMaxStartup is true.
        JPanel startupPanel = SwingUtility.labelAndBevel(maxNumStartups, "Maximum_Start-up_Attempts072");

        // Add panel
 	panel.add(pingPanel);

        if (showMaxStartup())
            panel.add(startupPanel);

        if (showDebugMode()) {
            JPanel debugModePanel = new JPanel();
            debugMode = new JCheckBox(JEnconsole.messages.get("Debug_Mode"));
            debugModePanel.add(debugMode);
            // The checkbox goes inside startupPanel, so it is visible only when that panel is
            // added. For ema_typeMonitorApplServer all three show* checks are true, so the
            // checkbox appears next to the start-up attempts field.
            startupPanel.add(debugModePanel);
        }
 
	initializeFieldValidation();
	initializeFields(serverInfo.server);
   }

    /**
     * The initial timeout option is provided for all qualified servers
     * except Node Manager.
     * 
     * @return true or false boolean meaning available in GUI or not
     */
    private boolean showInitialTO() {
        if (type.equals("enc_typeNodeManager")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The max start up option is provided for all qualified servers
     * except Node Manager.
     * 
     * @return true or false boolean meaning available in GUI or not
     */
    private boolean showMaxStartup() {
        if (type.equals("enc_typeNodeManager")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The debug mode option is provided for monitored servers
     * only.
     * 
     * @return true or false boolean meaning available in GUI or not
     */
    private boolean showDebugMode() {
        boolean show = false;
        if (type.equals("ema_typeMonitorApplServer")) {
            show = true;
        }
        return show;
    }

    /** Sets up validation for the input fields. */
    private void initializeFieldValidation() {
	FieldValidation intervalFv = JTextFieldValidation.validateTime(this, "Interval072", interval);
       	validatedFields.add(intervalFv);

        FieldValidation timeoutFv = JTextFieldValidation.validateTime(this, "Timeout072", timeout);
       	validatedFields.add(timeoutFv);

        // initialTimeout is null unless showInitialTO is true, so its validator is created under
        // the same check.
        if (showInitialTO()) {
            FieldValidation initialTimeoutFv = JTextFieldValidation.validateTime(this,
									  "Initial_Timeout072",
									  initialTimeout);
       	    validatedFields.add(initialTimeoutFv);
            requiredFields.add(initialTimeoutFv);
        }

        if (showMaxStartup()) {
	    FieldValidation maxNumStartupsFv = JTextFieldValidation.validatePositiveNumeric(this,
											    "Maximum_Start-up_Attempts072",
											    maxNumStartups);
	    validatedFields.add(maxNumStartupsFv);
            requiredFields.add(maxNumStartupsFv);
        }

        // Interval and timeout exist for every server type, so they are always required.
        requiredFields.add(intervalFv);
        requiredFields.add(timeoutFv);
    }

    /**
     * This method puts data into the widgets from the corresponding Entries.
     * 
     * @param attr AttributeSet
     */
    private void initializeFields(AttributeSet attr) {

        int time = 0;

        // Times are stored as integers and shown in interval form through
        // Utility.intervalToString.
        time = attr.getInteger("ema_attrPingInterval");
	interval.setText(Utility.intervalToString(time));

        time = attr.getInteger("ema_attrPingTimeout");
	timeout.setText(Utility.intervalToString(time));

        if (showInitialTO()) {
            time = attr.getInteger("ema_attrPingInitialTimeout");
            initialTimeout.setText(Utility.intervalToString(time));
        }

	if (showMaxStartup()) {

	    maxNumStartups.setText(attr.getIntegerAsString("ema_attrMaxStartupAttempts"));

	}
        
        if (showDebugMode()) {
            int dbgMode = attr.getInteger("ema_attrDebugMode");
            // Only the value 1 checks the box; 0 or any other value leaves it unchecked.
            debugMode.setSelected(dbgMode == 1);
        }

    }

    /**
     * Takes the dialog data entered and fills in the corresponding entries in the AttributeSet.
     * 
     * @param attr AttributeSet
     */
    void fillAttributeSet(AttributeSet attr) {
	attr.setInteger("ema_attrPingInterval",
			Utility.intervalStringToSec(interval.getText().trim()));

	attr.setInteger("ema_attrPingTimeout",
			Utility.intervalStringToSec(timeout.getText().trim()));

        if (showInitialTO()) {
	    attr.setInteger("ema_attrPingInitialTimeout",
			    Utility.intervalStringToSec(initialTimeout.getText().trim()));
        }

        if (showMaxStartup()) {
	    // parseInt throws NumberFormatException on blank or non-numeric text, so the field must
	    // hold a valid integer here.
	    attr.setInteger("ema_attrMaxStartupAttempts",
			    Integer.parseInt(maxNumStartups.getText().trim()));
        }
        
        if (showDebugMode()) {
            // Written back as 1 or 0, which initializeFields reads again as checked or unchecked.
            if (debugMode.isSelected()) {
                attr.setInteger("ema_attrDebugMode", 1);
            } else {
                attr.setInteger("ema_attrDebugMode", 0);                
            }
        }
    }

    public void handleOk() {
        fillAttributeSet(serverInfo.server);
    }
    

    public void handleReset() {
        // A fresh clone of the snapshot means a reset ignores whatever handleOk has written into
        // serverInfo.
        ServerObjectInfo resetInfo = (ServerObjectInfo)origServerInfo.clone();

	initializeFields(resetInfo.server);
    }

    protected String getDialogTitle() {
        // The title combines the message text, the cell name and a name taken from the snapshot.
        return (JEnconsole.messages.get("Monitoring_Options072") +
                JEnconsole.state.getCellName() +
                getNameForTitle(origServerInfo.server));
    }
    
    public String getHelpID() {
	return "MonitoringOptionsForm";
    }
        
    /**
     * The constructor is private, so this is the way to open the panel; it builds it and shows it
     * in an OK/Cancel/Reset/Help dialog.
     */
    static void showOptions(JEnconsoleDialogPanel owner, ServerObjectInfo serverInfo) {
        MonitoringOptionsPanel p = new MonitoringOptionsPanel(owner, serverInfo);    

        JEnconsoleDialog.showOkCancelResetHelpDialog(p);
    }
}
