/*
 * Registers a listener for serious events via native calls and routes incoming events to it. The
 * constructor subscribes with a new subscriber id and stores itself in a static table under that
 * id. seriousEventReceived looks the id up and passes a SeriousEvent to the listener. cancel
 * unsubscribes and removes the table entry under the same lock that delivery holds.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.util.Hashtable;

public class SeriousEventSubscription
{
    private static Hashtable subscriptionTable = new Hashtable();
    private long subscriptionId;
    private int subscriberId = 0;
    private int sessionId;
    boolean canceled = false;
    SeriousEventListener listener;
    static int currentSubscriberId = 0;

    private static final TraceComponent tc = Tr.register(SeriousEventSubscription.class);

    SeriousEventSubscription(LoginContext loginContext, SeriousEventListener listener) throws SeriousEventSubException
    {
        this.sessionId = loginContext.getSessionId();
        this.subscriberId = generateSubscriberId();
        subscriptionId = subscribe(sessionId, subscriberId);
        this.listener = listener;
        // The entry is added only after subscribe returns, so an event for this id that arrives
        // earlier finds no entry and is dropped.
        subscriptionTable.put(new Integer(subscriberId), this);
    }

    public void cancel() throws SeriousEventSubException
    {
        if (!canceled)
        {
            cancelSubscription(sessionId, subscriptionId);
            synchronized (this)
            {
                subscriptionTable.remove(new Integer(subscriberId));
            }
            canceled = true;
        }
    }

    public static void seriousEventReceived(int subscriberId, String serverName, String nodeName, int paNum, String event)
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "seriousEventReceived");
        SeriousEventSubscription sub = (SeriousEventSubscription) subscriptionTable.get(new Integer(subscriberId));
        if (sub != null)
        {
            synchronized (sub)
            {
                // Rechecked under the lock: if cancel removed the entry in the meantime, the event
                // is not delivered.
                if (subscriptionTable.get(new Integer(subscriberId)) != null)
                    sub.listener.seriousEventReceived(new SeriousEvent(serverName, nodeName, paNum, event));
            }
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "seriousEventReceived");
    }

    private native synchronized long subscribe(int sessionId, int subscriberId) throws SeriousEventSubException;

    public native synchronized void cancelSubscription(int sessionId, long subscriptionId) throws SeriousEventSubException;

    private static synchronized int generateSubscriberId()
    {
        // Post-increment, so the first id issued is 0.
        return currentSubscriberId++;
    }
}
