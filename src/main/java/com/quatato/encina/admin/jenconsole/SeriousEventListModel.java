package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.SeriousEvent;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

public
abstract
class
    SeriousEventListModel
extends
    AbstractListModel
implements
    JEnconsoleSeriousEventListener
{
private static final TraceComponent
    tc =
        Tr.register
        (
            SeriousEventListModel.class
        );

private SeriousEventManager seriousEventMan;
private boolean freezed = false;

/**
 * The model holds no events of its own; its size and elements are read live from the manager.
 */
public
SeriousEventListModel
(
    SeriousEventManager man
)
{
    seriousEventMan = man;
}

public
int
getSize()
{
    return seriousEventMan.getNumOfSeriousEvent();
}

public
Object
getElementAt
(
    final int index
)
{
    return seriousEventMan.getSeriousEvent(index);
}

public
void
fireIntervalAdded
(
    Object       source,
    int          index0,
    int          index1
)
{
    super.fireIntervalAdded(source, index0, index1);
}

public
void
seriousEventReceived
(
    SeriousEvent e
)
{
    if (tc.isEntryEnabled())
        Tr.entry
        (
            tc,
            "seriousEventReceived: freezed: " + freezed
        );

    // While frozen, new events produce no UI notification; setFreezed(false) later sends a single
    // contents-changed event instead.
    if (!freezed) {

        Runnable    runnable =
        new Runnable()
        {
            public
            void
            run()
            {
                // The interval is the last row at the time the runnable runs.
                fireIntervalAdded
                (
                    this,
                    getSize() - 1,
                    getSize() - 1
                );
            }
        };

        try {
            if (SwingUtilities.isEventDispatchThread()) {
                runnable.run();
            } else {
                // Queued, not waited for: the manager calls this with its event list locked, and
                // the UI thread may be waiting for that lock; any failure is only traced.
                SwingUtilities.invokeLater(runnable);
            }
        } catch (Exception ex) {
            Tr.fatal
            (
                tc,
                "unable update UI:" +
                 ex.getLocalizedMessage()
            );
        }
    }

    if (tc.isEntryEnabled())
        Tr.exit(tc, "seriousEventReceived");
}

public
void
fireIntervalRemoved
(
    Object     source,
    int        index0,
    int        index1
)
{
    super.fireIntervalRemoved(source, index0, index1);
}

public
void
seriousEventsRemoved
(
    final int index0,
    final int index1
)
{
    if (tc.isEntryEnabled())
        Tr.entry(tc, "seriousEventsRemoved");

    Runnable    runnable =
    new Runnable()
    {
        public
        void
        run()
        {
            fireIntervalRemoved
            (
                this,
                index0,
                index1
            );
        }
    };

    try {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            // The indices are reported exactly as given by the manager; queued like an added event.
            SwingUtilities.invokeLater(runnable);
        }
    } catch (Exception e) {
        Tr.fatal
        (
            tc,
            "unable update UI:" +
            e.getLocalizedMessage()
        );
    }

    if (tc.isEntryEnabled())
        Tr.exit(tc, "seriousEventsRemoved");
}

public
boolean
isFreezed() {
    return freezed;
}

public
void
setFreezed
(
    boolean freezed
)
{
    this.freezed = freezed;

    // Unfreezing refreshes the whole list from 0 to the last row, which covers the events that
    // arrived while it was frozen; an empty list sends nothing.
    if (!freezed) {
        if (getSize() > 0) {
            fireContentsChanged
            (
                this,
                0,
                getSize() - 1
            );
        }
    }
}

}
