package com.quatato.encina.admin.common;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.CommandStatusListener;

import java.util.Hashtable;

/**
 * Holds static native hooks for the DCE login and session handle, plus a per-thread table mapping
 * each thread to its current session id.
 */
public class Session {
	/*
  	 * TraceComponent object
  	 */
	private static final TraceComponent tc =  
		Tr.register(Session.class);

	/*
	 * stores 1-1 mapping between sessionId and the thread.
	 */
	private static Hashtable threadSlot = new Hashtable();

	/* load the native code */
	static {
		// Any Throwable, including UnsatisfiedLinkError, is caught and printed. The native methods
		// below then fail only when they are called.
		try {
			System.loadLibrary("EnccpJni");
		} catch (Throwable t) {
			System.out.println("error: " + t);
		}
	}

	/* 
	 *  Generic (rpcid, dceid, etc), general function to specify information about
	 *  session management
	 */
	
	public native static int secManagement(String principal,
			String keyFile, int protection, int authentication) throws SessionException;

	// Gets null identity for current supporting security service.
	public native static int nullIdentity() throws SessionException;
	
	/* destroys the specified session */
	public native static void freeSession(int session);

	/* duplicate the specified session */
	public native static int duplicateSession(int session);

	/* update current login context with the given principal and password */
	public native static int updateCurrentLoginContext(int session, String principal, String password)
		throws SessionException;

	/* login to DCE and create a session */
	public native static int login(String dceName, String passWord) throws SessionException;

	/* set the connecting cell for the specified session */
	public native static void setConnectingCell(int session, String cellName) throws SessionException;

	/* return the connecting cell for the specified session */ 
	public native static String getConnectingCell(int session) throws SessionException;

	/* connect to specified DCE cell */
	public native static void connectCell(int session, String cellName) throws SessionException;

	/* connect to specified DCE cell, and test connection */
	public native static void connectCell(int session, String cellName, CommandStatusListener listener)
		throws SessionException;

	/* return current login context */
	public native static int getCurrentLoginContext() throws SessionException;

	/* return current login principal */
	public native static String getCurrentLoginPrincipal() throws SessionException;

	/* check that the login is still valid */
	public native static boolean isLoginValid(int session);

	/* return the login expiration time */
	public native static long getLoginExpiration(int session);

	/* check that registry locations are set */
	public native static boolean checkRegistryLocations();

	/* check that the account exists and can be used, return true if it exists */
	public native static boolean accountExists(String principal, String group, String organization);
	
	/* test for ACL CDS permissions on a path for an object with a given session */
	public native static boolean hasCdsPermissions(int session, String cdsPathName, CommandStatusListener listener);

	/**
	 * gets the sessionId from the threadSlot, this method should be used by all the classes
	 * when accessing sessionID.
	 * @return  sessionId associated with the thread.
	 * @exception SessionException 
	 */
	public static int getSession() throws SessionException {
		if (tc.isEntryEnabled()) 
			Tr.entry(tc, "getSession");
		
		// The key is the Thread itself, so each thread has its own entry whatever its name,
		// priority or group, and keeps it when renamed.
		Integer sessionId  = ((Integer)threadSlot.get(Thread.currentThread()));
		// A thread that never called setSession gets an exception here, never a default session.
		if(sessionId == null){
			throw new SessionException("current thread("+Thread.currentThread().toString()+" has no session " +
						"assoicated with it");
		}
		if (tc.isDebugEnabled()) {
			Tr.debug(tc, "SessionID: "  + sessionId.intValue());
		}

		if (tc.isEntryEnabled()) 
			Tr.exit(tc, "getSession");
		return sessionId.intValue();
	}
	
	/**
	 * sets the sessionId thread in the threadSlot, this method should be used by all
	 * the clients that want to update the sessionId for the thread.
	 * @param sessionId
	 */
	public static void setSession(int sessionId){
		if (tc.isEntryEnabled()) 
			Tr.entry(tc, "setSession");
		// Hashtable.put returns the previous mapping. That value is used only for tracing. Entries
		// are only replaced, never removed here, so each thread keeps its last session.
		Integer oldValue = ((Integer)threadSlot.put(Thread.currentThread(), 
							(new Integer(sessionId))));
		// Tracing happens only when a thread switches to a different id. Setting the same id again
		// is silent.
		if(oldValue != null && oldValue.intValue() != sessionId && tc.isDebugEnabled())
			Tr.debug(tc, "Thread("+Thread.currentThread().toString()+") changes session from "+
					oldValue.intValue()+" to "+sessionId);					
		if (tc.isEntryEnabled()) 
			Tr.exit(tc, "setSession");
	}
}
