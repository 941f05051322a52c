/*
 * Edits a routing table held in an AttributeSet: its name, an optional data type, and a list of
 * route strings, each an optional data range, a binding type and a binding value. Route strings
 * are parsed into RoutingTableEntry objects with a BindingEntryRange, shown through
 * RoutingListModel in a JTable, and added or changed through a nested RouteListPanel dialog. The
 * selected data type index is shared state. It decides how many columns the table shows, which
 * range checks run, and whether handleOk writes a range prefix when it turns the rows back into
 * strings. handleOk writes into the AttributeSet passed in, then runs a command with the pre-edit
 * copy and a redo that reopens this dialog through reflection on showRoutingTable.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.ListOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Instances are made only through showRoutingTable, since the constructor is private. The Add,
 * Edit and Delete handlers share selectedRow, which the table's selection listener keeps current.
 */
class RoutingTablePanel extends JEnconsoleDialogPanel {

    private static final TraceComponent tc ;
    static {
        // register the trace component...
        tc = Tr.register(RoutingTablePanel.class);
    }
        
    /**
     * Supported ENCINA data types 
     */
    interface DataType {
        /**
         * Each constant is both the index of the matching entry in the data type combo box and the
         * integer stored under ema_attrDataType. NONE means the attribute is absent and routes
         * carry no range.
         */
        public static final int INTEGER = 0;
        public static final int UINTEGER = 1;
        public static final int STRING = 2;
        public static final int NONE = 3;
    }

    /*
     * ENCINA data type names
     */
    private String [] enccpDataTypes = { "int", "uint", "string", ""};

    /**
     * Command operation handed to CommandObject and to the redo; the name field is created with a
     * true flag only when this is 0.
     */
    private int operation;
    private AttributeSet attrs;
    /**
     * Snapshot cloned in the constructor before any edit. handleOk passes it to the command as the
     * prior state, and handleReset rebuilds the fields from a fresh clone of it, so it is never
     * written.
     */
    private AttributeSet origAttrs;

    /**
     * Supported ENCINA binding types
     */
    private interface BindingTypes {
        /**
         * Indices into bindingTypes and into the binding type combo box; parsing maps any type
         * word other than interface to serverT.
         */
        public static final int interfaceT = 0;
        public static final int serverT = 1;
        public static final int objectT = 2;
    }
    
    /*
     * ENCINA binding types 
     */
    private String [] bindingTypes =  new String []{"interface", "server"};
    
    /**
     * Row chosen in the table, or -1 when nothing is selected. The selection listener sets it, and
     * Add inserts before it or appends when it is -1.
     */
    private int selectedRow;
    private JTextField name;
    private JComboBox dataType;
    private JTable table;
    private JButton addB;
    private JButton deleteB;
    private JButton editB;

    /**
     * Constructor for RoutingTablePanel
     * @param inOwner
     * @param inAttrs
     * @param inOperation
     */
    private RoutingTablePanel(JFrame inOwner, AttributeSet inAttrs, int inOperation) {
        super(inOwner);
        operation = inOperation;
        attrs = inAttrs;
        // The clone keeps the pre-edit values; attrs itself is only written by handleOk.
        origAttrs = (AttributeSet) inAttrs.clone();
        selectedRow = -1;
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // Both builders must run before initializeFields, because selecting a data type fires the
        // combo listener, which reads the table's model.
        panel.add(buildNamePanel());
        panel.add(buildRoutingListPanel());
        // The name field is registered as both required and validated, so handleValidation checks
        // it before looking at the routes.
        FieldValidation fv = JTextFieldValidation.validateText(this, "Name072", name);
        requiredFields.add(fv);
        validatedFields.add(fv);
        initializeFields(inAttrs);
    }

    /**
     * Loads the controls from an attribute set. The stored data type integer is used directly as
     * the combo index, and a missing one selects NONE. A new model replaces the old one, so rows
     * added earlier are dropped, which reset relies on.
     */
    private void initializeFields(AttributeSet inAttrs) {
        name.setText(inAttrs.getString("ema_attrName"));
        int origDataType = inAttrs.get("ema_attrDataType") == null ? DataType.NONE : inAttrs.getInteger("ema_attrDataType");
        dataType.setSelectedIndex(origDataType);
        AttributeValue val = (AttributeValue)inAttrs.get("ema_attrRouteList");
        table.setModel(new RoutingListModel(this, parseRoutingList(val)));
        table.sizeColumnsToFit(0);
    }

