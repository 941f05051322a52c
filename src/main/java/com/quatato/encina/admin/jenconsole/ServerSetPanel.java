/*
 * Runs the dialog that edits a server set's name and membership. The left list shows servers from
 * the state monitor that are not yet members and the right list shows the members; Add/Delete or a
 * double-click moves a name between them. The constructor clones the incoming attributes as a
 * baseline, builds the panes (which create the list models and name field), then fills them from
 * the attributes. OK writes the name and members back into the attribute set and runs the command
 * against the baseline, with a redo that reopens this dialog through showServerSet. The two
 * listeners keep at most one list selected and enable only the matching button.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.SetOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * This class is where operations involving server sets are initiated.
 *
 */
class ServerSetPanel extends JEnconsoleDialogPanel
{
    private static final TraceComponent tc =
        Tr.register(ServerSetPanel.class);

    /**
     * Compared with JEnconsole.operation.CREATE to decide whether the name is editable, and passed
     * on to the command and the redo call.
     */
    private int operation;
    /**
     * Edited in place by handleOk, so the caller's set holds the new values after OK.
     */
    private AttributeSet attrs;
    /**
     * Snapshot taken before any edit; it is the reset source and the "before" state handed to the
     * command.
     */
    private AttributeSet origAttrs;

    private JTextField name;
    private JList serversList;
    private DefaultListModel serverModel;
    private JList membersList;
    private DefaultListModel memberModel;
    private JButton addB;
    private JButton deleteB;
    /**
     * Maps every server name seen in the monitor to its ObjectState, members included; rebuilt on
     * each getServers call.
     */
    private Hashtable serverStates;
            
    protected ServerSetPanel(JFrame owner, AttributeSet attrs,
                             int operation) {
        super(owner);
        this.operation = operation;
        this.attrs = attrs;
        // The clone must happen before handleOk can change attrs, or reset and the command would
        // see the edited values.
        origAttrs = (AttributeSet)attrs.clone();
        
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        int strutSize = Resources.getIntegerPref("setpanel.strut.pixels");

        // The build calls must run before initializeFields below, since they create the models and
        // name field it fills.
        panel.add(buildServersPane());
        panel.add(Box.createHorizontalStrut(strutSize));
        panel.add(buildButtonPanel());
        panel.add(Box.createHorizontalStrut(strutSize));
        panel.add(buildMembersPane());

        int w = Resources.getIntegerPref("setpanel.border.width");
        panel.setBorder(BorderFactory.createEmptyBorder(w, w, w, w));

        initializeFields(attrs);

        // The name check is registered as both validated and required, so handleValidation fails
        // while the name is blank.
        FieldValidation nameFv = 
            JTextFieldValidation.validateText(this, "Name", name);
        validatedFields.add(nameFv);
        requiredFields.add(nameFv);
    }


    /**
     * Normalizes the member attribute to a set, fills the members list from it, then refills the
     * servers list with every monitored server not in that set.
     */
    private void initializeFields(AttributeSet attrs) {
        name.setText(attrs.getString("ema_attrName"));

        // Use the convenience methods in SetOfStringsAttribute for working
        // with membership sets. If the member attribute is a
        // StringAttribute, handle it as a single element set containing
        // the String found.
        AttributeValue memValue =
            (AttributeValue) attrs.get("ema_attrMembers");
        SetOfStringsAttribute members;
        
        if (memValue instanceof StringAttribute) {
            members = new SetOfStringsAttribute();
            String value = ((StringAttribute)memValue).getValue();

            // A blank string counts as no members rather than one empty-named member.
            if (value.trim().length() > 0) {
                members.add(value);
            }
        } else if (memValue != null) {
            members = (SetOfStringsAttribute)memValue;
        } else {
            //If getting null just use an empty set.

            members = new SetOfStringsAttribute();
        }

        // Clearing first keeps a reset from appending a second copy of each entry.
        memberModel.clear();

        for (Iterator si = members.iterator(); si.hasNext();) {
            memberModel.addElement(si.next());
        }

        serverModel.clear();

        // For example, monitor servers A, B, C with members {B} leave A and C in the servers list.
        for (Iterator si = getServers(members).iterator(); si.hasNext();) {
            serverModel.addElement(si.next());
        }
    }


