package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Abstraction of a dialog panel used by the JEnconsole GUI. These objects
 * are expected to wrap a single JPanel and then be inserted into some
 * dialog frame for actual presentation to the user.
 */

public abstract class JEnconsoleDialogPanel
{
    protected JDialog container;
    protected JPanel panel;
    protected JEnconsoleDialog dialog;
    protected boolean[] initialButtonState;
    protected Vector    requiredFields;
    protected Vector    validatedFields;

    protected JEnconsoleDialogPanel parent = null;

	private static final TraceComponent tc =
		Tr.register( JEnconsoleDialogPanel.class );

    /**
     * Create a dialog panel with a parent frame
     */
    JEnconsoleDialogPanel(JFrame inParentFrame)
    {
        // Runs the private constructor first so the panel, the saved button states and the field
        // vectors exist before the container is chosen.
        this();
        // With no parent frame the dialog is created ownerless; otherwise it is owned by the given
        // frame.
        if (inParentFrame == null) {
            container = new JDialog(); }
        else {
            container = new JDialog(inParentFrame); }
    }

    /**
     * Create a dialog panel with a parent dialog panel
     */
    JEnconsoleDialogPanel(JEnconsoleDialogPanel inParent)
    {
        this();
        // The new container is owned by the parent panel's dialog, so inParent must not be null
        // and must already hold its container.
        container = new JDialog(inParent.getDialog());
        parent = inParent;
    }

    /**
     * Default constructor
     */
    private JEnconsoleDialogPanel()
    {
        this.panel = new JPanel();
        this.dialog = null;
        /* one saved state per host dialog button */
        this.initialButtonState = new boolean[JEnconsoleDialog.NUM_BUTTON_TYPES];
        // Every saved button state starts enabled, so a button not set through setEnabled before
        // the host dialog exists is drawn enabled.
        for (int z = 0; z < JEnconsoleDialog.NUM_BUTTON_TYPES; z++) {
            this.initialButtonState[z] = true; }
        this.requiredFields = new Vector();
        this.validatedFields = new Vector();
    }

	/**
	 *  Get the dialog title for this dialog
	 * 
	 *  @return  the dialog title
	 */
	abstract String getDialogTitle();
    
	/**	
	 * Gets the Help ID for this GUI
	 * 
	 * @return String representing help ID.
	 */
	abstract String getHelpID();

    /**
     * Override me to handle the save button
     */
    void handleSave()
    {
		if( tc.isEntryEnabled() )
    		Tr.entry( tc, "handleSave" );

        // The chooser allows one plain file only, so getSelectedFile below names a single file and
        // never a directory.
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int saveStatus = fc.showSaveDialog(panel);
        if (saveStatus == JFileChooser.APPROVE_OPTION) {
            File saveFile = fc.getSelectedFile();
			if( tc.isDebugEnabled() )
	        	Tr.debug( tc, "File = " + saveFile.toString() );
            // An existing file is overwritten only after the user answers yes; a no returns before
            // dumpFile and skips the exit trace.
            if (saveFile.exists()) {
                String[] arg = {saveFile.getAbsolutePath()};
                if (! SimpleDialogPanel.showModalYesNoDialog(this, "{0}_exists._Do_you_wish_to_overwrite_this_file?", arg)) {
                    return;
                }
            }
            // Any failure while writing is shown to the user instead of being thrown to the button
            // handler.
            try {
                dumpFile(saveFile);
            }
            catch (Exception e) {
                String[] args = {e.getLocalizedMessage()};
                SimpleDialogPanel.showModalErrorDialog(this, "Failed_to_open_output_file_{0}", args);
            }
        }

		// Also reached when the user cancels the chooser, in which case nothing is written.
		if( tc.isEntryEnabled() )
    		Tr.exit( tc, "handleSave" );
    }

    /**
     * Override me to handle the redo button
     */
    void handleRedo()
    {}

    /**
     * Override me to handle the reset button
     */
    void handleReset()
    {}

