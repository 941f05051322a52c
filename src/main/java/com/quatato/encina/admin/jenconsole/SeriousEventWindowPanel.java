/*
 * Shows serious events from the console's SeriousEventManager in a four-column table (id, server,
 * node, message) inside a dialog, with Save, Freeze, Delete and Truncate buttons. The panel
 * registers with the global state. It registers with the manager when one already exists, and
 * again each time the state becomes CONNECTED. Incoming events are turned into SeriousEventData
 * rows by TableModelSEWP and added right away on the Swing event thread, or queued on
 * JEnconsole.invokeLaterQueue from any other thread. Delete and Truncate remove events through the
 * manager, and seriousEventsRemoved reloads the whole table. The static active flag lets
 * showEvents open a new dialog only after handleOk or handleCancel has reset it.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.SeriousEvent;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Acts both as a GlobalStateListener and as a serious-event listener, so the same instance is
 * removed from the global state and from the manager in cleanup when the dialog closes.
 */
public class SeriousEventWindowPanel extends JEnconsoleDialogPanel 
    implements GlobalStateListener, JEnconsoleSeriousEventListener {
    
    private final static TraceComponent tc =
    	Tr.register(SeriousEventWindowPanel.class);


    private SeriousEventManager seriousEventMan;

    /**
     * Created in the constructor before the JTable, because the table, the selection handlers and
     * every listener callback reach the rows through it.
     */
    private TableModelSEWP tableModel = null;

    /**
     * Column titles shared by all panels and filled once in the static initializer; the table
     * model uses them as headers, and dumpFile writes them as the first line of a saved file.
     */
    private static String[] title;
    private static int[] width;
    /**
     * True while a dialog opened by showEvents is open; being static, it is shared by every
     * instance.
     */
    private static boolean active;

    private JTable seriousEventTable;
    private ListSelectionModel tableSelectionModel; 
    private JButton freezeButton;
    private JButton deleteButton;
    private JButton truncateButton;

    /**
     * Row of the last settled selection, written by TableSelectionHandler.valueChanged, or -1 when
     * nothing is selected.
     */
    private int selectedIndex = -1;
    /**
     * Row seen at the previous mouse press; mousePressed compares the current selection against it
     * so that pressing the same row again clears the selection.
     */
    int currentSelection = -1;
    
    static {
        // The four entries follow column order (id, server, node, message), the same order
        // TableModelSEWP.getValueAt uses for columns 0 to 3.
        title = new String[ 4 ];
        title[0] = JEnconsole.messages.get( "Id" );
        width = new int[ 4 ];
        width[0] = Resources.getIntegerPref( "field.window.seriousmessage.id.width");
        title[1] = JEnconsole.messages.get( "Server" );
        width[1] = Resources.getIntegerPref( "field.window.seriousmessage.server.width");
        title[2] = JEnconsole.messages.get( "Node" );
        width[2] = Resources.getIntegerPref( "field.window.seriousmessage.server.width");
        title[3] = JEnconsole.messages.get( "Message" );
        width[3] = Resources.getIntegerPref( "field.window.seriousmessage.message.width");
        active = false;
    }

    SeriousEventWindowPanel(JFrame parent) {
        super(parent);

        if (tc.isEntryEnabled())
            Tr.entry(tc, "SeriousEventWindowPanel");

        tableModel = new TableModelSEWP(this);

        // create a new table, using tableModel to model its data
        seriousEventTable = new JTable(tableModel);
        // With single selection, getMinSelectionIndex is the one selected row, which doDelete,
        // doTruncate and the selection handler all rely on.
        seriousEventTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // ListSelectionHandler listens to row selections
        tableSelectionModel = seriousEventTable.getSelectionModel();
        // Two separate handler instances: this one reacts to settled selection changes to enable
        // buttons, and the mouse one below toggles deselection; they share state only through
        // fields of this panel.
        tableSelectionModel.addListSelectionListener
            (new TableSelectionHandler(this));
        seriousEventTable.addMouseListener(new TableSelectionHandler(this));

        // Make table header 
        TableColumn column = null;
        for (int i = 0; i < 4; i++) {
            column = seriousEventTable.getColumnModel().getColumn(i);
            if (i == 3) {
                // With AUTO_RESIZE_OFF set below, this 900-pixel message column makes the table
                // wider than the 500-pixel viewport, so the scroll pane shows a horizontal scroll
                // bar.
                column.setPreferredWidth(900);
            }
            // Set column value left align in all cells.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            column.setCellRenderer(renderer);

            // Set column header left align.
            TableCellRenderer headerRenderer = seriousEventTable.
                getTableHeader().getDefaultRenderer();
            if(headerRenderer instanceof TableCellRenderer) {
                ((DefaultTableCellRenderer)headerRenderer).
                    setHorizontalAlignment(SwingConstants.LEFT);
                // The same header renderer object is set on every column, so the left alignment
                // applies to all four headers.
                column.setHeaderRenderer(headerRenderer);
       		}
        }   // for (int i = 0; i < 4; i++) {
 
        seriousEventTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
 
        JScrollPane seriousEventPane = new JScrollPane( seriousEventTable);
	seriousEventTable.setBackground(Color.white);
        // Giving the viewport the table's color keeps the empty area below the last row white
        // instead of the default panel color.
        seriousEventPane.getViewport().setBackground(seriousEventTable.getBackground());
        seriousEventPane.setPreferredSize(new Dimension(500,350));
        SwingUtility.setBevelBorder(seriousEventPane);

        panel.setLayout(new BorderLayout());
        panel.add("Center", seriousEventPane);
        int w = Resources.getIntegerPref(
            "border.window.seriousmessage.border.width");
        // The border width comes from preferences and is the same on all four sides.
        panel.setBorder(BorderFactory.createEmptyBorder(w, w, w, w));

        // Make buttons at bottom
        JPanel buttonPane = new JPanel();
	SwingUtility.addCmdButton(buttonPane, 
				  "Save", 
				  "general_dialog.save_button.mnemonic",
				  new JEnconsoleAction(this, "doSave"),
				  true);

        freezeButton = SwingUtility.addCmdButton(buttonPane,
						 "Freeze", 
						 "general_dialog.freeze_button.mnemonic",
						 new JEnconsoleAction(this, "doFreeze"),
						 true);

	// Delete and Truncate start disabled (last argument false) and are enabled only by
	// TableSelectionHandler.valueChanged once a row is selected.
	deleteButton = SwingUtility.addCmdButton(buttonPane, 
						 "Button_Delete", 
						 "general_dialog.delete_button.mnemonic", 
						 new JEnconsoleAction(this, "doDelete"), 
						 false);
        truncateButton = SwingUtility.addCmdButton(buttonPane, 
						   "Truncate", 
						   "general_dialog.truncate_button.mnemonic", 
						   new JEnconsoleAction(this, "doTruncate"),
						   false);
        panel.add("South", buttonPane);

        // CONNECTED is the state in which globalStateChanged attaches the manager. If the console is
        // already in it, the table loads data right away.
        if(JEnconsole.state.getState() == GlobalState.State.CONNECTED ) {
            tableModel.updateTableData();
        }
        // Add Serious Event Manager to track serious events. 
        JEnconsole.state.addListener(this);
        // This local shadows the seriousEventMan field, which stays null. Only the listener
        // registration takes effect here; there is no manager before the first connect.
        SeriousEventManager seriousEventMan =
            JEnconsole.state.getSeriousEventMan();
        if (seriousEventMan != null) seriousEventMan.addListener(this);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "SeriousEventWindowPanel");
    }

    //Implementation of interface GlobalStateListener
    public void globalStateChanged(StateChangedEvent e) {
        // Handles three states: CONNECTED points the model and this panel at the current manager
        // and reloads; DORMANT freezes updates; DISCONNECTED detaches from the manager. Any other
        // state only traces.
        if (tc.isEntryEnabled())
            Tr.entry(tc, "globalStateChanged");
        // A queued event that arrives after a later login took the manager down again is left to
        // the event of that login.
        if( e.getNewState() == GlobalState.State.CONNECTED && JEnconsole.state.getSeriousEventMan() != null ) {
            SeriousEventManager seriousEventMan = 
                 JEnconsole.state.getSeriousEventMan(); 
            // The model is given the new manager before the reload at the end of this branch.
            tableModel.setSeriousEventManager( seriousEventMan);
            seriousEventMan.addListener( this );
            // A pause left from an earlier DORMANT state is lifted so new events show up again, and the
            // button offers Freeze again.
            if( tableModel.isPaused()) {
                tableModel.setPaused( false );
                freezeButton.setText(JEnconsole.messages.get("Freeze"));
            }
            tableModel.updateTableData();
        }
        else if( e.getNewState() == GlobalState.State.DORMANT) {
            // Any exception from pausing or relabelling is caught and dropped, so the method still
            // reaches its exit trace.
            try {
                // Pause updates
                tableModel.setPaused( true );
                freezeButton.setText(JEnconsole.messages.get("Unfreeze"));
            } catch( Exception ex) {
            }
        }
        else if( e.getNewState() == GlobalState.State.DISCONNECTED ) {
            // Only this listener is removed here; the model keeps its reference to the old manager
            // until the next CONNECTED event.
            SeriousEventManager seriousEventMan =
                 JEnconsole.state.getSeriousEventMan();
            if( seriousEventMan != null) {
                seriousEventMan.removeListener( this );
            }
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "globalStateChanged");
    }

    // interface JEnconsoleSeriousEventListener
    public void seriousEventReceived( SeriousEvent e) {
        // Called for each new event. While the model is paused the event is not added at all, and
        // nothing in this method keeps it for later.
        if (tc.isEntryEnabled())
            Tr.entry(tc, "seriousEventReceived: PAUSED: " +
                      tableModel.isPaused());
        
        if(!tableModel.isPaused()) {
            // The final copy lets the anonymous Runnable capture the event.
            final SeriousEvent se = e;
            final Runnable runnable = new Runnable() {
                public void run() {
                    // The selection is read before the insert so that scrollToEnd can restore it
                    // afterwards. With no selection (-1) the view follows the newest row;
                    // otherwise it scrolls back to that row and selects it again.
                    int selection = tableModel.getSelection();
                    // The id is built from the current size: with three rows present, getData gets
                    // index 3 and the new row shows id "4".
                    tableModel.insertRow( -1, tableModel.getData( se,
                                                                  tableModel.getSize()));
                    tableModel.updateTableData();
                    tableModel.scrollToEnd( selection);
                }
            };
            try {
                // Swing models may only be changed on the event thread, so the update runs at once
                // when already there and otherwise goes to the console's invoke-later queue.
                if (SwingUtilities.isEventDispatchThread())
                    runnable.run();
                else 
                    JEnconsole.invokeLaterQueue.add(runnable);
            }
            catch (Exception ex) {
                // A failure to run or queue the update is logged as fatal and not rethrown to the
                // caller.
                Tr.fatal(tc, "unable update UI:" + ex.getLocalizedMessage());
            }
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "seriousEventReceived");
    }

    /**
     * The removed range index0..index1 is only traced; the whole table is reloaded instead, with
     * the same event-thread hand-off as seriousEventReceived.
     */
    public void seriousEventsRemoved( int index0, int index1) {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "seriousEventsRemoved " + index0 + " " + index1);
        final Runnable runnable = new Runnable() {
            public void run() {
                tableModel.updateTableData();
            }
        };
        try {
            if (SwingUtilities.isEventDispatchThread())
                runnable.run();
            else 
                JEnconsole.invokeLaterQueue.add(runnable);
        }
        catch (Exception e) {
            Tr.fatal(tc, "unable update UI:" + e.getLocalizedMessage());
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "seriousEventsRemoved");
    }

    void doSave() {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "doSave");

	super.handleSave();
	
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "doSave");
    }	

    /**
     * Toggles the pause. The label shows what the next click will do, so pausing sets it to
     * Unfreeze and resuming sets it to Freeze; while paused, seriousEventReceived drops new
     * events.
     */
    void doFreeze() {

        if( tableModel == null) {
            return;
        }

        boolean freezed = tableModel.isPaused();
        freezeButton.setText( freezed ? 
            JEnconsole.messages.get("Freeze") : JEnconsole.messages.get("Unfreeze")); 

        tableModel.setPaused( !freezed );

    }

    /**
     * Removes just the selected row through the manager; this method does not reload the table
     * itself.
     */
    void doDelete() {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "doDelete");

	ListSelectionModel lsm = seriousEventTable.getSelectionModel();

	// Read before clearSelection below, which would reset it to -1; clearing also makes
	// valueChanged disable Delete and Truncate again.
	int index = lsm.getMinSelectionIndex();
	SeriousEventManager man = JEnconsole.state.getSeriousEventMan();

	// deselect all rows
	seriousEventTable.clearSelection();
	if (index > -1) {
	    man.removeSeriousEvents(index, index);
	}

	if (tc.isEntryEnabled())
	    Tr.exit(tc, "doDelete");
    }

    /**
     * Removes every event above the selected row and keeps the selected one; for example, with row
     * 3 selected, removeSeriousEvents(0, 2) drops rows 0 to 2. Unlike doDelete, this method
     * reloads the table itself afterwards.
     */
    void doTruncate() {

        ListSelectionModel lsm = seriousEventTable.getSelectionModel();

        int index = lsm.getMinSelectionIndex();
        SeriousEventManager man = JEnconsole.state.getSeriousEventMan();

        // deselect all rows
        seriousEventTable.clearSelection();
        if (index > -1) {
            if (index == 0 ) {
                man.removeSeriousEvents(0, 0);
            } else {
                man.removeSeriousEvents(0, index-1);
            }
        }

        final Runnable runnable = new Runnable() {
        public void run() {
                tableModel.updateTableData();
            }
        };
        try {
            if (SwingUtilities.isEventDispatchThread())
                runnable.run();
            else
                JEnconsole.invokeLaterQueue.add(runnable);
        }
        catch (Exception e) {
            Tr.fatal(tc, "unable update UI:" + e.getLocalizedMessage());
        }
    }

    /**
     * Both closing paths stop listening to the global state and the manager and reset active,
     * which lets showEvents
     * open the dialog again.
     */
    public void handleOk() {
        cleanup();
	active = false;
    }

    public void handleCancel() {
        handleOk();
    }

    /**
     * Looks up the manager from the global state when the dialog closes; when there is no manager,
     * only the state listener is removed.
     */
    private void cleanup() {
        JEnconsole.state.removeListener(this);
        SeriousEventManager seriousEventMan = 
             JEnconsole.state.getSeriousEventMan();
        if( seriousEventMan != null) {
            seriousEventMan.removeListener( this );
        }
    }

    /**
     * Dump detail information into the given file.
     */
    protected void dumpFile( File file) throws IOException {
        // Writes a tab-separated header of the four titles, then a blank line, then one line per
        // row from SeriousEventData.toString in table order. The writer is closed even if a write
        // fails, and the IOException goes to the caller.
        FileWriter writer = new FileWriter( file);
        try {
            String message = title[0] + '\t' + title[1] + 
                             '\t' + title[2] + '\t' + title[3];
            writer.write( message + "\n\n");
            for( int i = 0; i < tableModel.getSize(); i++) {
                SeriousEventData data = (SeriousEventData) tableModel.getRow( i);
                message = data.toString();
                writer.write( message + "\n");
            }
        } finally {
            writer.close();
        }
    }

    protected String getDialogTitle() {
        // Joins the localized title with the cell name, which is read from the global state each
        // time the title is asked for.
        return JEnconsole.messages.get("Serious_Messages") + ": " + JEnconsole.state.getCellName();
    }
   

    // Static methods. 

    public static void showEvents(JFrame frame) {
	// Builds a new panel only while active is false, so repeated calls while a dialog is open do
	// nothing.
	if ( !active) {
	    JEnconsoleDialog.showOkHelpDialog(new SeriousEventWindowPanel(frame));
	    active = true;
	}
    }

    static boolean isActive() {
	return active;
    }

    public String getHelpID() {
	return "Serious_Messages_display_screen";
    }

    ////////////////////////////////////////////////////////////////////////////
    // inner classes
    ////////////////////////////////////////////////////////////////////////////



    private class SeriousEventData {
        /**
         * One table row as four strings. Because this is an inner, non-static class, getData
         * creates instances through outer.new.
         */
        String evId; 
        String evServer;
        String evNode;
        String evMessage;
        SeriousEventData( String evId, String evServer, 
                          String evNode, String evMessage) {
            this.evId = evId;
            this.evServer = evServer;
            this.evNode = evNode;
            this.evMessage = evMessage;
        }
        /**
         * Tab-separated in column order, matching the header line that dumpFile writes.
         */
        public String toString() {
            return (evId + '\t' + evServer + 
                    '\t' + evNode + '\t' + evMessage);
        }
    }

    /**
     * A static nested class that holds its panel in outer and writes the panel's private fields
     * and buttons directly.
     */
    private static class TableSelectionHandler 
                           extends MouseAdapter 
                           implements ListSelectionListener {

        private final SeriousEventWindowPanel outer;

        private TableSelectionHandler(SeriousEventWindowPanel outer) {
            this.outer = outer;
        }

        public void valueChanged(ListSelectionEvent e) {
            // Skips intermediate events while a click or drag is still adjusting, so it acts once
            // per settled selection.
            if (!e.getValueIsAdjusting()) {
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                // Buttons by row: with nothing selected both are disabled; row 0 enables only
                // Delete, since there is nothing above it to truncate; any later row enables both.
                int index = lsm.getMinSelectionIndex();
                if (index == -1 ) {
                    outer.selectedIndex = -1;
                    outer.deleteButton.setEnabled( false);
                    outer.truncateButton.setEnabled( false);
                } else if (index == 0) {
                    outer.deleteButton.setEnabled( true);
                    outer.truncateButton.setEnabled( false);
                    outer.selectedIndex = index;
                } else {
                    outer.deleteButton.setEnabled( true);
                    outer.truncateButton.setEnabled( true);
                    outer.selectedIndex = index;
                }
            }           
        }

        // The following method implements the mouse listener that
        // detects events like deselection 
        public void mousePressed(MouseEvent e) {
            // Compares the current selection with the row stored at the previous press. A match
            // clears the selection, resets the stored row and scrolls to the last row; otherwise
            // the row is stored. For example, pressing row 2 twice stores 2 and then clears it
            // back to -1.
            ListSelectionModel lsm = outer.seriousEventTable.getSelectionModel();
            int index = lsm.getMinSelectionIndex();
            if( index == outer.currentSelection) {
                // Deselect
                lsm.clearSelection();
                outer.currentSelection = -1;
                outer.tableModel.scrollToEnd(-1);
            } else {
                outer.currentSelection = index;
            }
        }

    }   // private class TableSelectionHandler


    /**
     * Fits SeriousEventTableModel to this panel: rows live in the inherited data Vector as
     * SeriousEventData, and scrolling and selection go through the outer panel's table.
     */
    private final static class TableModelSEWP 
        extends SeriousEventTableModel {
        
        private final SeriousEventWindowPanel outer;
    
        //Constructor
        TableModelSEWP( SeriousEventWindowPanel outer){
            // Starts with an empty Vector and the shared static column titles.
            super(SeriousEventWindowPanel.title, new Vector());
            this.outer = outer;      
        }

        public Object getValueAt(int row, int col) {
            String value = "";
            // A row outside the data vector, or a null entry, shows as an empty string instead of
            // throwing.
            if(row < 0 || row >= data.size()) {
                return value;
            }
            SeriousEventData ssd = 
                (SeriousEventData) data.elementAt( row);
            if(ssd == null) {
                return value;
            }
            switch( col) {
            case 0:
                value = ssd.evId; 
                break;
            case 1:
                value = ssd.evServer; 
                break;
            case 2:
                value = ssd.evNode;
                break;
            case 3:
                value = ssd.evMessage;
                break;
            // A column index past 3 only logs a debug trace and shows an empty cell.
            default:
                Tr.debug( SeriousEventWindowPanel.tc, "Invalid value");
                break;
            }
            return value;
        }
    
        public Object getData(SeriousEvent se, int index) {
	    // The id is the 1-based position passed in, so index 0 shows as "1".
	    return outer.new SeriousEventData(Integer.toString(index + 1), 
					      se.getServer(), 
					      se.getNode(), 
                                              se.getLongMessage());
        }

        /**
         * Returns -1 when nothing is selected, which scrollToEnd takes as "follow the newest row".
         */
        public int getSelection() {
            ListSelectionModel lsm = outer.seriousEventTable.getSelectionModel();
            return lsm.getMinSelectionIndex();
        }

        /**
         * With -1 it scrolls so the last row is visible. With a row index it scrolls that row into
         * view and selects it again, restoring the selection that seriousEventReceived read before
         * its insert.
         */
        public void scrollToEnd( int row) {
            if( row == -1) {
                int rowCount = outer.seriousEventTable.getModel().getRowCount(); 
                if( rowCount > 0) {
                    Rectangle r = outer.seriousEventTable.getCellRect(rowCount-1, 0, true);
                    outer.seriousEventTable.scrollRectToVisible(r);
                }
            } else {
                Rectangle r = outer.seriousEventTable.getCellRect(row, -1, true);
                outer.seriousEventTable.scrollRectToVisible(r);
                ListSelectionModel lsm = outer.seriousEventTable.getSelectionModel();
                lsm.setSelectionInterval(row, row);
            }
        }   

    }  // class TableModelSEWP extends SeriousEventTableModel
} // class SeriousEventWindowPanel extends JEnconsoleDialogPanel