    ///////////////////////////////////////////////////////////////////////
    // Build the pane listing the servers that are not members

    private JPanel buildServersPane() {
        if (tc.isEntryEnabled()) Tr.entry(tc, "buildServersPane");
        
        serverModel = new DefaultListModel();
        serversList = new JList(serverModel);
        // Single selection lets getSelectedIndex name the one server that Add will move.
        serversList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ServersListener serversListener = new ServersListener(this);
        serversList.addMouseListener(serversListener);
        serversList.addListSelectionListener(serversListener);

        JScrollPane pane = new JScrollPane();

        pane.getViewport().setView(serversList);
        JPanel panel = SwingUtility.labelAndBevel(pane, "List_of_servers072");
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        if (tc.isEntryEnabled()) Tr.exit(tc, "buildServersPane");        
        return panel;
    }


    private JPanel buildButtonPanel() {
        if (tc.isEntryEnabled()) Tr.entry(tc, "buildButtonPanel");

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // The action is built from the method name string, so handleAdd and handleDelete must keep
        // these names.
        JEnconsoleAction action = new JEnconsoleAction(this, "handleAdd");
        addB = SwingUtility.addCmdButton(panel, "Add_-->", action, false);
        action = new JEnconsoleAction(this, "handleDelete");
        deleteB = SwingUtility.addCmdButton(panel, "<--_Delete", action, false);

        if (tc.isEntryEnabled()) Tr.exit(tc, "buildButtonPanel");
        return panel;
    }


    private JPanel buildMembersPane() {
        if (tc.isEntryEnabled()) Tr.entry(tc, "buildMembersPane");
        
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        memberModel = new DefaultListModel();
        membersList = new JList(memberModel);
        membersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        MembersListener membersListener = new MembersListener(this);
        membersList.addMouseListener(membersListener);
        membersList.addListSelectionListener(membersListener);
        JScrollPane pane = new JScrollPane();

        pane.getViewport().setView(membersList);

        JPanel memPanel = SwingUtility.labelAndBevel(pane, "Members072");
        memPanel.setLayout(new BoxLayout(memPanel, BoxLayout.Y_AXIS));

        // The name is only editable for operation 0
        boolean edit = operation == JEnconsole.operation.CREATE;
        name = SwingUtility.createTextField("", "setpanel.textfield.columns",
                                            edit);
        panel.add(SwingUtility.labelAndBevel(name, "Name072"));
        panel.add(memPanel);
        
        if (tc.isEntryEnabled()) Tr.exit(tc, "buildMembersPane");        
        return panel;
    }

    //Pick up all the servers in the state monitor except those that are
    //already members.
    
