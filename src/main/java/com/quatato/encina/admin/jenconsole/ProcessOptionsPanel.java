/*
 * Builds the process-options dialog page for one server object. It holds text fields for the
 * executable, user and group, working directory, umask, standard streams and priority, plus a
 * button that opens the environment-variable editor. The constructor clones the incoming object as
 * a snapshot and reads its ema_attrType; that type decides which fields are shown, validated and
 * copied. populateGUI copies attributes into the fields. handleOk copies them back into the live
 * attribute set, then lets AttributeValidation derive dependent attributes from the snapshot and
 * the edited set. handleReset repaints the fields from the snapshot, and showOptions is the only
 * way to create and display the panel.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValidation;
import com.quatato.encina.admin.eaj.EncinaAdminException;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edit the attributes on the object in ServerObjectInfo
 * <LI>attributes include:
 * <UL> ema_attrExecutable
 * <UL> ema_attrWorkingDirectory
 * <UL> ema_attrStdin
 * <UL> ema_attrStdout
 * <UL> ema_attrStderr
 * <UL> ema_attrProcessPriority
 * <UL> ema_attrGroupId
 * <UL> ema_attrUmask
 * <UL> ema_attrUserId
 *
 */
public class ProcessOptionsPanel extends JEnconsoleDialogPanel {
    private static final TraceComponent tc = Tr.register(ProcessOptionsPanel.class);

    /**
     * Every text field is built in the constructor, including executable, userName and groupName
     * for types that hide them, so none stays null after construction.
     */
    private JTextField   executable    = null;
    private JTextField   userName        = null;
    private JTextField   groupName       = null;
    private JTextField   directory       = null;
    private JTextField   umask           = null;
    private JTextField   stdIn           = null;
    private JTextField   stdOut          = null;
    private JTextField   stdErr          = null;
    private JTextField   priority        = null;

    private JButton envButton;

    /**
     * Working copy whose attribute set is edited in place, both by handleOk and by the
     * environment-variable editor.
     */
    private ServerObjectInfo serverInfo;
    /**
     * Clone taken before any edit; reset, the dialog title and the consequent-attribute comparison
     * in handleOk all read from it.
     */
    private ServerObjectInfo origServerInfo;

    /**
     * Server type string read once in the constructor; showExecutable and showUserInfo compare
     * against it.
     */
    private String type;

