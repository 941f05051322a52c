/*
 * Polls the transactions of the one cell, node or server given to the constructor, and rebuilds a
 * snapshot of their states on each call to poll. Each constructor sets exactly one target before
 * calling activate(). poll lists the transactions and shows the stateTypes attributes for each. It
 * adds the parent tid and local state, and wraps each result in a TranState keyed by tid. A second
 * pass links each child under its parent, and then the inherited states map and objectStateList
 * are replaced together.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.EncinaAdminException;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.EncinaNode;
import com.quatato.encina.admin.eaj.EncinaServer;
import com.quatato.encina.admin.eaj.Transaction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * TransactionStateMonitor monitors the state of the transactions of a cell,
 * node or server
 *
 * @see StateMonitor
 **/

public class TransactionStateMonitor extends StateMonitor {
    /**
     * Fourteen state names in index order, from 0 ("none") to 13 ("finished").
     */
    public static final String[] localStateTable = {
        "none", "present", "active", "inactive", "preparing", "prepared", "committing",
        "committed", "commit_complete", "before_abort", "aborting", "aborted", "abort_complete",
        "finished"
    };
    /**
     * Attribute names passed to every Transaction.show call in poll; filled once by the static
     * block below and shared by all instances.
     */
    static private Vector stateTypes = new Vector<>();
    private static final TraceComponent tc = Tr.register(TransactionStateMonitor.class);
    static {
        stateTypes.add("enc_attrTid");
        stateTypes.add("enc_attrNumLocksHeld");
        stateTypes.add("enc_attrNumLocksWaiting");
        stateTypes.add("enc_attrRpcsInProgress");
    }

    private EncinaCell cell = null;
    private EncinaNode node = null;
    private EncinaServer server = null;
    /**
     * Stays -1 for cell and node monitors; only the server constructor sets it, and only the
     * server branch of poll passes it to listTransactions.
     */
    private int pa = -1;

    /**
     * Constructor that takes an EncinaCell,
     * 
     * @param cell
     * @param pollInterval
     * @see StateMonitor
     */
    public TransactionStateMonitor(EncinaCell cell, long pollInterval) {
        super(pollInterval);
        if (tc.isEntryEnabled()) {
            Tr.entry(tc, "TransactionStateMonitor");
        }
        this.cell = cell;
        // The target field is assigned before activate(), so anything activate starts already sees
        // which cell, node or server to list.
        activate();
        if (tc.isEntryEnabled()) {
            Tr.exit(tc, "TransactionStateMonitor");
        }
    }

    /**
     * Constructor taking an EncinaNode,
     * 
     * @param node
     * @param pollInterval
     * @see StateMonitor
     */
    public TransactionStateMonitor(EncinaNode node, long pollInterval) {
        super(pollInterval);
        if (tc.isEntryEnabled()) {
            Tr.entry(tc, "TransactionStateMonitor");
        }
        this.node = node;
        activate();
        if (tc.isEntryEnabled()) {
            Tr.exit(tc, "TransactionStateMonitor");
        }
    }

    /**
     * Constructor taking an EncinaServer and the pa value used when listing
     * its transactions
     * 
     * @param server
     * @param pa
     * @param pollInterval
     * @see StateMonitor
     */
    public TransactionStateMonitor(EncinaServer server, int pa, long pollInterval) {
        super(pollInterval);
        if (tc.isEntryEnabled()) {
            Tr.entry(tc, "TransactionStateMonitor");
        }
        this.server = server;
        this.pa = pa;
        activate();
        if (tc.isEntryEnabled()) {
            Tr.exit(tc, "TransactionStateMonitor");
        }
    }

    /**
     * TranState is a recursive data structure that is used to build transaction
     * hierarchies
     */
    static class TranState extends ObjectState {
        /**
         * Created on the first addChild, so a transaction with no children returns null from
         * getChildren rather than an empty list.
         */
        private List children = null;

        protected TranState(Object obj, AttributeSet state) {
            super(obj, state);
        }

        public void addChild(TranState child) {
            if (children == null)
                children = new LinkedList();
            children.add(child);
        }

