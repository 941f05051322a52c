/*
 * Builds dialog content that holds a message-only option pane, and offers static helpers that each
 * create one and pass it to a `JEnconsoleDialog` show method. The constructors are private, so
 * only these helpers create instances; the owner is either a `JFrame` or another
 * `JEnconsoleDialogPanel`. `init` resolves the message key through `JEnconsole.messages`,
 * formatting it with `msgArgs` when they are not null, and resolves the title key the same way.
 * Most helpers use the title key "Encina_Console". `showModalOkCancelDialog` and the four-argument
 * `showModalYesNoDialog` take the title key from the caller. The pane supplies no buttons of its
 * own; the `JEnconsoleDialog` method that is called decides what kind of dialog appears.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SimpleDialogPanel extends JEnconsoleDialogPanel
{
    /**
     * Translated title, not the key that was passed in.
     */
    private String dialogTitle;
    /**
     * Null unless a help variant of a helper created this panel.
     */
    private String helpID;
    private OptionPane pane;

    private static final TraceComponent tc = Tr.register(SimpleDialogPanel.class);

    /**
     * The four constructors cover both owner kinds, each with and without a help id, and all of
     * them finish in the five-argument `init`.
     */
    private SimpleDialogPanel(JFrame inParentFrame, String parentPanelName, String message, Object[] msgArgs, int messageType) 
    {
        super(inParentFrame);
        init(parentPanelName, message, msgArgs, messageType);
    }

    private SimpleDialogPanel(JFrame inParentFrame, String parentPanelName, String message, Object[] msgArgs, int messageType, String helpID) 
    {
        super(inParentFrame);
        init(parentPanelName, message, msgArgs, messageType, helpID);
    }

    private SimpleDialogPanel(JEnconsoleDialogPanel parent, String parentPanelName, String message, Object[] msgArgs, int messageType)
    {
        super(parent);
        init(parentPanelName, message, msgArgs, messageType);
    }

    private SimpleDialogPanel(JEnconsoleDialogPanel parent, String parentPanelName, String message, Object[] msgArgs, int messageType, String helpID)
    {
        super(parent);
        init(parentPanelName, message, msgArgs, messageType, helpID);
    }

    /**
     * No help id: `init` stores null, so `getHelpID` returns null.
     */
    private void init(String parentPanelName, String message, Object[] msgArgs, int messageType) {
        init(parentPanelName, message, msgArgs, messageType, null );
    }

    private void init(String parentPanelName, String message, Object[] msgArgs, int messageType, String helpID) {
        String msg;

        // A null `msgArgs` selects the plain lookup; otherwise the arguments are formatted into
        // the message.
        if (msgArgs == null)
            msg = JEnconsole.messages.get(message);
        else
            msg = JEnconsole.messages.get(message, msgArgs);

        // The title is itself a message key, for example "Encina_Console" from most helpers.
        dialogTitle = JEnconsole.messages.get(parentPanelName);
        this.helpID = helpID;
        pane = new OptionPane(this, msg, messageType);
        // `panel` is inherited from `JEnconsoleDialogPanel`; the option pane is its only content
        // added here.
        panel.add(pane);
    }

    protected String getDialogTitle()
    {
        return dialogTitle;
    }
	
	public String getHelpID()
	{
		return helpID;
    }

    /**
     * Uses the question icon and the caller's title key; the boolean comes from
     * `JEnconsoleDialog.showModalOkCancelDialog`.
     */
    public static boolean showModalOkCancelDialog(JFrame inOwner, String titleKey, String messageKey){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, titleKey, messageKey, null, JOptionPane.QUESTION_MESSAGE);
        return JEnconsoleDialog.showModalOkCancelDialog(p);
    }

    /**
     * Only this overload and the one that takes a parent panel let the caller choose the title
     * key; the shorter overloads pass "Encina_Console" to them.
     */
    public static boolean showModalYesNoDialog(JFrame inOwner, String titleKey, String messageKey, Object[] msgArgs)
    {
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, titleKey, messageKey, msgArgs, JOptionPane.QUESTION_MESSAGE);
        return JEnconsoleDialog.showModalYesNoDialog(p);
    }

    public static boolean showModalYesNoDialog(JEnconsoleDialogPanel inOwner,
                                                String titleKey,
                                                String messageKey,
                                                Object[] msgArgs)
    {
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, titleKey, messageKey, msgArgs, JOptionPane.QUESTION_MESSAGE);
        return JEnconsoleDialog.showModalYesNoDialog(p);
    }

    /**
     * Shorthand for the default title and no message arguments.
     */
    public static boolean showModalYesNoDialog(JFrame inOwner, String messageKey){
        return showModalYesNoDialog(inOwner, "Encina_Console", messageKey, null);
    }
    
    public static boolean showModalYesNoDialog(JEnconsoleDialogPanel inOwner, String messageKey){
        return showModalYesNoDialog(inOwner, "Encina_Console", messageKey, null);
    }
    
    public static boolean showModalYesNoDialog(JFrame inOwner, String messageKey, Object[] msgArgs){
        return showModalYesNoDialog(inOwner, "Encina_Console", messageKey, msgArgs);
    }
    
    /**
     * The help id reaches the dialog through `getHelpID`.
     */
    public static boolean showModalYesNoHelpDialog(JFrame inOwner, String messageKey, Object[] msgArgs, String helpID){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, msgArgs, JOptionPane.QUESTION_MESSAGE, helpID);
        return JEnconsoleDialog.showModalYesNoHelpDialog(p);
    }

    public static boolean showModalYesNoDialog(JEnconsoleDialogPanel inOwner, String messageKey, Object[] msgArgs){
        return showModalYesNoDialog(inOwner, "Encina_Console", messageKey, msgArgs);
    }
    
    /**
     * Returns the int from `JEnconsoleDialog.showModalYesNoCancelDialog` unchanged, so the caller
     * must interpret it with that class's values.
     */
    public static int showModalYesNoCancelDialog(JFrame inOwner, String messageKey, Object[] msgArgs){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, msgArgs, JOptionPane.QUESTION_MESSAGE);
        return JEnconsoleDialog.showModalYesNoCancelDialog(p);
    }
    
    public static int showModalYesNoCancelHelpDialog(JFrame inOwner, String messageKey, Object[] msgArgs, String helpID){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, msgArgs, JOptionPane.QUESTION_MESSAGE, helpID);
        return JEnconsoleDialog.showModalYesNoCancelHelpDialog(p);
    }
    
    /**
     * Information icon with no arguments, shown through `showModalOkDialog`.
     */
    public static void showModalMessageDialog(JFrame inOwner, String messageKey){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, null, JOptionPane.INFORMATION_MESSAGE);
        JEnconsoleDialog.showModalOkDialog(p);
    }
    
    /**
     * Same content as `showModalMessageDialog`, but shown through `showOkDialog` instead of the
     * modal call.
     */
    public static void showMessageDialog(JFrame inOwner, String messageKey){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, null, JOptionPane.INFORMATION_MESSAGE);
        JEnconsoleDialog.showOkDialog(p);
    }
    
    public static void showModalMessageDialog(JEnconsoleDialogPanel inOwner, String messageKey){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, null, JOptionPane.INFORMATION_MESSAGE);
        JEnconsoleDialog.showModalOkDialog(p);
    }
    
    public static void showMessageDialog(JEnconsoleDialogPanel inOwner, String messageKey){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, null, JOptionPane.INFORMATION_MESSAGE);
        JEnconsoleDialog.showOkDialog(p);
    }
    
    public static void showModalMessageDialog(JFrame inOwner, String messageKey, Object[] msgArgs){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, msgArgs, JOptionPane.INFORMATION_MESSAGE);
        JEnconsoleDialog.showModalOkDialog(p);
    }

    public static void showMessageDialog(JFrame inOwner, String messageKey, Object[] msgArgs){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, msgArgs, JOptionPane.INFORMATION_MESSAGE);
        JEnconsoleDialog.showOkDialog(p);
    }
    
    public static void showModalMessageHelpDialog(JFrame inOwner, String messageKey, Object[] msgArgs, String helpID){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, msgArgs, JOptionPane.INFORMATION_MESSAGE, helpID);
        JEnconsoleDialog.showModalOkHelpDialog(p);
    }
    
    public static void showModalMessageDialog(JEnconsoleDialogPanel inOwner, String messageKey, Object[] msgArgs){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, msgArgs, JOptionPane.INFORMATION_MESSAGE);
        JEnconsoleDialog.showModalOkDialog(p);
    }

    public static void showModalMessageHelpDialog(JEnconsoleDialogPanel inOwner, String messageKey, Object[] msgArgs, String helpID){
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, msgArgs, JOptionPane.INFORMATION_MESSAGE, helpID);
        JEnconsoleDialog.showModalOkHelpDialog(p);
    }

    /**
     * The only helpers that use the error icon, and the only ones that trace entry and exit.
     */
    public static void showModalErrorDialog(JFrame inOwner, String messageKey, Object[] msgArgs) {
        if (tc.isEntryEnabled()) {
            Tr.entry(tc, "showModalErrorDialog: messageKey: " + messageKey + " msgArgs: " + msgArgs);
        }
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, msgArgs, JOptionPane.ERROR_MESSAGE);
        JEnconsoleDialog.showModalOkDialog(p);
        if (tc.isEntryEnabled()) {
            Tr.exit(tc, "showModalErrorDialog");
        }
    }

    public static void showModalErrorDialog(JEnconsoleDialogPanel inOwner, String messageKey, Object[] msgArgs){
        if (tc.isEntryEnabled()) {
            Tr.entry(tc, "showModalErrorDialog: messageKey: " + messageKey + " msgArgs: " + msgArgs);
        }
        SimpleDialogPanel p = new SimpleDialogPanel(inOwner, "Encina_Console", messageKey, msgArgs, JOptionPane.ERROR_MESSAGE);
        JEnconsoleDialog.showModalOkDialog(p);
        if (tc.isEntryEnabled()) {
            Tr.exit(tc, "showModalErrorDialog");
        }
    }

    /**
     * Keeps the `JOptionPane` message and icon layout without its own buttons. It also caps the
     * wrapped line length.
     */
    private static class OptionPane extends JOptionPane
    {
        private final SimpleDialogPanel owner;

        OptionPane(SimpleDialogPanel owner, String message, int messageType)
        {
            // A null icon lets `JOptionPane` choose the default icon for the message type; the
            // empty options array leaves the pane with no buttons.
            super(message, messageType, DEFAULT_OPTION, null, new String[]{});
            this.owner = owner;
        }

        /**
         * `JOptionPane` breaks long message strings into lines of at most this many characters, so
         * a long message becomes a taller dialog rather than a wider one.
         */
        public int getMaxCharactersPerLineCount()
        {
            return 75;
        }
    }
}
