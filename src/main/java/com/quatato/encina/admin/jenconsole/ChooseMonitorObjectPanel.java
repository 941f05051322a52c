package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.EncinaAdminException;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog panel that lists monitor objects by name and returns the one chosen; the OK
 * button is enabled only while a row is selected.
 */
public class ChooseMonitorObjectPanel extends JEnconsoleDialogPanel
{
    private final static TraceComponent tc = Tr.register(
	    ChooseMonitorObjectPanel.class);

    List objectList;
    final JList jlist = new JList(new AbstractListModel()
	{
	    public int getSize()
	    {
		// The model reads objectList on every call, so objectList must be set before the list is
		// painted or queried; the constructor assigns it first thing.
		return objectList.size();
	    }

	    public Object getElementAt(int i)
	    {
		// Every element of objectList must be a MonitorObject, or this cast throws
		// ClassCastException when the row is rendered.
		return ((MonitorObject)objectList.get(i)).getName();
	    }
	});

    ChooseMonitorObjectPanel(JFrame inParentFrame, String titleKey,
	    List inObjectList)
    {
	super(inParentFrame);
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "ChooseMonitorObjectPanel");
	// An empty list leaves the OK button disabled, so the dialog can then only be cancelled.
	objectList = inObjectList;
	// Pre-select the single element if there is a single element.
	if (objectList.size() == 1)
	{
	    // With exactly one candidate the row is preselected so the user can confirm at once;
	    // otherwise nothing is selected and the OK button stays off until a selection is made.
	    jlist.setSelectedIndex(0);
	    setEnabled(JEnconsoleDialog.OK, true);
	}
	else
	    setEnabled(JEnconsoleDialog.OK, false);
	jlist.setVisibleRowCount(10);
	MonitorObjectListener listener = new MonitorObjectListener(this);
	jlist.addMouseListener(listener);
	// One listener handles both double clicks and selection changes, so the OK button always follows
	// the selection state.
	jlist.addListSelectionListener(listener);
	// Single-interval mode still allows several rows, but selectObject only reads
	// getSelectedIndex, which returns the first selected row.
	jlist.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	panel.setLayout(new BorderLayout());
	panel.add("North", SwingUtility.createLabel(titleKey));
	JScrollPane listPane = new JScrollPane(jlist);
	SwingUtility.setBevelBorder(listPane);
	panel.add("Center", listPane);
	int w = Resources
		.getIntegerPref("border.window.selectObject.border.width");
	// The same preference value is used on all four sides.
	panel.setBorder(BorderFactory.createEmptyBorder(w, w, w, w));
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "ChooseMonitorObjectDialog");
    }

    protected String getDialogTitle()
    {
        return JEnconsole.messages.get("Choose_Object");
    }

    public String getHelpID()
    {
	return "Selection_dialog_box";
    }

    private static MonitorObject selectObject(JFrame inParent, String titleKey,
            List objectList)
    {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "selectObject");
        ChooseMonitorObjectPanel p = new ChooseMonitorObjectPanel(inParent,
		titleKey, objectList);
	MonitorObject proxy = null;
	// getSelectedIndex is read only after OK, and OK is enabled only with a non-empty selection,
	// so the index is never -1 here.
	if (JEnconsoleDialog.showModalOkCancelHelpDialog(p))
        {
	    proxy = (MonitorObject)objectList.get(p.jlist.getSelectedIndex());
        }
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "selectObject");
	// Null means the dialog was cancelled.
	return proxy;
    }

    /**
     * @param inObjectStateList list of object states to filter
     * @param inObjectValidator validator deciding which objects are kept,
     *            or null to keep all of them
     * @return the objects of the states accepted by the validator
     */
    private static List filterObjects(List inObjectStateList,
            ObjectValidator inObjectValidator)
    {
        // The result keeps the order of the input list, and a list with no accepted states gives
        // an empty dialog.
        Vector objectList = new Vector();
        for (int i = 0; i < inObjectStateList.size(); i++)
        {
            ObjectState objectState = (ObjectState)inObjectStateList.get(i);
            if ((inObjectValidator == null)
                    || inObjectValidator.isValidSelection(objectState))
                objectList.add(objectState.getObject());
        }
        return objectList;
    }

    public static MonitorObject showSelectServer(JFrame inParentComponent,
            String titleKey, ObjectValidator inObjectValidator)
    {
        ServerStateMonitor monitor = JEnconsole.state.getServerStateMonitor();
        List serverList = monitor.getObjectStateList();
        return selectObject(inParentComponent, titleKey,
                filterObjects(serverList, inObjectValidator));
    }

    public static MonitorObject showSelectNode(JFrame inParentComponent,
            String titleKey, ObjectValidator inObjectValidator)
    {
        NodeStateMonitor monitor = JEnconsole.state.getNodeStateMonitor();
        List nodeList = monitor.getObjectStateList();
        return selectObject(inParentComponent, titleKey,
                filterObjects(nodeList, inObjectValidator));
    }

    public static MonitorObject showSelectObject(JFrame inParentComponent,
            String titleKey, String objectType)
    {
        MonitorObject[] objs;
        try
        {
            objs = JEnconsole.state.getCell().getObjectsByType(objectType,
                    false, null, null);
        }
        catch (EncinaAdminException e)
        {
            // The one-element array holds the exception text for the message's single argument.
            String[] args = new String[] { e.getLocalizedMessage() };
            String msg = JEnconsole.messages.get(
                    "unable_to_retrieve_the_object_list", args);
            Tr.warning(tc, msg);
            // On failure a warning is traced and an empty dialog is still shown, so the caller
            // gets null as it would on cancel.
            objs = new MonitorObject[0];
        }
        return selectObject(inParentComponent, titleKey, Arrays.asList(objs));
    }

    private static class MonitorObjectListener extends MouseAdapter implements
        ListSelectionListener
    {
        private final ChooseMonitorObjectPanel chooser;

        private MonitorObjectListener(ChooseMonitorObjectPanel chooser)
        {
            this.chooser = chooser;
        }

        public void mouseClicked(MouseEvent e)
        {
            if (e.getClickCount() == 2)
            {
                // A double click selects the item under the mouse and
                // presses the OK button.
                int index = chooser.jlist.locationToIndex(e.getPoint());
                // locationToIndex gives -1 for an empty list, so a double click with no rows does
                // nothing.
                if (index != -1)
                {
                    chooser.jlist.setSelectedIndex(index);
                    // Selecting the row first makes OK enabled and fixes the index selectObject
                    // reads.
                    chooser.clickButton(JEnconsoleDialog.OK);
                }
            }
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // Intermediate events during a drag are ignored; only the final selection changes the
            // button state.
            if (e.getValueIsAdjusting())
                return;
            if (chooser.jlist.isSelectionEmpty())
               {
                   chooser.setEnabled(JEnconsoleDialog.OK, false);
               }
            else
               {
                   chooser.setEnabled(JEnconsoleDialog.OK, true);
               }
        }
    }

}
