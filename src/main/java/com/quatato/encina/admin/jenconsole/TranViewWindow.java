package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.EncinaNode;
import com.quatato.encina.admin.eaj.EncinaServer;
import com.quatato.encina.admin.eaj.Transaction;
import com.quatato.encina.admin.jenconsole.TransactionStateMonitor.TranState;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**This class implement the server transactions display window.
 */

public class TranViewWindow extends JEnconsoleDialogPanel implements MonitorListener, GlobalStateListener {

private static final TraceComponent tc = Tr.register( TranViewWindow.class );

// Data for the column header.
private static String[] title = new String[4];
private static int[] width = new int[4];

static {
    title[0] = JEnconsole.messages.get("TID");
    width[0] = Resources.getIntegerPref("field.window.tranview.tid.width");

    title[1] = JEnconsole.messages.get("Held_Waiting_Locks");
    width[1] = Resources.getIntegerPref("field.window.tranview.locks.width");

    title[2] = JEnconsole.messages.get("State");
    width[2] = Resources.getIntegerPref("field.window.tranview.state.width");

    title[3] = JEnconsole.messages.get("RPC_in_Progress");
    width[3] = Resources.getIntegerPref("field.window.tranview.rpcs.width");
}

// This window can either be active or not. It is only active when
// displayed. Otherwise, it is not active.
private static boolean active = false;
// List of transactions, used by SelectListener.
private JList list;
// Table for displaying transactions.
// There is a scrolling pane around
// the JTable to show the column header even if the data is zero.
private JTable tranStateTable;

private ListSelectionModel tableSelectionModel;
private JButton freezeButton;
// View detailed information.
private JButton detailButton;
// The transaction state monitor. This receives the data updates and inserts
// them into the table.
private TransactionStateMonitor monitor;

private long pollInterval;
private String serverName = null;

private boolean frozen = false;

private EncinaNode node;
private EncinaServer server;
private int pa;

private TranViewWindow(JFrame parent, EncinaNode node, EncinaServer server, int pa) {
    super(parent);
    if (tc.isEntryEnabled()) {
        Tr.entry( tc, "TranViewWindow" );
    }

    this.node = node;
    this.server = server;
    this.pa = pa;

    //create the table
    String label = Utility.formatFixedField(title,width,' ');
    if (tc.isDebugEnabled()) {
        Tr.debug(tc, "label:" + label);
    }
    TranStateModel model = new TranStateModel(this, new Vector());

    tranStateTable = new JTable(model);
    tranStateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Double-click and selection handling on the table.
    tableSelectionModel = tranStateTable.getSelectionModel();
    // The same handler type serves as selection listener, enabling Detail only while a row is
    // selected, and, below, as mouse listener for double-clicks.
    tableSelectionModel.addListSelectionListener(new TableSelectionHandler(this));
    tranStateTable.setSelectionModel(tableSelectionModel);

    tranStateTable.addMouseListener(new TableSelectionHandler(this));
    // Set the cell renderers and left-align the column headers.
    TableColumn column = null;
    for (int i = 0; i<4; i++) {
        column = tranStateTable.getColumnModel().getColumn(i);
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        column.setCellRenderer(renderer);
        TableCellRenderer headerRenderer = tranStateTable.getTableHeader().getDefaultRenderer();
        // The header renderer is shared by every column, so setting its alignment to LEFT affects
        // all of the headers; the cast assumes a DefaultTableCellRenderer.
        if (headerRenderer instanceof TableCellRenderer) {
            ((DefaultTableCellRenderer)headerRenderer).setHorizontalAlignment(SwingConstants.LEFT);
            column.setHeaderRenderer(headerRenderer);
        }
    }

    // Add a scroll pane to the list, so the headers will be displayed
    // even when the data is empty.
    JScrollPane tranStatePane = new JScrollPane(tranStateTable);
    SwingUtility.setBevelBorder(tranStatePane);
    tranStateTable.setBackground(Color.white);
    tranStatePane.getViewport().setBackground( tranStateTable.getBackground() );
    tranStatePane.setPreferredSize(new Dimension(500, 200));

    // Build the panel with buttons along the bottom.
    final JPanel buttonPane = new JPanel();
    // Disable the "Detail" button by default
    detailButton = SwingUtility.addCmdButton(buttonPane, "Detail", "general_dialog.detail_button.mnemonic", new JEnconsoleAction(this, "doDetail", true), false);

    freezeButton = SwingUtility.addCmdButton(buttonPane, "Freeze", "general_dialog.freeze_button.mnemonic", new JEnconsoleAction(this, "doFreeze"), true);

    //add the data and button panel to dialog
    panel.setLayout(new BorderLayout());
    panel.add("Center", tranStatePane);
    panel.add("South", buttonPane);

    //set the border
    int w = Resources.getIntegerPref("border.window.tranview.border.width");
    panel.setBorder(BorderFactory.createEmptyBorder(w, w, w, w));

    //registering to receive the State changed
    JEnconsole.state.addListener(this);

    // Build the monitor
    buildMonitor(false);

    if (tc.isEntryEnabled()) {
         Tr.exit(tc, "TranViewWindow" );
    }
}

private void buildMonitor(boolean refreshProxy) {
    // A missing or non-numeric system property makes parseInt throw, and the resource default is
    // used instead.
    String pollString = System.getProperty("JEnconsole.transactionPollInterval");
    try {
        pollInterval = Integer.parseInt(pollString);
        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "Using user defined transactionPollInterval: " + pollInterval);
        }
    } catch (Exception e) {
        pollInterval = Resources.getIntegerPref("monitor.transaction.poll_interval");
        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "Using default transaction PollInterval: " + pollInterval);
        }
    }

    // A node takes precedence over a server; when neither is given the monitor watches the whole
    // cell and serverName stays null, which makes the title show the cell manager.
    if (node != null) {
        serverName = node.getName();
        // refreshProxy is true only when the global state returns to CONNECTED from a state other
        // than DORMANT, so a fresh proxy is looked up by name for the current cell.
        if (refreshProxy) {
            node = EncinaNode.getEncinaNodeProxy(JEnconsole.state.getCell(), serverName);
        }
        monitor = new TransactionStateMonitor(node, pollInterval);
    } else if (server != null) {
        serverName = server.getName();
        if (refreshProxy) {
            server = EncinaServer.getEncinaServerProxy(JEnconsole.state.getCell(), serverName);
        }
        monitor = new TransactionStateMonitor(server, pa, pollInterval);   
    } else {
        monitor = new TransactionStateMonitor(JEnconsole.state.getCell(), pollInterval);
    }
    monitor.addListener(this);
}


