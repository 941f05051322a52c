package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.swing.SwingUtilities;

/*
 * The Queue that is used to store all the InvokeLater calls.
 */
public class InvokeLaterQueue implements Runnable {

//   ---------------------------------------------------------------------
//   Class Data Members
//   ---------------------------------------------------------------------

    private final static TraceComponent tc = Tr.register(InvokeLaterQueue.class);

    //   --------------------------------------------------------------------
    //   Data Members
    //   --------------------------------------------------------------------

    // The actual queue
    private LinkedList queue;

    // The id of the last workitem to be added to the queue
    private long lastid;

    //   --------------------------------------------------------------------
    //   Constructors
    //   --------------------------------------------------------------------

    // Constructor
    InvokeLaterQueue() {

        if (tc.isEntryEnabled())
            Tr.entry(tc, "InvokeLater");

        // Adding at the head and removing from the tail gives first-in, first-out order.
        queue = new LinkedList();  // items are added at the head and taken from the tail

        lastid = 0;

        if (tc.isEntryEnabled())
            Tr.exit(tc, "InvokeLater");
    }

    //   --------------------------------------------------------------------
    //   Methods
    //   --------------------------------------------------------------------
    /*
     * Queue a Runnable to be invoked by SwingUtilities.invokeLater
     *
     * @param r     The work item to be invoked
     */
    public void add(Runnable r) {

        if (tc.isEntryEnabled())
            Tr.entry(tc, "add");

        add((Object) r);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "add");
    }

    /*
     * Queue a MethodCall to be invoked by SwingUtilities.invokeLater
     *
     * @param m     The work item to be invoked
     */
    public void add(MethodCall m) {

        if (tc.isEntryEnabled())
            Tr.entry(tc, "add");

        add((Object) m);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "add");
    }

    /*
     * Queue a work item to be invoked by SwingUtilities.invokeLater
     *
     * @param work  The work item to be invoked
     */
    private void add(Object work) {

        if (tc.isEntryEnabled())
            Tr.entry(tc, "add");

        WorkItem i = new WorkItem();
        i.item = work;
        // lastid and the list are changed together under the queue lock so ids stay unique and
        // increase in queue order when several threads add work at once.
        synchronized(queue) {
            i.id = ++lastid;
            queue.addFirst(i);
        }

        // Post for the invoke later queue to be run.
        SwingUtilities.invokeLater(this);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "add");
    }

    /*
     * Run the next item on the Swing thread's Queue
     */
    public void run() {

        if (tc.isEntryEnabled())
            Tr.entry(tc, "run");

        WorkItem wi;

        try {
            synchronized(queue) {
                // Takes the oldest item; by the one-post-per-item rule the queue should never be
                // empty here.
                wi = (WorkItem) queue.removeLast();
            }
        } catch (NoSuchElementException e) {
            // An empty queue means the post and item counts have diverged.
            throw new RuntimeException("Lost an item on the queue!");
        }
        try {
            // MethodCall is tested first, so an item that is both a MethodCall and a Runnable is
            // run through execute.
            if (wi.item instanceof MethodCall) {
                ((MethodCall) wi.item).execute();
            } else if (wi.item instanceof Runnable) {
                ((Runnable) wi.item).run();
            } else {
                throw new RuntimeException("WorkItem is not a MethodCall or Runnable");
            }
        } catch (Exception e) {
            // Exceptions from the work item are reported and not rethrown, so one failing item
            // does not stop later posted runs.
            JEnconsole.handleException(e);
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "run");
    }

    private class WorkItem {
        Object item;
        /**
         * Written when the item is queued but not read anywhere.
         */
        long id;
    }
}
