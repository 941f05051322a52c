/*
 * Stand-in for the trace library's Tr facade (the library is served by no registry).
 *
 * Components are registered per class. The trace string given to the component manager is a
 * list of "name=level" entries separated by ':' or ','; name is a class name or a prefix ending
 * in '*', level is one of entry, debug, all or none. Later entries win. Entry/exit events are
 * sent only for components with entry tracing on, debug events only with debug tracing on;
 * audit, warning, error and fatal events are always sent to every listener.
 */
package com.ibm.ejs.ras;

import java.util.ArrayList;
import java.util.List;

public class Tr {
	private static final List components = new ArrayList();
	private static final List specs = new ArrayList();
	private static final List listeners = new ArrayList();
	private static final ComponentManager manager = new ComponentManager();

	public static class ComponentManager {
		public void processTraceString(String spec) {
			List parsed = new ArrayList();
			String[] entries = spec.split("[:,]");
			for (int i = 0; i < entries.length; i++) {
				String entry = entries[i].trim();
				int eq = entry.indexOf('=');
				String level = eq < 0 ? "" : entry.substring(eq + 1).trim();
				if (eq <= 0 || !(level.equals("entry") || level.equals("debug") || level.equals("all") || level.equals("none")))
					throw new IllegalArgumentException("bad trace specification entry: " + entry);
				parsed.add(new String[] { entry.substring(0, eq).trim(), level });
			}
			synchronized (Tr.class) {
				specs.addAll(parsed);
				for (int i = 0; i < components.size(); i++)
					apply((TraceComponent) components.get(i));
			}
		}
	}

	private static void apply(TraceComponent c) {
		for (int i = 0; i < specs.size(); i++) {
			String[] spec = (String[]) specs.get(i);
			String name = spec[0];
			boolean match = name.endsWith("*") ? c.getName().startsWith(name.substring(0, name.length() - 1)) : c.getName().equals(name);
			if (match) {
				c.entryEnabled = spec[1].equals("entry") || spec[1].equals("all");
				c.debugEnabled = spec[1].equals("debug") || spec[1].equals("all");
			}
		}
	}

	public static synchronized TraceComponent register(Class c) {
		TraceComponent tc = new TraceComponent(c.getName());
		apply(tc);
		components.add(tc);
		return tc;
	}

	public static ComponentManager getComponentManager() {
		return manager;
	}

	public static synchronized void addTraceEventListener(TraceEventListener l) {
		listeners.add(l);
	}

	private static void fire(TraceComponent tc, String kind, String text, Object data) {
		TraceEvent e = new TraceEvent(tc, kind, text, data);
		Object[] ls;
		synchronized (Tr.class) {
			ls = listeners.toArray();
		}
		for (int i = 0; i < ls.length; i++) {
			TraceEventListener l = (TraceEventListener) ls[i];
			if (kind.equals("entry")) l.entryEvent(e);
			else if (kind.equals("exit")) l.exitEvent(e);
			else if (kind.equals("debug")) l.debugEvent(e);
			else if (kind.equals("audit")) l.auditEvent(e);
			else if (kind.equals("warning")) l.warningEvent(e);
			else if (kind.equals("error")) l.errorEvent(e);
			else l.fatalEvent(e);
		}
	}

	public static void entry(TraceComponent tc, String method) { entry(tc, method, null); }
	public static void entry(TraceComponent tc, String method, Object data) {
		if (tc.isEntryEnabled()) fire(tc, "entry", method, data);
	}
	public static void exit(TraceComponent tc, String method) { exit(tc, method, null); }
	public static void exit(TraceComponent tc, String method, Object data) {
		if (tc.isEntryEnabled()) fire(tc, "exit", method, data);
	}
	public static void debug(TraceComponent tc, String msg) { debug(tc, msg, null); }
	public static void debug(TraceComponent tc, String msg, Object data) {
		if (tc.isDebugEnabled()) fire(tc, "debug", msg, data);
	}
	public static void audit(TraceComponent tc, String msg) { fire(tc, "audit", msg, null); }
	public static void warning(TraceComponent tc, String msg) { fire(tc, "warning", msg, null); }
	public static void error(TraceComponent tc, String msg) { fire(tc, "error", msg, null); }
	public static void fatal(TraceComponent tc, String msg) { fire(tc, "fatal", msg, null); }
}
