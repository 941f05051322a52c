/*
 * Builds a Swing dialog panel that edits the DCE and Encina options of one server, held in the
 * attribute set of a ServerObjectInfo. showOptions creates the panel, which keeps the passed info
 * for editing and a clone of it as a baseline, then reads the server type. That type drives the
 * show predicates, which decide which widgets are validated, loaded, laid out and written back. On
 * OK, fillAttributeSet copies the widgets into the edited set and AttributeValidation derives
 * consequent attributes by comparing it with the baseline; Reset reloads the widgets from a fresh
 * copy of the baseline.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValidation;
import com.quatato.encina.admin.eaj.EncinaAdminException;
import com.quatato.encina.admin.eaj.StringAttribute;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class
ServerOptionsPanel
extends JEnconsoleDialogPanel
{
    private static final TraceComponent tc = Tr.register(ServerOptionsPanel.class);
    /**
     * The combo index is stored and read directly as enc_attrMinProtectionLevel, so this order
     * must match the attribute's integer codes; for example "Connect" is index 2, the
     * constructor's default.
     */
    private static final String [] protectionLevelsEnglish = Utility.splitString("Default,None,Connect,Call,Packet,Integrity,Privacy");
    private static final String [] protectionLevelsDisplayed = Utility.translateArray(protectionLevelsEnglish);
    /**
     * Index 0 is Disabled and 1 is Enabled; the index is written as enc_attrAuthorizationLevel.
     */
    private static final String [] authorizationCheckingEnglish = Utility.splitString("Disabled,Enabled");
    private static final String [] authorizationCheckingDisplayed = Utility.translateArray(authorizationCheckingEnglish);

    protected JTextField principal;
    protected JTextField keytabFile;
    protected JTextField cdsName;
    protected JComboBox  protectionLevel;
    protected JComboBox  authorizationChecking;
    protected JTextField inactivityTimeout;
    protected JTextField traceSpecification;
    protected JTextField traceDestination;

    /**
     * serverInfo is the live object, changed in place by handleOk and passed to the recovery
     * dialog; origServerInfo is cloned at construction and serves as the reset source, the title
     * source and the "before" set for consequent attributes.
     */
    private ServerObjectInfo serverInfo, origServerInfo;
    private String type;


    private
    ServerOptionsPanel(JEnconsoleDialogPanel inParent, ServerObjectInfo inServerInfo)
    {
	super(inParent);

	serverInfo = inServerInfo;
	origServerInfo = (ServerObjectInfo)inServerInfo.clone();
	// The type is read once here, and every show predicate and the help and title choices compare
	// against it.
	type = ((StringAttribute)serverInfo.server.get("ema_attrType")).getValue();

	JPanel dcePanel = new JPanel();
	JPanel encinaPanel = new JPanel();

	// We want to split this panel into two sections: DCE Options and Encina Options
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	dcePanel.setLayout(new BoxLayout(dcePanel, BoxLayout.Y_AXIS));
	encinaPanel.setLayout(new BoxLayout(encinaPanel, BoxLayout.Y_AXIS));

	SwingUtility.labelBorder(dcePanel, "DCE_Options");
	SwingUtility.labelBorder(encinaPanel, "Encina_Options");

	/********** INITIALIZE COMPONENTS **********/

	// DCE OPTIONS
	{
	    String colKey = "server_options.textfield.columns";
	    principal = SwingUtility.createTextField("", colKey, true);
	    keytabFile = SwingUtility.createTextField("keyfile", colKey, true);
	    // CDS name is read-only for cell managers, node managers and monitor application servers.
	    boolean edit = !(type.equals("enc_typeCellManager") ||
		type.equals("enc_typeNodeManager") ||
		type.equals("ema_typeMonitorApplServer"));
	    cdsName = SwingUtility.createTextField("", colKey, edit);
	    traceSpecification = SwingUtility.createTextField("", colKey, true);
	    traceDestination = SwingUtility.createTextField("", colKey, true);
	}

	// ENCINA OPTIONS
	{
	    String colKey = "server_options.textfield.columns";

	    inactivityTimeout = SwingUtility.createTextField("", colKey, true);

	    traceSpecification = SwingUtility.createTextField("", colKey, true);
	    traceDestination = SwingUtility.createTextField("", colKey, true);

	    protectionLevel = SwingUtility.createComboBox(protectionLevelsDisplayed, false);
	    // These defaults remain in the widgets only when populateGUI skips the combo; in that case
	    // fillAttributeSet does not write the combo either.
	    protectionLevel.setSelectedIndex(2);

	    authorizationChecking = SwingUtility.createComboBox(authorizationCheckingDisplayed, false);
	    authorizationChecking.setSelectedIndex(1);
	}

	// Both calls need the fields created above, and they run before layout, so the widgets are
	// filled before they are shown.
	initializeFieldValidation();
	populateGUI(serverInfo.server);

	/********** ADD COMPONENTS TO SCREEN **********/
	// add dce options on top and the encina options on the bottom
	Dimension compSize = new Dimension(
	    Resources.getIntegerPref("dce_serverpanel.label.width"),
	    Resources.getIntegerPref("dce_serverpanel.label.height")
	);

	dcePanel.add(SwingUtility.labelAndBevelProp(principal, "Principal072", compSize));
	dcePanel.add(SwingUtility.labelAndBevelProp(keytabFile, "Keytab_File072", compSize));
	dcePanel.add(SwingUtility.labelAndBevelProp(cdsName, "CDS_Name072", compSize));

	if (showProtectionLevel())
	    encinaPanel.add(SwingUtility.labelAndBevel(
		protectionLevel, "Protection_Level072"));

	if (showAuthorization())
	    encinaPanel.add(SwingUtility.labelAndBevel(
		authorizationChecking, "Authorization_Checking072"));

	if (showInactiveTO())
	    encinaPanel.add(SwingUtility.labelAndBevelProp(
		inactivityTimeout, "Tran_Inactivity_Timeout072", compSize));

	encinaPanel.add(SwingUtility.labelAndBevelProp(
	    traceSpecification, "Trace_Specification072", compSize));
	encinaPanel.add(SwingUtility.labelAndBevelProp(
	    traceDestination, "Trace_Destination072", compSize));

	if (showRecoveryOptions())
	{
	    // Width is fixed at 220, and min, max and preferred size are made equal so the vertical
	    // BoxLayout cannot stretch the button.
	    Dimension btnSize = new Dimension(220, Resources.getIntegerPref("general.button.height"));
	    JButton button = SwingUtility.createButton(
		"Recovery_Options_...", "server_options.recovery_options_button.mnemonic",
		new JEnconsoleAction(new ButtonListener(), "actionPerformed"), true	);
	    button.setPreferredSize(btnSize);
	    button.setMaximumSize(button.getPreferredSize());
	    button.setMinimumSize(button.getPreferredSize());
	    encinaPanel.add(button);
	}

	panel.add(dcePanel);
	// The DCE section is always added; the Encina section is omitted only for DCE application
	// servers.
	if (showEncinaPanel())
	    panel.add(encinaPanel);
    }

    private void
    initializeFieldValidation()
    {
	// Principal, keytab and CDS name are always validated and required; the timeout is required
	// only when shown; the trace specification is validated but optional; the trace destination
	// has no validation.
	FieldValidation principalFv = JTextFieldValidation.validateText(this, "Principal072", principal);
	validatedFields.add(principalFv);

	FieldValidation keytabFv = JTextFieldValidation.validateText(this, "Keytab_File072", keytabFile);
	validatedFields.add(keytabFv);

	FieldValidation cdsFv = JTextFieldValidation.validateCdsPath(this, "CDS_Name072",
		cdsName, "ema_attrCdsPathName", serverInfo.server);
	validatedFields.add(cdsFv);

	requiredFields.add(principalFv);
	requiredFields.add(keytabFv);
	requiredFields.add(cdsFv);

	if (showEncinaPanel())
	{
	    if (showInactiveTO())
	    {
		FieldValidation tranInactiveFv = JTextFieldValidation.validateTime(this,
		    "Tran_Inactivity_Timeout072", inactivityTimeout);
		validatedFields.add(tranInactiveFv);
		requiredFields.add(tranInactiveFv);
	    }

	    FieldValidation traceSpecFv = JTextFieldValidation.validateText(this,
		"Trace_Specification072", traceSpecification);
	    validatedFields.add(traceSpecFv);
	}
    }


    private void
    populateGUI(AttributeSet attr)
    {
	principal.setText(attr.getString("ema_attrPrincipalId"));
	// The keytab path is unescaped for display and escaped again in fillAttributeSet, so an
	// unchanged path round-trips to the same stored string.
	keytabFile.setText(Utility.unescapeBackslashes(attr.getString("ema_attrKeyTabFile")));
	cdsName.setText(attr.getString("ema_attrCdsPathName"));

	if (showEncinaPanel())
	{
	    if (showProtectionLevel())
		protectionLevel.setSelectedIndex(attr.getInteger("enc_attrMinProtectionLevel"));

	    if (showAuthorization())
		authorizationChecking.setSelectedIndex(attr.getInteger("enc_attrAuthorizationLevel"));

	    if (showInactiveTO())
	    {
		// The timeout is stored as an integer and shown as an interval string; fillAttributeSet
		// converts it back with intervalStringToSec.
		int interval = attr.getInteger("ema_attrTranInactivityTimeout");
		inactivityTimeout.setText(Utility.intervalToString(interval));
	    }

	    traceSpecification.setText(attr.getString("ema_attrInitialTraceSpecification"));
	    traceDestination.setText(attr.getString("ema_attrInitialTraceDestination"));
	}
    }

    private void
    fillAttributeSet(AttributeSet attr)
    {
	// All text values are trimmed before storing, so leading or trailing spaces typed by the user
	// never reach the attribute set.
	attr.setString("ema_attrPrincipalId", principal.getText().trim());
	attr.setString("ema_attrKeyTabFile", Utility.escapeBackslashes(keytabFile.getText().trim()));
	attr.setString("ema_attrCdsPathName", cdsName.getText().trim());

	if (showEncinaPanel())
	{
	    if (showProtectionLevel())
		attr.setInteger("enc_attrMinProtectionLevel", protectionLevel.getSelectedIndex());

	    if (showAuthorization())
		attr.setInteger("enc_attrAuthorizationLevel", authorizationChecking.getSelectedIndex());

	    if (showInactiveTO())
	    {
		attr.setInteger("ema_attrTranInactivityTimeout",
		    Utility.intervalStringToSec(inactivityTimeout.getText().trim()));
	    }

	    // trace specification and destination are optional
	    if (traceSpecification.getText().trim().length() == 0)
		attr.remove("ema_attrInitialTraceSpecification");
	    else
		attr.setString("ema_attrInitialTraceSpecification",
		    traceSpecification.getText().trim());

	    // An empty field removes the attribute instead of storing an empty string, so clearing a
	    // field unsets the value.
	    if (traceDestination.getText().trim().length() == 0)
		attr.remove("ema_attrInitialTraceDestination");
	    else
		attr.setString("ema_attrInitialTraceDestination",
		    traceDestination.getText().trim());
	}
    }

    private boolean showInactiveTO()
    {
	// For an SFS server the Encina panel shows protection level and authorization but no timeout;
	// a node manager shows only the timeout and the trace fields.
	return (showEncinaPanel() && !type.equals("enc_typeSfsServer"));
    }

    private boolean showEncinaPanel()
    {
	boolean show = true;
	// The DCE Application Server doesn't have the encina options
	if (type.equals("ema_typeDceApplServer"))
	    show = false;

	return show;
    }

    private boolean showProtectionLevel()
    {
	return (showEncinaPanel() &&
	    !type.equals("ema_typeMonitorApplServer") &&
	    !type.equals("enc_typeNodeManager"));
    }

    private boolean showAuthorization()
    {
	return (showEncinaPanel() &&
	    !type.equals("enc_typeNodeManager"));
    }

    /**
     * This check does not depend on showEncinaPanel, and none of the listed types is the DCE
     * application server, so the button always lands in the Encina section when it is added.
     */
    private boolean showRecoveryOptions()
    {
	boolean recoverable = (
	    type.equals("enc_typeCellManager") ||
	    type.equals("enc_typeNodeManager") ||
	    type.equals("enc_typeSfsServer") ||
	    type.equals("enc_typeRqsServer")	||
	    type.equals("enc_typePpcGatewayServer"));
	return recoverable;
    }

    public String
    getDialogTitle()
    {
	// The title combines a translated message, the cell name and the server name taken from the
	// baseline, so edits made in the dialog never change the title.
	String name = type.equals("ema_typeDceApplServer") ?
	    "DCE_Server_Options072" : "Encina057DCE_Server_Options072";
	return JEnconsole.messages.get(name) +
	    JEnconsole.state.getCellName() +
	    getNameForTitle(origServerInfo.server);
    }

    public void handleOk()
    {
	// The widgets are written into the live set first, so setAllConsequentAttrs sees the new
	// values against the untouched baseline.
	fillAttributeSet(serverInfo.server);
	try
	{
	    AttributeValidation.setAllConsequentAttrs(origServerInfo.server, serverInfo.server);
	} catch (EncinaAdminException e) {}
    }

    public void handleReset()
    {
	// Populating from a clone keeps origServerInfo unchanged, so Reset can be pressed any number
	// of times.
	ServerObjectInfo resetInfo = (ServerObjectInfo)origServerInfo.clone();
	populateGUI(resetInfo.server);
    }

    public String getHelpID()
    {
	if (type.equals("ema_typeDceApplServer"))
	    return "DCEServerOptionsForm";
	else
	    return "EncinaandDCEServerOptionsForm";
    }

    private class
    ButtonListener
    {
	public void
	actionPerformed()
	{
	    // The recovery dialog receives the same live serverInfo, so its changes and this panel's
	    // OK changes accumulate on one object.
	    RecoveryOptionsPanel.showOptions(ServerOptionsPanel.this, serverInfo);
	}
    }

    static void
    showOptions(JEnconsoleDialogPanel owner, ServerObjectInfo serverInfo)
    {
	// This is the only way to create the panel, because the constructor is private.
	ServerOptionsPanel p = new ServerOptionsPanel(owner, serverInfo);
	JEnconsoleDialog.showOkCancelResetHelpDialog(p);
    }
}
