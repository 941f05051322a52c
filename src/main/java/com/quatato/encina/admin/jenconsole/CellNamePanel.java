package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JTextField;

public
class CellNamePanel extends JEnconsoleDialogPanel
{
    JTextField cellName;
    JTextFieldValidation cellNameFv;

    CellNamePanel(JFrame inParentFrame)
    {
        super(inParentFrame);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        addText("Please_enter_Encina_monitor_cell_name");

        cellName = SwingUtility.createTextField("", "dialog.cellname.textfield.columns", true);
        cellName.setEditable(true);
        cellNameFv = JTextFieldValidation.validateCellName(this, "Cell_Name", cellName);
        panel.add(cellName);
    }

    /**
    *
    * Pop up a modal dialog, and allow the user to enter a cell
    * name. Return the cell name entered, or null if the user cancelled
    * the operation or entered an empty name.
    *
    **/
    public static String showCellNameDialog(JFrame inOwner)
    {
        CellNamePanel p = new CellNamePanel(inOwner);

        if (JEnconsoleDialog.showModalOkCancelHelpDialog(p))
        {
            // User clicked 'Okay'
            String cellName = p.cellName.getText().trim();
            if ( (cellName != null) && (cellName.equals("")) )
            {
                // An empty name is returned as null
                return null;
            }
            return cellName;
        }
        else
        {
            // The operation was cancelled
            return null;
        }
    }
    /**
    *
    * Pop up a modal dialog, and allow the user to enter a cell
    * name. Initialize the initial, default cell name with a string 
    * passed in. Return the cell name entered, or null if the user 
    * cancelled the operation or entered an empty name.
    *
    **/
    public static String showCellNameDialog(JFrame inOwner, String inCellName)
    {
        CellNamePanel p = new CellNamePanel(inOwner);

        // set the initial value for the cell name
        p.cellName.setText(inCellName);
        if (JEnconsoleDialog.showModalOkCancelHelpDialog(p))
        {
            // User clicked 'Okay'
            String cellName = p.cellName.getText().trim();
            if ( (cellName != null) && (cellName.equals("")) )
            {
                // An empty name is returned as null
                return null;
            }
            return cellName;
        }
        else
        {
            // The operation was cancelled
            return null;
        }
    }

    public String getDialogTitle()
    {
        return JEnconsole.messages.get("Cell_Name");
    }

    public boolean handleValidation()
    {
        boolean success = true;
        // The required check runs first, so validate is only called on a non-empty name.
        success = cellNameFv.requiredFieldFilled();
        success = success && cellNameFv.validate();
        return success;
    }

   public String getHelpID()
   {
      return "CellNameForm";
   }

    /*
    ** Trace Component stuff
    */
    private static final TraceComponent tc = Tr.register(CellNamePanel.class);
}