    /**
     * Override me to handle the ok button
     */
    void handleOk()
    {}

    /**
     * Override me to handle the cancel button
     */
    void handleCancel()
    {}

	
	/**
	 *  Validate all the fields on this screen.  If all the fields were 
	 *  not filled in, or if any of the were in error, then alert the user.
	 * 
	 *  @return  True if everything checks out OK, false otherwise
	 */
    boolean handleValidation() 
    { 
		if( tc.isEntryEnabled() )
        	Tr.entry( tc, "handleValidation" );
        
        boolean success = true;

        // An empty required list counts as filled; if required fields are missing, no field
        // validation runs at all.
        if (requiredFields.size() <= 0 || FieldValidation.requiredFieldsFilled(requiredFields)) {
            for(Enumeration enumeration = validatedFields.elements(); enumeration.hasMoreElements();) {
                // validate() is called before the && so every field is checked even after one
                // fails, rather than stopping at the first error.
                success = (((FieldValidation) enumeration.nextElement()).validate() && success); }
        }
        else success = false;

        if( tc.isEntryEnabled() )
        	Tr.exit( tc, "handleValidation: success" );
        return success;
    }

    /**
     * Gets the AWT component which holds this dialog
     */
    final Component getSwingComponent()
	{
		return this.panel;
	}

    /**
     * Sets the enabled status on one of the buttons on our host dialog
     * Note: this method can be called before the host dialog exists
     * In this case, the given button state is saved and used for the
     * initial button state when the dialog is eventually drawn.
     */
    void setEnabled(int inButton, boolean isEnabled)
    {
        // Before the host dialog is attached the state is only remembered; inButton must lie in 0
        // to 8 or the array access throws.
        if (this.dialog != null) {
            this.dialog.setEnabled(inButton, isEnabled);
        }
        else {
            this.initialButtonState[inButton] = isEnabled;
        }
    }

    /**
     * Simulates the pressing of a button on our host dialog
     */
    void clickButton(int inButton)
    {
        // Does nothing while no host dialog is attached.
        if (this.dialog != null) {
            this.dialog.clickButton(inButton);
        }
    }

    void addText(String inKey)
    {
		if( tc.isEntryEnabled() )
    		Tr.entry( tc, "addText" );

        this.panel.add(new JLabel(JEnconsole.messages.get(inKey)));

		if( tc.isEntryEnabled() )
    		Tr.exit( tc, "addText" );
    }

    /**
     * Default writes nothing; panels that support saving override this to write their contents.
     */
    void dumpFile(File file) throws IOException {
		if( tc.isEntryEnabled() )
    		Tr.entry( tc, "dumpFile" );

		if( tc.isEntryEnabled() )
    		Tr.exit( tc, "dumpFile" );
    }


    /**
     * Returns the name that should be displayed in the dialog title.
     * @returns   a string starting with a space, unless the cell
     *            or cell manager default attributes are indicated,
     *            in which case the returned string will be empty.
     *            Examples: " /dce" " /b/SFS" "" 
     */
    protected String getNameForTitle(AttributeSet attrs)
    {
        String name = attrs.getString("ema_attrName");
        String type = attrs.getString("ema_attrType");
        // Both the default name and the cell manager type give an empty title suffix, e.g. name
        // "dce" gives " /dce" but name "default" gives "".
        if (name.equals("default") || type.equals("enc_typeCellManager")) {
            name = "";
        }
        if (name.length() != 0) {
            name = (" /" + name);
        }
        return name;
    }

    JDialog getDialog()                                         
    { return this.container; }

    JEnconsoleDialogPanel getParent()
    { return this.parent; }

    void setPanelEnabled( boolean enable )
    {   this.container.setEnabled( enable ); }

    public void setResizable( boolean enable )
    {   this.container.setResizable( enable ); }

    public void packDialog()
    {   this.container.pack(); }

    public void setModal( boolean enable )
    {   this.container.setModal( enable ); }
}
