/*
 * Builds the advanced-options page for an RQS server object: thread pool size, collating language,
 * short and long key sizes and bucket count. The constructor clones the incoming object as a reset
 * snapshot, lays out the widgets, registers validators, then fills the widgets from the working
 * attribute set. handleOk writes the widgets back into that set with fillAttributeSet, and
 * handleReset refills the widgets from the snapshot. showOptions creates the panel and shows it in
 * an OK/Cancel/Reset/Help dialog.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edit the attributes on the object in ServerObjectInfo
 */

public class RQSAdvancedOptionsPanel extends JEnconsoleDialogPanel {

    private static final TraceComponent tc = Tr.register(RQSAdvancedOptionsPanel.class);

    /**
     * Choices for the collating-language combo; the leading empty string means no language, which
     * fillAttributeSet turns into removing the attribute.
     */
    static final String[] collatingLanguages
        = {"" ,"C", "En_US", "en_US"};

    private JTextField   threadPSize     = null;
    private JComboBox    collatingLang   = null;
    private JTextField   shortKeySize    = null;
    private JTextField   longKeySize     = null;
    private JComboBox    bucketNum       = null;

    /**
     * Working copy whose attribute set handleOk edits in place.
     */
    private ServerObjectInfo serverInfo;
    /**
     * Clone used by handleReset and the dialog title.
     */
    private ServerObjectInfo origServerInfo;

    private RQSAdvancedOptionsPanel(JEnconsoleDialogPanel owner, ServerObjectInfo inServerInfo) {
        super(owner);

        serverInfo = inServerInfo;
        // There is no null check, so a null inServerInfo fails here with a NullPointerException.
        origServerInfo = (ServerObjectInfo) inServerInfo.clone();

        // Replaces the panel inherited from the parent with a fresh one before any rows are added.
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        threadPSize = SwingUtility.createTextField("",
            "rqsadvancedoptionspanel.textfield.columns", true);

        collatingLang = SwingUtility.createComboBox(collatingLanguages, true);

        panel.add(SwingUtility.labelAndBevel(threadPSize, "Thread_Pool_Size072"));
        panel.add(SwingUtility.labelAndBevel(collatingLang, "Collating_Language072"));

        // keyTablePanel sets the stacked short and long key fields in keyPanel beside the bucket
        // combo, under a labelled border.
        JPanel keyTablePanel = new JPanel();
        JPanel keyPanel      = new JPanel();

        shortKeySize  = SwingUtility.createTextField("",
            "rqsadvancedoptionspanel.textfield.columns", true);
        longKeySize   = SwingUtility.createTextField("",
            "rqsadvancedoptionspanel.textfield.columns", true);

        // The bucket combo lists only the localized Default entry, which stands for the stored
        // value 0.
        String[] options = { JEnconsole.messages.get("Default") };
        bucketNum     = SwingUtility.createComboBox(options, true);
        bucketNum.setMinimumSize(new Dimension(250,30));
        bucketNum.setPreferredSize(new Dimension(250,30));

        keyTablePanel.setLayout(new BoxLayout(keyTablePanel, BoxLayout.X_AXIS));

        keyPanel.setLayout(new BoxLayout(keyPanel, BoxLayout.Y_AXIS));

        keyPanel.add(SwingUtility.labelAndBevel(shortKeySize, "Short_Key_Size072"));
        keyPanel.add(SwingUtility.labelAndBevel(longKeySize, "Long_Key_Size072"));

        keyTablePanel.add(keyPanel);
        keyTablePanel.add(SwingUtility.labelAndBevel(bucketNum, "Number_of_Buckets072"));

        SwingUtility.labelBorder(keyTablePanel, "Key_Table_Options");

        panel.add(keyTablePanel);

        initializeFieldValidation();

        initializeFields(serverInfo.server);
    }

