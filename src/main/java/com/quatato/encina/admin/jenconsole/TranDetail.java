/*
 * Shows one transaction's details in a dialog and offers commands that act on it. The static
 * viewTransactionDetail is the entry point: it fetches the transaction's attribute set with a
 * retrieval command, then builds the panel through the private constructor and shows it with OK
 * and Help. The panel has a grid of label and field pairs, a row of three lists (participants,
 * RPCs in progress, nested subtransactions) and four command buttons. The constructor,
 * buildFieldDisplay and layoutField share the gridbag and constraints fields, so settings left by
 * one call carry into the next. Each button goes through doOperation, which asks for confirmation
 * and then runs a command on the object held in tran.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TranDetail extends JEnconsoleDialogPanel {
    private static final TraceComponent tc = Tr.register(TranDetail.class);

    private GridBagConstraints constraints = new GridBagConstraints();
    private GridBagLayout gridbag = new GridBagLayout();
    /**
     * Taken from tranState.getObject() and passed as the only argument of every command that
     * doOperation builds.
     */
    private Object tran;

    /* constructor */
    private TranDetail(JEnconsoleDialogPanel parent, AttributeSet tranAttrSet, TransactionStateMonitor.TranState tranState) {
        super(parent);
        if (tc.isEntryEnabled()) Tr.entry(tc, "TranDetail", 
                                          "tranState:" + tranState + ",attrs:" + tranAttrSet);

        // Stored before the sub-panels are built, so the object is in place before any button
        // action can reach doOperation.
        tran = tranState.getObject();
        JPanel fieldDisplayP = buildFieldDisplay(tranAttrSet);
        JPanel listDisplayP  = buildListDisplay(tranAttrSet, tranState);

        /* Button Panel */
        JPanel buttonP = new JPanel();
        // Each button has a fixed width of 160 and a height read from preferences. Setting the
        // preferred, maximum and minimum sizes to the same value keeps all four buttons the same
        // size.
        Dimension btnSize = new Dimension
            (160, Resources.getIntegerPref("general.button.height"));
        JButton btn = null;

        // Each action names, as a string, one of the do* methods further down. Only the Abort and
        // Force_Commit actions pass the extra true argument.
        btn = SwingUtility.addButton(buttonP, "Abort", null,
                                     new JEnconsoleAction(this, "doAbort", true), true);
        btn.setPreferredSize(btnSize);
        btn.setMaximumSize(btn.getPreferredSize());
        btn.setMinimumSize(btn.getPreferredSize());


        btn = SwingUtility.addButton(buttonP, "Force_Abort", null,
                                     new JEnconsoleAction(this, "doForceAbort"), true);
        btn.setPreferredSize(btnSize);
        btn.setMaximumSize(btn.getPreferredSize());
        btn.setMinimumSize(btn.getPreferredSize());


        btn = SwingUtility.addButton(buttonP, "Force_Commit", null,
                                     new JEnconsoleAction(this, "doForceCommit", true), true);
        btn.setPreferredSize(btnSize);
        btn.setMaximumSize(btn.getPreferredSize());
        btn.setMinimumSize(btn.getPreferredSize());



        btn = SwingUtility.addButton(buttonP, "Force_Finish", null,
                                     new JEnconsoleAction(this, "doForceFinish"), true);
        btn.setPreferredSize(btnSize);
        btn.setMaximumSize(btn.getPreferredSize());
        btn.setMinimumSize(btn.getPreferredSize());


        // Only the width is copied, so the list row becomes as wide as the field grid above it and
        // keeps its own preferred height.
        Dimension fieldD = fieldDisplayP.getPreferredSize();
        Dimension listD  = listDisplayP.getPreferredSize();
        listD.width = fieldD.width;
        listDisplayP.setPreferredSize(listD);

        // This gridbag instance is also the layout of the field panel, and both containers use it.
        panel.setLayout(gridbag);
        // A fresh constraints object is needed here. Otherwise the values left by the last
        // layoutField call would still apply: fill HORIZONTAL, and gridwidth 3 from the spanning
        // Originator field.
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets( 5, 5, 5, 5 );

        // The three sections stack in column 0, rows 0 to 2, and each fills its cell both ways.
        constraints.gridx    = 0;
        constraints.gridy    = 0;
        gridbag.setConstraints(fieldDisplayP, constraints);
        panel.add(fieldDisplayP);

        constraints.gridy    = 1;
        gridbag.setConstraints(listDisplayP, constraints);
        panel.add(listDisplayP);

        constraints.gridy    = 2;
        gridbag.setConstraints(buttonP, constraints);
        panel.add(buttonP);

        if (tc.isEntryEnabled()) Tr.exit(tc, "TranDetail");
    }

    private JPanel buildFieldDisplay(AttributeSet attrs) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "buildFieldDisplay");

        JPanel fieldDisplayP = new JPanel();
        fieldDisplayP.setLayout(gridbag);

        // Fill and insets are set once here, and every layoutField call below keeps them;
        // layoutField changes only the position and width.
        constraints.fill    = GridBagConstraints.HORIZONTAL;
        constraints.insets  = new Insets( 5, 5, 5, 5 );

        // Left pairs use columns 0–1 and right pairs use columns 2–3. Rows 0–1 hold the left pairs
        // (TID, Parent TID) and rows 0–2 hold the right pairs (state and lock counts). Rows 3–4
        // hold left pairs whose field spans to column 3.
        boolean isLeft   = true;
        boolean notLeft  = false;
        boolean spanTwo  = true;
        boolean spanOne  = false;

        String txt = null;
        int intValue;
        txt = attrs.getIntegerAsString("enc_attrTid");
        if (tc.isDebugEnabled()) Tr.debug(tc, "text:" + txt);
        layoutField(fieldDisplayP, "TIDLabel", txt, 0, isLeft, spanOne);

        txt = attrs.getIntegerAsString("enc_attrParentTid");
        if (tc.isDebugEnabled()) Tr.debug(tc, "text:" + txt);
        layoutField(fieldDisplayP, "Parent_TID", txt, 1, isLeft, spanOne);

        // The local state arrives as a number and is turned into a display text by
        // translateLocalState.
        intValue = attrs.getInteger("enc_attrLocalState");
        txt = translateLocalState(intValue);
        if (tc.isDebugEnabled()) Tr.debug(tc, "text:" + txt);
        layoutField(fieldDisplayP, "Local_State", txt, 0, notLeft, spanOne);

        txt = attrs.getIntegerAsString("enc_attrNumLocksHeld");
        if (tc.isDebugEnabled()) Tr.debug(tc, "text:" + txt);
        layoutField(fieldDisplayP, "Locks_Holds", txt, 1, notLeft, spanOne);

        txt = attrs.getIntegerAsString("enc_attrNumLocksWaiting");
        if (tc.isDebugEnabled()) Tr.debug(tc, "text:" + txt);
        layoutField(fieldDisplayP, "Locks_Waits", txt, 2, notLeft, spanOne);

        txt = attrs.getString("enc_attrGlobalTid");
        if (tc.isDebugEnabled()) Tr.debug(tc, "text:" + txt);
        layoutField(fieldDisplayP, "Global_TID", txt, 3, isLeft, spanTwo);

        txt = attrs.getString("enc_attrOriginator");
        if (tc.isDebugEnabled()) Tr.debug(tc, "text:" + txt);
        layoutField(fieldDisplayP, "Originator", txt, 4, isLeft, spanTwo);

        SwingUtility.setEtchedBorder(fieldDisplayP);
        if (tc.isEntryEnabled()) Tr.exit(tc, "buildFieldDisplay");
        return fieldDisplayP;
    }

    /**
     * Puts the label at column 0 (left) or 2 (right) and the field in the next column on the same
     * row y. Only a left pair with isSpan gets gridwidth 3; a right pair with isSpan still gets
     * width 1. For example, Global_TID at y=3 puts its label at (0,3) and a field covering columns
     * 1–3.
     */
    private void layoutField(JPanel p, String labelKey, String text, int y, boolean isLeft, boolean isSpan) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "layoutField");

		constraints.gridx = isLeft ?  0 : 2;
		constraints.gridy = y;
		constraints.gridwidth = 1;

		JComponent comp = SwingUtility.createLabel(labelKey);
		gridbag.setConstraints(comp, constraints);
		p.add(comp);

		constraints.gridx = isLeft ?  1 : 3;
		constraints.gridy = y;
		constraints.gridwidth = isLeft && isSpan ? 3 : 1;

		JTextField textField = SwingUtility.createTextField(text,
			"tranDetail.textfield.columns", false);
		SwingUtility.setBevelBorder(textField);
		gridbag.setConstraints(textField, constraints);
		p.add(textField);
        if (tc.isEntryEnabled()) Tr.exit(tc, "layoutField");
    }

    private JPanel buildListDisplay(AttributeSet attrs, TransactionStateMonitor.TranState tranState) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "buildListDisplay");
        JPanel listDisplayP = new JPanel();
        // With one row and zero columns, each list added below gets its own equal-width column.
        listDisplayP.setLayout(new GridLayout(1, 0)); // 1 x n grid

        Collection s = getAttribute(attrs, "enc_attrParticipants");
        // An attribute list that is missing (null) becomes an empty Vector, so the JList still
        // shows as an empty box.
        Vector vec = (s == null) ? new Vector() : new Vector(s);
        listDisplayP.add(buildListPanel("Participants", vec));
        s = getAttribute(attrs, "enc_attrRpcsInProgress");
        vec = (s == null) ? new Vector() : new Vector(s);
        listDisplayP.add(buildListPanel("RPCs_in_Progress", vec));

        // subtransactions
        vec = new Vector();
        // The walk starts at level 0, so the transaction itself is skipped and only its
        // descendants are listed.
        subTransToVector(vec, tranState, 0);
        listDisplayP.add(buildListPanel("Subtransactions", vec));

        if (tc.isEntryEnabled()) Tr.exit(tc, "buildListDisplay");
	return listDisplayP;
    }

    // Returns null when the attribute list is not available.
    private Collection getAttribute(AttributeSet attrs, String attrName) {
        // Any NullPointerException raised while reading the list is mapped to null, and
        // buildListDisplay then shows an empty list.
        try {
        	return attrs.getListOfStrings(attrName, true);
        } catch(NullPointerException e) {
            return null;
        }
    }

    /**
     * Depth-first, pre-order walk that adds each node's TID before its children's. Level L is
     * indented by 2×(L−1) spaces: a child (level 1) has no indent and a grandchild (level 2) has
     * two spaces. StringBuffer entries appear in the JList through toString. A null collection of
     * children ends that branch.
     */
    private void subTransToVector(Vector vec, TransactionStateMonitor.TranState tranState, int recursiveLevel) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "subTransToVector", "recursiveLevel" + recursiveLevel);

        StringBuffer tid = new StringBuffer();

        if (recursiveLevel > 0) {
            for ( int i=0; i < recursiveLevel - 1; i++ ) tid.append("  ");
            tid.append(tranState.getStringValue("enc_attrTid"));
            vec.add(tid);
        }

        Collection children = tranState.getChildren();

        // add subtransactions
        if (children != null) {
            Iterator iter = children.iterator();
            while (iter.hasNext()) {
                TransactionStateMonitor.TranState ts = (TransactionStateMonitor.TranState)iter.next();
                subTransToVector(vec, ts, recursiveLevel+1);
            }
        }
        if (tc.isEntryEnabled()) Tr.exit(tc, "subTransToVector");
    }

    private JComponent buildListPanel(String labelKey, Vector vec) {
        final JList list = new JList(vec);
        // Seven rows are visible, and longer lists scroll inside the JScrollPane.
        list.setVisibleRowCount(7);
        // lists are display-only, so any selection is cleared
        list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Events that arrive mid-drag are ignored, so the selection is cleared only once
				// it settles. Clearing fires another event, but by then the selection is empty, so
				// nothing loops.
				if (e.getValueIsAdjusting())
					return;
				if (!list.isSelectionEmpty()) {
					list.clearSelection();
				}

			}
		});
		
        JScrollPane sp = new JScrollPane(list);
        sp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        JPanel tempP = new JPanel();
        tempP.setLayout(new BorderLayout());
        // The string "Center" places the scroll pane in the BorderLayout centre, where it takes
        // all the space inside the titled border.
        tempP.add("Center", sp);
        tempP.setBorder(new TitledBorder
                        (BorderFactory.createEmptyBorder(), JEnconsole.messages.get(labelKey)));
        return tempP;
    }

    public void handleOk() {
    }

    public String getHelpID() {
        return "TransactionDetailForm";
    }

    /**
     * Returns at once if the user answers No to the confirmation. Otherwise it shows a status
     * panel for the command and runs the command against that panel. An exception from execute is
     * only logged as fatal, so the caller never sees it.
     */
    private void doOperation(String cmdName, String msg) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "doOperation");
        if (tc.isEntryEnabled()) Tr.entry(tc, "doOperation", cmdName);

        boolean ret = SimpleDialogPanel.showModalYesNoDialog(this, msg, null);
        if (!ret) return;

        CommandObject cmd = new CommandObject(cmdName, new Object[] {tran}, null);
        CommandStatusPanel statP = CommandStatusPanel.showCommandStatus(cmd, true);
        try {
            cmd.execute(true, statP);
        } catch (Exception e) {
            Tr.fatal(tc, "Unable to excute command.");
        }
    
        if (tc.isEntryEnabled()) Tr.exit(tc, "doOperation");
    }

    public void doAbort() {
        doOperation("Abort_Transaction", "Do_you_really_want_to_abort_the_transaction");
    }

    public void doForceAbort() {
        doOperation("Force_Abort_Transaction", "Do_you_really_want_to_force_abort_the_transaction");
    }

    public void doForceCommit() {
        doOperation("Force_Commit_Transaction", "Do_you_really_want_to_force_commit_the_transaction");
    }

    public void doForceFinish() {
        doOperation("Force_Finish_Transaction", "Do_you_really_want_to_force_finish_the_transaction");
    }

    protected String getDialogTitle() {
        return JEnconsole.messages.get("Transaction_Detail");
    }

    /**
     * Runs the retrieval synchronously, with the transaction object and a null second argument. A
     * result that is an Exception leads to an error dialog showing its class name and localized
     * message; any other result is treated as the AttributeSet.
     */
    public static void viewTransactionDetail(JEnconsoleDialogPanel p, TransactionStateMonitor.TranState tranState) {


        if (tc.isEntryEnabled()) Tr.entry(tc, "viewTransactionDetail");
        CommandObject cmd = null;
        try {
            cmd = new CommandObject("Retrieve_Transaction_Detail", new Object[] {tranState.getObject(), null}, null);
            cmd.execute(false);
        } catch (Exception e) {
            Tr.fatal(tc, "Unable to get the transaction detail");
        }

        Object result = cmd.getCommandResult();

        if ( result instanceof Exception ) {
            Exception e = (Exception) result;
			SimpleDialogPanel.showModalErrorDialog(p, "Unable_to_get_transaction_detail",
					new Object[] { e.getClass().getName(), e.getLocalizedMessage() });
        }
        else {
            JEnconsoleDialog.showOkHelpDialog(new TranDetail(p, (AttributeSet)result, tranState));
        }

        if (tc.isEntryEnabled()) Tr.exit(tc, "viewTransactionDetail");
    }

    private String translateLocalState(int state) {
        // The state must be a valid index into localStateTable, and any other value throws
        // ArrayIndexOutOfBoundsException. The entry found there is a message key, which is then
        // localized.
        String stateStr = TransactionStateMonitor.localStateTable[state];
        return JEnconsole.messages.get(stateStr);
    }


}
