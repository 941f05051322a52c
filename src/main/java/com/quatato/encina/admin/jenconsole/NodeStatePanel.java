package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.EncinaNode;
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
import javax.swing.JFrame;
import javax.swing.JList;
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

@SuppressWarnings("serial")
public class NodeStatePanel extends JEnconsoleDialogPanel implements MonitorListener, GlobalStateListener  {

    private static final TraceComponent tc = Tr.register(NodeStatePanel.class);

    /**
     * Both arrays are indexed by column: 0 name, 1 host, 2 OS type, 3 state. NodeStateModel and
     * the loop in the constructor assume exactly four columns.
     */
    private static String[] title = new String[4];
    private static int[] width = new int[4];

    static
    {
        title[0] = JEnconsole.messages.get("Name");
        width[0] = Resources.getIntegerPref("field.window.nodelist.name.width");

        title[1] = JEnconsole.messages.get("Hostname");
        width[1] = Resources.getIntegerPref("field.window.nodelist.hostname.width");

        title[2] = JEnconsole.messages.get("OS_Type");
        width[2] = Resources.getIntegerPref("field.window.nodelist.ostype.width");

        title[3] = JEnconsole.messages.get("State");
        width[3] = Resources.getIntegerPref("field.window.nodelist.state.width");
    }

    /*
     * Private class to hold nodestate data for display
     * */
    private class NodeStateData {
        String nodeName;
        String hostName;
        String OSType;
        String nodeState;

        NodeStateData( String nodeName, String hostName, String OSType, String nodeState) {
            this.nodeName = nodeName;
            this.hostName = hostName;
            this.OSType = OSType;
            this.nodeState = nodeState;
        }
    }

    private List nodeList;

    private JList nodeStateList;
    private JTable nodeStateTable;

    /**
     * This is used to handle selection events
     */
    private ListSelectionModel tableSelectionModel;

    /**
     * This flag is static, so it is shared by all instances. showNodes sets it and handleOk clears
     * it, which keeps a second dialog from opening while one is shown.
     */
    private static boolean active = false; // only one instance at a time

    /**
     * This is used to handle mouse events, in specific double click.
     */
    private static class TableSelectionHandler extends MouseAdapter implements ListSelectionListener {
        private final NodeStatePanel owner;

        private TableSelectionHandler(NodeStatePanel owner) {
            super();
            this.owner = owner;
        }

        /**
         * When the selection of the node state table changes, update things accordingly.
         * 
         * @param e The table selection change event.
         */
        public void valueChanged(ListSelectionEvent e) {
            //Ignore extra events
            if (e.getValueIsAdjusting()) return;

            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        }

        /**
         * Handle double mouse clicks by showing the selected node.
         */
        public void mouseClicked(MouseEvent e) {
            // This method acts only on double clicks. A single click just changes the selection.
            if (e.getClickCount() == 2) {
                // double click

                ListSelectionModel lsm = owner.nodeStateTable.getSelectionModel();
                // The row index is used directly as an index into nodeList. That works only while
                // the table rows and nodeList are in the same order, one row per entry. If nothing
                // is selected (-1) or no data has come yet, nothing is shown.
                int index = lsm.getMinSelectionIndex();
                if (index == -1 || owner.nodeList == null) return;

                EncinaNode node = (EncinaNode) ((ObjectState) owner.nodeList.get(index)).getObject();

                if (node != null) {
                    try {
                        ServerObjectInfo si = new ServerObjectInfo(4, node.getName());
                        RecoverableServerPanel.showServer(JEnconsole.mainWindow.frame, si, 1);
                    } catch (Exception ex) {
                        if (tc.isDebugEnabled())
                            Tr.debug(tc, "show Exception:" + ex);
                    }
                }
            }
        }
    } // inner class

    /*
     * Inner class to represent the data for the table
     * */
    private static class NodeStateModel extends AbstractTableModel
    {
        final String[] columnNames;
        Vector data; // this is what GUI uses to display records
        private final NodeStatePanel owner;

        NodeStateModel(NodeStatePanel owner, Vector inData)
        {
            super();
            this.owner = owner;
            columnNames = new String[] {title[0], title[1], title[2] ,title[3]};
            // The incoming Vector is copied, so later changes to the caller's Vector do not reach
            // the table.
            data = new Vector(inData);
        }

        public int getColumnCount() { return columnNames.length; }
        public int getRowCount() { return data.size(); }

        public String getColumnName(int col) { return columnNames[col]; }

        public NodeStateData getRow(int row) {
            return (NodeStateData)data.elementAt(row);
        }

        public void insertRow(int row, NodeStateData value){
            // Passing -1 appends the row at the end. Note that the inserted event is then fired
            // with row -1.
            if (row == -1) {
                data.addElement(value);
            } else {
                data.add(row, value);
            }

            fireTableRowsInserted( row, row);
        }

