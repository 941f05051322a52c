/*
 * Stand-in for the trace library's TraceEvent: one traced call, whose source is the
 * TraceComponent that made it.
 */
package com.ibm.ejs.ras;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;

public class TraceEvent extends EventObject {
	private final long timeStamp = System.currentTimeMillis();
	private final String kind;
	private final String text;
	private final Object data;

	TraceEvent(TraceComponent source, String kind, String text, Object data) {
		super(source);
		this.kind = kind;
		this.text = text;
		this.data = data;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public String toString() {
		return new SimpleDateFormat("yy/MM/dd HH:mm:ss.SSS").format(new Date(timeStamp)) + " "
			+ Thread.currentThread().getName() + " " + ((TraceComponent) getSource()).getName()
			+ " " + kind + " " + text + (data == null ? "" : " " + data);
	}
}