// The pollable state update.
public void stateUpdated(GenericMonitor genericMonitor) {

    if (tc.isEntryEnabled())
        Tr.entry(tc, "stateUpdated");

    // While frozen, updates are dropped without touching the table, so the rows last shown stay in
    // place.
    if (frozen) {
        if (tc.isEntryEnabled())
            Tr.exit(tc, "stateUpdated");
        return;
    }

    final TransactionStateMonitor tranmon = (TransactionStateMonitor)genericMonitor;
    final Vector tranList = new Vector();
    // The state list is formatted on a pool thread, while the table model is changed only from the
    // runnable placed on invokeLaterQueue, so Swing components are touched off the worker thread
    // only through that queue.
    Runnable worker = new Runnable() {
        public void run() {
            // Update the list.
            Vector tmp = new Vector();    
            // Collect all the top-level transactions.
            for (Iterator iter=tranmon.getObjectStateList().iterator(); iter.hasNext();) {
                TranState state = (TranState)iter.next();
                String parentTid = state.getStringValue("enc_attrParentTid");
                // Only transactions with no parent TID start a tree; their children are reached
                // through getChildren, so each nested transaction appears once, directly below its
                // ancestor.
                if (parentTid != null && parentTid.length() > 0) {
                    //Skip, this is not top-level.
                    continue;
                }
                // Recursively format the strings.
                formatDisplayRecursive(tmp, state, 0);
            }
            // tranList is final so the inner runnable can read it; it is filled once, after
            // formatting is complete, so a partially built list is never handed to the model.
            tranList.addAll(tmp);

            JEnconsole.invokeLaterQueue.add(new Runnable() {
                public void run() {
                    // Restore the selected row.
                    ListSelectionModel lsm = tranStateTable.getSelectionModel();
                    // The selection is remembered by row index, not by transaction, so after a
                    // refresh the same position stays selected even when a different transaction
                    // now sits there; -1, or a row past the new data, is not restored.
                    int currIndex = lsm.getMinSelectionIndex();

                    ((TranStateModel)tranStateTable.getModel()).insertData(tranList);
                    if (currIndex != -1 && currIndex < tranList.size())
                        lsm.setSelectionInterval(currIndex, currIndex);
                }

            });
        }
    };
    JEnconsole.threadPool.doWork(worker);

    if (tc.isEntryEnabled()) {
        Tr.exit(tc, "stateUpdated");
    }
}

