/*
 * Shows the commands recorded in `history` as a four-column table inside a dialog, and lets the
 * user view, redo, save, delete or truncate the selected entry. `add` and `update` change
 * `history` under the panel's lock, then queue an `Update` runnable on
 * `JEnconsole.invokeLaterQueue`. `Update.run` reads `history` back and either appends one row to
 * `CmdStateModel` or clears the model and refills it. Table row numbers double as `history`
 * indexes, so each action reads the table's selection index and uses it directly on `history`.
 * Column titles and widths are loaded once, in a static block shared by every instance.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * CommandHistoryPanel is a dialog panel for displaying the current
 * command history.
 *
 */

class CommandHistoryPanel extends JEnconsoleDialogPanel
{

    /**
     * Trace handle for this class; every entry/exit trace below is guarded by `isEntryEnabled`, so
     * tracing costs little when it is off.
     */
    private static final TraceComponent tc       = com.ibm.ejs.ras.Tr.register(CommandHistoryPanel.class);
    /**
     * Parallel arrays of four, in column order: 0 id, 1 begin time, 2 name, 3 status;
     * `formatData`, `formatRow` and `CmdStateModel` rely on the same order.
     */
    private static String[]             title    = new String[4];
    private static int[]                width    = new int[4];
    /**
     * Column header text padded to the configured widths, built once in the static block.
     */
    private static String               titleLine;

    /**
     * Row i of the table always shows element i of this vector, because every update except `ADD`
     * rebuilds the table from it in order.
     */
    private Vector                      history  = new Vector();        // vector of CommandObjects
    /**
     * Static, so it is shared by all panels; `showCommandHistory` sets it and
     * `handleOk`/`handleCancel` clear it.
     */
    private static boolean              active   = false;
    /**
     * Static dialog created on the first show and redisplayed afterwards.
     */
    private static JEnconsoleDialog     jd;

    private JButton                     viewB, redoB, saveB, deleteB, truncateB;
    private JScrollPane                 histPane;
    private JList                       histList;
    private JTable                      cmdStateTable;
    private ListSelectionModel          tableSelectionModel;
    private DefaultListModel            listModel;

    /**
     * Runs at class load, so `JEnconsole.messages` and the `Resources` preferences must already be
     * available by then.
     */
    static
    {
        title[0] = JEnconsole.messages.get("Id");
        width[0] = Resources.getIntegerPref("field.window.cmdHist.id.width");
        title[1] = JEnconsole.messages.get("Begin");
        width[1] = Resources.getIntegerPref("field.window.cmdHist.begin.width");
        title[2] = JEnconsole.messages.get("Name");
        width[2] = Resources.getIntegerPref("field.window.cmdHist.name.width");
        title[3] = JEnconsole.messages.get("Status");
        width[3] = Resources.getIntegerPref("field.window.cmdHist.status.width");
        titleLine = Utility.formatFixedField(title, width, ' ');
    }

    /**
     * Construct the CommandHistoryPanel object.
     *
     * @param owner the parent window
     */
    CommandHistoryPanel(JFrame owner)
    {
        // The superclass sets up `panel` before `build` fills it in.
        super(owner);
        build();
        active = false;
    }

