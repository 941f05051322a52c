package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ejs.ras.TraceEvent;
import com.ibm.ejs.ras.TraceEventListener;
import com.quatato.encina.admin.eaj.SeriousEvent;
import com.quatato.encina.admin.eaj.SeriousEventListener;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Forwards audit, warning, fatal and terminate trace events to one listener; all other event kinds
 * are ignored.
 */
public class JEnconsoleTraceLogger implements TraceEventListener
{
    /**
     * The <code>SeriousEventListener</code> that will receive the
     * serious events.
     */
    private SeriousEventListener listener;

    /**
     * Construct the object, registering it with the trace/logging service.
     * @param listener the listener that will receive the "serious" events.
     */
    public JEnconsoleTraceLogger(SeriousEventListener listener) {
        this.listener = listener;
		// Registering in the constructor means events can arrive as soon as construction ends, for
		// as long as the trace service keeps this listener.
		Tr.addTraceEventListener(this);
    }

	public void auditEvent(TraceEvent e) {
		seriousEvent(e);
    }

	public void debugEvent(TraceEvent e) {
	}

	public void dumpEvent(TraceEvent e) {
	}

	public void errorEvent(TraceEvent e) {
	}

	public void eventEvent(TraceEvent e) {
	}

	public void entryEvent(TraceEvent e) {
	}

	public void exitEvent(TraceEvent e) {
	}

	public void fatalEvent(TraceEvent e) {
		seriousEvent(e);
    }

	public void terminateEvent(TraceEvent e) {
		seriousEvent(e);
    }

	public void warningEvent(TraceEvent e) {
		seriousEvent(e);
    }

    /**
     * Passes the event down to our listener.
     */
	private void seriousEvent(TraceEvent e) {
        GregorianCalendar timeStamp = new GregorianCalendar();
        timeStamp.setTime(new Date(e.getTimeStamp()));
        // The event source is taken to be the TraceComponent that logged it; any other source type
        // throws ClassCastException here.
        String source = ((TraceComponent) e.getSource()).getName();
        SeriousEvent event = new SeriousEvent(timeStamp, source, e.toString());
        // Called for every serious event, so the listener must not be null.
        this.listener.seriousEventReceived(event);
    }
}