private void formatDisplayRecursive(List tranList, TranState state, int recursiveLevel) {

    if (tc.isEntryEnabled()) {
        Tr.entry(tc, "formatDisplayRecursive", "recursiveLevel:" + recursiveLevel);
    }

    // Rows are added in depth-first pre-order: the transaction itself first, then each child
    // subtree, with the nesting level growing by one per generation.
    formatData(tranList,state,recursiveLevel);

    List children = state.getChildren();
    if (children != null) {
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            TranState child = (TranState)iter.next();
            formatDisplayRecursive(tranList, child,recursiveLevel + 1);
        }
    }

    if (tc.isEntryEnabled()) {
        Tr.exit(tc, "formatDisplayRecursive", "recursiveLevel:" + recursiveLevel);
    }
}

private void formatDisplay(List tranList, TranState state, int recursiveLevel) {

    if (tc.isEntryEnabled()) {
        Tr.entry(tc, "formatDisplay");
    }

    String[] value = new String[4];

    StringBuffer tid = new StringBuffer();

    // Indent child transactions by their nesting level.
    for (int i = 0; i < recursiveLevel; i++) {
        tid.append("  ");
    }
    tid.append(state.getStringValue("enc_attrTid"));
    value[0] = tid.toString();

    value[1] = state.getStringValue("enc_attrNumLocksHeld") + '/' + state.getStringValue("enc_attrNumLocksWaiting");

    value[2] = state.getStringValue("enc_attrLocalState");
    value[2] = JEnconsole.messages.get(value[2]);

    // Show the first of the rpcs in Progress, and form a list.
    List rpcList = state.getListValue("enc_attrRpcsInProgress");
    if (rpcList != null) {
        value[3] = (String)rpcList.get(0);
        if (rpcList.size() > 1) {
            value[3] = value[3] + ",...";
        }
    } else {
        value[3] = "";
    }

    String display = Utility.formatFixedField(value, width, ' ');


    tranList.add(new TranInfo(state, display));

    if (tc.isEntryEnabled()) {
        Tr.exit(tc, "formatDisplay");
    }
}

private void formatData(List tranList, TranState state, int recursiveLevel) {

    if (tc.isEntryEnabled()) {
        Tr.entry(tc, "formatDisplay");
    }

    TranStateData tsd = null;
    String[] value = new String[4];


    StringBuffer tid = new StringBuffer();
    // Each nesting level adds two spaces before the TID; a grandchild at level 2 is prefixed by
    // four spaces.
    for (int i = 0; i < recursiveLevel; i++) {
        tid.append("  ");
    }
    tid.append(state.getStringValue("enc_attrTid"));
    value[0] = tid.toString();


    value[1] = state.getStringValue("enc_attrNumLocksHeld") + '/' + state.getStringValue("enc_attrNumLocksWaiting");

    value[2] = state.getStringValue("enc_attrLocalState");
    // The local state arrives as a numeric string used as an index into
    // TransactionStateMonitor.localStateTable, whose entry is the message key; a non-numeric value
    // throws NumberFormatException and one outside the table throws
    // ArrayIndexOutOfBoundsException, either of which ends the worker before the table is
    // refreshed.
    value[2] = JEnconsole.messages.get(TransactionStateMonitor.localStateTable[Integer.parseInt(value[2])]);


    // Show the first of the rpcs in Progress, and form a list.
    List rpcList = state.getListValue("enc_attrRpcsInProgress");
    // An empty RPC list gives an empty column rather than an exception from get(0); a list of
    // three entries shows its first entry followed by ",...".
    if ((rpcList != null ) && (rpcList.size() > 0)) {
        value[3] = (String)rpcList.get(0);
        if (rpcList.size() > 1) {
            value[3] = value[3] + ",...";
        }
    } else {
        value[3] = "";
    }
    
    ((Transaction) state.getObject()).getServer();

    
    tsd = new TranStateData(value[0], value[1], value[2], value[3], state);
    
    tranList.add(tsd);
    


    if (tc.isEntryEnabled()) {
        Tr.exit(tc, "formatDisplay");
    }
}

// Reimplemented method handle Ok.
public void handleOk() {
    if (tc.isEntryEnabled()) {
        Tr.entry( tc, "handleOk" );
    }
    // Stop listening to state changes, which would build a new monitor.
    JEnconsole.state.removeListener(this);
    // Stop the monitor.
    monitor.deactivate();
    // So people can display it again.
    active = false;
    // Release the monitor.
    monitor.destroy();
    // So people can view transactions again.
    JEnconsole.mainWindow.enableViewServerTransaction(true);
    if (tc.isEntryEnabled()) {
        Tr.exit(tc, "handleOk" );
    }
}