    /**
     * Add a CommandObject to the history list.
     *
     * @param cmd the CommandObject to be added
     */
    synchronized void add(CommandObject cmd)
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "add");

        // `indexOf` returns the first matching element, so a command added twice is reported at
        // its earlier position.
        history.add(cmd);
        updateHistory(Update.ADD, history.indexOf(cmd));

        if (tc.isEntryEnabled())
            Tr.exit(tc, "add");
    }

    /**
     * Update the status of a CommandObject in the history listing.
     *
     * @param cmd the CommandObject to update
     */
    synchronized void update(CommandObject cmd)
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "update");

        // If `cmd` is not in `history`, `indexOf` gives -1; a `CHANGE` update ignores the index
        // and rebuilds every row, so this case still redraws.
        updateHistory(Update.CHANGE, history.indexOf(cmd));

        if (tc.isEntryEnabled())
            Tr.exit(tc, "update");
    }

    /**
     * Build the panel and GUI.
     */
    private void build()
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "build");

        // `panel` comes from `JEnconsoleDialogPanel`; the table goes in the centre and the buttons
        // go south.
        panel.setLayout(new BorderLayout());

        // table of command states

        CmdStateModel model = new CmdStateModel(this, new Vector());
        cmdStateTable = new JTable(model);
        cmdStateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableSelectionModel = cmdStateTable.getSelectionModel();
        // One handler instance reacts to selection changes by enabling buttons; a second instance,
        // added just below, turns a double-click into a view.
        tableSelectionModel.addListSelectionListener(new TableSelectionHandler(this));
        cmdStateTable.setSelectionModel(tableSelectionModel);
        cmdStateTable.addMouseListener(new TableSelectionHandler(this));

        TableColumn column = null;

        // Four passes, one per column, matching `CmdStateModel.getColumnCount`.
        for (int i = 0; i < 4; i++)
        {
            column = cmdStateTable.getColumnModel().getColumn(i);

            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            column.setCellRenderer(renderer);

            // The table header's default renderer is a single shared object, so left-aligning it
            // affects all four headers.
            TableCellRenderer headerRenderer = cmdStateTable.getTableHeader().getDefaultRenderer();

            if (headerRenderer instanceof TableCellRenderer)
            {
                ((DefaultTableCellRenderer) headerRenderer).setHorizontalAlignment(JLabel.LEFT);
                column.setHeaderRenderer(headerRenderer);
            }
        }

        JScrollPane cmdStatePane = new JScrollPane(cmdStateTable);
        cmdStateTable.setBackground(Color.white);
        cmdStatePane.getViewport().setBackground(cmdStateTable.getBackground());
        // Preferred viewport size of 500 by 350 pixels.
        cmdStatePane.setPreferredSize(new Dimension(500, 350));

        // Action buttons

        JPanel actionButtonPanel = new JPanel();
        // Each action is tied to a method of this panel by name, e.g. the View button calls
        // `doView`.
        JEnconsoleAction actions = new JEnconsoleAction(this, "doView");
        viewB = SwingUtility.addCmdButton(actionButtonPanel, "View", "general_dialog.view_button.mnemonic", actions, false);
        actions = new JEnconsoleAction(this, "doRedo", true);
        redoB = SwingUtility.addCmdButton(actionButtonPanel, "Redo", "general_dialog.redo_button.mnemonic", actions, false);
        actions = new JEnconsoleAction(this, "doSave", true);
        saveB = SwingUtility.addCmdButton(actionButtonPanel, "Save", "general_dialog.save_button.mnemonic", actions, false);
        actions = new JEnconsoleAction(this, "doDelete", true);
        deleteB = SwingUtility.addCmdButton(actionButtonPanel, "Button_Delete", "general_dialog.delete_button.mnemonic", actions,
                        false);
        actions = new JEnconsoleAction(this, "doTruncate", true);
        truncateB = SwingUtility.addCmdButton(actionButtonPanel, "Truncate", "general_dialog.truncate_button.mnemonic", actions,
                        false);

        Box buttonBox = Box.createVerticalBox();
        buttonBox.add(actionButtonPanel);
        // Index -1 is fine here because a `BUILD` update rebuilds the whole table and never reads
        // the index.
        updateHistory(Update.BUILD, -1);

        SwingUtility.addBeveled(panel, cmdStatePane);
        panel.add("South", buttonBox);

        // The same preferred width is used for all four sides of the empty border.
        int w = Resources.getIntegerPref("border.window.cmdHist.border.width");
        panel.setBorder(BorderFactory.createEmptyBorder(w, w, w, w));

        if (tc.isEntryEnabled())
            Tr.exit(tc, "build");
    }

    /**
     * Initiate the updating of the panel.
     */
    private void updateHistory(int type, int index)
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "updateHistory");

        // `Update` is an inner class, so when it runs it reads this panel's `history` and table.
        Update update = new Update(type, index);

        try
        {
            // From any thread the work is queued through invokeLaterQueue, so the table is only
            // changed on the event thread and in the order the history changed.
            if (SwingUtilities.isEventDispatchThread())
            {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "Swing Thread");

                JEnconsole.invokeLaterQueue.add(update);
            } else
            {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "App Thread");

                JEnconsole.invokeLaterQueue.add(update);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tr.fatal(tc, "updateHistory error " + e);
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "updateHistory");
    }

    /**
     * Format a command status as a fixed-width text row.
     */
    private String formatRow(CommandStatusObj cmdStat)
    {
        // Joins the same four values `formatData` builds into one text line, padded to the column
        // widths in `width`.
        String[] data = new String[4];
        data[0] = String.valueOf(cmdStat.getId());
        data[1] = DateFormat.getDateTimeInstance().format(cmdStat.getStartTime());
        data[2] = cmdStat.getName();
        // The status key is translated through the message catalogue for display.
        data[3] = JEnconsole.messages.get(cmdStat.getStatus());

        return (Utility.formatFixedField(data, width, ' '));
    }

    
    /**
     * Returns a vector holding exactly one `CmdStateData` row; callers take element 0. For
     * example, id 7 becomes "7" in column 0, and the start time is formatted with the default
     * locale's date-time format.
     */
    private Vector formatData(CommandStatusObj cmdStat)
    {
        Vector result = new Vector();
        CmdStateData csd = null;
        String[] data = new String[4];
        data[0] = String.valueOf(cmdStat.getId());
        data[1] = DateFormat.getDateTimeInstance().format(cmdStat.getStartTime());
        data[2] = cmdStat.getName();
        data[3] = JEnconsole.messages.get(cmdStat.getStatus());
        csd = new CmdStateData(data[0], data[1], data[2], data[3]);
        result.add(csd);
        return(result);
    }
    
    
    
    
    /**
     * View the currently selected command status.
     */
    synchronized void doView()
    {

        if (tc.isEntryEnabled())
            Tr.entry(tc, "doView");

        ListSelectionModel lsm = cmdStateTable.getSelectionModel();
        // With single selection the minimum index is the selected row, or -1 when nothing is
        // selected.
        int index = lsm.getMinSelectionIndex();

        if (index != -1) view(index);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doView");
    }

    /**
     * View the specified entry in the history list.
     *
     * @param index of the entry to view
     */
    private void view(int index)
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "view");

        // The table row number is used directly as the `history` index.
        CommandObject cmd = (CommandObject) history.elementAt(index);

        class ViewStatus implements Runnable
        {
            private CommandObject cmd;

            ViewStatus(CommandObject cmd)
            {
                this.cmd = cmd;
            }

            public void run()
            {
                CommandStatusPanel.showCommandStatus(cmd, false);
            }
        }

        ViewStatus vs = new ViewStatus(cmd);

        // On the event thread the status display is handed to `JEnconsole.threadPool`, so the
        // event thread returns at once; from any other thread it runs in the caller.
        if (SwingUtilities.isEventDispatchThread())
            JEnconsole.threadPool.doWork(vs);
        else
            vs.run();

        if (tc.isEntryEnabled())
            Tr.exit(tc, "view");
    }

    /**
     * Dump the currently selected command status to a file.
     *
     * @param saveFile the file to save the command status to
     */
    protected synchronized void dumpFile(File saveFile) throws IOException
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "dumpFile");

        if (tc.isDebugEnabled())
            Tr.debug(tc, saveFile.getAbsolutePath());

        ListSelectionModel lsm = cmdStateTable.getSelectionModel();
        // When nothing is selected the method returns without opening `saveFile`, so no file is
        // created.
        int index = lsm.getMinSelectionIndex();

        if (index != -1)
        {
            CommandObject cmd = (CommandObject) history.elementAt(index);
            CommandStatusObj cmdStat = cmd.getCommandStatus();

            // Overwrites any existing file; the writer is closed even if a write fails.
            FileWriter fw = new FileWriter(saveFile);
            try
            {
                fw.write(JEnconsole.messages.get("Name") + ": " + cmdStat.getName() + "\n");
                fw.write(JEnconsole.messages.get("Id") + ": " + cmdStat.getId() + "\n");
                // Unlike the table, the status is written as its raw key rather than as translated
                // text.
                fw.write(JEnconsole.messages.get("Status") + ": " + cmdStat.getStatus() + "\n");
                fw.write(JEnconsole.messages.get("Begin") + ": "
                         + DateFormat.getDateTimeInstance().format(cmdStat.getStartTime()) + "\n");
                fw.write(JEnconsole.messages.get("End") + ": " + DateFormat.getDateTimeInstance().format(cmdStat.getEndTime()) + "\n");
                fw.write("--------------------------------\n");
                // The accumulated detailed messages are written exactly as they were appended.
                fw.write(cmdStat.getDetailedStatus().toString());
                fw.write("--------------------------------\n");
            }
            finally
            {
                fw.close();
            }
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "dumpFile");
    }

    /**
     * Redo the currently selected command.
     */
    synchronized void doRedo()
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doRedo");

        ListSelectionModel lsm = cmdStateTable.getSelectionModel();
        int index = lsm.getMinSelectionIndex();
        CommandObject cmd = (CommandObject) history.elementAt(index);
        // The redo runs in the calling thread while this panel's lock is held.
        cmd.getRedoObject().redo();

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doRedo");
    }

    /**
     * Delete the currently selected command.
     */
    synchronized void doDelete()
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doDelete");

        ListSelectionModel lsm = cmdStateTable.getSelectionModel();
        int index = lsm.getMinSelectionIndex();

        if (index != -1)
        {
            // The entry is removed first; the queued `DELETE` update then redraws every remaining
            // row from `history`.
            history.remove(index);
            updateHistory(Update.DELETE, index);
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doDelete");
    }

    /**
     * Truncate all commands in list prior to the current selection.
     */
    synchronized void doTruncate()
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doTruncate");

        ListSelectionModel lsm = cmdStateTable.getSelectionModel();
        int index = lsm.getMinSelectionIndex();

        // Row 0 has no earlier entries, so truncation needs a selection of 1 or higher.
        if (index > 0)
        {
            String msg = "Truncate_all_commands_prior_to_current_selection?";
            // A modal yes/no prompt; nothing changes unless the user confirms.
            boolean confirm = SimpleDialogPanel.showModalYesNoDialog(this, msg);
            if (confirm)
            {
                // Clears entries 0 to index-1 in place; for example, with row 3 selected, rows 0,
                // 1 and 2 go and the selected entry becomes row 0.
                history.subList(0, index).clear();
                updateHistory(Update.TRUNCATE, index);
            }
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "doTruncate");
    }

    /**
     * Take appropriate action when the ok button is pressed.
     * In case of the command history, this only marks the
     * dialog as no longer active.
     */
    public void handleOk()
    {
        // Clearing the flag lets the next `showCommandHistory` call display the dialog again.
        active = false;
    }

    public void handleCancel()
    {
        // Cancel behaves exactly like OK.
        handleOk();
    }

    /**
     * Enable the appropriate action buttons for the current selection.
     */
    void actionButtonsEnable()
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "actionButtonsEnable");

        boolean value = false;
        CommandObject cmd = null;

        ListSelectionModel lsm = cmdStateTable.getSelectionModel();
        // The selected row is mapped to a `history` entry so its redo status can be checked below.
        int index = lsm.getMinSelectionIndex();

        if (index != -1)
        {
            value = true;
            cmd = (CommandObject) history.elementAt(index);
        }

        // View, Save and Delete need only a selection.
        viewB.setEnabled(value);
        saveB.setEnabled(value);
        deleteB.setEnabled(value);

        // Matches `doTruncate`, which acts only when the selected index is above 0.
        if (value && (index > 0))
            truncateB.setEnabled(true);
        else
            truncateB.setEnabled(false);

        // Redo is enabled only when getRedoStatus returns REDO_ALWAYS.
        if (value && (cmd != null) && (cmd.getRedoStatus() == CommandObject.RedoStatus.REDO_ALWAYS))
            redoB.setEnabled(true);
        else
            redoB.setEnabled(false);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "actionButtonsEnable");
    }

    /**
     * Save the currently selected command to a file.
     */
    void doSave()
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doSave");

        // Delegates to the superclass save handling.
        super.handleSave();

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doSave");
    }

    protected String getDialogTitle()
    {
        // The title combines the translated "Command_History" text with the current cell name.
        return JEnconsole.messages.get("Command_History") + ": " + JEnconsole.state.getCellName();
    }

    /**
     * Show the command history for the current cell.
     */
    public void showCommandHistory()
    {
        // Nothing happens while the dialog is already marked active.
        if (!active)
        {
            // The first call builds and shows the dialog; later calls redisplay the stored one.
            if (jd == null)
                jd = JEnconsoleDialog.showOkHelpDialog(this);
            else
                jd.display();
            active = true;
        }
    }

    public String getHelpID()
    {
        // Help topic key for this screen.
        return "Command_History_display_screen";
    }

    /**
     * Handles selection and mouse events for `histList`: a double-click on a list item views that
     * entry, and a settled selection refreshes the buttons.
     */
    private static class HistoryListener extends MouseAdapter implements ListSelectionListener
    {

        private final CommandHistoryPanel outer;

        private HistoryListener(CommandHistoryPanel outer)
        {
            this.outer = outer;
        }

        public void mouseClicked(MouseEvent e)
        {
            if (e.getClickCount() == 2)
            {
                // `locationToIndex` maps the click point to the nearest list item, or -1.
                int index = outer.histList.locationToIndex(e.getPoint());
                if (index != -1) outer.view(index);
            }
        }

        public void valueChanged(ListSelectionEvent e)
        {
            // Events sent while the selection is still changing are skipped, so the buttons are
            // refreshed once the selection settles.
            if (!e.getValueIsAdjusting())
            {
                outer.actionButtonsEnable();
            }
        }
    }

    /**
     * Registered on the table in two separate instances, one as a selection listener and one as a
     * mouse listener.
     */
    private static class TableSelectionHandler extends MouseAdapter implements ListSelectionListener
    {

        private final CommandHistoryPanel outer;

        private TableSelectionHandler(CommandHistoryPanel outer)
        {
            this.outer = outer;
        }

        public void valueChanged(ListSelectionEvent e)
        {
            if (!e.getValueIsAdjusting())
            {
                outer.actionButtonsEnable();
            }
        }

        public void mouseClicked(MouseEvent e)
        {
            if (e.getClickCount() == 2)
            {
                // A double-click acts on the table's current selection, not on the clicked point.
                ListSelectionModel lsm = outer.cmdStateTable.getSelectionModel();
                int index = lsm.getMinSelectionIndex();

                if (index != -1) outer.view(index);
            }
        }
    }

    /**
     * Holds one table row as four preformatted strings, in column order.
     */
    private class CmdStateData
    {

        String cmdID;
        String startTime;
        String command;
        String cmdState;

        CmdStateData(String cmdID, String startTime, String command, String cmdState)
        {
            this.cmdID = cmdID;
            this.startTime = startTime;
            this.command = command;
            this.cmdState = cmdState;
        }
    }

    private class Update implements Runnable
    {
        /**
         * `ADD` appends one row; all the other types rebuild the table from `history`.
         */
        static final int  ADD      = 1;
        static final int  DELETE   = 2;
        static final int  CHANGE   = 3;
        static final int  BUILD    = 4;
        static final int  TRUNCATE = 5;

        /**
         * Only `ADD` reads `index`, as the `history` position of the new command.
         */
        private int       index;
        private int       type;

        protected Update(int type, int index)
        {
            this.index = index;
            this.type = type;
        }

        /**
         * Runs when `JEnconsole.invokeLaterQueue` processes it.
         */
        public void run()
        {
            if (tc.isEntryEnabled())
                Tr.entry(tc, "run");

            Vector rowv = new Vector();
            if (tc.isDebugEnabled())
                Tr.debug(tc, "type: " + type + " index: " + index);

            switch (type)
            {
                case ADD:
                    // Reads `history` at the index recorded when the update was queued.
                    CommandObject cmd = (CommandObject) history.elementAt(index);
                    rowv = formatData(cmd.getCommandStatus());
                    ((CmdStateModel) cmdStateTable.getModel()).insertRow(-1, (CmdStateData) rowv.elementAt(0));

                    break;
                case DELETE:
                case CHANGE:
                case BUILD:
                case TRUNCATE:
                    if (tc.isDebugEnabled())
                        Tr.debug(tc, "rebuild list");

                    // All other change types clear the table and re-add every history entry, which
                    // keeps rows and history indexes aligned. A copy is iterated, since pool
                    // threads append to history meanwhile.
                    ListIterator li = new Vector(history).listIterator();
                    ((CmdStateModel) cmdStateTable.getModel()).clearData();

                    // Rows are appended in `history` order, so row i again matches history entry
                    // i.
                    while (li.hasNext())
                    {
                        cmd = (CommandObject) li.next();
                        CommandStatusObj cmdStat = cmd.getCommandStatus();
                        if (tc.isDebugEnabled())
                            Tr.debug(tc, "Command: " + cmdStat.getName());
                        rowv = formatData(cmdStat);
                        ((CmdStateModel) cmdStateTable.getModel()).insertRow(-1, (CmdStateData) rowv.elementAt(0));
                    }
                    break;
            }

            if (tc.isEntryEnabled())
                Tr.exit(tc, "run");
        }
    }
    /**
     * Table model for displaying the state of the commands in the history.
     */
    private static class CmdStateModel extends AbstractTableModel
    {
        /**
         * A copy of the static titles, taken when the model is created.
         */
        final String[] columnNames;
        /**
         * Holds `CmdStateData` rows in display order.
         */
        Vector         data;

        private final CommandHistoryPanel outer;

        CmdStateModel(CommandHistoryPanel outer, Vector inData)
        {
            this.outer = outer;
            columnNames = new String[] { title[0], title[1], title[2], title[3] };
            // The given vector is copied, so later changes to it do not affect the model.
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

        public CmdStateData getRow(int row)
        {
            return (CmdStateData) data.elementAt(row);
        }

        public void insertRow(int row, CmdStateData value)
        {
            // -1 means append; for example, with 3 rows present the new row becomes row 3.
            if (row == -1)
            {
                data.addElement(value);
                row = data.size() - 1;
            }
            else
                data.add(row, value);

            // Fires with the actual row number that was added, also for an append.
            fireTableRowsInserted(row, row);
        }
        
        /**
         * Replaces all rows with one data-changed event instead of one event per row.
         */
        public void insertData(Vector indata){
            data.clear();
            data.addAll(indata);
            fireTableDataChanged();
        }
        /**
         * Empties the model and tells the table to redraw it as blank.
         */
        public void clearData(){
            data.clear();
            fireTableDataChanged();
        }

        public Object getValueAt(int row, int col)
        {
            String value = "";

            // A row outside 0 to size-1 yields an empty string instead of an exception.
            if (row >= 0 && row < data.size())
            {
                CmdStateData ssd = (CmdStateData) data.elementAt(row);

                switch (col)
                {
                    case 0:
                        value = ssd.cmdID;
                        break;
                    case 1:
                        value = ssd.startTime;
                        break;
                    case 2:
                        value = ssd.command;
                        break;
                    case 3:
                        value = ssd.cmdState;
                        break;
                    // An unknown column is logged at debug level, and the cell shows an empty
                    // string.
                    default:
                        Tr.debug(tc, "Invalid value");
                }
                return value;
            }

            return value;
        }
    }
}
