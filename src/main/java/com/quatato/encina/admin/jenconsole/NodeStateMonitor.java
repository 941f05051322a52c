package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.EncinaAdminException;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.eaj.StringAttribute;
import com.quatato.encina.admin.eaj.internal.EnccpObjectParser;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Asynchronously polls the Encina cell and returns the
 * runtime states of all the MonitorObjects of type "enc_typeNodeManager".
 */
public class NodeStateMonitor extends StateMonitor
{
    /**
     * trace variable
     */
    private final static TraceComponent tc = Tr.register(NodeStateMonitor.class);

    /**
     * A list of all the attributes we want to retriever for this type.
     */
    private final static Vector stateTypes = new Vector(1);

    /**
     *  initialize the stateType list
     */
    static {                
        // These attributes are requested for every node; StateType.STATE is not among them,
        // because setServerState works it out after the fetch.
        stateTypes.add(StateType.NAME);
        stateTypes.add(StateType.HOST_NAME);
        stateTypes.add(StateType.OS_TYPE);
        stateTypes.add("ema_attrCurrentState");
        stateTypes.add("ema_attrDesiredState");
        stateTypes.add("enc_attrConfigState");        
    }
    
    /**
     * The different types of information we want to retrieve about
     * each MonitorObject of type "enc_typeNodeManager"
     */
    public interface StateType
    {
        String NAME = "ema_attrName";
        String HOST_NAME = "ema_attrHostName";
        String OS_TYPE = "enc_attrExpectedSystemType";
        String STATE = "serverState";
    }

    /**
     * Create a new Node StateMonitor which periodically updates all
     * of the nodes in the Encina cell.
     */    
    public NodeStateMonitor(long pollInterval)
    {
        super(pollInterval);
        if (tc.isEntryEnabled()) Tr.entry(tc, "NodeStateMonitor");
        // Starts polling from the constructor, so the monitor is running once construction
        // returns.
        activate();
        if (tc.isEntryEnabled()) Tr.exit(tc, "NodeStateMonitor");
    }

    /**
     * Synchronized to ensure that only one thread ever happens to call
     * poll at one time.
     */    
    protected synchronized void poll()
    {
        if (tc.isEntryEnabled()) Tr.entry(tc, "poll");
        EncinaCell cell = JEnconsole.state.getCell();
        
        if (cell != null)
        {
            try
            {
                // Get the Node Information
                String[] objs = cell.getObjectsByType
                    ("enc_typeNodeManager", false, stateTypes, null, null);
                // New maps are built apart from the live ones and swapped in at the end, so
                // readers never see a half-filled list.
                Map newStates = new HashMap();
                List newStateList = new Vector(1);
                
                for (int i=0; i < objs.length; i++)
                {
                    AttributeSet state = JlibAttrSetParser.stringToAttributeSet(objs[i]);
                    // Adds the derived server state before the ObjectState is built from this set.
                    setServerState(state, StateType.STATE);

                    MonitorObject proxyObj = EnccpObjectParser.objectToProxy(
                        cell, state.getString(StateType.NAME), "enc_typeNodeManager");
                    ObjectState newState = new ObjectState(proxyObj, state);
                    // Node names are the map keys; a repeated name keeps the later entry, while
                    // the list keeps both.
                    newStates.put(((StringAttribute)state.get(StateType.NAME)).getValue(), newState);
                    newStateList.add(newState);
                }
                
                // Replace the old state list with the new one.
                states = newStates;
                objectStateList = newStateList;
            }
            catch(EncinaAdminException e)
            {
                // A failed poll leaves the previous states in place; the message is only traced,
                // and only while the monitor is active.
                if (active) 
                {
                    String[] args = { e.getLocalizedMessage() };
                    String msg = JEnconsole.messages.get("unable_to_get_states_for_nodes", 
                                                            args);
                    if (tc.isDebugEnabled()) Tr.debug(tc, msg);
                }
            }
        }
        if (tc.isEntryEnabled()) Tr.exit(tc, "poll");
    }  
}
