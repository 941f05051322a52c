package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Provides the ability to show and edit the atributes of a ResourceManagerPanel.  User is prompted
 * for OK or Cancel; if OK the operation is should be executed.  Interface is <i>only</i> for editing/adding a single
 * ResourceManager.<p>
 */

class ResourceManagerPanel extends JEnconsoleDialogPanel {
    private static final TraceComponent _tc =
    Tr.register(ResourceManagerPanel.class);


    private int operation;
    private AttributeSet attrs;
    private AttributeSet origAttrs;
    private JTextField name;
    private JTextField openString;
    private JTextField closeString;
    private JComboBox threadAgreement;

    ResourceManagerPanel (JFrame frame, AttributeSet attributeSet, int inOperation) {
        super(frame);

            // Save operation for redoing
        operation = inOperation;

            // Save the attrs in both instance field and as constructor arg for redo
        attrs = attributeSet;
        // The clone keeps the values the dialog opened with, because handleOk writes into attrs
        // itself; reset and the executed command both need the untouched originals.
        origAttrs = (AttributeSet)attrs.clone();

        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

            //Create fields
        boolean edit = inOperation == 0;
        // The name is editable only when the operation is 0; for any other operation it stays
        // read-only.
        name = SwingUtility.createTextField("","rmpanel.textfield.columns",edit);
        openString = SwingUtility.createTextField("","rmpanel.textfield.columns",true);
        closeString = SwingUtility.createTextField("","rmpanel.textfield.columns",true);
        // The order of these entries matters: the selected index is stored as
        // ema_attrThreadAgreement, so index 0 is the first entry, index 3 the last.
        String[] listOfThreadAgreeTypes = {JEnconsole.messages.get("Serialize_All_XA"),JEnconsole.messages.get("Serialize_Start/End"),JEnconsole.messages.get("Single_Association"),JEnconsole.messages.get("Multiple_Associations")};
        threadAgreement = SwingUtility.createComboBox(listOfThreadAgreeTypes,false);

            //Add labeled fields to panel
        panel.add(SwingUtility.labelAndBevel(name,"Name072"));
        panel.add(SwingUtility.labelAndBevel(openString,"Open_String072"));
        panel.add(SwingUtility.labelAndBevel(closeString,"Close_String072"));
        panel.add(SwingUtility.labelAndBevel(threadAgreement,"Thread_Agreement072"));

        int w = Resources.getIntegerPref("rmpanel.border.width");
        panel.setBorder(BorderFactory.createEmptyBorder(w,w,w,w));

        // Fields must exist before this call and be filled before validation is added, so
        // validators see the starting values.
        initializeFields(attributeSet);

            // set required fields and add to validations

        FieldValidation fv = JTextFieldValidation.validateText(this,"Name",name);
        // Only the name is required and validated; the open, close and thread fields accept any
        // input.
        requiredFields.add(fv);
        validatedFields.add(fv);

            //??? not adding other fields to validations at the moment.
    }

    /**
     * Initialize (or reset initial values) for all fields.  The attributeSet
     * values should be used.
     * @param attrs AttributeSet of ResourceManagerPanel object.
     */
    private void initializeFields(AttributeSet attrs) {
            // Name
        name.setText(Utility.unescapeBackslashes(attrs.getString("ema_attrName")));
            // Open String
        openString.setText(Utility.unescapeBackslashes(attrs.getString("ema_attrOpenString")));
            // Close String
        closeString.setText(Utility.unescapeBackslashes(attrs.getString("ema_attrCloseString")));
            // Thread Agreement
        int origThread = attrs.getInteger("ema_attrThreadAgreement");
        // The stored integer is used directly as an index; a value outside 0 to 3 does not match
        // any entry in the list above.
        threadAgreement.setSelectedIndex(origThread);

    }

    /**
     * Fills in the AttributeSet (<code>attrs</code>) from the dialog's field values and executes
     * the operation.  Doesn't do any validation.
     */
    public void handleOk() {
            // Name
        attrs.setString("ema_attrName",Utility.escapeBackslashes(name.getText().trim()));
            // Open String
        attrs.setString("ema_attrOpenString",Utility.escapeBackslashes(openString.getText().trim()));
            // Close String
        attrs.setString("ema_attrCloseString",Utility.escapeBackslashes(closeString.getText().trim()));
            // Thread Agreement
        attrs.setInteger("ema_attrThreadAgreement",threadAgreement.getSelectedIndex());

        // These match showRM's parameters in order (JFrame, AttributeSet, int), so the redo can
        // call showRM with them; operation is boxed for reflection.
        Object[] redoArgs = {getDialog().getOwner(),attrs,new Integer(operation)};
        try {
                // Execute the command; if necessary show status panel.

                CommandObject.executeObjectCommand(this,operation,origAttrs,attrs,generateRedo(redoArgs));

        } catch (Exception e) {
            e.printStackTrace();
            Tr.fatal(_tc,"Error executing RM command" +e);
        }
    }

    /** Reset the field to its original values */
    public void handleReset () {
            //reset fields (clone since initializeFields may change values in attr set)
        initializeFields((AttributeSet)origAttrs.clone());
    }

    /** Return id of appropriate help file */
    public String getHelpID() {
        return "Resource_Manager_form";
    }

    /** Return the approriate title for the dialog */
    protected String getDialogTitle () {
        return JEnconsole.messages.get("Resource_Manager_Instance")+": "+JEnconsole.state.getCellName();
    }

    /**
     * generateRedo -- creates a Command that reruns the showRM command (in this class).
     */
    private RedoCommand generateRedo(Object[] args) throws NoSuchMethodException, ClassNotFoundException {
        // Parameter types must exactly match the showRM signature, including the primitive int, or
        // getDeclaredMethod throws NoSuchMethodException.
        Class[] redoClasses = {Class.forName("javax.swing.JFrame"),Class.forName("com.quatato.encina.admin.eaj.AttributeSet"),int.class};
        Method showMethod = this.getClass().getDeclaredMethod("showRM",redoClasses);
        // showRM is static, which RedoCommand.redo requires because it invokes with a null target.
        return new RedoCommand(showMethod,args);
    }

    /**
     * Brings up a (modal) ResourceManagerPanel dialog based on the passed AttributeSet.
     * @param frame Frame for which this Panel is the parent.
     * @param attrs AttributeSet of object to be shown (or modified.)
     * @param operation the operation to be performed on the object.
     */
    public static void showRM(JFrame frame,AttributeSet attrs,int operation) {
        ResourceManagerPanel rmPanel = new ResourceManagerPanel(frame,attrs,operation);
        JEnconsoleDialog.showOkCancelResetHelpDialog(rmPanel);
    }
}
