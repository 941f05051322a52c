package com.quatato.encina.admin.common;

import com.quatato.encina.admin.eaj.CommandStatusListener;

/**
 * This class serves as the interface between Java and the JNI classes
 * for running enccp command strings against the management service.
 */
public class Enccp {

	/* load the native code */
	static {
		// If EnccpJni cannot be loaded, the error is only printed and the class still loads. Each
		// cmdExecute then throws UnsatisfiedLinkError when it is first called.
		try {
			System.loadLibrary("EnccpJni");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/* run an enccp command for the session, return its output */
	public native static String cmdExecute(int sessionId, String command) throws EnccpCommandException;

	/* run an enccp command for the session, reporting status to the listener */
	public native static String cmdExecute(int sessionId, String command, CommandStatusListener listener)
		throws EnccpCommandException;
}
