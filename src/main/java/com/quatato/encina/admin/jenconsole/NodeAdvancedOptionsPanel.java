package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * NodeAdvancedOptionsPanel
 *
 * This file is part of Encina AdminServices
 */
public class NodeAdvancedOptionsPanel extends JEnconsoleDialogPanel
{
    /** Trace component variable */
    final static private TraceComponent tc = Tr.register(NodeAdvancedOptionsPanel.class);
   
    FieldValidation directoryRootFv;
    FieldValidation mirrorRootFv;
    FieldValidation encinaBinaryPathFv;
    private ServerObjectInfo serverInfo;
    
    /** This is a clone of serverInfo taken when the panel is opened.
     * Used when reset is called.  */
    private ServerObjectInfo origServerInfo;
    
    /** The operation this panel is performing */
    private int operation;

    /**
     *  Create the options panel and add it to the currently active dialog.
     * @param owner The parent of this panel.
     * @param inServerInfo the server information to be updated
     * @param operation The requested operation.
     */
    private NodeAdvancedOptionsPanel(JEnconsoleDialogPanel owner, 
                                     ServerObjectInfo inServerInfo,
                                     int operation)
    {
        super(owner);

        this.serverInfo = inServerInfo;
        // A snapshot for reset, because fillAttributeSet writes into serverInfo.server.
        this.origServerInfo = (ServerObjectInfo) inServerInfo.clone();
        this.operation = operation;

        // Build the GUI components
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // All three paths use the same column preference, so they share one width.
        JTextField directoryRoot = SwingUtility.createTextField("", "nodeadvancedoptionspanel.textfield.columns", true);
        JTextField mirrorRoot = SwingUtility.createTextField("", "nodeadvancedoptionspanel.textfield.columns", true);
        JTextField encinaBinaryPath = SwingUtility.createTextField("", "nodeadvancedoptionspanel.textfield.columns", true);

        directoryRootFv = JTextFieldValidation.validateExecutable(this, "Directory_Root072", directoryRoot, "enc_attrDirectoryRoot", serverInfo.server);
        mirrorRootFv = JTextFieldValidation.validateExecutable(this, "Mirror_Directory_Root072", mirrorRoot, "enc_attrMirrorDirectoryRoot", serverInfo.server);
        encinaBinaryPathFv = JTextFieldValidation.validateExecutable(this, "Encina_Binary_Path072", encinaBinaryPath, "enc_attrEncinaBinariesPath", serverInfo.server);

        // A shared label size, taken from the recovery options preferences, keeps the three rows
        // aligned.
        Dimension compSize = new Dimension(Resources.getIntegerPref("recov_opt_panel.label.width"),
                                           Resources.getIntegerPref("recov_opt_panel.label.height"));

        panel.add(SwingUtility.labelAndBevelProp(directoryRoot, "Directory_Root072", compSize));
        panel.add(SwingUtility.labelAndBevelProp(mirrorRoot, "Mirror_Directory_Root072", compSize));
        panel.add(SwingUtility.labelAndBevelProp(encinaBinaryPath, "Encina_Binary_Path072", compSize));
        
        // register the fields to be validated
        initializeFieldValidation();
        
        // initialize the fields in the panel
        initializeFields(serverInfo.server);
    }
    
    /**
     * Initialize the list of fields to be validated.
     */
    private void initializeFieldValidation()
    {
        validatedFields.add( directoryRootFv);
        validatedFields.add( mirrorRootFv);
        validatedFields.add( encinaBinaryPathFv);
    }

    /**
     * Initialize the panel to display the given attributes.
     *
     * @param attr The attribute set used to initialize the panel.
     */
    private void initializeFields(AttributeSet attr)
    {
        // If we are configuring then we'll be looking for
        // default or programmer supplied values.
        boolean set = (operation == JEnconsole.operation.CREATE);
        // On insert (operation 0) set is true, so default or supplied values are filled in;
        // otherwise the current attributes are shown.
        directoryRootFv.setValue(attr, set);
        mirrorRootFv.setValue(attr, set);
        encinaBinaryPathFv.setValue(attr, set);
    }
    
    /**
     * Fill out the attribute set.
     *
     * @param attr The attribute set that will have the values added to it.
     */
    void fillAttributeSet(AttributeSet attr)
    {
        // this handles setting all fields
        directoryRootFv.getValue(attr, true);
        // Each validator writes its own attribute into the set that was passed in.
        mirrorRootFv.getValue(attr, true);
        encinaBinaryPathFv.getValue(attr, true);
    }

    /** 
     * Called by superclass when the ok button is pressed.
     * We just need to fill out the attribute set. 
     */
    public void handleOk()
    {
        // Update the server with the local attributes.
        fillAttributeSet( serverInfo.server);
    }

    /** 
     * When reset is clicked at this level, then just reinit the system.
     */
    public void handleReset()
    {
        // initialize the fields and
        // Clone the object since we might destroy the values stored in origServerInfo
        // when we make changes through fillAttributeSet();
        ServerObjectInfo resetInfo = (ServerObjectInfo) origServerInfo.clone();
        // Reset reloads from a fresh clone, so editing after a reset cannot change origServerInfo.
        initializeFields(resetInfo.server);
    }

    /**
     * Return the title to be used in the dialog.  We put the Encina cellname
     * and the server name in the title.
     */
    protected String getDialogTitle()
    {
        // Takes the name from the original snapshot, so the title stays the same while the fields
        // are being edited.
        return JEnconsole.messages.get("Node_Advanced_Options072") + JEnconsole.state.getCellName() + getNameForTitle(origServerInfo.server);
    }

    public String getHelpID() 
    {
        return "NodeAdvancedOptionsForm";
    }

    /**
     * Bring up the advanced option panel.  When shown, update the
     * indicated AttributeSet.
     *
     * @param owner The parent of the panel.
     * @param serverInfo the serverinformation to be updated
     * @param operation The requested operation.
     */
    static void showOptions(JEnconsoleDialogPanel owner, ServerObjectInfo serverInfo, int operation)
    {
        NodeAdvancedOptionsPanel p = new NodeAdvancedOptionsPanel(owner, serverInfo, operation);
        // Changes reach serverInfo.server only through handleOk; cancel leaves it unchanged.
        JEnconsoleDialog.showOkCancelResetHelpDialog(p);
    }
}
