/*
 * Dialog panel for editing three advanced attributes of a server's AttributeSet: thread pool size,
 * gateway LU name and default remote LU profile priority. The constructor keeps the
 * ServerObjectInfo it is given, to edit in place, and a clone of it, to restore from. Text fields
 * are loaded from the server's attributes and checked by validators registered in validatedFields.
 * OK writes the fields back into the same attribute set, and Reset reloads them from the clone.
 * showOptions builds the panel and opens it in an OK/Cancel/Reset/Help dialog.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class PPCAdvancedOptionsPanel extends JEnconsoleDialogPanel
{
    private static final TraceComponent tc =
        Tr.register(PPCAdvancedOptionsPanel.class);

    private JTextField threadPSize;
    private JTextField defaultLUName;
    private JTextField defaultRemoteLUProfilePriority;
    private ServerObjectInfo serverInfo;
    private ServerObjectInfo origServerInfo;

    private PPCAdvancedOptionsPanel(JEnconsoleDialogPanel owner, ServerObjectInfo inServerInfo)
    {
        super(owner);

        serverInfo = inServerInfo;
        // The clone is taken before anything is edited, so Reset and the dialog title both work
        // from the values the dialog opened with.
        origServerInfo = (ServerObjectInfo) inServerInfo.clone();

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        boolean stopped = StateMonitor.isStopped(serverInfo.server);
        threadPSize = SwingUtility.createTextField("",
                "ppcadvancedoptionspanel.textfield.columns",
                stopped);
        defaultLUName = SwingUtility.createTextField("",
                "ppcadvancedoptionspanel.textfield.columns",
                stopped);
        defaultRemoteLUProfilePriority = SwingUtility.createTextField("",
                "ppcadvancedoptionspanel.textfield.columns",
                stopped);

        panel.add(SwingUtility.labelAndBevel(threadPSize, "Thread_Pool_Size072"));
        panel.add(SwingUtility.labelAndBevel(defaultLUName, "Default_Logical_Unit_Name072"));
        panel.add(SwingUtility.labelAndBevel(defaultRemoteLUProfilePriority,
                "Default_Remote_LU_Profile_Priority072"));

        initializeFieldValidation();
        initializeFields(serverInfo.server);
    }

    private void initializeFieldValidation()
    {
        // Thread pool size and remote LU priority must be positive numbers, and the LU name is
        // checked as text. Each check is added to validatedFields, which is inherited from
        // JEnconsoleDialogPanel.
        FieldValidation threadPSizeFv = JTextFieldValidation.validatePositiveNumeric(this,
                "Thread_Pool_Size072", threadPSize);
        validatedFields.add(threadPSizeFv);

        FieldValidation defaultLUNameFv = JTextFieldValidation.validateText(this,
                "Default_Logical_Unit_Name072", defaultLUName);
        validatedFields.add(defaultLUNameFv);

        FieldValidation defaultRemoteLUProfilePriorityFv = JTextFieldValidation.validatePositiveNumeric(
                this, "Default_Remote_LU_Profile_Priority072", defaultRemoteLUProfilePriority);
        validatedFields.add(defaultRemoteLUProfilePriorityFv);
    }

    private void initializeFields(AttributeSet attr)
    {
        // Integer attributes are shown through getIntegerAsString, and fillAttributeSet parses
        // them back with Integer.parseInt.
        threadPSize.setText(attr.getIntegerAsString("enc_attrThreadPoolSize"));
        defaultLUName.setText(attr.getString("enc_attrPpcGatewayLU"));
        defaultRemoteLUProfilePriority.setText(attr.getIntegerAsString("enc_attrDefaultRemoteLUProfilePriority"));
    }

    void fillAttributeSet(AttributeSet attr)
    {
        // A field that is blank after trimming removes its attribute instead of storing an empty
        // value. Otherwise the trimmed text is stored, so " 8 " becomes the integer 8.
        if (threadPSize.getText().trim().length() == 0)
            attr.remove("enc_attrThreadPoolSize");
        else
            attr.setInteger("enc_attrThreadPoolSize",
                    Integer.parseInt(threadPSize.getText().trim()));

        if (defaultLUName.getText().trim().length() == 0)
            attr.remove("enc_attrPpcGatewayLU");
        else
            attr.setString("enc_attrPpcGatewayLU",
                    defaultLUName.getText().trim());

        if (defaultRemoteLUProfilePriority.getText().trim().length() == 0)
            attr.remove("enc_attrDefaultRemoteLUProfilePriority");
        else
            attr.setInteger("enc_attrDefaultRemoteLUProfilePriority",
                    Integer.parseInt(defaultRemoteLUProfilePriority.getText().trim()));
    }

    public void handleOk()
    {
        // Writes into the caller's own server attribute set, so the change reaches the caller
        // without a return value.
        fillAttributeSet(serverInfo.server);
    }

    public void handleReset()
    {
        // Cloning again keeps origServerInfo itself untouched by the reload. Only the fields
        // change; serverInfo.server stays as it is until OK.
        ServerObjectInfo resetInfo = (ServerObjectInfo) origServerInfo.clone();
        initializeFields(resetInfo.server);
    }

    /**
     * Gets the dialog title for this panel.
     * 
     * @return The string to use as the dialog title.
     */
    protected String getDialogTitle()
    {
        // The three parts are joined with no separator added here.
        return JEnconsole.messages.get("PPC_Advanced_Options072") +
                JEnconsole.state.getCellName() +
                getNameForTitle(origServerInfo.server);
    }

    public String getHelpID()
    {
        return "PPCGatewayServerAdvancedOptionsForm";
    }

    static void showOptions(JEnconsoleDialogPanel owner,  ServerObjectInfo serverInfo)
    {
        PPCAdvancedOptionsPanel p = new PPCAdvancedOptionsPanel(owner,serverInfo);
        JEnconsoleDialog.showOkCancelResetHelpDialog(p);
    }
}
