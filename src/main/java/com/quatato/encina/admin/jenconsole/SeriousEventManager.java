/*
 * Gathers the serious events delivered by a cell subscription into an in-memory list, and passes
 * each arrival and each removed index range to registered console listeners. The constructor
 * subscribes through activate and deactivate cancels the subscription. Because activate subscribes
 * only while no subscription is held, the two calls can be repeated in turn. The event list and
 * the listener list each have their own lock. seriousEventReceived notifies while holding the
 * event lock, so listener callbacks run with both locks held on the delivering thread.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.SeriousEvent;
import com.quatato.encina.admin.eaj.SeriousEventListener;
import com.quatato.encina.admin.eaj.SeriousEventSubException;
import com.quatato.encina.admin.eaj.SeriousEventSubscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SeriousEventManager implements SeriousEventListener {
    /**
     * Null whenever no subscription is held: before activate succeeds, after a failed or null-cell
     * activate, and after deactivate.
     */
    private SeriousEventSubscription encinaSub = null;
    private JEnconsoleTraceLogger traceLogger = null;
    private static final TraceComponent tc = Tr.register(SeriousEventManager.class);
    /**
     * Plain ArrayList guarded by synchronizing on the list itself in every method that reads or
     * changes it.
     */
    private ArrayList seriousEvents = new ArrayList();
    private List listeners = Collections.synchronizedList(new LinkedList());
      
    public SeriousEventManager(EncinaCell cell) {
        traceLogger = new JEnconsoleTraceLogger(this);
        
        activate(cell);
    }
    
    private void fireEvent(SeriousEvent e) {

        synchronized(listeners) {
            // A synchronized list still needs its lock held by hand while iterating, so iteration
            // is guarded against a concurrent add or remove.
            Iterator i = listeners.iterator();
            while (i.hasNext()) {
                ((JEnconsoleSeriousEventListener) i.next()).seriousEventReceived(e);
             }
        }
    }

    private void fireEvent(int index0,
                        int index1 ){

        synchronized(listeners) {
            Iterator i = listeners.iterator();
            while (i.hasNext()) {
                ((JEnconsoleSeriousEventListener) i.next()).seriousEventsRemoved(index0, index1);
             }
        }
    }
    
    /**
     * A listener already registered is not added again, so a view that registers on each return
     * to the connected state is told each event once and is gone after one removeListener.
     */
    public void addListener(JEnconsoleSeriousEventListener listener) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) listeners.add(listener);
       }    
    }
    
    public void removeListener(JEnconsoleSeriousEventListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }    
    }
    
    public void seriousEventReceived(SeriousEvent e)
    {
        synchronized(seriousEvents) {
           seriousEvents.add(e);
           fireEvent(e);
        }   
            
    }

    public void removeSeriousEvents(int index0,int index1) {
        synchronized(seriousEvents) {
           
            //should call trim to Size() to get the minimum storage?
            seriousEvents.subList(index0,index1+1).clear();
            // Listeners get the same inclusive range while the event lock is still held.
            fireEvent(index0, index1);
      }    
    }
        
    
    /**
     * Reads under the seriousEvents lock; the count can still change between calls while a caller
     * loops over it.
     */
    public int getNumOfSeriousEvent() {
        synchronized(seriousEvents) {
            return seriousEvents.size();
        }
    }
    
    public Object getSeriousEvent(int index) {
        synchronized(seriousEvents) {
            return seriousEvents.get(index);
        }

    }

    public void deactivate() {
        if (tc.isEntryEnabled()) Tr.entry(tc, "deactivate");

        if (encinaSub != null) {
            try {
                if (tc.isDebugEnabled()) {
                    Tr.debug(tc, "Canceling serious event subscription " + encinaSub);
                }
                encinaSub.cancel();
            } catch (SeriousEventSubException e) {
                if (tc.isDebugEnabled()) {
                    Tr.debug(tc, "Error canceling serious event subscription" + e);
                }
                String msg =
                    JEnconsole.messages.get(
                        "Unable_to_cancel_serious_event_subscription");
                Tr.warning(tc, msg + ":" + e.getLocalizedMessage());
            }
            // Cleared even when cancel fails, so a later activate subscribes anew.
            encinaSub = null;
        }

        if (tc.isEntryEnabled()) Tr.exit(tc, "deactivate");
    }

    void activate(EncinaCell cell) {
        if (tc.isEntryEnabled()) Tr.entry(tc, "activate");

        if (encinaSub == null) {
            try {
                if (tc.isDebugEnabled()) {
                    Tr.debug(tc, "Subscribing");
                }
                // A null cell leaves encinaSub null, so no events arrive; a failed subscribe does
                // the same after logging a warning.
                if(cell != null) {
                      encinaSub = cell.subscribeToSeriousMessages(this);
                }  
            } catch (SeriousEventSubException e) {
                String msg =
                    JEnconsole.messages.get("Unable_to_subscribe_to_serious_events");
                Tr.warning(tc, msg + ":" + e.getLocalizedMessage());
            }
        }

        if (tc.isEntryEnabled()) Tr.exit(tc, "activate");
    }


}
