/*
 * Shows serious events in a four-column Swing table of server, date, time and message, and keeps
 * it in step with the SeriousEventManager and with the global connection state. The manager calls
 * seriousEventReceived and seriousEventsRemoved, and each call becomes a Runnable that runs at
 * once on the event dispatch thread or is otherwise added to JEnconsole.invokeLaterQueue. Each
 * update rebuilds every row from the manager's list through the table model, then restores the
 * previous selection or scrolls to the last row. On CONNECTED the model is bound to the current
 * manager and refilled. On DORMANT it is paused so arrivals are not drawn, and on DISCONNECTED the
 * panel stops listening.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.SeriousEvent;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class SeriousEventPanel implements GlobalStateListener, JEnconsoleSeriousEventListener
{
	private static final TraceComponent tc = Tr.register(SeriousEventPanel.class);
	private SeriousEventManager seriousEventMan;
	/**
	 * Column titles and widths are filled once per class by the static block; title is handed to
	 * every table model as its column names.
	 */
	private static String[] title = new String[4];
	private static int[] width = new int[4];
	private JList seriousEventList;
	private JTable seriousEventTable;
	private ListSelectionModel tableSelectionModel;
	private TableModelSEP tableModel;
	private JPanel panel = new JPanel();
	/**
	 * Row index the mouse handler last recorded as selected, or -1 when none is recorded.
	 */
	int currentSelection = -1;


	static {
            title[0] = JEnconsole.messages.get("Server");
            width[0] = Resources.getIntegerPref("field.window.main.seriousmessage.server.width");
            title[1] = JEnconsole.messages.get("Date");
            width[1] = Resources.getIntegerPref("field.window.main.seriousmessage.date.width");
            title[2] = JEnconsole.messages.get("Time");
            width[2] = Resources.getIntegerPref("field.window.main.seriousmessage.time.width");
            title[3] = JEnconsole.messages.get("Message");
            width[3] = Resources.getIntegerPref("field.window.main.seriousmessage.message.width");
        }

	SeriousEventPanel()
	{
            if (tc.isEntryEnabled()) Tr.entry(tc, "SeriousEventPanel");

            panel.setLayout(new BorderLayout());

            //Create the table
            tableModel = new TableModelSEP(this);
            seriousEventTable = new JTable(tableModel);
            // With single selection, getMinSelectionIndex returns the one selected row or -1,
            // which getSelection and the mouse handler rely on.
            seriousEventTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            tableSelectionModel = seriousEventTable.getSelectionModel();
            tableSelectionModel.addListSelectionListener(new TableSelectionHandler(this));
            // Two handler instances serve the selection and mouse roles, and they share state only
            // through this panel's fields.
            seriousEventTable.addMouseListener(new TableSelectionHandler(this));
                
        // Set column alignment and width
            TableColumn column = null;
            // The loop assumes exactly four columns, matching the title array the model reports.
            for (int i=0; i<4; i++) {
                column = seriousEventTable.getColumnModel().getColumn(i);
                if (i == 3) 
                    column.setPreferredWidth(901);
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                column.setCellRenderer(renderer);
                // The table header's default renderer is one shared object, so the same
                // left-aligned renderer ends up on every column.
                TableCellRenderer headerRenderer = seriousEventTable.getTableHeader().getDefaultRenderer();
                if (headerRenderer instanceof TableCellRenderer) {
                   ((DefaultTableCellRenderer)headerRenderer).setHorizontalAlignment(DefaultTableCellRenderer.LEFT );
                   column.setHeaderRenderer(headerRenderer);
                }
            }
            // With auto-resize off the preferred widths hold, and the scroll pane scrolls
            // horizontally instead of squeezing the columns.
            seriousEventTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);


            JScrollPane seriousEventPane = new JScrollPane(seriousEventTable);
            seriousEventTable.setBackground(Color.white);
            seriousEventPane.getViewport().setBackground(seriousEventTable.getBackground());
            seriousEventPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

            panel.add("Center", seriousEventPane);
               
            // Fills the table at once if the manager is already CONNECTED, since the state
            // listener below only sees later changes.
            if(JEnconsole.state.getState() == GlobalState.State.CONNECTED) 
                tableModel.updateTableData();
            JEnconsole.state.addListener(this);
            // Likewise registers with a manager that already exists.
            SeriousEventManager seriousEventMan = JEnconsole.state.getSeriousEventMan();
            if (seriousEventMan != null) seriousEventMan.addListener(this);

            if (tc.isEntryEnabled()) Tr.exit(tc, "SeriousEventPanel");
    }

    JPanel getSeriousEventPanel()
    {  
        return panel;
    }

