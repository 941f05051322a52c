package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The EAJ Transaction Object
 *
 */
public class Transaction {

    /**
     * Trace component for this class. It is registered once when the class is initialised and is
     * used for the entry, exit and debug trace below.
     */
    private static final TraceComponent tc = Tr.register(Transaction.class);

    private MonitorObject server; // server object

    private int sessionId; // session Id

    private String tid; // transaction Id

    private String parentTid; // parent transaction Id

    private int localState; // local Transaction State

    /**
     * PA number of the transaction. -1 is the default; listTransactions stores whatever PA the
     * caller passed, for every server type.
     */
    int pa = -1;

    /**
     * Instances are only built by listTransactions, from one parsed line of its result. The
     * session id is copied from the cell's login context at construction, so a later change of
     * login does not affect an existing object.
     */
    private Transaction(MonitorObject server, String tid, int pa,
            String parentTid, int localState) {

        this.tid = tid;
        this.server = server;
        this.pa = pa;
        this.parentTid = parentTid;
        this.localState = localState;
        sessionId = server.getEncinaCell().getLoginContext()
                .getSessionId();
    }

    /**
     * get server object
     */
    public MonitorObject getServer() {
        return server;
    }

    /**
     * commit a particular transaction
     *
     * @param force
     *            true means forced commit; false means, non-forced commit
     * @param listener
     *            the callback object of the command execution status, null
     *            means no callback
     */
    public void commit(boolean force, CommandStatusListener listener)
            throws EncinaAdminException {
        // Operation code 2 selects commit, as listed for transactionOperation.
        transactionOperation(2,
                force, listener);
    }

    /**
     * abort a particular transaction
     *
     * @param force
     *            true means forced abort; false means, non-forced abort
     * @param listener
     *            the callback object of the command execution status, null
     *            means no callback
     */
    public void abort(boolean force, CommandStatusListener listener)
            throws EncinaAdminException {
        // Operation code 1 selects abort.
        transactionOperation(1,
                force, listener);
    }

    /**
     * clean up (cancel) a particular transaction
     *
     * @param force
     *            true means forced clean up; false means, non-forced cancel
     * @param listener
     *            the callback object of the command execution status, null
     *            means no callback
     */
    public void finish(boolean force, CommandStatusListener listener)
            throws EncinaAdminException {
        // Operation code 3 selects finish (clean up).
        transactionOperation(3,
                force, listener);
    }

    /**
     * show transaction information
     *
     * @param attributes
     *            list of attributes
     * @param ema
     *            not used
     * @param listener
     *            the callback object of the command execution status
     * @return the result containing transaction attribute value pairs
     */
    public AttributeSet show(Vector attributes, boolean ema,
            CommandStatusListener listener) throws EncinaAdminException {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "show");

        String[] attrs = null;

        // A null or empty vector leaves attrs null, and null is what is handed to Jlib in that
        // case.
        if (attributes != null && attributes.size() > 0) { // has at least one
            // element

            attrs = new String[attributes.size()];
            for (int i = 0; i < attributes.size(); i++)
                attrs[i] = (String) attributes.elementAt(i);
        }

        // The stored PA number is only sent for MAS servers; every other server type gets -1.
        int paNum = -1;
        if (server instanceof MAS)
            paNum = pa;

        int tranId = 0;
        if (tid != null || tid.length() > 0)
            tranId = Integer.parseInt(tid);

        String result = null;
        try {
            result = Jlib.showTransaction(getServerType(server),
                    server.getName(), paNum, tranId, attrs, listener);
        } catch (JlibException e) {
            EncinaAdminException
                    .throwEncinaAdminException(
                            e.getLocalizedMessage(),
                            e.getErrorCode());
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "show", result);