        /**
         * This replaces every row and fires a single full-table change event. It runs on the
         * invokeLater queue, not on the worker thread.
         */
        public void insertData(Vector indata) {
            data.clear();
            data.addAll(indata);

            fireTableDataChanged();
        }

        public Object getValueAt(int row, int col)
        {
            String value="";

            // An out-of-range row returns an empty string instead of throwing. This can happen
            // while the data is being replaced.
            if (row<0 || row>=data.size())
                return value;

            NodeStateData ssd = (NodeStateData) data.elementAt(row);

            switch (col) {
            case 0:
                value = ssd.nodeName;
            break;
            case 1:
                value = ssd.hostName;
            break;
            case 2:
                value = ssd.OSType;
            break;
            case 3:
                value = ssd.nodeState;
            break;
            // An unknown column is traced and shown as an empty string.
            default:
                Tr.debug( tc, "Invalid value");
            break;
            }

            return value;
        }
    } // inner class

    /**
     * Constructs a <code>NodeStatePanel</code> inside the given JFrame as parent.
     * Event handlers are registered.
     *
     * @param inParentFrame a <code>JFrame</code> value
     */
    NodeStatePanel( JFrame inParentFrame) {
        super( inParentFrame);
        if (tc.isEntryEnabled()) Tr.entry( tc, "NodeStatePanel");

        NodeStateModel model = new NodeStateModel(this, new Vector());
        nodeStateTable = new JTable(model);
        // Single selection keeps getMinSelectionIndex equal to the one selected row.
        nodeStateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        tableSelectionModel = nodeStateTable.getSelectionModel();
        // Two separate handler instances are created: one listens for selection changes and the
        // other for mouse clicks.
        tableSelectionModel.addListSelectionListener(new TableSelectionHandler(this));
        nodeStateTable.setSelectionModel(tableSelectionModel);
        nodeStateTable.addMouseListener(new TableSelectionHandler(this));

        TableColumn column = null;

        for (int i = 0; i < 4; i++) {
            column = nodeStateTable.getColumnModel().getColumn(i);
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            column.setCellRenderer(renderer);

            TableCellRenderer headerRenderer = nodeStateTable.getTableHeader().getDefaultRenderer();

            // The header renderer is shared by all columns, so left-aligning it once affects every
            // header. The instanceof check on the declared type is always true, so the cast to
            // DefaultTableCellRenderer is what really depends on the renderer's type.
            if (headerRenderer instanceof TableCellRenderer) {
               ((DefaultTableCellRenderer)headerRenderer).setHorizontalAlignment(SwingConstants.LEFT);
               column.setHeaderRenderer(headerRenderer);
            }
        }

        JScrollPane nodeStatePane = new JScrollPane(nodeStateTable);
        SwingUtility.setBevelBorder(nodeStatePane);

        nodeStateTable.setBackground( Color.white);
        nodeStatePane.getViewport().setBackground( nodeStateTable.getBackground());
        nodeStatePane.setPreferredSize( new Dimension(500,350));

        panel.setLayout( new BorderLayout());
        panel.add( "Center", nodeStatePane);

        int w = Resources.getIntegerPref("border.window.nodelist.border.width");
        panel.setBorder( BorderFactory.createEmptyBorder( w, w, w, w));

        // CONNECTED is the same state that globalStateChanged waits for. When the panel is opened in
        // that state, it subscribes right away and fills the table from the current monitor
        // contents.
        if ( JEnconsole.state.getState() == GlobalState.State.CONNECTED) {
            JEnconsole.state.getNodeStateMonitor().addListener(this);
            stateUpdated( JEnconsole.state.getNodeStateMonitor());
        }
        JEnconsole.state.addListener(this);

        if (tc.isEntryEnabled()) Tr.exit( tc, "NodeStatePanel");
    }

    public void globalStateChanged(StateChangedEvent e) {
        if (tc.isEntryEnabled()) Tr.entry( tc, "globalStateChanged");

        // This subscribes once the global state reaches CONNECTED, so a panel opened before that point
        // still receives updates. A queued event that arrives after a later login took the monitor
        // down again is left to the event of that login.
        if (e.getNewState() == GlobalState.State.CONNECTED && JEnconsole.state.getNodeStateMonitor() != null) {
            JEnconsole.state.getNodeStateMonitor().addListener(this);
        }

        if (tc.isEntryEnabled()) Tr.exit( tc, "globalStateChanged");
    }