// Handle Cancel.
public void handleCancel() {
    handleOk();
}

// Handle selection of the detail button.
public void doDetail() {
    if (tc.isEntryEnabled()) {
        Tr.entry(tc, "doDetail" );
    }
    ListSelectionModel lsm = tranStateTable.getSelectionModel();
    int index = lsm.getMinSelectionIndex();
    viewDetail(index);

    if (tc.isEntryEnabled()) {
        Tr.exit(tc, "doDetail" );
    }
}

// Bring up detailed transaction information.
private void viewDetail(int index) {
    if (tc.isEntryEnabled()) {
        Tr.entry(tc, "viewDetail" );
    }

    if (tc.isDebugEnabled()) {
        Tr.debug(tc, "index:" + index);
    }

    TranDetail.viewTransactionDetail(this, ((TranStateModel)tranStateTable.getModel()).getMonitorState(index));

    if (tc.isEntryEnabled()) {
        Tr.exit(tc, "viewDetail" );
    }
}


void doFreeze() {

    // The label is chosen from the state before it is toggled: an unfrozen window shows "Unfreeze"
    // once it becomes frozen.
    freezeButton.setText( frozen? JEnconsole.messages.get("Freeze") : JEnconsole.messages.get("Unfreeze"));
    frozen = !frozen;
    if (frozen) {
        monitor.deactivate();
    } else {
        monitor.activate();
    }
}

// Gets the title for this window.
protected String getDialogTitle() {
    String title = JEnconsole.messages.get("Server_Transactions") + ": " +JEnconsole.state.getCellName()+ " /";
    if (serverName != null) {
         title = title + serverName;
    } else {
        title = title + JEnconsole.messages.get("Cell_Manager");
    }
    return title;
}

//Gets the string used as the help ID
public String getHelpID() {
    return "Server_Transactions_display_screen";
}

// Creates the window for the transactions.
public static void viewTransactions(JFrame parent) {
    if (tc.isEntryEnabled()) {
        Tr.entry( tc, "viewTransactions" );
    }
    // active is static, so only one transaction window exists at a time in any of the three
    // scopes; further requests are ignored until handleOk clears the flag.
    if (!active) {
        active = true;
        JEnconsoleDialog.showOkHelpDialog(new TranViewWindow(parent,null, null,0));
    }
    if (tc.isEntryEnabled()) {
        Tr.exit(tc, "viewTransactions" );
    }
}


// Creates the window for the transactions.
public static void viewTransactions(JFrame parent,EncinaNode node) {
    if (tc.isEntryEnabled()) {
        Tr.entry( tc, "viewTransactions" );
    }
    if (!active) {
        active = true;
        JEnconsoleDialog.showOkHelpDialog(new TranViewWindow(parent, node,null,0));
    }
    if (tc.isEntryEnabled()) {
        Tr.exit(tc, "viewTransactions" );
    }
}

// Creates the window for the transactions.
public static void viewTransactions(JFrame parent, EncinaServer server, int pa) {
    if (tc.isEntryEnabled()) {
        Tr.entry( tc, "viewTransactions" );
    }
    if (!active) {
        active = true;
        JEnconsoleDialog.showOkHelpDialog(new TranViewWindow(parent, null, server, pa));
    }
    if (tc.isEntryEnabled()) {
        Tr.exit(tc, "viewTransactions" );
    }
}

public void globalStateChanged(StateChangedEvent e) {

    if (tc.isEntryEnabled())
        Tr.entry(tc, "globalStateChanged");
    if (tc.isDebugEnabled())
        Tr.debug(tc, "old state: " + e.getOldState() + ", new state:" + e.getNewState());

    // Entering CONNECTED: resume the monitor when coming from DORMANT,
    // otherwise rebuild it with fresh proxies.
    switch (e.getNewState()) {
        // There is no break after the inner switch, so control falls into the default label below;
        // the second switch on the old state still runs regardless.
        case GlobalState.State.CONNECTED:
            switch (e.getOldState()) {
                case GlobalState.State.DORMANT:
                    monitor.activate();
                    break;
                default:
                    // Any entry into CONNECTED from a state other than DORMANT builds a new monitor
                    // with refreshed node or server proxies; the earlier monitor is destroyed first.
                    monitor.destroy();
                    buildMonitor(true);
                    break;
            }
        default:
            break;
    }

    // Leaving CONNECTED: stop polling.
    switch (e.getOldState()) {
        // Leaving CONNECTED deactivates the monitor; a change from DORMANT to CONNECTED resumes it
        // through the first switch, and a change away from CONNECTED stops it through this one.
        case GlobalState.State.CONNECTED:
            monitor.deactivate();
        default:
            break;
    }

    if (tc.isEntryEnabled()) {
        Tr.exit(tc, "globalStateChanged");
    }
}

