package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.SetOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wraps a list of interface names and Add/Delete buttons that edit the server's
 * "ema_attrInterfaces" attribute; the caller places panel in its dialog and calls fillAttributeSet
 * to collect the result.
 */
public class InterfacePanel {

    private static final TraceComponent tc = Tr.register(InterfacePanel.class);

    /*
     =======================================================================
     Instance data members
     =======================================================================
     */

    JPanel panel;
    /**
     * Stored but not read by any code in this class.
     */
    private int operation;

    private AttributeSet serverAttrs;
    private JEnconsoleDialogPanel owner;

    // display fields
    private JList interfaceList;
    /**
     * Holds plain Strings; handleDelete casts elements back to String, so only Strings may be
     * added.
     */
    private DefaultListModel interfaceModel;
    private JButton addB, deleteB;

    /*
     =======================================================================
     Methods
     =======================================================================
     */

    InterfacePanel(JEnconsoleDialogPanel owner, AttributeSet attrs, int operation) {
        JPanel buttonPanel;
        JPanel panel0;

        // save operation
        this.owner = owner;
        this.operation = operation;
        this.serverAttrs = attrs;

        // set up panel for list and buttons
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // create list and model
        interfaceModel = new DefaultListModel();
        interfaceList = new JList(interfaceModel);
        interfaceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        interfaceList.addListSelectionListener(new MyListListener());
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().setView(interfaceList);
        scrollPane.setPreferredSize(new Dimension(Resources.getIntegerPref("interfacepanel.list.width"), Resources.getIntegerPref("interfacepanel.list.height")));
        interfaceList.setVisibleRowCount(Resources.getIntegerPref("interfacepanel.list.rowcount"));

        // set up the add and delete buttons for the list
        addB = SwingUtility.createButton("Add", new JEnconsoleAction(this, "handleAdd"), true);
        // Delete starts disabled because nothing is selected yet; MyListListener enables it once a
        // row is selected.
        deleteB = SwingUtility.createButton("Delete", new JEnconsoleAction(this, "handleDelete"), false);

        // add the buttons to the panel
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        panel0 = new JPanel();
        panel0.setLayout(new GridLayout(2, 1));
        panel0.add(addB);
        panel0.add(deleteB);
        buttonPanel.add(Box.createVerticalGlue());
        buttonPanel.add(panel0);
        buttonPanel.add(Box.createVerticalGlue());

        // assemble the panel
        panel.add(SwingUtility.labelAndBevel(scrollPane, "Interfaces072"));
        panel.add(buttonPanel);

        // initialize fields
        initializeFields(serverAttrs);
    }

    /*
      Add a new interface to the list.
     */

    public void handleAdd() {
        // Null means the user entered nothing, and then the list is left unchanged.
        String newInterface = getInterface();

        if (newInterface != null) {
            // Issue an error if the specified interface is a duplicate, and do not add it.
            if (interfaceModel.contains(newInterface)) {
                String msg = "Interface_{0}_already_exists";
                String[] msgArgs = new String[1];

                msgArgs[0] = newInterface;
                SimpleDialogPanel.showModalMessageDialog(owner, msg, msgArgs);
            } else {
                // New entries go to the top of the list rather than the bottom, so the newest
                // interface is shown first.
                interfaceModel.add(0, newInterface);
            }
        }
    }

    /*
      Delete an interface.
     */

    public void handleDelete() {
        int index = interfaceList.getSelectedIndex();

        // -1 is what JList returns with no selection, for example if the button is fired while
        // nothing is chosen.
        if (index != -1) {
            String msg = "Delete_Interface_{0}";
            String[] args = new String[1];
            args[0] = (String) interfaceModel.elementAt(index);
            if (SimpleDialogPanel.showModalYesNoDialog(owner, msg, args)) {
                // Selection is cleared before the row is removed so the listener disables Delete
                // instead of leaving a stale index selected.
                interfaceList.clearSelection();
                interfaceModel.remove(index);
            }
        }
    }

    /*
      Returns the interface entered by the user, or null if none was entered.
    */

    private String getInterface() {

        // Any validation happens in StringInputPanel, not in this panel.
        return (StringInputPanel.showStringInputDialog(owner, StringInputPanel.INTERFACE));
    }

    /*
      Initialize the interface list in the server panel.
     */

    private void initializeFields(AttributeSet attrs) {
        String intValue = null;
        // The attribute may be absent, a single string or a set; any other type, including null,
        // leaves the list empty.
        AttributeValue value = (AttributeValue) attrs.get("ema_attrInterfaces");

        if (value instanceof StringAttribute) {
            intValue = ((StringAttribute) value).getValue();
            // skip an empty value
            if (intValue.trim().length() != 0) {
                interfaceModel.addElement(intValue);
            }
        } else if (value instanceof SetOfStringsAttribute) {
            Iterator si;
            SetOfStringsAttribute siValue = (SetOfStringsAttribute) value;
            si = siValue.iterator();
            while (si.hasNext()) {
                interfaceModel.addElement(si.next());
            }
        }
    }

    /*
      Fill up the input attrs. for a server.
     */

    void fillAttributeSet(AttributeSet attr) {
        // val = set of strings
        AttributeValue val = new SetOfStringsAttribute();
        if (interfaceModel.size() > 0) {
            Enumeration enumeration = interfaceModel.elements();
            while (enumeration.hasMoreElements()) {
                ((SetOfStringsAttribute) val).add(enumeration.nextElement());
            }
        }
        // Replaces whatever value the attribute set held under this key.
        attr.put("ema_attrInterfaces", val);
    }

    /*
     Reset the values of data fields to the original set.
     */

    void resetFields(AttributeSet origAttrs) {
        // reset, then reinit
        interfaceModel.clear();
        // Clearing first is required because initializeFields only appends; without it the
        // original entries would be duplicated.
        initializeFields(origAttrs);
    }

    /*
      Validation of fields.
     */

    boolean validateFields() {
        // List items are validated when they are entered via the StringInputPanel..

        boolean success = true;
        // Always true, since entries are checked when they are typed in.
        return success;
    }

    /*
     =======================================================================
     Helper classes
     =======================================================================
     */

    /*
     Enables the delete button while an entry is selected.
     */

    private class MyListListener
            implements ListSelectionListener {

        /*
         =======================================================================
         Methods
         =======================================================================
         */

        public void valueChanged(ListSelectionEvent e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "adjust:" + e.getValueIsAdjusting() + " isSelectionEmpty:" + interfaceList.isSelectionEmpty());

            // Ignores intermediate events while the user is still dragging so the button is
            // updated once per final selection.
            if (e.getValueIsAdjusting())
                return;

            // see if we now know about any new selections
            deleteB.setEnabled(!interfaceList.isSelectionEmpty());
        }


    }
}
