/*
 * Builds and runs a dialog panel for a server's advanced options, edited through eleven text
 * fields over the server's AttributeSet. The constructor keeps the passed ServerObjectInfo for
 * writing and a clone as a snapshot. It lays out the fields in rows, registers their validators
 * and then loads their values. handleOk copies the field text back into serverInfo.server through
 * fillAttributeSet. handleReset reloads the fields from a clone of the snapshot, so a reset
 * returns to the values seen when the dialog opened. Time fields are shown with
 * Utility.intervalToString and parsed back with Utility.intervalStringToSec.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;

import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MASAdvancedOptionsPanel extends JEnconsoleDialogPanel {
	private static final TraceComponent tc = Tr.register(MASAdvancedOptionsPanel.class);

    private JTextField paCount;
    private JTextField paWD;
    private JTextField shmSize;
    private JTextField ppcLuName;
    private JTextField transpBindWeight;
    private JTextField recentClientThresh;
    private JTextField stResFirstTimeout;
    private JTextField tranTimeout;
    private JTextField ltResPingInt;
    private JTextField ltResPingTimeout;
    private JTextField ltResFirstTimeout;

    /**
     * Kept as a field, not a local like the other validators, because initializeFields and
     * fillAttributeSet both call getSizeSpecification on it.
     */
    FieldValidation shmSizeFv;

    private ServerObjectInfo serverInfo;
    /**
     * Snapshot taken at construction; handleReset and getDialogTitle read it, and handleOk never
     * writes to it.
     */
    private ServerObjectInfo origServerInfo;

    private MASAdvancedOptionsPanel(JEnconsoleDialogPanel owner,
                                    ServerObjectInfo inServerInfo)
    {
        super(owner);
        
        serverInfo = inServerInfo;
        origServerInfo = (ServerObjectInfo)inServerInfo.clone();

        // panel comes from the superclass; a vertical BoxLayout stacks each row added below from
        // top to bottom.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        paCount = SwingUtility.createTextField("", "masoptions.small.textfield.columns", true);
        paWD = SwingUtility.createTextField("", "masoptions.large.textfield.columns", true);
        shmSize = SwingUtility.createTextField("", "masoptions.small.textfield.columns", true);
        ppcLuName = SwingUtility.createTextField("", "masoptions.small.textfield.columns", true);
        transpBindWeight = SwingUtility.createTextField("", "masoptions.small.textfield.columns", true);
        recentClientThresh = SwingUtility.createTextField("", "masoptions.small.textfield.columns", true);
        stResFirstTimeout = SwingUtility.createTextField("", "masoptions.small.textfield.columns", true);
        tranTimeout = SwingUtility.createTextField("", "masoptions.small.textfield.columns", true);
        ltResPingInt = SwingUtility.createTextField("", "masoptions.timefield.columns", true);
        ltResPingTimeout = SwingUtility.createTextField("", "masoptions.timefield.columns", true);
        ltResFirstTimeout = SwingUtility.createTextField("", "masoptions.timefield.columns", true);

        // GridLayout(1, 2) gives two equal cells; the empty JPanel in the second cell keeps the PA
        // count at half width, like the paired fields in later rows.
        JPanel linePanel = new JPanel(new GridLayout(1, 2)); 
        linePanel.add(SwingUtility.labelAndBevel(paCount, "Number_of_PAs072"));
        linePanel.add(new JPanel());
        panel.add(linePanel);

        // Added straight to panel with no grid, so the working directory field spans the full
        // width and uses the large column setting.
        panel.add(SwingUtility.labelAndBevel(paWD, "PA_Working_Directory072"));

        linePanel = new JPanel(new GridLayout(1, 2)); 
        linePanel.add(SwingUtility.labelAndBevel(shmSize, "Shared_Memory_Segment_Size072"));
        linePanel.add(SwingUtility.labelAndBevel(ppcLuName, "PPC_LU_Name072"));
        panel.add(linePanel);

        linePanel = new JPanel(new GridLayout(1, 2)); 
        linePanel.add(SwingUtility.labelAndBevel(transpBindWeight, "Transparent_Binding_Weight072"));
        linePanel.add(SwingUtility.labelAndBevel(recentClientThresh, "Recent_Client_Threshold072"));
        panel.add(linePanel);

        linePanel = new JPanel(new GridLayout(1, 2)); 
        linePanel.add(SwingUtility.labelAndBevel(stResFirstTimeout, "Short_Term_Reservation_First_Use_Timeout072"));
        linePanel.add(SwingUtility.labelAndBevel(tranTimeout, "Transaction_Timout072"));
        panel.add(linePanel);

        // The long-term reservation row uses a horizontal BoxLayout with glue between its three
        // time fields, so spare width is shared out between them, and it gets its own titled
        // border.
        linePanel = new JPanel();
        linePanel.setLayout(new BoxLayout(linePanel, BoxLayout.X_AXIS));
        linePanel.add(SwingUtility.labelAndBevel(ltResPingInt, "Ping_Interval072"));
        linePanel.add(Box.createHorizontalGlue());
        linePanel.add(SwingUtility.labelAndBevel(ltResPingTimeout, "Ping_Timeout072"));
        linePanel.add(Box.createHorizontalGlue());
        linePanel.add(SwingUtility.labelAndBevel(ltResFirstTimeout, "First_Use_Timeout072"));
        SwingUtility.labelBorder(linePanel, "Long_Term_Reservation");
        
        panel.add(linePanel);
        
        // Order matters: initializeFields calls shmSizeFv.getSizeSpecification, and shmSizeFv
        // stays null until initializeFieldValidation runs, so swapping these calls would throw
        // NullPointerException.
        initializeFieldValidation();
        initializeFields(serverInfo.server);
    }

    /**
     * Every field gets a validator in validatedFields; only some are also added to requiredFields.
     */
    private void initializeFieldValidation() {
        FieldValidation paCountFv = JTextFieldValidation.validatePositiveNumeric(this, "Number_of_PAs072", paCount);
        validatedFields.add(paCountFv);

        FieldValidation paWDFv = JTextFieldValidation.validatePaWd(this, "PA_Working_Directory072", paWD);
        validatedFields.add(paWDFv);

        shmSizeFv = JTextFieldValidation.validateSize(this, "Shared_Memory_Segment_Size072", shmSize);
        validatedFields.add(shmSizeFv);

        FieldValidation ppcLuFv = JTextFieldValidation.validateText(this, "PPC_LU_Name072", ppcLuName);
        validatedFields.add(ppcLuFv);

        FieldValidation transBindFv = JTextFieldValidation.validatePositiveNumeric(this, "Transparent_Binding_Weight072",
                                                                                   transpBindWeight);
        validatedFields.add(transBindFv);

        FieldValidation recentClientFv = JTextFieldValidation.validatePositiveNumeric(this, "Recent_Client_Threshold072",
                                                                                      recentClientThresh);
        validatedFields.add(recentClientFv);

        FieldValidation stResFTOFv = JTextFieldValidation.validateTime(this,
                                                                  "Short_Term_Reservation_First_Use_Timeout072",
                                                                  stResFirstTimeout);
        validatedFields.add(stResFTOFv);

        FieldValidation tranTOFv = JTextFieldValidation.validateTime(this, "Transaction_Timout072", tranTimeout);
        validatedFields.add(tranTOFv);

        FieldValidation ltResPingIntFv = JTextFieldValidation.validateTime(this, "Ping_Interval072", ltResPingInt);
        validatedFields.add(ltResPingIntFv);

        FieldValidation ltResPingTOFv = JTextFieldValidation.validateTime(this, "Ping_Timeout072", ltResPingTimeout);
        validatedFields.add(ltResPingTOFv);

        FieldValidation ltResPingFTOFv = JTextFieldValidation.validateTime(this, "First_Use_Timeout072", ltResFirstTimeout);
        validatedFields.add(ltResPingFTOFv);

        // paWD, ppcLuName and recentClientThresh are validated but not required, so they may be
        // left blank; fillAttributeSet then removes their attributes instead of storing them.
        requiredFields.add(paCountFv);
        requiredFields.add(shmSizeFv);
        requiredFields.add(transBindFv);
        requiredFields.add(stResFTOFv);
        requiredFields.add(tranTOFv);
        requiredFields.add(ltResPingIntFv);
        requiredFields.add(ltResPingTOFv);
        requiredFields.add(ltResPingFTOFv);
    }

    private void initializeFields(AttributeSet attr) {
	paCount.setText(attr.getIntegerAsString("ema_attrPaCount"));

        paWD.setText(attr.getString("ema_attrPaWorkingDirectory"));

        // shmSizeFv was created over shmSize; the field first gets the raw integer and is then
        // overwritten with getSizeSpecification(true), while fillAttributeSet parses
        // getSizeSpecification(false) back to an integer.
        shmSize.setText(attr.getIntegerAsString("ema_attrShmemSegmentSize"));

        shmSize.setText(shmSizeFv.getSizeSpecification(true));

        ppcLuName.setText(attr.getString("ema_attrPpcLuName"));

        transpBindWeight.setText(attr.getIntegerAsString("ema_attrTranspBindWeight"));

        recentClientThresh.setText(attr.getIntegerAsString("ema_attrRecentClientThreshold"));

        int time;

        // Each time attribute is read as an integer and shown in interval form; the same
        // conversion is repeated for all five time fields.
        time = attr.getInteger("ema_attrShortTermResFirstUseTimeout");
        stResFirstTimeout.setText(Utility.intervalToString(time));

        time = attr.getInteger("ema_attrTranTimeout");
        tranTimeout.setText(Utility.intervalToString(time));

        time = attr.getInteger("ema_attrLongTermResPingInterval");
        ltResPingInt.setText(Utility.intervalToString(time));

        time = attr.getInteger("ema_attrLongTermResPingTimeout");
        ltResPingTimeout.setText(Utility.intervalToString(time));

        time = attr.getInteger("ema_attrLongTermResFirstUseTimeout");
        ltResFirstTimeout.setText(Utility.intervalToString(time));
    }

    /**
     * Integer.parseInt throws NumberFormatException on blank or non-numeric text, so the required
     * numeric fields must hold valid integers when this runs.
     */
    void fillAttributeSet(AttributeSet attr) {
        attr.setInteger("ema_attrPaCount",
                        Integer.parseInt(paCount.getText().trim()));

        String value;

        value = paWD.getText().trim();
        // Trimmed blank text removes the attribute rather than storing an empty string; the same
        // pattern is used for ppcLuName.
        if (value.length() == 0)
            attr.remove("ema_attrPaWorkingDirectory");
        else
            attr.setString("ema_attrPaWorkingDirectory", value);

        // The stored segment size comes from the validator's getSizeSpecification(false) form, not
        // from the field text, and it must parse as an integer.
        attr.setInteger("ema_attrShmemSegmentSize", Integer.parseInt(shmSizeFv.getSizeSpecification(false)));

        value = ppcLuName.getText().trim();
        if (value.length() == 0)
            attr.remove("ema_attrPpcLuName");
        else
            attr.setString("ema_attrPpcLuName", value);

        attr.setInteger("ema_attrTranspBindWeight",
                        Integer.parseInt(transpBindWeight.getText().trim()));

        value = recentClientThresh.getText().trim();
        // Optional numeric field: blank removes the attribute, otherwise the text must parse as an
        // integer.
        if (value.length() == 0)
            attr.remove("ema_attrRecentClientThreshold");
        else
            attr.setInteger("ema_attrRecentClientThreshold", Integer.parseInt(value));

        attr.setInteger("ema_attrShortTermResFirstUseTimeout",
                        Utility.intervalStringToSec(stResFirstTimeout.getText().trim()));

        attr.setInteger("ema_attrTranTimeout", Utility.intervalStringToSec(tranTimeout.getText().trim()));

        attr.setInteger("ema_attrLongTermResPingInterval",
                        Utility.intervalStringToSec(ltResPingInt.getText().trim()));

        attr.setInteger("ema_attrLongTermResPingTimeout",
                        Utility.intervalStringToSec(ltResPingTimeout.getText().trim()));

        attr.setInteger("ema_attrLongTermResFirstUseTimeout",
                        Utility.intervalStringToSec(ltResFirstTimeout.getText().trim()));
    }

    public void handleOk() {
        // Writes into the same ServerObjectInfo the caller passed in, so the caller's object holds
        // the edits after OK.
        fillAttributeSet(serverInfo.server);
    }

    public void handleReset() {
        // Works from a fresh clone of the snapshot rather than from serverInfo, whose attributes
        // handleOk may already have changed.
        ServerObjectInfo resetInfo = (ServerObjectInfo)origServerInfo.clone();

        initializeFields(resetInfo.server);
    }

    protected String getDialogTitle() {
        // The title is the message text, then the cell name, then a name taken from the snapshot,
        // so it keeps showing the values from when the dialog opened.
        return (JEnconsole.messages.get("MAS_Advanced_Options072") + JEnconsole.state.getCellName() +
                getNameForTitle(origServerInfo.server));
    }

    public String getHelpID() {
        return "MonitorApplicationServerAdvancedOptionsForm";
    }

    /**
     * The constructor is private, so this is the way to open the panel; it builds the panel and
     * hands it to an OK/Cancel/Reset/Help dialog.
     */
    static void showOptions(JEnconsoleDialogPanel owner, ServerObjectInfo inServerInfo)
    {
        MASAdvancedOptionsPanel p = new MASAdvancedOptionsPanel(owner, inServerInfo);

        JEnconsoleDialog.showOkCancelResetHelpDialog(p);
    }
}