    private ProcessOptionsPanel(JEnconsoleDialogPanel parent, ServerObjectInfo inServerInfo) {
        super(parent);

        // Rejected up front because the clone and the ema_attrType lookup below both dereference
        // it.
        if (inServerInfo == null) {
            throw new RuntimeException("inServerAttr is null");
        }

        serverInfo = inServerInfo;
        origServerInfo = (ServerObjectInfo) serverInfo.clone();
        // Must be set before initializeFieldValidation and populateGUI, which call showExecutable
        // and showUserInfo; a null type would fail there with a NullPointerException.
        type = serverInfo.server.getString("ema_attrType");

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // The fields must exist before validation setup and population below, since both reference
        // them.
        executable    = SwingUtility.createTextField("", "process_options.textfield.columns", true);
        userName        = SwingUtility.createTextField("", "process_options.textfield.columns", true);
        groupName       = SwingUtility.createTextField("", "process_options.textfield.columns", true);
        directory       = SwingUtility.createTextField("", "process_options.textfield.columns", true);
        umask           = SwingUtility.createTextField("", "process_options.textfield.columns", true);
        stdIn           = SwingUtility.createTextField("", "process_options.textfield.columns", true);
        stdOut          = SwingUtility.createTextField("", "process_options.textfield.columns", true);
        stdErr          = SwingUtility.createTextField("", "process_options.textfield.columns", true);
        priority        = SwingUtility.createTextField("", "process_options.textfield.columns", true);

        initializeFieldValidation();

        populateGUI(serverInfo.server);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        envButton
            = SwingUtility.createButton(
                "Environment_Variables_...",
                new JEnconsoleAction(
                    new EnvVarListener(),
                    "actionPerformed"),
                true);

        // The width is fixed at 220 pixels and the height comes from preferences; pinning minimum
        // and maximum to the preferred size keeps the box layout from stretching or shrinking the
        // button.
        Dimension btnSize = new Dimension(220, Resources.getIntegerPref("general.button.height"));
        envButton.setPreferredSize(btnSize);
        envButton.setMaximumSize(envButton.getPreferredSize());
        envButton.setMinimumSize(envButton.getPreferredSize());

        buttonPanel.add(envButton);

        Dimension compSize
            = new Dimension(
                Resources.getIntegerPref("recov_opt_panel.label.width"),
                Resources.getIntegerPref("recov_opt_panel.label.height"));

        // Rows are added top to bottom in this order; the executable row and the user/group rows
        // are left out for the same types that get no validators and no values for them.
        if (showExecutable())
            panel.add(SwingUtility.labelAndBevelProp(executable, "Executable072", compSize));

        if (showUserInfo()) {
            panel.add(SwingUtility.labelAndBevelProp(userName, "User_Name072", compSize));
            panel.add(SwingUtility.labelAndBevelProp(groupName, "Group_Name072", compSize));
        }
        panel.add(SwingUtility.labelAndBevelProp(directory, "Directory072", compSize));
        panel.add(SwingUtility.labelAndBevelProp(umask, "Umask072", compSize));
        panel.add(SwingUtility.labelAndBevelProp(stdIn, "Standard_Input072", compSize));
        panel.add(SwingUtility.labelAndBevelProp(stdOut, "Standard_Output072", compSize));
        panel.add(SwingUtility.labelAndBevelProp(stdErr, "Standard_Error072", compSize));
        panel.add(SwingUtility.labelAndBevelProp(priority, "Priority072", compSize));
        panel.add(buttonPanel);

    }
    /**
     * Registers one validator per visible field, in display order, into the validatedFields and
     * requiredFields lists inherited from the parent panel; hidden fields get none.
     */
    private void initializeFieldValidation() {
        FieldValidation fv;

        if (showExecutable()) {
            fv = JTextFieldValidation.validateExecutable(this, "Executable072", executable);
            validatedFields.add(fv);
            requiredFields.add(fv);
        }

        if (showUserInfo()) {
            fv = JTextFieldValidation.validateText(this, "User_Name072", userName);
            validatedFields.add(fv);
            requiredFields.add(fv);
            fv = JTextFieldValidation.validateText(this, "Group_Name072", groupName);
            validatedFields.add(fv);

            requiredFields.add(fv);
        }

        fv = JTextFieldValidation.validateExecutable(this, "Directory072", directory);
        validatedFields.add(fv);
        requiredFields.add(fv);

        // Umask is checked as octal text because populateGUI and fillAttributeSet convert it in
        // base 8.
        fv = JTextFieldValidation.validateOctal(this, "Umask072", umask);
        validatedFields.add(fv);
        requiredFields.add(fv);

        fv = JTextFieldValidation.validateText(this, "Standard_Input072", stdIn);
        validatedFields.add(fv);
        requiredFields.add(fv);

        fv = JTextFieldValidation.validateText(this, "Standard_Output072", stdOut);
        validatedFields.add(fv);
        requiredFields.add(fv);

        fv = JTextFieldValidation.validateText(this, "Standard_Error072", stdErr);
        validatedFields.add(fv);
        requiredFields.add(fv);

        fv = JTextFieldValidation.validateNumeric(this, "Priority072", priority);
        validatedFields.add(fv);
        requiredFields.add(fv);
    }

    /**
     * Handler wrapped by JEnconsoleAction under the method name actionPerformed. It passes the
     * working attribute set, not the snapshot, so environment edits land on the same object
     * handleOk later fills.
     */
    private class EnvVarListener {
       public void actionPerformed() {
            EnvironmentVariablePanel.showEnv(
                ProcessOptionsPanel.this,
                serverInfo.server);
       }
    }