    private Vector getServers(SetOfStringsAttribute members) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "getServers");

        Vector servers = new Vector();
        serverStates = new Hashtable();

        // Any failure reading the monitor is only traced, leaving the list with whatever was
        // gathered before it, possibly empty.
        try {
            List serverList =
                JEnconsole.state.getServerStateMonitor().getObjectStateList();

            for (int i = 0; i < serverList.size(); i++) {
                ObjectState objectState = (ObjectState)serverList.get(i);
                String serverName =
                    objectState.getStringValue("ema_attrName");
                serverStates.put(serverName, objectState);
                if (!members.contains(serverName)) {
                    servers.add(serverName);
                }
            }
        } catch (Exception e) {
            if (tc.isDebugEnabled()) {
                Tr.debug(tc,"getServers exception " + e);
            }
        }
  
        if (tc.isEntryEnabled()) {
            Tr.exit(tc, "getServers: " + servers);
        }
        return servers;
    }
    

    /**
     * Reached from the Add button; an empty selection gives -1, which add ignores.
     */
    void handleAdd() {
        add(serversList.getSelectedIndex());
    }

    /**
     * Clearing the selection first fires the selection listener, which turns the Add button off
     * again.
     */
    private void add(int index) {
        serversList.clearSelection();

        if (index != -1) {
            String server = (String)serverModel.remove(index);
            memberModel.addElement(server);
            // Null when the name is not in the monitor table, for instance a member that was
            // deleted back into this list but is not monitored.
            ObjectState state =
                (ObjectState)serverStates.get(server);

            if (tc.isDebugEnabled()) {
                Tr.debug(tc, "add - state:" +
                         (state == null ? null
                                        : state.getStringValue("serverState")) +
                         " defined:" + "Defined");
            }

            // The warning appears after the move and does not undo it; the server stays a member.
            if (state != null &&
                state.getStringValue("serverState").equals
                ("Defined")) {
                String msg = "This_server_has_never_been_started.__It_must_be_started_outside_the_server_set_before_it_can_be_started_as_part_of_the_server_set.";

                SimpleDialogPanel.showModalMessageHelpDialog
                    (this, msg, null, serverColdStartHelpID);
            }
        }
    }


    void handleDelete() {
        delete(membersList.getSelectedIndex());
    }

    /**
     * The removed member is appended to the end of the servers list, not put back at its earlier
     * position.
     */
    private void delete(int index) {
        membersList.clearSelection();

        if (index != -1) {
            serverModel.addElement(memberModel.remove(index));
        }
    }


    public void handleOk() {
        // The name is trimmed, so surrounding spaces never reach the attributes.
        attrs.setString("ema_attrName", name.getText().trim());

        // Members are always written back as a set in list order, even when they were read as a
        // single StringAttribute.
        AttributeValue val = new SetOfStringsAttribute();
        
        for (Enumeration enumeration = memberModel.elements();
             enumeration.hasMoreElements();) {
            ((SetOfStringsAttribute)val).add(enumeration.nextElement());
        }
        
        attrs.put("ema_attrMembers", val);

        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "Attrs:");
            Tr.debug(tc, JlibAttrSetParser.attributeSetToString(attrs));
        }

        // Matches showServerSet's parameter list; the int operation is boxed because reflective
        // calls take objects.
        Object[] redoArgs = {getDialog().getOwner(), attrs,
                     new Integer(operation)};

        // A failing command is only printed and traced; the dialog gets no error back from here.
        try {
            CommandObject.executeObjectCommand
                (this, operation, origAttrs, attrs, generateRedo(redoArgs));
        } catch (Exception e) {
        	e.printStackTrace();
            Tr.fatal(tc,"Error executing command" + e);          
        }
    }

    /**
     * Reloads from a fresh copy of the baseline, and the servers list is rebuilt from a new
     * monitor query.
     */
    public void handleReset() {
        initializeFields((AttributeSet)origAttrs.clone());
    }

    public String getHelpID() {
        return "Server_Set_form";
    }
    
    /**
     * Validates all fields so that all fields show validation feedback
     * and the complete list of errors.
     *
     * @return boolean false if any field doesn't validate
     */
    public boolean handleValidation() {
        boolean success = true;

        // When a required field is empty the other checks are skipped, so only that error is
        // reported.
        if (requiredFields.size() > 0 &&
            !FieldValidation.requiredFieldsFilled(requiredFields)) {
            success = false;
        } else {
            for (Enumeration enumeration = validatedFields.elements();
                 enumeration.hasMoreElements();) {
                // validate() comes before && so every field is checked and shows feedback even
                // after an earlier failure.
                success = ((FieldValidation)enumeration.nextElement()).validate()
                    && success;
            }

            String member = ""; // protect ourselves in case all members
                                // have been deleted
            if (!memberModel.isEmpty()) {
                member = (String)memberModel.firstElement();
            }
            // Only the first member is checked: an empty list, or a first entry that is blank,
            // reports the Members field as required.
            if (member.trim().length() == 0) {
                String [] args = {JEnconsole.messages.get("Members")};
                FieldValidation.handleError(this, "{0}_field_is_required",
                                            args);
                success = false;
            }
        }

        return success;
    }
    
    
    protected String getDialogTitle() {
        return JEnconsole.messages.get("Server_Set") + 
            " " + JEnconsole.state.getCellName();
    }

    /**
     * Looks up showServerSet by exact parameter types on the runtime class, so its signature must
     * stay JFrame, AttributeSet, int.
     */
    private RedoCommand generateRedo(Object[] args)
        throws NoSuchMethodException, ClassNotFoundException {
        Class [] redoClasses = {Class.forName("javax.swing.JFrame"),
                        Class.forName("com.quatato.encina.admin.eaj.AttributeSet"),
                        int.class};
        Method redoMethod = this.getClass().getDeclaredMethod
            ("showServerSet", redoClasses);

        return new RedoCommand(redoMethod, args);
    }

    //If specified as an operation in a menu choice, this will be
    //the redo command.
    
    public static void showServerSet(JFrame frame, AttributeSet attrs,
                                     int operation) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "showServerSet");
        
        ServerSetPanel setPanel =
            new ServerSetPanel(frame, attrs, operation);
        JEnconsoleDialog.showOkCancelResetHelpDialog(setPanel);
        
        if (tc.isEntryEnabled()) Tr.exit(tc, "showServerSet");
    }

    /**
     * Help topic shown with the warning about adding a server still in the "Defined" state.
     */
    private static final String serverColdStartHelpID =
    	"Starting_servers_outside_a_server_set";

    // ADAPTERS //////////////////////////////////////////////////////////////

    private static class ServersListener extends MouseAdapter
        implements ListSelectionListener {

        private final ServerSetPanel owner;

        private ServersListener (ServerSetPanel owner) {
            this.owner = owner;
        }

        public void mouseClicked(MouseEvent e) {
            // Single clicks only select; a double click on an item moves it straight to the
            // members list.
            if (e.getClickCount() == 2) {
                int index = owner.serversList.locationToIndex(e.getPoint());

                if (index != -1) {
                    owner.add(index);
                }
            }
        }

        public void valueChanged(ListSelectionEvent e) {
            // Ignores intermediate events while a selection is still being dragged.
            if (e.getValueIsAdjusting()) return;

            if (owner.serversList.isSelectionEmpty()) {
                owner.addB.setEnabled(false);
            } else {
                // Clearing the members selection fires MembersListener with an empty selection,
                // which also leaves Delete off, so only Add stays on.
                owner.deleteB.setEnabled(false);
                owner.membersList.clearSelection();
                owner.addB.setEnabled(true);
            }
        }
    }

    // ADAPTERS //////////////////////////////////////////////////////////////

    private static class MembersListener extends MouseAdapter
        implements ListSelectionListener {
        private final ServerSetPanel owner;

        private MembersListener (ServerSetPanel owner) {
            this.owner = owner;
        }

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                int index = owner.membersList.locationToIndex(e.getPoint());

                if (index != -1) {
                    owner.delete(index);
                }
            }
        }

        /**
         * Unlike ServersListener this runs on adjusting events too; the end state is the same,
         * only Delete enabled while a member is selected.
         */
        public void valueChanged(ListSelectionEvent e) {
                            
            if (owner.membersList.isSelectionEmpty()) {
                owner.deleteB.setEnabled(false);
            } else {
                owner.addB.setEnabled(false);
                // Clearing the servers selection makes ServersListener turn Add off, keeping the
                // two lists' selections exclusive.
                owner.serversList.clearSelection();
                owner.deleteB.setEnabled(true);
            }
        }
    }
}
