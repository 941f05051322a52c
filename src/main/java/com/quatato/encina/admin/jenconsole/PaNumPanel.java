package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.MAS;

import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * <code>PaNumPanel</code> is an ad-hoc class to prompt the user for a PA number when starting
 * PADs.
 * 
 */
@SuppressWarnings("serial")
public class PaNumPanel extends JEnconsoleDialogPanel
{
    private static final TraceComponent tc = Tr.register( PaNumPanel.class);

    private JTextField paTextField;
    private MAS server;
    /**
     * The value -1 means no PA number has been accepted. showPaNumDialog also returns -1 when the
     * dialog is cancelled.
     */
    private int pa = -1;

    PaNumPanel(JFrame inParentFrame, MAS server)
    {
        super(inParentFrame);
        this.server = server;

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        addText("Please_enter_PA_number");
        paTextField = new JTextField("0");
        paTextField.setEnabled(true);
        paTextField.setEditable(true);
        panel.add(paTextField);
    }

    static public int showPaNumDialog(JFrame inOwner, MAS server)
    {
        PaNumPanel p = new PaNumPanel(inOwner, server);

        if (JEnconsoleDialog.showModalOkCancelDialog(p))
            return p.pa;
        else
            return -1;
    }

    /**
     * Gets the dialog title for this panel.
     * 
     * @return The string to use as the dialog title.
     */
    public String getDialogTitle()
    {
        return JEnconsole.messages.get("Prompt");
    }

    public boolean handleValidation()
    {
        boolean success = validate();

        if (!success)
            FieldValidation.handleError( this, "Invalid_PA_number", null);

        return success;
    }

    private boolean validate()
    {
        String text = paTextField.getText().trim();

        // trim never returns null, so this branch cannot be taken.
        if (text == null)
            return false;

        // First, check to see if PA number is valid.
        try
        {
            // pa is assigned even if a later check fails. The caller reads it only after the
            // dialog succeeds.
            pa = Integer.parseInt(text);
        }
        catch (NumberFormatException e)
        {
            return false;
        }

        // A PA number must be zero or greater and less than the size of the server's paStates
        // list. For example, with 3 states, only 0, 1 and 2 are accepted.
        if (pa < 0)
            return false;

        // Now, check to see if the specified PA is running
        Map serverStates = JEnconsole.state.getServerStateMonitor().getCurrentStates();
        // This assumes the monitor has an entry for this server and that the entry has a paStates
        // list. If either is missing, a NullPointerException is thrown.
        ObjectState serverState = (ObjectState) serverStates.get(server.getName());

        List paStates = serverState.getListValue( "paStates");
        
        if (pa >= paStates.size())
            return false;
        
        // The state of the specified PA must be Running
        return paStates.get(pa).toString().equals("Running");
    }

    public String getHelpID()
    {
        return "Prompt";
    }
}