    /**
     * Accepts the route list as a single StringAttribute, as any other non-null value cast to
     * ListOfStringsAttribute, or as null, which yields an empty list. Each string becomes one
     * entry, in the same order.
     */
    private Vector parseRoutingList(AttributeValue inRouteList) {
        if(tc.isEntryEnabled())
            Tr.entry(tc, "parseRoutingList");
        Vector routes;
        if (inRouteList instanceof StringAttribute) {
            // Just one route on the list
            routes = new Vector(1);
            routes.addElement(parseBindingEntry(((StringAttribute)inRouteList).getValue()));
        } else if (inRouteList != null) {
            routes = new Vector();
            Iterator iter = ((ListOfStringsAttribute)inRouteList).iterator();
            while(iter.hasNext()) {
                routes.addElement(parseBindingEntry((String)iter.next()));
            }
        } else {
            routes = new Vector(0);
        }
        if(tc.isEntryEnabled())
            Tr.exit(tc, "parseRoutingList");
        return routes;
    }

    /**
     * Splits a route string into an optional range, a binding type word and a binding value. When
     * the string opens with a range marker, the loop scans back from the end for the last '*', ')'
     * or ']' and cuts just after it: '[1,10]:server:/.:/srv' gives tok1 '[1,10]' and tok2
     * ':server:/.:/srv'. Without a marker the range stays the default MIN to MAX, both inclusive.
     */
    private RoutingTableEntry parseBindingEntry(String entry) {
        int type;
        String value = "";
        BindingEntryRange range = new BindingEntryRange();
        if(tc.isEntryEnabled())
            Tr.entry(tc, "parseBindingEntry:"+entry);
        String tok1 = "";
        String tok2 = "";
        StringTokenizer st;
        if (entry.startsWith("(") || entry.startsWith("[")
            || entry.startsWith("*")) {
            for (int i = entry.length()-1; i >= 0; i--) {
                if (entry.charAt(i) != '*' && entry.charAt(i) != ')'
                    && entry.charAt(i) != ']') {
                    continue;
                }
                tok1 = entry.substring(0, i+1);
                tok2 = entry.substring(i+1);
                if(tc.isDebugEnabled())
                    Tr.debug(tc, "tok1:"+tok1+" tok2:"+tok2);
                break;
            }
            range = parseDataRange(tok1);
            // StringTokenizer skips the empty token before the leading colon of tok2, so the first
            // token is the type word.
            st = new StringTokenizer(tok2, ":");
            String bindType = st.nextToken();
            // Any word other than interface, including an unknown one, is read as a server
            // binding.
            type = bindType.equals("interface") ? BindingTypes.interfaceT : BindingTypes.serverT ;
        } else {
            st = new StringTokenizer(entry, ":");
            String bindType = st.nextToken();
            type = bindType.equals("interface") ? BindingTypes.interfaceT : BindingTypes.serverT ;
        }
        // For '/.:/srv' the tokens are '/.' and '/srv' and the loop rejoins them as '/.:/srv'; a
        // route with no value leaves value empty.
        if (st.hasMoreTokens()) {
            value = st.nextToken();
            // Rejoin the rest in case the binding value itself contains colons
            while (st.hasMoreTokens()) {
                value += ":" +st.nextToken();
            }
        }
        if(tc.isDebugEnabled())
            Tr.debug(tc, "type:"+type+",value:"+value);
        if(tc.isEntryEnabled())
            Tr.exit(tc, "parseBindingEntry");
        return new RoutingTableEntry(range, type, value);
    }

    /**
     * parseDataRange - parses the data range part of a route string.
     * @param dr data range, "*" or "(" min ","  max ")" or "[" min "," max "]"
     * @return the parsed data range
     */
    private BindingEntryRange parseDataRange(String dr) {
        if(tc.isEntryEnabled())
            Tr.entry(tc, "parseDataRange:"+dr);
        BindingEntryRange dataRange;
        // format is ( min [ "," max ] ) | [ min [ "," max ] ] 
        if (dr.startsWith("*")) {
            dataRange = new BindingEntryRange();
        } else {
            String min;
            String max;
            // The bracket at each end decides inclusiveness independently, so '[1,10)' is
            // inclusive at 1 and exclusive at 10. The brackets are then stripped and the inside
            // trimmed.
            boolean minInclusive = dr.startsWith("[");
            boolean maxInclusive = dr.endsWith("]");
            dr = dr.substring(1, dr.length()-1).trim();
            StringTokenizer st = new StringTokenizer(dr, ",");
            if (st.countTokens() > 0) {
                if (st.countTokens() >= 2) {
                    // A min in single quotes may itself contain commas, so it runs up to the next
                    // quote: "'a,b','z'" gives min "'a,b'" and max ",'z'".
                    if (dr.startsWith("'")) {  // string starting with quotes
                        int endQuote = dr.indexOf("'", 1);
                        min = dr.substring(0, endQuote+1);
                        max = dr.substring(endQuote+1).trim();
                    } else {
                        min = st.nextToken().trim();
                        // Switching the delimiter to NUL returns the rest of the string from the
                        // comma on, so '1,10' gives max ',10', which the next step strips to '10'.
                        max = st.nextToken("\0").trim();
                    }
                    if (max.startsWith(",")) {
                        max = max.substring(1);
                    }
                } else if (st.countTokens() == 1) {
                    if (dr.startsWith(",")) {  // no min specified
                        min = "";
                        max = st.nextToken().trim();
                    } else {
                        min = st.nextToken().trim();
                        max = "";
                    }
                } else {
                    min = st.nextToken().trim();
                    max = st.nextToken().trim();
                }
            } else {  // no min and no max
                min = "";
                max = "";
            }
            if(tc.isDebugEnabled())
                Tr.debug(tc, "min:"+min+" max:"+max);
            // The constructor trims both bounds again, which removes any space left after the
            // leading comma was stripped from max.
            dataRange = new BindingEntryRange(min, minInclusive, max, maxInclusive);
        }
        if(tc.isEntryEnabled())
                Tr.exit(tc, "parseDataRange");
        return dataRange;
    }