    /**
     * Collating language gets a validator but is not added to requiredFields; the other four
     * widgets go into both lists.
     */
    private void initializeFieldValidation() {
        FieldValidation fv = null;

        fv = JTextFieldValidation.validatePositiveNumeric(this, "Thread_Pool_Size072", threadPSize);
        validatedFields.add(fv);
        requiredFields.add(fv);
        fv =
            JComboBoxValidation.validateText(this, "Collating_Language072", collatingLang);
        validatedFields.add(fv);
        fv = JTextFieldValidation.validatePositiveNumeric(this, "Short_Key_Size072", shortKeySize);
        validatedFields.add(fv);
        requiredFields.add(fv);
        fv = JTextFieldValidation.validatePositiveNumeric(this, "Long_Key_Size072", longKeySize);
        validatedFields.add(fv);
        requiredFields.add(fv);
        fv = JComboBoxValidation.validateBucketNum(this, "Number_of_Buckets072", bucketNum);
        validatedFields.add(fv);
        requiredFields.add(fv);
    }

    /**
     * Shared by the constructor and handleReset; it only reads from the given set.
     */
    private void initializeFields(AttributeSet attr) {
        threadPSize.setText(attr.getIntegerAsString("enc_attrThreadPoolSize"));
        collatingLang.setSelectedItem(attr.getString("enc_attrCollatingLanguage"));
        shortKeySize.setText(attr.getIntegerAsString(
            "enc_attrRqsShortKeySize"));
        longKeySize.setText(attr.getIntegerAsString(
            "enc_attrRqsLongKeySize"));

        int buckets = attr.getInteger("enc_attrRqsNumBuckets");

        // Zero buckets is shown as Default rather than 0; any other value, say 64, is selected as
        // the text 64.
        if (buckets == 0) {
            bucketNum.setSelectedItem(JEnconsole.messages.get("Default"));
        } else {
            bucketNum.setSelectedItem(attr.getIntegerAsString(
                "enc_attrRqsNumBuckets"));
        }
    }
    /**
     * Reverses initializeFields; each parseInt throws NumberFormatException on text that is not a
     * decimal integer.
     */
    void fillAttributeSet(AttributeSet attr) {
        attr.setInteger("enc_attrThreadPoolSize", Integer.parseInt(threadPSize.getText().trim()));

        String col = ((String) collatingLang.getSelectedItem()).trim();

        // An empty choice removes the attribute instead of storing an empty string.
        if (col.length() == 0) {
            attr.remove("enc_attrCollatingLanguage");
        } else {
            attr.setString("enc_attrCollatingLanguage", col);
        }

        attr.setInteger("enc_attrRqsShortKeySize",
            Integer.parseInt(shortKeySize.getText().trim()));
        attr.setInteger("enc_attrRqsLongKeySize",
            Integer.parseInt(longKeySize.getText().trim()));

        String buckets = ((String) bucketNum.getSelectedItem()).trim();

        // Default maps back to 0, matching how initializeFields displays 0; other text is parsed,
        // so 64 stores 64.
        if (buckets.equals(JEnconsole.messages.get("Default"))) {
            attr.setInteger("enc_attrRqsNumBuckets", 0);
        } else {
            attr.setInteger("enc_attrRqsNumBuckets",
                Integer.parseInt(((String)bucketNum.getSelectedItem()).trim()));
        }
    }

    public void handleOk() {
        fillAttributeSet(serverInfo.server);
    }

    public void handleReset() {
        // Reads the snapshot without cloning it, since initializeFields only reads from it.
        initializeFields(origServerInfo.server);
    }

    /**
     * Title is the localized label, then the cell name, then a name taken from the unedited
     * snapshot.
     */
    protected String getDialogTitle() {
        return JEnconsole.messages.get("RQS_Advanced_Options072")
            + JEnconsole.state.getCellName() + getNameForTitle(origServerInfo.server);
    }

    public String getHelpID() {
        return "RQSAdvancedOptionsForm";
    }

    /**
     * Only way to build the panel, since the constructor is private.
     */
    static void showOptions(JEnconsoleDialogPanel owner, ServerObjectInfo serverInfo) {
        RQSAdvancedOptionsPanel p = new RQSAdvancedOptionsPanel(owner, serverInfo);
        JEnconsoleDialog.showOkCancelResetHelpDialog(p);
    }
}
