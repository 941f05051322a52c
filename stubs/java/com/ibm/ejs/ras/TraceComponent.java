/*
 * Stand-in for the trace library's TraceComponent (the library is served by no registry).
 * One component per registered class; entry and debug tracing are switched on by Tr's
 * component manager.
 */
package com.ibm.ejs.ras;

public class TraceComponent {
	private final String name;
	boolean entryEnabled;
	boolean debugEnabled;

	TraceComponent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isEntryEnabled() {
		return entryEnabled;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}
}