/**
    Implement the GlobalStateListener interface.
*/
	public void globalStateChanged (StateChangedEvent e)
    { 
        if (tc.isEntryEnabled()) Tr.entry(tc, "globalStateChanged");
		
        // A queued event that arrives after a later login took the manager down again is left to
        // the event of that login.
        if (e.getNewState() == GlobalState.State.CONNECTED && JEnconsole.state.getSeriousEventMan() != null)
        {  
    		SeriousEventManager seriousEventMan = JEnconsole.state.getSeriousEventMan();
            // Rebinds the model to the manager present now, which may differ from the one it
            // cached earlier.
            tableModel.setSeriousEventManager(seriousEventMan);
            seriousEventMan.addListener(this);
    		// Resumes a table paused while DORMANT before refilling it, so events kept during the
    		// pause appear.
    		if(tableModel.isPaused())
    			tableModel.setPaused(false);
			// setPaused(false) refills only when the manager holds events, so this call also
			// clears stale rows when the manager has none.
			tableModel.updateTableData();
        }
		else if (e.getNewState() == GlobalState.State.DORMANT)
		{
			try
			{
				// While paused, seriousEventReceived skips the table, but the manager still stores
				// each event, so the next refill shows it.
				tableModel.setPaused(true);
			}
			catch (Exception ex)
			{
			}
		}
		else if (e.getNewState() == GlobalState.State.DISCONNECTED)
		{
    		SeriousEventManager seriousEventMan = JEnconsole.state.getSeriousEventMan();
            // The manager may already be gone when DISCONNECTED, so removing the listener is skipped
            // then.
            if(seriousEventMan != null) {
                seriousEventMan.removeListener(this);
             }
	   }

		if (tc.isEntryEnabled()) Tr.exit(tc, "globalStateChanged");
	}

	public void seriousEventReceived(SeriousEvent e)
	{
		if (tc.isEntryEnabled()) Tr.entry(tc, "seriousEventReceived: PAUSED: " + tableModel.isPaused());
		// A paused table drops the update entirely rather than queueing it.
		if (!tableModel.isPaused())
		{
                    final SeriousEvent se = e;

                    Runnable runnable = new Runnable ()
                    {
                        public void run() 
                        {
                            // Captured before the rebuild, which clears the rows and with them the
                            // selection.
                            int selection = tableModel.getSelection();
                            // getSize already counts the new event, because the manager adds it
                            // before notifying. updateTableData then rebuilds all rows from the
                            // manager, so the table mirrors the manager's list.
                            tableModel.insertRow(-1, tableModel.getData(se, tableModel.getSize()));
                            tableModel.updateTableData();
                            // -1 (no selection) scrolls to the newest row; otherwise the earlier
                            // row is scrolled to and selected again.
                            tableModel.scrollToEnd(selection);
                        }
                    };

                    try 
                    {
                        // Swing components are to be changed only on the event dispatch thread, so
                        // work arriving on the manager's delivering thread is handed to the queue.
                        if (SwingUtilities.isEventDispatchThread())
                            runnable.run();
                        else
                            JEnconsole.invokeLaterQueue.add(runnable);
                    }
                    catch (Exception ex)
                    {
                        // If running or queueing fails, the event stays in the manager and appears
                        // at the next refill.
                        Tr.fatal(tc, "unable update UI:" + ex.getLocalizedMessage());
                    }
		}

		if (tc.isEntryEnabled()) Tr.exit(tc, "seriousEventReceived");
	}

public void seriousEventsRemoved(int index0,int index1)
    {
        if (tc.isEntryEnabled()) Tr.entry(tc, "seriousEventsRemoved " + index0 + " " + index1);
       
        Runnable runnable = new Runnable ()
        {
            public void run ()
            {
                // The range is only traced; the remaining events are reloaded from the manager
                // instead of removing rows by index.
                tableModel.updateTableData();
            }
        };

        try 
        {
            if (SwingUtilities.isEventDispatchThread())
                runnable.run();
            else
                JEnconsole.invokeLaterQueue.add(runnable);
        }
        catch (Exception e)
        {
            Tr.fatal(tc, "unable update UI:" + e.getLocalizedMessage());
        }

        if (tc.isEntryEnabled()) Tr.exit(tc, "seriousEventsRemoved");
    }
	