    /**
     * One row of the routing table: its range, its binding type as an index into bindingTypes, and
     * its binding value, trimmed on construction.
     */
    private class RoutingTableEntry
    {
        
        private BindingEntryRange range;
        private int bindingType;
        private String bindingValue;

        /**
         * RoutingTableEntry constructor 
         * @param inRange the route data range
         * @param inBindingType index of the binding type
         * @param inBindingValue String containing the binding value
         */
        RoutingTableEntry(BindingEntryRange inRange, int inBindingType, String inBindingValue) {
            range = inRange;
            bindingType =  inBindingType;
            bindingValue =  inBindingValue.trim();
        }
    }

    /**
     * A data range with string bounds. The no-argument form is the open range used for '*', for
     * untyped routes and for the NONE data type, with MIN and MAX as bound text. An empty bound
     * with inclusive set is how an open end chosen with the None box is stored.
     */
    private class BindingEntryRange { // <|,max> or <min,> or <min|,max>
        private boolean minInclusive;
        private boolean maxInclusive;
        String dataMin;
        String dataMax;

        BindingEntryRange() {
            dataMin = "MIN";
            dataMax = "MAX";
            minInclusive = maxInclusive = true;
        }

        BindingEntryRange(String inMin, boolean inMinInclusive, String inMax, boolean inMaxInclusive) {
            dataMin = inMin.trim();
            dataMax = inMax.trim();
            minInclusive = inMinInclusive;
            maxInclusive = inMaxInclusive;
        }		
    }

    /**
     * Builds the name row and the data type combo. The labels are placed at DataType indices so
     * that the combo index equals the DataType value.
     */
    private JPanel buildNamePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        name = SwingUtility.createTextField("", "routingtablepanel.textfield.columns",
                      (operation==0));
        panel.add(SwingUtility.labelAndBevel(name, "Name072"));
        String [] dataTypes = new String[4];
        dataTypes[DataType.INTEGER] = JEnconsole.messages.get("Integer");
        dataTypes[DataType.UINTEGER] = JEnconsole.messages.get("Unsigned_Integer");
        dataTypes[DataType.STRING] = JEnconsole.messages.get("String");
        dataTypes[DataType.NONE] = JEnconsole.messages.get("None");
        dataType = SwingUtility.createComboBox(dataTypes, false);