        public List getChildren() {
            return children;
        }
    }

    /**
     * Grabs an updated state for this objects and automatically updates
     * the states:
     * - Lists Transactions at the appropriate level
     * - Foreach Transaction
     *   - Show the appropriate fields
     *   - Create an ObjectState
     * - Link each transaction state to its parent's state
     * - Update the new states and list
     *
     * @see #stateTypes
     */
    protected synchronized void poll() {
        try {
            Vector objs = null;
            // The branches are tried in the order cell, node, server; each constructor sets only
            // one of them, so exactly one branch runs.
            if (cell != null) {
                objs = cell.listTransactions(null);
            } else if (node != null) {
                objs = node.listTransactions(null);
            } else if (server != null) {
                objs = server.listTransactions(pa, null);
            }
            // Build the new data
            Map newStates = new HashMap();
            List newStateList = new Vector();
            for (Iterator iter = objs.iterator(); iter.hasNext();) {
                Transaction tran = (Transaction) iter.next();
                try {
                    AttributeSet state = tran.show(stateTypes, false, null);
                    // A parent tid of "0" (after trimming spaces) gets no enc_attrParentTid
                    // attribute, so the linking pass below treats that transaction as a root.
                    String parentTid = tran.getParentTid().trim();
                    if (!parentTid.equals("0")) {
                        state.setInteger("enc_attrParentTid", Integer.parseInt(parentTid));
                    }
                    state.setInteger("enc_attrLocalState", tran.getLocalState());
                    if (tc.isDebugEnabled()) {
                        Tr.debug(tc, "state: " + state);
                    }
                    ObjectState newState = new TranState(tran, state);
                    newStates.put(tran.getTid(), newState);
                    newStateList.add(newState);
                }
                catch (EncinaAdminException e) {
                    if (tc.isDebugEnabled()) {
                        Tr.debug(tc, "Unable to get states for transaction {0}:" + e.getLocalizedMessage(),
                            tran.getTid());

                    }
                }
            }
            // Linking runs after every state is built, so a child finds its parent no matter which
            // came first in objs. A parent missing from this poll leaves the child unlinked,
            // though it stays in newStateList.
            for (Iterator iter = newStates.values().iterator(); iter.hasNext();) {
                TranState tranState = (TranState) iter.next();
                String parentTid = tranState.getStringValue("enc_attrParentTid");
                if (parentTid != null && parentTid.length() > 0) {
                    if (tc.isDebugEnabled()) {
                        Tr.debug(tc, "parentTid:" + parentTid);
                    }
                    // The lookup works only when the string form of the parent tid matches the key
                    // taken from tran.getTid().
                    TranState parent = (TranState) newStates.get(parentTid);
                    if (parent != null) {
                        parent.addChild(tranState);
                    }
                }
            }
            // Both fields are swapped at the end, so the map and list always come from the same
            // poll. If listing throws, control skips to the catch and the previous snapshot stays
            // in place.
            states = newStates;
            objectStateList = newStateList;
        }
        catch (EncinaAdminException e) {
            // The name is picked in the same cell, node, server order as the listing. The message
            // is only traced, never shown to the user.
            String name = "";
            if (cell != null) {
                name = cell.getName();
            } else if (node != null) {
                name = node.getName();
            } else if (server != null) {
                name = server.getName();
            }
            String[] args = { name, e.getLocalizedMessage() };
            String msg = JEnconsole.messages.get("unable_to_get_states_for_transactions_on", args);

            if (tc.isDebugEnabled()) {
                Tr.debug(tc, msg);
            }

        }
    }

    /**
     * Attribute names used in the transaction states
     */
    public interface StateType {
        final String TID = "enc_attrTid";
        final String PARENT_TID = "enc_attrParentTid";
        final String LOCKS_HELD = "enc_attrNumLocksHeld";
        final String LOCKS_WAITING = "enc_attrNumLocksWaiting";
        final String STATE = "enc_attrLocalState";
        final String RPC_IN_PROGRESS = "enc_attrRpcsInProgress";
    }
}