private static class TableSelectionHandler extends MouseAdapter implements ListSelectionListener  
{
    private final SeriousEventPanel outer;

    private TableSelectionHandler(SeriousEventPanel outer) {
        this.outer = outer;
    }

    public void valueChanged(ListSelectionEvent e) {
	//Ignore extra messages.
        if (e.getValueIsAdjusting()) return;
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
    }

    /*
    * Handle the mouse press; clicking the selected row again clears the
    * selection and scrolls to the end of the table.
    */ 
    public void mousePressed(MouseEvent e)
    {
        ListSelectionModel lsm = outer.seriousEventTable.getSelectionModel();
        int index = lsm.getMinSelectionIndex();
        // Example: with row 5 recorded and row 5 selected, a press clears the selection, records
        // -1 and scrolls to the bottom; if row 7 is selected, 7 is recorded instead. With nothing
        // selected and nothing recorded, -1 equals -1, so the press also scrolls to the bottom.
        if(index == outer.currentSelection) {
            //The user clicked on selected row, unselect it and scroll to end
            lsm.clearSelection();
            outer.currentSelection = -1;
            outer.tableModel.scrollToEnd(-1);
        }
        else {
            outer.currentSelection = index;
        }
    }
    
}

/**
 * Concrete model for this panel that reads cells from SeriousEventData rows and uses the panel's
 * table for selection and scrolling.
 */
private final static class TableModelSEP extends SeriousEventTableModel {
    private final SeriousEventPanel outer;
TableModelSEP(SeriousEventPanel outer) {
    super(title, new Vector());
    this.outer = outer;
}

/**
* Returns the column value of the serious event in the given row.
*/
    public Object getValueAt(int row, int col)
    {
        // An out-of-range row, a null row or an unknown column yields this empty string.
        String value = "";

        if (row >= 0 && row < data.size())
        {
            SeriousEventData ssd = (SeriousEventData)data.elementAt(row);
            if(ssd == null)
            {
                return value;
            }
            // Column order 0 to 3 matches the order of the title array.
            switch (col)
            {
                case 0: value = ssd.evServer;
                        break;
                case 1: value = ssd.evDate;
                        break;

                case 2: value = ssd.evTime;
                        break;
                case 3: value = ssd.evMessage;
                        break;
                default: Tr.debug (tc, "Invalid value");
            }
        }
        return value;
    }

    public Object getData(SeriousEvent se, int index) {
        
        // SeriousEventData is an inner class, so it is created through the panel instance; index
        // is not used.
        return outer.new SeriousEventData(
	     se.getServer(),
	     se.getDate(),
	     se.getTime(),
	     se.getShortMessage()
	
            );
    }
    
    public int getSelection() {
        ListSelectionModel lsm = outer.seriousEventTable.getSelectionModel();
        return (lsm.getMinSelectionIndex());
     }   
    
   /**
    * Row -1 scrolls to the last row and does nothing on an empty table. Any other row is scrolled
    * into view and made the single selection again.
    */
   public void scrollToEnd(int row) {
       if(row == -1) {
           // scroll to the bottom row
           int rowCount = outer.seriousEventTable.getModel().getRowCount();
           if(rowCount > 0) {
              Rectangle r = outer.seriousEventTable.getCellRect(rowCount - 1,0,true);
              outer.seriousEventTable.scrollRectToVisible(r);
  
           }
       }   
       else {
           Rectangle r = outer.seriousEventTable.getCellRect(row,-1,true);
           outer.seriousEventTable.scrollRectToVisible(r);
           ListSelectionModel lsm = outer.seriousEventTable.getSelectionModel();
           lsm.setSelectionInterval(row, row);
            
       }   
    }

}
    
    /**
     * Holds the four display strings of one table row, copied from a SeriousEvent by getData.
     */
    private class SeriousEventData {
        String evServer;
        String evDate;
        String evTime;
        String evMessage;

        SeriousEventData ( String evServer,String evDate,String evTime,String evMessage) {
            
            this.evServer = evServer;
            this.evDate = evDate;
            this.evTime = evTime;
            this.evMessage = evMessage;
            
        }
    }






}
