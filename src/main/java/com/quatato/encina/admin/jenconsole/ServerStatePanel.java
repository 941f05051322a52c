/*
 * Shows a four-column table of servers (name, type, node, state) that is refreshed from the server
 * state monitor. The constructor builds the table and registers with the global state, and
 * `globalStateChanged` subscribes the panel to the `ServerStateMonitor` once the state becomes
 * CONNECTED. Each `stateUpdated` call turns every `ObjectState` into rows with `formatData` on the
 * thread pool, then queues a UI task that sets `serverList` and replaces the model rows together.
 * A MAS server shown as Running or Running_Admin gets a count of its running PAs plus one extra
 * row per PA that is not running. A double click maps the selected row back to its `serverList`
 * entry and opens the recoverable or application server panel.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.GenericServer;
import com.quatato.encina.admin.eaj.MAS;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ServerStatePanel implements MonitorListener, GlobalStateListener
{
    /**
     * Root component returned by `getServerStatePanel`: the scrolled table sits in the centre and
     * a vertical strut sits below it.
     */
    private JPanel panel;

    private JTable serverStateTable;

    /**
     * One `ObjectState` per server, in table order but without the PA rows; `mouseClicked` indexes
     * into it after subtracting the PA rows above the clicked row.
     */
    private List serverList;

    private JList serverStateList;

    private ListSelectionModel tableSelectionModel;

    /**
     * The title of the table columns
     */
    private static String[] title = new String[4];

    /**
     * The width columns
     */
    private static int[] width = new int[4];

    private static final TraceComponent tc = Tr.register(ServerStatePanel.class);

    /**
     *  A class to handle table selections.
     */
    private static class TableSelectionHandler extends MouseAdapter implements ListSelectionListener
    {
        /**
         * Panel whose table, model and `serverList` the handler reads when a row is
         * double-clicked.
         */
        private final ServerStatePanel owner;

        private TableSelectionHandler(ServerStatePanel owner)
        {
            this.owner = owner;
        }

        public void valueChanged(ListSelectionEvent e)
        {
            if (!e.getValueIsAdjusting())
            {
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            }
        }

        /**
         * Acts only on a double click, and uses the selected row rather than the clicked point;
         * with single selection, the minimum selection index is the selected row.
         */
        public void mouseClicked(MouseEvent e)
        {
            if (e.getClickCount() == 2) // Double Click 
            {
                ListSelectionModel lsm = owner.serverStateTable.getSelectionModel();
                int index = lsm.getMinSelectionIndex();
                // -1 means no row is selected; the selection is then cleared without opening
                // anything.
                if (index != -1)
                {
                    ServerStateModel model = (ServerStateModel)owner.serverStateTable.getModel();
                    ServerStateData sd = model.getRow(index);
                    // Empty type and empty node mark a PA row, which has no server of its own; the
                    // method returns here and leaves that row selected.
                    if (sd.serverType.equals("") && sd.serverNode.equals(""))
                        return;
                    // PA rows have no entry in serverList, so skip them when mapping the row to its server
                    int serverIndex = index;
                    for (int i = 0; i < index; i++)
                    {
                        ServerStateData row = model.getRow(i);
                        if (row.serverType.equals("") && row.serverNode.equals(""))
                            serverIndex--;
                    }
                    // Worked example: rows [MAS A, pa 1, App B] and a double click on row 2 give
                    // one PA row above it, so serverIndex is 1 and `serverList.get(1)` is B.
                    GenericServer server = (GenericServer)((ObjectState)owner.serverList.get(serverIndex)).getObject();
                    if (server != null)
                    {
                        try
                        {
                            ServerObjectInfo si = new ServerObjectInfo(server.getType(), server.getName());
                            // Recoverable servers open in `RecoverableServerPanel`; all other
                            // servers open in `ApplicationServerPanel`.
                            if (server.isRecoverable()){
                                RecoverableServerPanel.showServer(JEnconsole.mainWindow.frame, si, 1);
                            }
                            else {
                                ApplicationServerPanel.showServer(JEnconsole.mainWindow.frame, si, 1);
                            }
                        }
                        catch(Exception ex)
                        {
                            // A failure to open the panel is only traced, and only when debug
                            // tracing is on; the selection is still cleared below.
                            if (tc.isDebugEnabled())    Tr.debug(tc, "Modify " + server.getName() + " Exception:" + ex);
                        }
                    }
                }
                // Clears the row that was handled so that it does not stay selected after its
                // panel opens.
                lsm.clearSelection();
            }
        }
    }

    /**
     * Runs once when the class loads, so `JEnconsole.messages` and the preferences must be ready
     * by then. Index 0–3 is the column order that `getValueAt` uses: Server, Type, Node, State.
     */
    static
    {
        title[0] = JEnconsole.messages.get("Server");
        width[0] = Resources.getIntegerPref("field.window.main.serverlist.server.width");
        title[1] = JEnconsole.messages.get("Type");
        width[1] = Resources.getIntegerPref("field.window.main.serverlist.type.width");
        title[2] = JEnconsole.messages.get("Node");
        width[2] = Resources.getIntegerPref("field.window.main.serverlist.node.width");
        title[3] = JEnconsole.messages.get("State");
        width[3] = Resources.getIntegerPref("field.window.main.serverlist.state.width");
    }

    /**
     * The model starts empty; rows appear only after the first `stateUpdated` from the monitor.
     */
    ServerStatePanel()
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "ServerStatePanel");
        panel = new JPanel();
        panel.setLayout(new BorderLayout());

        ServerStateModel model = new ServerStateModel(this, new Vector());

        serverStateTable = new JTable(model);

        serverStateTable.setBackground(Color.white);

        // Configuration for table column and row selection, include disable the column selection
        serverStateTable.setColumnSelectionAllowed(false);
        // Single selection is what lets `mouseClicked` take `getMinSelectionIndex` as the one
        // selected row.
        serverStateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableSelectionModel = serverStateTable.getSelectionModel();
        tableSelectionModel.addListSelectionListener(new TableSelectionHandler(this));
        serverStateTable.setSelectionModel(tableSelectionModel);
        // A second, separate handler instance receives mouse clicks; only its `mouseClicked` does
        // any work.
        serverStateTable.addMouseListener(new TableSelectionHandler(this));

        TableColumn column = null;
        // The count of 4 matches the model's four column names; a different count would make
        // `getColumn(i)` fail.
        for (int i = 0; i < 4; i++)
        {
            column = serverStateTable.getColumnModel().getColumn(i);
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            column.setCellRenderer(renderer);
            TableCellRenderer headerRenderer = serverStateTable.getTableHeader().getDefaultRenderer();
            if (headerRenderer instanceof TableCellRenderer)
            {
                // Make all headers left justified.
                ((DefaultTableCellRenderer)headerRenderer).setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
                column.setHeaderRenderer(headerRenderer);
            }
        }

        //Add the table to a scrolling pane.
        JScrollPane serverStatePane = new JScrollPane(serverStateTable);
        serverStatePane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // Makes the empty viewport area below the last row the same white as the table.
        serverStatePane.getViewport().setBackground(serverStateTable.getBackground());

        panel.add("Center", serverStatePane);
        // The strut height comes from preferences and keeps a fixed gap under the table.
        int h = Resources.getIntegerPref("strut.window.main.serverpanel.height");
        panel.add("South", Box.createVerticalStrut(h));
        // Registering last means the table already exists when the CONNECTED transition subscribes
        // this panel to the monitor.
        JEnconsole.state.addListener(this);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "ServerStatePanel");
    }

    JPanel getServerStatePanel()
    {
        return panel;
    }

    // GlobalState Listener
    public void globalStateChanged(StateChangedEvent e)
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "globalStateChanged");
        // CONNECTED is the point where this panel subscribes to the server state monitor. A second
        // transition into CONNECTED would register this panel again.
        if (e.getNewState() == GlobalState.State.CONNECTED)
        {
            // A queued event can arrive after a later login took the monitor down again; the
            // event of that login subscribes then.
            ServerStateMonitor serverStateMonitor = JEnconsole.state.getServerStateMonitor();
            if (serverStateMonitor != null) serverStateMonitor.addListener(this);
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "globalStateChanged");
    }

    /**
     *  ServerStateMonitor Listener
     */
    public void stateUpdated(GenericMonitor monitor)
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "stateUpdated");

        // The cast holds because the only monitor this panel subscribes to is the
        // `ServerStateMonitor` from the global state.
        final ServerStateMonitor serverStateMonitor = (ServerStateMonitor)monitor;
        final Vector serverStateDisplay = new Vector();
        // The rows are built on the thread pool, off the calling thread; only the hand-off of the
        // finished rows runs through `invokeLaterQueue`.
        Runnable worker = new Runnable() {
            public void run() {
                // serverList is assigned on the UI side together with the table rows, so a double
                // click maps rows against the list the table shows.
                final List list = serverStateMonitor.getObjectStateList(); 
                Vector tmp = new Vector();
            
                //Build the data model
                Iterator iter = list.iterator();
                while (iter.hasNext())
                {
                    // One `ObjectState` can produce several rows (a MAS server plus its PAs that
                    // are not running), so the rows are appended in bulk.
                    Vector displayData = formatData((ObjectState)iter.next());
                    tmp.addAll(displayData);
                }
                serverStateDisplay.addAll(tmp);

                JEnconsole.invokeLaterQueue.add( new Runnable(){
                    public void run(){
                        serverList = list;
                        ((ServerStateModel)serverStateTable.getModel()).insertData(serverStateDisplay);
                    }
                }); 
            }
        };

        // Returns at once; the table changes later, when the queued UI task runs.
        JEnconsole.threadPool.doWork(worker);
        if (tc.isEntryEnabled())
            Tr.exit(tc, "stateUpdated");
    }

    /**
     * ServerState State data model
     */
    private static class ServerStateModel extends AbstractTableModel
    {
        /**
         * Fixed when the model is built, from the static titles.
         */
        final String[] columnNames;

        Vector data;

        private final ServerStatePanel owner;

        ServerStateModel(ServerStatePanel owner, Vector inData)
        {
            this.owner = owner;
            columnNames = new String[] { title[0], title[1], title[2], title[3] };
            // Copies the supplied vector, so the model never shares the caller's storage.
            data = new Vector(inData);
        }
        
        public int getColumnCount()
        {
            return columnNames.length;
        }
        
        public int getRowCount()
        {
            return data.size();
        }

        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        /**
         * No range check: an index outside 0..size-1 makes `Vector.elementAt` throw.
         */
        public ServerStateData getRow(int row)
        {
            return (ServerStateData)data.elementAt(row);
        }

        /**
         * A row of -1 appends at the end; any other value inserts before that index.
         */
        public void insertRow(int row, ServerStateData value)
        {
            if (row == -1) //append to the end
                data.addElement(value);
            else
                data.add(row, value);
            fireTableRowsInserted(row, row);
        }

        /**
         * Replaces every row at once and fires a full data change, so the table rereads everything
         * and any selected index may now point at a different server.
         */
        public void insertData(Vector indata)
        {
            data.clear();
            data.addAll(indata);
            fireTableDataChanged();
        }
        
        /**
         * A row outside the data, or a column other than 0–3, yields an empty string; an unknown
         * column is also traced.
         */
        public Object getValueAt(int row, int col)
        {
            String value = "";
            if (row >= 0 && row < data.size())
            {
                ServerStateData ssd = (ServerStateData)data.elementAt(row);
                switch (col) {
                case 0:
                    value = ssd.serverName;
                    break;
                case 1:
                    value = ssd.serverType;
                    break;
                case 2:
                    value = ssd.serverNode;
                    break;
                case 3:
                    value = ssd.serverState;
                    break;
                default:
                    Tr.debug(tc, "Invalid value");
                }
                return value;
            }
            else
                return value;
        }
    }

    /**
     * Holds the four display strings of one table row; a row with an empty type and an empty node
     * is a PA row.
     */
    private class ServerStateData 
    {
        String serverName;
        String serverType;
        String serverNode;
        String serverState;

        ServerStateData(String serverName, String serverType, String serverNode, String serverState)
        {
            this.serverName = serverName;
            this.serverType = serverType;
            this.serverNode = serverNode;
            this.serverState = serverState;
        }
    }

    /**
     * Returns the rows for one server: one row in most cases, or for a running MAS, one row plus
     * one row per PA that is not running. The node and state come from monitor attributes, and the
     * state is shown as its translated message.
     */
    private Vector formatData(ObjectState objState)
    {
        Vector result = new Vector();
        ServerStateData sd = null;
        String[] value = new String[4];
        value[0] = objState.getStringValue("ema_attrName");
        value[1] = Utility.getJEnconsoleType((MonitorObject)objState.getObject());
        value[2] = objState.getStringValue("ema_attrNode");
        value[3] = objState.getStringValue("serverState");
        value[3] = JEnconsole.messages.get(value[3]);
        
        // The test compares translated texts, because `value[3]` has already been passed through
        // `JEnconsole.messages`.
        if ( ((value[3].equals(JEnconsole.messages.get("Running"))) 
                || value[3].equals(JEnconsole.messages.get("Running_Admin"))) 
                && (objState.getObject() instanceof MAS)){

            // Holds the raw PA state strings, so they are compared against the untranslated
            // "Running" below.
            List paStates = objState.getListValue("paStates");
            int runningPAs = 0;

            Iterator iter = paStates.iterator();
            while (iter.hasNext()){
                String paState = (String)iter.next();
                if (paState.equals("Running")){
                    runningPAs++;
                }
            }
            // Example: paStates ["Running","Stopped","Running"] counts 2 and gives "Running (2
            // PAs)"; the plural "s" is added only when the count is above one.
            value[3] = value[3] + " (" + runningPAs + " PA" +(runningPAs>1?"s":"")+ ")";
            if (tc.isDebugEnabled())    Tr.debug(tc, "value[3]:"+value[3]);
            sd = new ServerStateData(value[0], value[1], value[2], value[3]);
            result.add(sd);

            // Blank type and blank node are the marker that `mouseClicked` uses to recognise PA
            // rows and to leave them out of the `serverList` mapping.
            value[2] = "";
            value[1] = "";
            int paIndex = 0;
            iter = paStates.iterator();
            while (iter.hasNext()){
                String paState = (String)iter.next();
                if (!paState.equals("Running")){
                    // Only PAs that are not running get a row, numbered by their position in
                    // paStates.
                    value[0] = "    pa  " + paIndex;
                    // Continuing the example, "Stopped" at position 1 gives a row "    pa  1"
                    // whose state is the translated "Stopped".
                    value[3] = JEnconsole.messages.get(paState);
                    sd = new ServerStateData(value[0], value[1], value[2], value[3]);
                    result.add(sd);
                }
                paIndex++;
            }
        }
        else{
            // Servers that are not MAS, and a MAS that is not running, get exactly one row.
            sd = new ServerStateData(value[0], value[1], value[2], value[3]);
            result.add(sd);
        }

        return result;
    }
}
