package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Provides the ability to show and edit the Advanced Options of an SFS.
 * User is prompted for OK or Cancel; if OK the operation is executed.
 *
 */

public class SFSAdvancedOptionsPanel extends JEnconsoleDialogPanel {
    private static final TraceComponent _tc =
    Tr.register(SFSAdvancedOptionsPanel.class);

    private JTextField userThreadPSize;
    private JTextField emergencyThreadPSize;
    private JTextField ofdIdleTimeout;
    private JComboBox collatingLang;

    private ServerObjectInfo serverInfo;
    private ServerObjectInfo origServerInfo;

    private SFSAdvancedOptionsPanel(JEnconsoleDialogPanel owner,ServerObjectInfo inServerInfo) {
        super(owner);
        serverInfo = inServerInfo;
        // The clone keeps the opening values because handleOk writes the edits straight into
        // serverInfo.server.
        origServerInfo = (ServerObjectInfo)inServerInfo.clone();
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

           //Create components
        //if stopped...text fields are editable.
        boolean isStopped = StateMonitor.isStopped(serverInfo.server);
        userThreadPSize = SwingUtility.createTextField("","sfsadvancedoptionspanel.textfield.columns",isStopped);
        emergencyThreadPSize =  SwingUtility.createTextField("","sfsadvancedoptionspanel.textfield.columns",isStopped);
        ofdIdleTimeout = SwingUtility.createTextField("","sfsadvancedoptionspanel.textfield.columns",true);
        collatingLang = SwingUtility.createComboBox(RQSAdvancedOptionsPanel.collatingLanguages,true);



            //Add labeled components to panel
        panel.add(SwingUtility.labelAndBevel(userThreadPSize,"User_Thread_Pool_Size072"));
        panel.add(SwingUtility.labelAndBevel(emergencyThreadPSize,"Emergency_Thread_Pool_Size072"));
        panel.add(SwingUtility.labelAndBevel(ofdIdleTimeout,"OFD_Idle_Timeout072"));
        panel.add(SwingUtility.labelAndBevel(collatingLang,"Collating_Language072"));


            // Set up field validation
        initializeFieldValidation();


           //???Should validate others?

            //Set values in the fields.
        initializeFields(serverInfo.server);

    }

    private void initializeFieldValidation() {
            // add fields to validations
        FieldValidation userThreadPSizeFv = JTextFieldValidation.validatePositiveNumeric(this,"User_Thread_Pool_Size072",userThreadPSize);
        validatedFields.add(userThreadPSizeFv);

        FieldValidation emergencyThreadPSizeFv = JTextFieldValidation.validatePositiveNumeric(this,"Emergency_Thread_Pool_Size072",emergencyThreadPSize);
        validatedFields.add(emergencyThreadPSizeFv);

           // OFD_Idle_Timeout "If specified, the value must be non-negative and less than the maximum value of a 32-bit integer value.  "
        FieldValidation ofdIdleTimeoutFv = JTextFieldValidation.validateTime(this,"OFD_Idle_Timeout072",ofdIdleTimeout);
        validatedFields.add(ofdIdleTimeoutFv);

          // Collating_Language...empty is ok
        FieldValidation collatingLangFv = JComboBoxValidation.validateText(this,"Collating_Language072",collatingLang);
        validatedFields.add(collatingLangFv);
    }


    private void initializeFields(AttributeSet attr) {

        // User Thread Pool Size
        userThreadPSize.setText(attr.getIntegerAsString("enc_attrUserThreadPoolSize"));
               // Emergency Thread Pool Size
        emergencyThreadPSize.setText(attr.getIntegerAsString("enc_attrEmergencyThreadPoolSize"));

           // OFD Idle Timeout
        int time = attr.getInteger("enc_attrIdleOfdTimeout");
        // The stored value is in seconds, turned into interval text here and back by
        // intervalStringToSec on OK.
        ofdIdleTimeout.setText(Utility.intervalToString(time));
               //Collating Lang
        collatingLang.setSelectedItem(attr.getString("enc_attrCollatingLanguage"));


    }


    /**
     * A blank field removes its attribute rather than storing zero or an empty string, so the
     * server keeps its default. Non-blank numeric text goes to Integer.parseInt, which throws on
     * text that is not a number.
     */
    void fillAttributeSet(AttributeSet attr) {
        if (userThreadPSize.getText().trim().length() ==0) {
            attr.remove("enc_attrUserThreadPoolSize");
        } else {
            attr.setInteger("enc_attrUserThreadPoolSize",Integer.parseInt(userThreadPSize.getText().trim()));
        }
        if (emergencyThreadPSize.getText().trim().length() ==0) {
            attr.remove("enc_attrEmergencyThreadPoolSize");
        } else {
            attr.setInteger("enc_attrEmergencyThreadPoolSize",Integer.parseInt(emergencyThreadPSize.getText().trim()));
        }
        if (ofdIdleTimeout.getText().trim().length() ==0) {
            attr.remove("enc_attrIdleOfdTimeout");
        } else {
            attr.setInteger("enc_attrIdleOfdTimeout",Utility.intervalStringToSec(ofdIdleTimeout.getText().trim()));
        }
        // The combo box is editable, so the selected item is cast to String and trimmed; a null
        // selection would throw here.
        if (((String)collatingLang.getSelectedItem()).trim().length() ==0) {
            attr.remove("enc_attrCollatingLanguage");
        } else {
            attr.setString("enc_attrCollatingLanguage",((String)collatingLang.getSelectedItem()).trim());
        }

    }

    /**
     * Only writes into the caller's ServerObjectInfo; no command is executed here, so the owning
     * panel must apply the change.
     */
    public void handleOk() {
        //fill out the attributeSet from the field
        fillAttributeSet(serverInfo.server);
    }

    public void handleReset() {
        // A fresh clone is used so the reset never alters the saved originals.
        ServerObjectInfo resetInfo = (ServerObjectInfo)origServerInfo.clone();
            //reset fields
        initializeFields(resetInfo.server);
    }

    protected String getDialogTitle() {
        return JEnconsole.messages.get("SFS_Advanced_Options072")+JEnconsole.state.getCellName()+getNameForTitle(origServerInfo.server);
    }

    public String getHelpID() {
        return "SFSAdvancedOptionsForm";
    }

    /**
     * show the SFS Advanced Options panel as modal,
     * allowing changes.
     */
    static void showOptions(JEnconsoleDialogPanel owner,ServerObjectInfo serverInfo) {

            // create the panel
        SFSAdvancedOptionsPanel p = new SFSAdvancedOptionsPanel(owner,serverInfo);

        // display the panel & wait
        JEnconsoleDialog.showOkCancelResetHelpDialog(p);
    }
}
