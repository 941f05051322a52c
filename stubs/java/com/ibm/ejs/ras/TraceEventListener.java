/*
 * Stand-in for the trace library's listener interface: one method per kind of trace event.
 */
package com.ibm.ejs.ras;

public interface TraceEventListener {
	void auditEvent(TraceEvent e);
	void debugEvent(TraceEvent e);
	void entryEvent(TraceEvent e);
	void errorEvent(TraceEvent e);
	void exitEvent(TraceEvent e);
	void fatalEvent(TraceEvent e);
	void warningEvent(TraceEvent e);
}
