/*
 * Builds the dialog for defining or changing a recoverable server (cell manager, node manager,
 * RQS, SFS or PPC gateway) by stacking a name-and-node panel, a volume panel and a button panel
 * that all work on one shared ServerObjectInfo. A clone taken at construction is the baseline.
 * Reset hands every panel a fresh copy of that baseline. OK copies the GUI values into the working
 * copy and passes the original and desired complete attribute sets to CommandObject, together with
 * a redo command that reopens this dialog through showServer.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.lang.reflect.Method;

import javax.swing.BoxLayout;
import javax.swing.JFrame;

public class RecoverableServerPanel extends JEnconsoleDialogPanel {
    private static final TraceComponent tc = Tr.register(
                                                     RecoverableServerPanel.class);
    
    private int                 operation;
    private ServerObjectInfo    origServerInfo;
    private ServerObjectInfo    serverInfo;
    private NameAndNodePanel    namePanel;
    private VolumePanel         volPanels;
    private ServerButtonPanel   buttonPanel;
    private String              type;
    
    /** Creates a new instance of RecoverableServerPanel */
    RecoverableServerPanel(JFrame parent, ServerObjectInfo inServerInfo, int inOperation) {
	super(parent);
	if (tc.isEntryEnabled()) 
	    Tr.entry(tc, "RecoverableServerPanel");
	
	operation  = inOperation;
	serverInfo = inServerInfo;
	// The clone is taken before any panel is built, because every panel receives serverInfo and
	// edits made through them must not reach the baseline that reset and OK use.
	origServerInfo = (ServerObjectInfo)serverInfo.clone();
	// The type is read once and drives the title, help ID and data-panel choice; the cast requires
	// ema_attrType to hold a StringAttribute.
	type =  ((StringAttribute)serverInfo.server.get("ema_attrType")).getValue();
		
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	
	namePanel  = new NameAndNodePanel(this, serverInfo, operation);
	buttonPanel = new ServerButtonPanel(this, serverInfo, operation);
	
	panel.add(namePanel.panel);
	// Panels appear top to bottom in the order they are added; hasDataPanel decides whether the
	// volume panel gets a data section.
	volPanels =  new VolumePanel(this, serverInfo, hasDataPanel());
	panel.add(volPanels.panel);
	panel.add(buttonPanel.panel);
	
	if (tc.isEntryEnabled()) 
	    Tr.exit(tc, "RecoverableServerPanel");
    }

    
    /**
     * Node managers and PPC gateways have no data volume; every other type, including an
     * unrecognised one, does, and each use of volPanels.dataPanel is guarded by this check.
     */
    private boolean hasDataPanel() {
	if (type.equals("enc_typeNodeManager") || 
	    type.equals("enc_typePpcGatewayServer")) {
	    return false;
	} else {
	    return true;
	}
    }
    /**
     * Any unmatched type falls through to the PPC gateway title; only the cell manager title adds
     * a space before the cell name.
     */
    protected String getDialogTitle() {
	String title;
	if (type.equals("enc_typeCellManager")) 
	    title =JEnconsole.messages.get("Cell_Manager") + " ";
	else if (type.equals("enc_typeNodeManager"))
	    title = JEnconsole.messages.get("Node_Manager072") ;
	else if (type.equals("enc_typeRqsServer"))
	    title = JEnconsole.messages.get("RQS072");
	else if (type.equals("enc_typeSfsServer"))
	    title = JEnconsole.messages.get("SFS072");
	else 
	    title = JEnconsole.messages.get("PPC_Gateway_Server072");
	return title + JEnconsole.state.getCellName();
    }
    
    public void handleReset() {
	// A new clone is made on every reset so the baseline is never handed to a panel and reset can
	// be repeated; serverInfo is replaced so a later OK works on this copy.
	ServerObjectInfo resetInfo = (ServerObjectInfo) origServerInfo.clone();
	namePanel.resetFields(resetInfo);
	serverInfo = resetInfo;
	volPanels.logPanel.updateServerInfo(resetInfo);
	if (hasDataPanel())
	    volPanels.dataPanel.updateServerInfo(resetInfo);
	buttonPanel.updateServerInfo(resetInfo);
    }
    
    /**
     * Validation stops at the first failing panel; name fields are copied into serverInfo.server
     * only once they pass, before the log and data panels are checked.
     */
    boolean handleValidation() {
	if (!namePanel.validateFields()) {
	    return false;
	} 
	namePanel.fillAttributeSet(serverInfo.server);
	if (!volPanels.logPanel.validateFields()) {
	    return false;
	}
	if (hasDataPanel() && !volPanels.dataPanel.validateFields()) {
	    return false;
	} else {
	    return true;
	}
    }
    
    public void handleOk() {
	if (tc.isEntryEnabled()) 
	    Tr.entry(tc, "handleOK");
	
	namePanel.fillAttributeSet(serverInfo.server);
	volPanels.logPanel.updateFromGUI(false);
	if (hasDataPanel()) {
	    volPanels.dataPanel.updateFromGUI(false);
	}
	if (tc.isDebugEnabled()) {
	    Tr.debug(tc, "orig:" + origServerInfo);
	    Tr.debug(tc, "data:" + origServerInfo.data);
	    Tr.debug(tc, "log:" + origServerInfo.log);
	    Tr.debug(tc, "desired:" + serverInfo);
	    Tr.debug(tc, "data:" + serverInfo.data);
	    Tr.debug(tc, "log:" + serverInfo.log);
	}

	
	AttributeSet orig = origServerInfo.getCompleteAttributes();
	AttributeSet desired = serverInfo.getCompleteAttributes();
	
	if (tc.isDebugEnabled()) {
	    Tr.debug(tc, "Original Attributes: " + orig);
	    Tr.debug(tc, "Desired Attributes: " + desired);
	}

	try {
	    // The argument order must match the parameter types looked up in generateRedo (JFrame,
	    // ServerObjectInfo, int), with operation boxed for the int parameter.
	    Object [] redoArgs = {getDialog().getOwner(), serverInfo, new Integer(operation)};
	    CommandObject.executeObjectCommand(this, operation,orig, desired, generateRedo(redoArgs));
	} catch (Exception e) {
	    e.printStackTrace();
	    Tr.fatal(tc, "Error executing command");
	}
	
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "handleOK");
    }
    
    public String getHelpID() {
 	if (type.equals("enc_typeCellManager")) {
	    return "CellManager";
	} else if (type.equals("enc_typeNodeManager")) {
	    return "Node_Manager_form";
	} else if (type.equals("enc_typePpcGatewayServer")) {
	    return "PPCGatewayServer";
	} else if (type.equals("enc_typeRqsServer")) {
	    return "RQSServer";
	} else if (type.equals("enc_typeSfsServer")) {
	    return "SFSServer";
	}
	return "";
    }
    
    
    private RedoCommand generateRedo(Object[] args) 
	throws NoSuchMethodException, ClassNotFoundException { 
	
	Class [] redoClasses = {Class.forName("javax.swing.JFrame"), 
		  Class.forName("com.quatato.encina.admin.jenconsole.ServerObjectInfo"), 
                  int.class};
	// getDeclaredMethod finds showServer only because this class declares it; changing its name or
	// parameters makes this throw NoSuchMethodException, which handleOk catches.
	Method redoMethod = getClass().getDeclaredMethod("showServer", redoClasses);
	RedoCommand rc = new RedoCommand(redoMethod, args);
	return rc;
    }
    
    
    /**
     * Static entry point that builds the panel and shows it with OK, Cancel, Reset and Help; the
     * redo command also invokes it reflectively.
     */
    static void showServer(JFrame frame, ServerObjectInfo serverInfo, int operation) {
	if (tc.isEntryEnabled()) 
	    Tr.entry(tc, "showServer");
	
	RecoverableServerPanel panel = new RecoverableServerPanel(frame,
								  serverInfo,
								  operation);
	JEnconsoleDialog.showOkCancelResetHelpDialog(panel);

	if (tc.isEntryEnabled()) 
	    Tr.exit(tc, "showServer");
    }
    
    
}
