/*
 * Keeps the table's rows as a Vector of display objects rebuilt from the SeriousEventManager, and
 * leaves row conversion, cell values, selection and scrolling to subclasses. The manager reference
 * is looked up from JEnconsole.state while it is still null, and it can be replaced through
 * setSeriousEventManager. The pause flag is only stored here; resuming refills the rows when the
 * manager holds events.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.SeriousEvent;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model holding the serious events of the SeriousEventManager.
 */
public abstract class SeriousEventTableModel extends AbstractTableModel { 
	private static final TraceComponent tc = Tr.register(SeriousEventTableModel.class);

	private SeriousEventManager seriousEventMan;
	final String [] columnNames;  
	Vector data;
	private boolean pause = false;

	public boolean isPaused()
	{
		return pause;
	}

	public void setPaused(boolean pause)
	{
		this.pause = pause;
		if (!pause && (getSize() > 0)) {
			updateTableData();
		}
	}

		
	public int getColumnCount() {
		return columnNames.length;
	}
		
	public int getRowCount() {
		return data.size();
	}
		
	public String getColumnName(int col) {
		return columnNames[col];
	}
		
	public Object getRow(int row) {
		return data.elementAt(row);
	}
 
	/**
	 * -1 removes nothing, but listeners are still told the data changed.
	 */
	public void deleteRow(int row) {
		if (row != -1)
	            data.removeElementAt(row);
		fireTableDataChanged();
	}

	/**
	 * -1 appends at the end; any other index inserts before that position.
	 */
	public void insertRow(int row, Object value) {
		if (row == -1)
                    data.addElement(value);
		else
                    data.add(row, value);
		fireTableDataChanged();
	}

	public void insertData(Vector inData) {
                synchronized(data) {
                        data.clear();
                        data.addAll(inData);
                }    
		fireTableDataChanged();
	}

	public abstract Object getValueAt(int row, int col);

	public SeriousEventTableModel(String [] colNames, Vector inData) {
           
            seriousEventMan = JEnconsole.state.getSeriousEventMan();

            // Copies inData so later changes to the caller's Vector don't reach the model.
            data = new Vector(inData);
            columnNames = colNames;
	}

	public int getSize() {
            if(seriousEventMan == null) {
                seriousEventMan = JEnconsole.state.getSeriousEventMan();
            }    
            // Counts the manager's events, not the table's rows, and is 0 while no manager is
            // known.
            return seriousEventMan != null ? seriousEventMan.getNumOfSeriousEvent() : 0;
	}
        public abstract Object getData(SeriousEvent se, int index);
        
        public abstract void scrollToEnd(int row);
        
        public abstract int getSelection();

	public void updateTableData()
	{
            if(seriousEventMan == null) {
                seriousEventMan = JEnconsole.state.getSeriousEventMan();
            }    
            // Read before clearing, so scrollToEnd can reselect it afterwards.
            int selection = getSelection();
            
            synchronized(data) {
                data.clear();
            }
            // getSize is read again on each pass, so the bound follows the manager's current
            // count. With no manager it is 0 and the loop is skipped.
            for (int i = 0; i < getSize(); i++) {
                insertRow(-1,getData((SeriousEvent)seriousEventMan.getSeriousEvent(i),i));
            }
            fireTableDataChanged();
            scrollToEnd(selection);
        }   
       
        public void setSeriousEventManager(SeriousEventManager sem) {
              this.seriousEventMan = sem;
              
        }
 
 }