    public void stateUpdated(GenericMonitor monitor) {
        if (tc.isEntryEnabled()) Tr.entry( tc, "stateUpdated");

        final NodeStateMonitor nodeStateMonitor = (NodeStateMonitor)monitor;

        // need temp variable for concurrency
        final Vector nodeStateDisplay = new Vector();

        // Building the rows runs on the thread pool, off the event thread. Only the model swap is
        // queued back through invokeLaterQueue.
        Runnable worker = new Runnable () {
            public void run() {
                Vector tmp = new Vector();
                // nodeList is replaced on the event thread together with the rows, so the
                // double-click handler reads the list the table shows.
                final List list = nodeStateMonitor.getObjectStateList();

                Iterator iter = list.iterator();

                while (iter.hasNext()) {
                    Vector displayData = formatData((ObjectState) iter.next());

                    tmp.addAll(displayData);
                }

                // the table model is updated in the invokeLater Queue
                nodeStateDisplay.addAll( tmp);

                JEnconsole.invokeLaterQueue.add( new Runnable() {
                    public void run() {
                        nodeList = list;
                        ((NodeStateModel)nodeStateTable.getModel()).insertData(nodeStateDisplay);
                    }
                });
            }
        };
        JEnconsole.threadPool.doWork( worker);

        if (tc.isEntryEnabled()) Tr.exit( tc, "stateUpdated");
    }


    /**
     * This method produces a fixed-width text line using the width array, padded with spaces. It
     * keeps the same field mapping as formatData.
     */
    private String formatDisplay(final ObjectState state) {

        /*
         *  NodeStateDisplayString is based on the following section
         *  NODE NAME      HOST             OS           STATUS
         *  +--------------+----------------+------------+-------------+
         *  NODE NAME: "ema_attrName"
         *  HOST: "ema_attrHostName"
         *  OS:"enc_attrExpectedSystemType"
         *  STATUS: "serverState"
         * */

        StringBuffer nodeStateDisplayString;
        nodeStateDisplayString = new StringBuffer();

        String[] value = new String[4];
        value[0] = state.getStringValue( "ema_attrName");
        value[1] = state.getStringValue( "ema_attrHostName");
        value[2] = state.getStringValue( "enc_attrExpectedSystemType");

        // An empty OS type stays empty. Windows_NT is shown under the "Windows" message key, and
        // any other value is used as its own message key.
        if (!value[2].equals("")) {
            if (!value[2].equals("Windows_NT"))
                value[2] = JEnconsole.messages.get(value[2]);
            else
                value[2] = JEnconsole.messages.get("Windows");
        }

        value[3] = state.getStringValue( "serverState");
        value[3] = JEnconsole.messages.get(value[3]);

        nodeStateDisplayString.append(Utility.formatFixedField(value, width, ' '));

        return nodeStateDisplayString.toString();
    }

    /**
     * This always returns a Vector with exactly one row for the given state.
     */
    private Vector formatData(final ObjectState state) {
        // Build node state object list
        Vector nodeStateData = new Vector();

        NodeStateData nd = null;

        String[] value = new String[4];
        value[0] = state.getStringValue( "ema_attrName");
        value[1] = state.getStringValue( "ema_attrHostName");
        value[2] = state.getStringValue( "enc_attrExpectedSystemType");

        if (!value[2].equals("")) {
            if (value[2].equals("Windows_NT"))
                value[2] = JEnconsole.messages.get("Windows");
            else
                value[2] = JEnconsole.messages.get(value[2]);
        }

        value[3] = state.getStringValue( "serverState");
        value[3] = JEnconsole.messages.get(value[3]);

        nd = new NodeStateData(value[0], value[1], value[2], value[3]);
        nodeStateData.add(nd);

        return nodeStateData;
    }

    public void handleOk() {
        if (tc.isEntryEnabled()) Tr.entry( tc, "handleOk");

        // stop listening for state change
        NodeStateMonitor m = JEnconsole.state.getNodeStateMonitor();
        if (m != null) m.removeListener( this);
        JEnconsole.state.removeListener( this);
        // Clearing the flag lets showNodes open the panel again.
        active = false;

        if (tc.isEntryEnabled()) Tr.exit( tc, "handleOk");
    }

    public void handleCancel() {
        // Cancel behaves like OK: it stops listening and releases the single-instance flag.
        handleOk();
    }

    public String getHelpID() {
        return "Nodes_display_screen";
    }

    protected String getDialogTitle() {
        return JEnconsole.messages.get("Nodes") + ": " + JEnconsole.state.getCellName();
    }

    public static void showNodes( final JFrame frame) {
        // The check and the set are not atomic. The flag is set only after the dialog has been
        // shown.
        if ( !active) {
            JEnconsoleDialog.showOkHelpDialog( new NodeStatePanel( frame));
            active = true;
        }
    }

    static boolean isActive() {
        return active;
    }

}