    /**
     * True for every type except the four listed server kinds. For example, ema_typeEncinaServer
     * hides the executable field, so its ema_attrExecutable is neither shown nor written back.
     */
    private boolean showExecutable() {
        boolean show = true;

        if (   type.equals("ema_typeServer")
            || type.equals("ema_typeMonitorApplServer")
            || type.equals("ema_typeDceApplServer")
            || type.equals("ema_typeEncinaServer"))
        {
            show = false;
        }
        return show;
    }
    /**
     * False only for the cell manager and node manager types, whose ema_attrUserId and
     * ema_attrGroupId are then left untouched.
     */
    private boolean showUserInfo() {
        boolean show = true;

        if (   type.equals("enc_typeCellManager")
            || type.equals("enc_typeNodeManager"))
        {
            show = false;
        }
        return show;
    }
    /**
     * Called by the constructor with the working set and by handleReset with a clone of the
     * snapshot; path-like values are unescaped for display, while user and group are shown as
     * stored.
     */
    private void populateGUI(AttributeSet attr) {
        Tr.debug(tc, "populateGUI");

        if (showExecutable()) {
           executable.setText(Utility.unescapeBackslashes(attr.getString("ema_attrExecutable")));
        }

        if (showUserInfo()) {
           userName.setText(attr.getString("ema_attrUserId"));
           groupName.setText(attr.getString("ema_attrGroupId"));
        }

        directory.setText(Utility.unescapeBackslashes(attr.getString("ema_attrWorkingDirectory")));

        // Stored as an integer but shown in octal: a stored 18 becomes the text 22.
        int UmaskInt = attr.getInteger("ema_attrUmask");
        umask.setText(Integer.toString(UmaskInt, 8));

        stdIn.setText(Utility.unescapeBackslashes(attr.getString("ema_attrStdin")));
        stdOut.setText(Utility.unescapeBackslashes(attr.getString("ema_attrStdout")));
        stdErr.setText(Utility.unescapeBackslashes(attr.getString("ema_attrStderr")));

        priority.setText(attr.getIntegerAsString("ema_attrProcessPriority"));

    }
    /**
     * Mirrors populateGUI under the same visibility rules. Every value is trimmed, and path-like
     * values are re-escaped to undo the unescaping done on display.
     */
    private void fillAttributeSet(AttributeSet attr) {

        if (showExecutable()) {
          attr.setString("ema_attrExecutable",
                           Utility.escapeBackslashes(executable.getText().trim()));
        }

        if (showUserInfo()) {
            attr.setString("ema_attrUserId", userName.getText().trim());
            attr.setString("ema_attrGroupId", groupName.getText().trim());
        }
        attr.setString("ema_attrWorkingDirectory",
                       Utility.escapeBackslashes(directory.getText().trim()));

        // Parsed in base 8, so the text 022 stores 18; parseInt throws NumberFormatException on
        // empty text or text with a digit such as 8.
        attr.setInteger("ema_attrUmask", Integer.parseInt(umask.getText().trim(), 8));

        attr.setString("ema_attrStdin", Utility.escapeBackslashes(stdIn.getText().trim()));
        attr.setString("ema_attrStdout", Utility.escapeBackslashes(stdOut.getText().trim()));
        attr.setString("ema_attrStderr", Utility.escapeBackslashes(stdErr.getText().trim()));

        // Decimal parse; text that is not a decimal integer throws NumberFormatException.
        attr.setInteger("ema_attrProcessPriority", Integer.parseInt(priority.getText().trim()));
    }

    /**
     * Clones the snapshot again before reading it and only repaints the fields; serverInfo keeps
     * its values until handleOk.
     */
    public void handleReset() {
        ServerObjectInfo resetInfo = (ServerObjectInfo) origServerInfo.clone();
        populateGUI(resetInfo.server);
    }

    public void handleOk() {
        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "handleOk");
        }

        // Fills the working set in place first, because setAllConsequentAttrs takes the original
        // and the edited sets as its two inputs.
        fillAttributeSet(serverInfo.server);

        try {
            AttributeValidation.setAllConsequentAttrs(
                origServerInfo.server,
                serverInfo.server);
        } catch (EncinaAdminException ee) {
            // failures while setting consequent attributes are ignored
        }
    }

    /**
     * Title is the localized label, then the cell name, then a name taken from the unedited
     * snapshot.
     */
    public String getDialogTitle() {
        return JEnconsole.messages.get("Process_Options072") + JEnconsole.state.getCellName()
            + getNameForTitle(origServerInfo.server);
    }

    public String getHelpID() {
        return "Process_Options_form";
    }

    /**
     * Only way to build the panel, since the constructor is private; the panel is handed to the
     * OK/Cancel/Reset/Help dialog helper.
     */
    static void showOptions(JEnconsoleDialogPanel owner, ServerObjectInfo serverInfo) {
        ProcessOptionsPanel p = new ProcessOptionsPanel(owner, serverInfo);
        JEnconsoleDialog.showOkCancelResetHelpDialog(p);
    }

}
