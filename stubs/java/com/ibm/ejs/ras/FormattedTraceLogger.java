/*
 * Stand-in for the trace library's formatted logger: writes each trace event it gets as one
 * line to standard error.
 */
package com.ibm.ejs.ras;

public class FormattedTraceLogger implements TraceEventListener {
	public FormattedTraceLogger() {
	}

	private void write(TraceEvent e) {
		System.err.println(e);
	}

	public void auditEvent(TraceEvent e) { write(e); }
	public void debugEvent(TraceEvent e) { write(e); }
	public void entryEvent(TraceEvent e) { write(e); }
	public void errorEvent(TraceEvent e) { write(e); }
	public void exitEvent(TraceEvent e) { write(e); }
	public void fatalEvent(TraceEvent e) { write(e); }
	public void warningEvent(TraceEvent e) { write(e); }
}