public static boolean isActive() {
    return active;
}

// Contains information about a transaction.
private class TranInfo {
    private TranState tranState;
    private String display = null;
    
    public TranInfo(TranState tranState, String display) {
        this.tranState = tranState;
        this.display = display;
    }
    public String toString() {
        return display;
    }
    
    public TranState getTranState() {
        return tranState;
    }
}

// Listener to process mouse events and disable detail button appropriately.
private static class SelectListener extends MouseAdapter implements ListSelectionListener {

    private final TranViewWindow window;

    private SelectListener(TranViewWindow window) {
        this.window = window;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            int index = window.list.locationToIndex(e.getPoint());
            if (index != -1) {
                window.viewDetail(index);
            }
        }
    }

    public void valueChanged(ListSelectionEvent e) {
       if (e.getValueIsAdjusting()) return;
       window.detailButton.setEnabled(!window.list.isSelectionEmpty());
    }
}

// Listener to process mouse events and disable detail button appropriately.
private static class TableSelectionHandler extends MouseAdapter implements ListSelectionListener {

    private final TranViewWindow window;

    private TableSelectionHandler(TranViewWindow window) {
        this.window = window;
    }

    public void valueChanged(ListSelectionEvent e) {
       if (!e.getValueIsAdjusting()) {
           ListSelectionModel lsm = (ListSelectionModel)e.getSource();
           window.detailButton.setEnabled(!lsm.isSelectionEmpty());
       }
    }

    /**
     * A double-click opens the detail of the lowest selected row and then clears the selection,
     * which disables the Detail button again through valueChanged.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            ListSelectionModel lsm = window.tranStateTable.getSelectionModel();
            int index = lsm.getMinSelectionIndex();
            if (index != -1) {
                window.viewDetail(index);
            }
            // Unselect the row.
            lsm.clearSelection();
        }
    }
}

/**
  This model contains the transaction state data and some functions.
 */
private static class TranStateModel extends AbstractTableModel {
    final String[] columnNames;
    Vector data;

    private final TranViewWindow window;

    TranStateModel(TranViewWindow window, Vector inData) {
        this.window = window;
        columnNames = new String[] {title[0], title[1], title[2], title[3],};

        data = new Vector( inData );
    }
    
    public int getColumnCount() { return columnNames.length; }

    public int getRowCount() { return data.size(); }    

    public String getColumnName(int col) { return columnNames[col]; }

    public TranStateData getRow(int row) {
        return (TranStateData) data.elementAt(row);
    }

    public void insertRow(int row, TranStateData value) {
        // A row of -1 appends to the end, but -1 is still passed on as the index in the insertion
        // event.
        if( row == -1 ) data.addElement( value );
        else data.add( row, value );
        fireTableRowsInserted( row, row );
    }

    /**
     * The whole data set is replaced and a full change event is fired, which clears the table's
     * selection; stateUpdated restores it afterwards.
     */
    public void insertData(Vector indata) {
        data.clear();
        data.addAll(indata);

        fireTableDataChanged();
    }

    public TranState getMonitorState(int row) {
        return getRow(row).monitorState;
    }

    public Object getValueAt(int row, int col) {

        // An out-of-range row yields an empty cell instead of an exception, so a repaint that
        // races a change of the data shows blanks.
        if (row < 0 || row >= data.size()) {
            return "";
        }

        TranStateData ssd = (TranStateData) data.elementAt(row);

        String value = "";
        switch(col) {
            case 0: value = ssd.tranId; break;
            case 1: value = ssd.lockState; break;
            case 2: value = ssd.tranState; break;
            case 3: value = ssd.rpcState; break;
            default: Tr.debug(tc,"Invalid value");
        }
        return value;
    }
}

/**
 *  This internal class holds the state data of one transaction row.
 */
private class TranStateData {
    String tranId;
    String lockState;
    String tranState;
    String rpcState;
    TranState monitorState;

    TranStateData( String tranId, String lockState, String tranState
                    , String rpcState, TranState monitorState) {
        this.tranId = tranId;
        this.lockState = lockState;
        this.tranState = tranState;
        this.rpcState = rpcState;
        this.monitorState = monitorState;
    }
}
}