        // Changing the data type switches getColumnCount between 2 and 4, so the table structure
        // is refreshed to rebuild its columns. The warning appears only when rows exist, since
        // their ranges were entered for the old type.
        ActionListener action = new ActionListener() {
                                    public void actionPerformed(ActionEvent e) {
                                        RoutingListModel model = 
                                            (RoutingListModel)table.getModel();
                                        // fire action
                                        model.fireTableStructureChanged();
                                        table.sizeColumnsToFit(0);
                                        if (model.getRowCount() > 0) {
                                            SimpleDialogPanel.showModalMessageDialog(
                                                RoutingTablePanel.this,
                                                "Changing_the_Data_Type_may_affect_the_existing_table_entries._Please_make_any_neccessary_changes_to_the_existing_minimum_and_maximum_data_limits");
                                        }
                                    }
                                };
        dataType.addActionListener(action);
        panel.add(SwingUtility.labelAndBevel(dataType, "Data_Type072"));
        return panel;
    }


    /**
     * Builds the table, its single-selection listener and the Add, Edit and Delete buttons; the
     * model here is a placeholder that initializeFields replaces.
     */
    private JPanel buildRoutingListPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        RoutingListModel model = new RoutingListModel(this, new Vector());
        table = new JTable(model) {
                        public boolean isFocusTraversable() {
                            return false;
                        }
                    };
       
        // Columns are recreated from the model on each structure change, which is what lets the
        // data type listener hide or show the range columns.
        table.setAutoCreateColumnsFromModel(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setPreferredScrollableViewportSize(new Dimension(
            Resources.getIntegerPref("routingtablepanel.width"), 
            Resources.getIntegerPref("routingtablepanel.height")));

        JScrollPane tablePane = new JScrollPane(table);
        panel.add(tablePane);
        table.setRowSelectionAllowed(true);
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rowSM.addListSelectionListener(new ListSelectionListener() {
                                            public void valueChanged(ListSelectionEvent e) {
                                                // Only the final event of a selection change is
                                                // handled. An empty selection yields index -1, which
                                                // disables Edit and Delete and makes Add append.
                                                if (e.getValueIsAdjusting()) {
                                                    return;
                                                }
                                                ListSelectionModel lsm =
                                                    (ListSelectionModel)e.getSource();
                                                Tr.debug(tc, "lsm:"+lsm);
                                                boolean enable = !lsm.isSelectionEmpty();
                                                selectedRow = lsm.getMinSelectionIndex();
                                                Tr.debug(tc, "valueChanged: index:"+selectedRow);
                                                deleteB.setEnabled(enable);
                                                editB.setEnabled(enable);
                                            }
                                       });
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(3, 1));
        // The handlers are named by string, so handleAdd, handleEdit and handleDelete must keep
        // these names.
        addB = SwingUtility.addCmdButton(buttonPanel, "Add...", "routingtable.add.mnemonic",
               new JEnconsoleAction(this, "handleAdd"), true);
        editB = SwingUtility.addCmdButton(buttonPanel, "Edit...", "routingtable.edit.mnemonic",
               new JEnconsoleAction(this, "handleEdit"), false);
        deleteB = SwingUtility.addCmdButton(buttonPanel, "Button_Delete", "routingtable.delete.mnemonic",
               new JEnconsoleAction(this, "handleDelete"), false);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(buttonPanel);
        panel.add(buttonPanel);
        return panel;
    }

    /**
     * Opens the entry dialog with no entry and, on OK, inserts the result before the selected row
     * or appends it when none is selected. Clearing the selection afterwards resets selectedRow to
     * -1 through the listener, so the next Add appends unless a row is chosen again.
     */
    public void handleAdd() {
        RoutingListModel rlm = (RoutingListModel)table.getModel();
        RoutingTableEntry be = getNewBindingEntry(null); // Add
        if (be != null) {
            if(tc.isDebugEnabled())
                Tr.debug(tc, "handleAdd: selectedRow: "+selectedRow);
            rlm.insertRow(selectedRow, be);
            table.sizeColumnsToFit(0);
        }
        table.getSelectionModel().clearSelection();
    }

    /**
     * Edit is only enabled while a row is selected, so selectedRow is a valid index here. A
     * cancelled dialog returns null and leaves the row unchanged.
     */
    public void handleEdit() {
        RoutingListModel rlm = (RoutingListModel)table.getModel();
        RoutingTableEntry be = rlm.getRow(selectedRow);
        be = getNewBindingEntry(be); // Edit
        if (be != null) {
            rlm.replaceRow(selectedRow, be);
            table.sizeColumnsToFit(0);
        }
        table.getSelectionModel().clearSelection();
    }
    
    /**
     * deleteRow ignores -1, so a Delete with no selection does nothing.
     */
    public void handleDelete() {
        RoutingListModel rlm = (RoutingListModel)table.getModel();
        rlm.deleteRow(selectedRow);
        table.getSelectionModel().clearSelection();
    }

    /**
     * Shows the modal entry dialog for the current data type and returns a new entry on OK, or
     * null on cancel. The range is read only when the data type is not NONE, because
     * RouteListPanel creates its range widgets only in that case. A bound whose None box is ticked
     * is stored as an empty string with inclusive true, whatever its field shows: None for min
     * with max '10' not inclusive gives the range ('', true, '10', false).
     */
    private RoutingTableEntry getNewBindingEntry(RoutingTableEntry be) {
        RoutingTableEntry newBindingEntry = null;
        int dataDependency = dataType.getSelectedIndex();
        RouteListPanel panel = new RouteListPanel(this, be, dataDependency);
        if (JEnconsoleDialog.showModalOkCancelHelpDialog(panel)) {
            BindingEntryRange dr;
            if (dataDependency == (DataType.NONE)) {
                dr = new BindingEntryRange();
            } else {
                String minVal;
                boolean minInclusive;
                if (panel.noMin.isSelected()) {
                    minVal = "";
                    minInclusive = true;
                } else {
                    minVal = panel.dataMin.getText().trim();
                    minInclusive = panel.minInclusive.isSelected();
                }
                String maxVal;
                boolean maxInclusive;
                if (panel.noMax.isSelected()) {
                    maxVal = "";
                    maxInclusive = true;
                } else {
                    maxVal = panel.dataMax.getText().trim();
                    maxInclusive = panel.maxInclusive.isSelected();
                }
                dr = new BindingEntryRange(minVal, minInclusive, maxVal, maxInclusive);
            }
            newBindingEntry = new RoutingTableEntry(dr, panel.bindingType.getSelectedIndex(), panel.bindingValue.getText().trim());
        } // endif ok to add or replace
        return newBindingEntry;
    }

    // Overiding methods from JEnconsoleDialogPanel
    protected String getDialogTitle() {
        return JEnconsole.messages.get("Routing_Table")+": "+JEnconsole.state.getCellName();
    }

    /**
     * Checks the name field first, then the routes as a whole. Each validator runs even after one
     * fails, because validate() is evaluated before success in the AND, so every field error is
     * reported. An empty route list is an error, and for a typed table the loop stops at the first
     * bad row.
     */
    public boolean handleValidation() {
        
        boolean success = true;
        if(requiredFields.size() <= 0 || FieldValidation.requiredFieldsFilled(requiredFields)) {
            Enumeration enumeration = validatedFields.elements();
            while(enumeration.hasMoreElements()) {
                success = ((FieldValidation)enumeration.nextElement()).validate() && success;
            }
            RoutingListModel rlm = (RoutingListModel)table.getModel();
            int numEntries = rlm.getRowCount();
            int dataDependency = dataType.getSelectedIndex();
            boolean numeric = (dataDependency == DataType.INTEGER || dataDependency == DataType.UINTEGER);
            boolean unsigned = (dataDependency == DataType.UINTEGER);
            
            //At least one route value must be supplied.
            if(numEntries == 0){
                String[] args = {JEnconsole.messages.get("Routing_List")};
                FieldValidation.handleError(this, "{0}_field_is_required",args);
                success = false;
            }

		if (dataDependency != (DataType.NONE))
		{
			for (int i = 0; success && i < numEntries; i++) {
				RoutingTableEntry be = rlm.getRow(i);
				String min = (be.range==null)? null : be.range.dataMin;
				String max = (be.range==null)? null : be.range.dataMax;
				boolean minInc = (be.range==null)? false : be.range.minInclusive;
				boolean maxInc = (be.range==null)? false : be.range.maxInclusive;
				
				String minLabel = "Minimum_Value072";
				String maxLabel = "Maximum_Value072";
				// An empty bound passes only with inclusive set, the form getNewBindingEntry
				// stores for None. A parsed '(,5]' has an empty exclusive min and is reported as
				// missing.
				if(min==null || (min.length()==0 && !minInc)){ // Non-null min is valid
					String [] msgArgs = {JEnconsole.messages.get(minLabel)};
					FieldValidation.handleError(this, "{0}_field_is_required", msgArgs);
					success = false;
				}else if(max==null||(max.length()==0&&!maxInc)){ //Non-null max is valid
					String [] msgArgs = {JEnconsole.messages.get(maxLabel)};
					FieldValidation.handleError(this, "{0}_field_is_required", msgArgs);
					success = false;
				} else { // verify the limits are numeric for numeric data types
					if (numeric) {
						// Only the empty open-end value, which is inclusive, passes without a
						// numeric check.
						if ((min.length() != 0 && !FieldValidation.isNumeric(this, minLabel, min, unsigned)) ) {
							success = false;
						} 
						if ((max.length() != 0 && !FieldValidation.isNumeric(this, maxLabel, max, unsigned)) ) {
							success = false;
						}
					}
				}
			}
		}
    } else {
        success = false;
    }
        return success;
    }   
    
    /**
     * Writes the name, the data type and the routes back into attrs, then runs the command. Each
     * row becomes one string. With a data type, range ('1', true, '10', false), server and
     * '/.:/srv' give '[1,10):server:/.:/srv'; under NONE only 'server:/.:/srv' is written.
     * parseBindingEntry reads both forms back.
     */
    public void handleOk() {
        attrs.setString("ema_attrName", name.getText().trim());
        int dataDependency = dataType.getSelectedIndex();
        if (dataDependency == (DataType.NONE)) {
            // Under NONE the attribute is removed rather than stored, and initializeFields maps
            // its absence back to NONE.
            attrs.remove("ema_attrDataType");
        } else {
            attrs.setInteger("ema_attrDataType", dataDependency);
        }

        // Add route list to attrs.

        ListOfStringsAttribute routeList = new ListOfStringsAttribute();
        RoutingListModel rlm = (RoutingListModel)table.getModel();
        int numEntries = rlm.getRowCount();
        for (int i = 0; i < numEntries; i++) {
            RoutingTableEntry be = rlm.getRow(i);
            String bindingStr = "";
            if (dataDependency != (DataType.NONE)) {
                String min = be.range.dataMin;
                String max = be.range.dataMax;
                bindingStr = (be.range.minInclusive ? "[" : "(")
                    + min + "," + max + (be.range.maxInclusive ? "]" : ")") + ":";
            }
            bindingStr += bindingTypes[be.bindingType] + ":" + be.bindingValue;
            routeList.add(bindingStr);
        }			
        // A ListOfStringsAttribute replaces the route list even for one or zero rows;
        // parseRoutingList accepts this form as well as a single StringAttribute.
        attrs.put("ema_attrRouteList", routeList);
        if(tc.isDebugEnabled()) {
            Tr.debug(tc, "Attrs:");
            Tr.debug(tc, 
                     JlibAttrSetParser.attributeSetToString(attrs));
        }
        
        // Execute command
        Object [] redoArgs = {getDialog().getOwner(), attrs, new Integer(operation)};
        // generateRedo is evaluated before the command runs, so if showRoutingTable cannot be
        // found by reflection, the command is skipped and only the error is logged. The operation
        // is boxed in redoArgs to match the int parameter.
        try{
            CommandObject.executeObjectCommand(this, operation, origAttrs, attrs, 
                                               generateRedo(redoArgs));
        }catch(Exception e){
            e.printStackTrace();
            Tr.fatal(tc, "Error executing RoutingTable command"+e);
        }
    }
    
    /**
     * Reloads the controls from a clone of the original attributes, replacing the table model;
     * attrs is untouched until handleOk.
     */
    public void handleReset() {
        initializeFields((AttributeSet)origAttrs.clone());
    }
    
    public String getHelpID(){
        return "Routing_Table_form";
    }

    /**
     * Finds showRoutingTable(JFrame, AttributeSet, int) on this class by reflection, so the redo
     * can reopen the dialog with the same owner, attributes and operation. Changing that method's
     * parameter types makes this throw NoSuchMethodException.
     */
    private RedoCommand generateRedo(Object[] args)
    throws NoSuchMethodException, ClassNotFoundException {

        Class[] redoClasses = {
            Class.forName("javax.swing.JFrame"),
            Class.forName("com.quatato.encina.admin.eaj.AttributeSet"),
            int.class
            };

        Method redoMethod =
            getClass().getDeclaredMethod("showRoutingTable", redoClasses);
        return new RedoCommand(redoMethod, args);
    }

   /**
    * Creates and displays a JEnconsoleDialog for editing a routing table.
    * @param inFrame The owner frame of the dialog.
    * @param inAttrs The routing table attributes.
    * @param inOperation The command operation.
    */
    public static void showRoutingTable(JFrame inFrame, AttributeSet inAttrs,
                                int inOperation) {
        RoutingTablePanel rtPanel = new RoutingTablePanel(inFrame, inAttrs, inOperation);
        JEnconsoleDialog.showOkCancelResetHelpDialog(rtPanel);
    }

    /**
     * Table model over the panel's entries. It reads the owner's data type to hide the minimum and
     * maximum columns under NONE, and copies the given vector, so row changes do not touch the
     * caller's vector.
     */
    private static class RoutingListModel extends  AbstractTableModel  {
    
        final String[] columnNames;
        Vector data;

        private final RoutingTablePanel owner;

        RoutingListModel(RoutingTablePanel owner, Vector inData) {
            this.owner = owner;
            // Column order matches the cases in getValueAt; under NONE only the first two are
            // reported.
            columnNames = new String[] { JEnconsole.messages.get("Binding_Type072"),  
                                    JEnconsole.messages.get("Binding_Value072"), 
                                    JEnconsole.messages.get("Minimum_Value072"), 
                                    JEnconsole.messages.get("Maximum_Value072") };
            data = new Vector(inData);
        }

        public int getColumnCount() {
            if (owner.dataType.getSelectedIndex() == DataType.NONE) {
                return 2;
            }
            return columnNames.length;
        }
        
        public int getRowCount() { return data.size(); }
        
        public String getColumnName(int col) { return columnNames[col]; }
    
        public RoutingTableEntry getRow(int row) { 
            return (RoutingTableEntry)data.elementAt(row);
        }
        
        public void deleteRow(int row) {
            if (row != -1) {
                data.remove(row);
                fireTableRowsDeleted(row,row);
            }
        }
        
        /**
         * Row -1 means no selection and appends; any other index shifts the rows from it downward.
         */
        public void insertRow(int row, RoutingTableEntry value) {
            if (row == -1) {
                data.addElement(value);
            } else {
                data.add(row, value);
            }
            fireTableRowsInserted(row,row);
        }
        
        public void replaceRow(int row, RoutingTableEntry value) {
            if (row != -1) {
                data.set(row, value);
                fireTableRowsUpdated(row,row);
            }
        }
    
        /**
         * Rows outside the data give an empty string. The range columns show each bound with its
         * bracket, so ('1', true, '10', false) shows '[1' and '10)', and an open end chosen with
         * None shows only its bracket, such as '['.
         */
        public Object getValueAt(int row, int col) {
            String value = "";
            if (row < 0 || row >= data.size()) {
                return value;
            }
            RoutingTableEntry be = (RoutingTableEntry)data.elementAt(row);
            switch (col) {
                case 0:
                    value = JEnconsole.messages.get(owner.bindingTypes[be.bindingType]);
                    break;
                case 1:
                    value = be.bindingValue;
                    break;
                case 2: 
                    if (be.range != null) {
                         value = (be.range.minInclusive ? "[" : "(");
                         if (be.range.dataMin != null) {
                            value += be.range.dataMin;
                         }
                    }
                    break;
                case 3:
                    if (be.range != null) {
                        if (be.range.dataMax != null) {
                           value = be.range.dataMax;
                        }
                        value += (be.range.maxInclusive ? "]" : ")");
                    }
                    break;
                default:
                    Tr.debug(tc, "Invalid value");
                    break;
            }
            return value;
        }
    }

    /**
     * Dialog for adding one routing entry, when no entry is given, or for editing one. The range
     * widgets exist only when the data type is not NONE, and every method that reads them checks
     * the same data type first.
     */
    private class RouteListPanel extends JEnconsoleDialogPanel {

        private JTextField dataMin;
        private JTextField dataMax;
        private JCheckBox noMin;
        private JCheckBox noMax;
        private JCheckBox minInclusive;
        private JCheckBox maxInclusive;
        private JComboBox bindingType;
        private JTextField bindingValue;
        private int dataDependency;
        private boolean add; 

        RouteListPanel(JEnconsoleDialogPanel inParent, RoutingTableEntry be, int inDataDependency) {
            super(inParent);
            dataDependency = inDataDependency;
            add = (be == null);
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            // Combo entries are the localized bindingTypes names in order, so the selected index
            // is a BindingTypes value.
            String [] displayBindingTypes = new String [bindingTypes.length];
            for (int i = 0; i < bindingTypes.length; i++) {
                displayBindingTypes[i] = JEnconsole.messages.get(bindingTypes[i]);
            }
            bindingType = new JComboBox(displayBindingTypes);
            if(be != null)
                bindingType.setSelectedIndex(be.bindingType);
            bindingValue = SwingUtility.createTextField(be==null ? "" : be.bindingValue,
                "routingtablepanel.textfield.columns", true);
            panel.add(SwingUtility.labelAndBevel(bindingType, "Binding_Type072"));
            panel.add(SwingUtility.labelAndBevel(bindingValue, "Binding_Value072"));
            if (dataDependency != (DataType.NONE)) {
                CheckBoxListener listener = new CheckBoxListener();
                panel.add(SwingUtility.createLabel("Data_Range072"));
                JPanel minPanel = new JPanel();
                minPanel.setLayout(new BoxLayout(minPanel, BoxLayout.X_AXIS));
                dataMin = SwingUtility.createTextField(be==null ? "" : be.range.dataMin,
                    "routingtablepanel.textfield.columns", true);
                minInclusive = new JCheckBox(JEnconsole.messages.get("Inclusive"));
                if(be != null)
                    minInclusive.setSelected(be.range.minInclusive);
                noMin = new JCheckBox(JEnconsole.messages.get("None"));
                noMin.addItemListener(listener);
                // The item listener is attached before this, so ticking None for an empty stored
                // min also fills the field with MIN and disables it and its Inclusive box.
                if (be != null && be.range.dataMin.equals("")) {
                    noMin.setSelected(true);
                }
                minPanel.add(noMin);
                minPanel.add(dataMin);
                minPanel.add(minInclusive);
                
                JPanel maxPanel = new JPanel();
                maxPanel.setLayout(new BoxLayout(maxPanel, BoxLayout.X_AXIS));
                dataMax = SwingUtility.createTextField(be==null ? "" : be.range.dataMax,
                    "routingtablepanel.textfield.columns", true);
                maxInclusive = new JCheckBox(JEnconsole.messages.get("Inclusive"));
                if(be != null)
                    maxInclusive.setSelected(be.range.maxInclusive);
                noMax = new JCheckBox(JEnconsole.messages.get("None"));
                noMax.addItemListener(listener);
                if (be != null && be.range.dataMax.equals("")) {
                    noMax.setSelected(true);
                }
                maxPanel.add(noMax);
                maxPanel.add(dataMax);
                maxPanel.add(maxInclusive);
                panel.add(SwingUtility.labelAndBevel(minPanel, "Minimum_Value072"));
                panel.add(SwingUtility.labelAndBevel(maxPanel, "Maximum_Value072"));
            }
        }

        /**
         * Ticking a None box writes MIN or MAX into its field and disables the field and its
         * Inclusive box; unticking clears the field and enables both again.
         */
        private class CheckBoxListener implements ItemListener {
            public void itemStateChanged(ItemEvent e) {
                Object source = e.getItemSelectable();
                boolean deselected = (e.getStateChange() == ItemEvent.DESELECTED);

                if (source == noMin) {
                    dataMin.setText(deselected ? "" : "MIN");
                    dataMin.setEnabled(deselected);
                    minInclusive.setEnabled(deselected);
                } else if (source == noMax) {
                    dataMax.setText(deselected ? "" : "MAX");
                    dataMax.setEnabled(deselected);
                    maxInclusive.setEnabled(deselected);
                }
            }
        }

        // Overiding methods from JEnconsoleDialogPanel
        public String getDialogTitle() {
            // Title and help ID both follow whether an entry was passed in.
            return (add ?
                JEnconsole.messages.get("Add_Binding_Entry") : 
                JEnconsole.messages.get("Edit_Binding_Entry"));
        }
        
        public String getHelpID() {
            return add ? "Add_Binding_Entry_form" : "Edit_Binding_Entry_form";
        }

        /**
         * Rejects any space in the binding value, then checks the value by binding type. An
         * interface value may be empty but otherwise must start with '/', while a server value
         * must not be empty. Range checks run only when these pass and the data type is not NONE.
         */
        public boolean handleValidation() {
            boolean success = true;
            String bindVal = bindingValue.getText().trim();
            String[] args = {JEnconsole.messages.get("Binding_Value072")};
            if(bindVal.indexOf(" ") != -1){
                FieldValidation.handleError(this, "{0}_field_has_an_invalid_embedded_space", 
                    args);
                success = false;
            }
            switch(bindingType.getSelectedIndex()) {
                case BindingTypes.interfaceT:
                    // Cell name must be fully qualified. Can be empty
                    if(bindVal.length() > 0 && !bindVal.startsWith("/")){
                        success = false;
                        String msg = "Cell_name_must_be_fully_qualified";
                        FieldValidation.handleError(this, msg, null);
                    }
                    break;
                case BindingTypes.serverT:
                case BindingTypes.objectT:
                    // Binding value must be non-empty
                    if(bindVal.length() == 0){
                        FieldValidation.handleError(this, "{0}_field_is_required", args);
                        success = false;
                    }
                    break;
                    
            }
            if (success && (dataDependency != (DataType.NONE))) {
                String min = dataMin.getText().trim();
                String max = dataMax.getText().trim();
                boolean minNone = noMin.isSelected();
                boolean maxNone = noMax.isSelected();

                String minLabel = "Minimum_Value072";
                String maxLabel = "Maximum_Value072";
                // For integer types each bound not marked None must pass isNumeric. For strings a
                // bound must only be non-empty, and only the first missing bound is reported.
                if ((dataDependency == DataType.UINTEGER)
                    || (dataDependency == DataType.INTEGER)) {							
                    boolean unsigned = (dataDependency == DataType.UINTEGER);
                    if (!minNone && !FieldValidation.isNumeric(this, minLabel, min, unsigned)) {
                        success = false;
                    }
                    if (!maxNone && !FieldValidation.isNumeric(this, maxLabel, max, unsigned)) {
                        success = false;
                    }
                } else {
                    if (min.length() == 0 && !minNone) {
                        String [] msgArgs = {JEnconsole.messages.get(minLabel)};
                        FieldValidation.handleError(this, "{0}_field_is_required", msgArgs);
                        success = false;
                    } else if (max.length() == 0 && !maxNone) {
                        String [] msgArgs = {JEnconsole.messages.get(maxLabel)};
                        FieldValidation.handleError(this, "{0}_field_is_required", msgArgs);
                        success = false;
                    }
                }
                // The order check runs only when both bounds are given and all checks so far
                // passed, so parseInt is reached only after isNumeric accepted both. Equal bounds
                // pass, while min 5 with max 3 fails. Strings use compareTo, so 'b' against 'a'
                // fails.
                if (success && !minNone && !maxNone) {
                    boolean isLess = true;
                    if ((dataDependency == DataType.INTEGER
                            || dataDependency == DataType.UINTEGER)) {
                        int intMin = Integer.parseInt(min);
                        int intMax = Integer.parseInt(max);
                        if (intMin > intMax) {
                            isLess = false;
                        }
                    } else if (min.compareTo(max) > 0) { // Collation dependent
                        isLess = false;
                    }
                    if (!isLess) {
                        String [] msgArgs = {JEnconsole.messages.get(minLabel), JEnconsole.messages.get(maxLabel)};
                        FieldValidation.handleError(this, 
                            "{0}_field_must_be_less_than_{1}_field", msgArgs);
                        success = false;
                    }
               }
            
            }
            return success;
        }
    }
} // end of class