        return JlibAttrSetParser.stringToAttributeSet(result);
    }

    /**
     * show transaction information
     *
     * @param serverType
     *            the server type of the transaction
     * @param serverName
     *            the server name of the transaction
     * @param tid
     *            the transaction Id
     * @param pa
     *            PA number <b>For monitor application servers only</b>
     * @param attributes
     *            list of attributes
     * @param listener
     *            the callback object of the command execution status
     * @return the result containing transaction attribute value pairs
     */
    public static AttributeSet show(String serverType,
            String serverName, String tid, int pa, Vector attributes,
            CommandStatusListener listener) throws EncinaAdminException {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "show");

        String[] attrs = null;

        if (attributes != null && attributes.size() > 0) { // has at least one
            // element
            attrs = new String[attributes.size()];
            for (int i = 0; i < attributes.size(); i++)
                attrs[i] = (String) attributes.elementAt(i);
        }

        int paNum = -1;

        // serverType must not be null, or this comparison throws NullPointerException. Only the
        // monitor application server type keeps the given PA; all others use -1.
        if (serverType
                .equals("ema_typeMonitorApplServer"))
            paNum = pa;

        int tranId = 0;
        // A null or empty tid gives a transaction id of 0. A non-numeric tid throws
        // NumberFormatException.
        if (tid != null && tid.length() > 0)
            tranId = Integer.parseInt(tid);

        String result = null;
        try {
            result = Jlib.showTransaction(serverType, serverName,
                    paNum, tranId, attrs, listener);
        } catch (JlibException e) {
            EncinaAdminException
                    .throwEncinaAdminException(
                            e.getLocalizedMessage(),
                            e.getErrorCode());
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "show", result);

        return JlibAttrSetParser.stringToAttributeSet(result);
    }

    /**
     * List transactions information (tid, ptid, local_state)
     *
     * @param server
     *            server object
     * @param pa
     *            PA number <b>For monitor application servers only</b>
     * @param listener
     *            the callback object of the command execution status
     * @return the list of Transaction objects
     */

    static Vector listTransactions(MonitorObject server, int pa,
            CommandStatusListener listener) throws EncinaAdminException {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "listTransactions");

        // As in show, the PA number is only passed for MAS servers.
        int paNum = -1;
        if (server instanceof MAS)
            paNum = pa;

        String result = null;
        try {
            result = Jlib.listTransactions(
                    getServerType(server), server.getName(), paNum,
                    listener);
        } catch (JlibException e) {
            Tr.debug(tc,
                    getServerType(server) + server.getName());
        	e.printStackTrace();
            EncinaAdminException
                    .throwEncinaAdminException(
                            e.getLocalizedMessage(),
                            e.getErrorCode());
        }

        if (tc.isDebugEnabled())
            Tr.debug(tc, "result:" + result);

        // Each line of the result is one transaction: "tid parentTid localState", separated by
        // whitespace. For example, "17 0 3" gives tid "17", parentTid "0" and localState 3. An
        // empty result yields an empty vector.
        StringTokenizer tokenizer = new StringTokenizer(result, "\n");
        Vector transactions = new Vector();

        while (tokenizer.hasMoreTokens()) {

            String tranInfo = tokenizer.nextToken();
            // A line with fewer than three tokens throws NoSuchElementException. A non-integer
            // third token throws NumberFormatException.
            StringTokenizer st = new StringTokenizer(tranInfo);
            String tid = st.nextToken();
            String parentTid = st.nextToken();
            int localState = Integer.parseInt(st.nextToken());

            if (tc.isDebugEnabled())
                Tr.debug(tc, "Tid: " + tid + " parentTid: " + parentTid + " localState: " + localState);

            // The caller's pa is stored here, not paNum, so non-MAS transactions still carry the
            // value that was passed in.
            transactions.add(new Transaction(server, tid, pa, parentTid,
                    localState));
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "listTransactions");

        return transactions;
    }

    /**
     * handle different transaction operations
     *
     * @param operation
     *            operation code: 2 commit, 1 abort, 3 finish
     * @param force
     *            forced mode if true
     * @param listener
     *            the callback object of the command execution status, null
     *            means no callback
     */
    private void transactionOperation(int operation, boolean force,
            CommandStatusListener listener) throws EncinaAdminException {

        // The PA number is only sent for MAS servers, the same as in show and listTransactions.
        int paNum = -1;
        if (server instanceof MAS)
            paNum = pa;

        int tranId = 0;
        if (tid != null || tid.trim().length() > 0)
            tranId = Integer.parseInt(tid.trim());

        try {
            Jlib.transactionOperation(getServerType(server), server
                    .getName(), paNum, tranId, force, operation, listener);
        } catch (JlibException e) {
            EncinaAdminException
                    .throwEncinaAdminException(
                            e.getLocalizedMessage(),
                            e.getErrorCode());
        }
    }

    /**
     * To get server EMA type of a server object
     *
     * @param server
     *            server object
     * @return the server EMA type of the object
     */

    public static String getServerType(MonitorObject server) {

        // A MAS is reported with its own type, as its PA number is sent; any other server that is
        // neither a cell nor a node is reported as ema_typeEncinaServer.
        if (server instanceof EncinaCell)
            return "enc_typeCellManager";
        else if (server instanceof EncinaNode)
            return "enc_typeNodeManager";
        else if (server instanceof MAS)
            return "ema_typeMonitorApplServer";
        else
            return "ema_typeEncinaServer";

    }

    /**
     * return transaction Id
     */
    public String getTid() {
        return tid;
    }

    /**
     * return PA number
     */
    public int getPaNum() {
        return pa;
    }

    /**
     * return parent transaction Id
     */
    public String getParentTid() {
        return parentTid;
    }

    /**
     * get local fate of a particular transaction
     */
    public int getLocalState() {
        return localState;
    }

    /**
     * return object EMA type
     */
    public String getEmaType() {
        // This EMA type string goes together with the raw type number returned by getType.
        return "enc_typeTransaction";
    }

    /**
     * return the EMA raw type
     */
    public int getType() {
        // Raw EMA type number for a transaction object.
        return ProxyTypes.TRANSACTION;
    }
}
