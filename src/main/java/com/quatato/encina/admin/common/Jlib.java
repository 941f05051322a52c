package com.quatato.encina.admin.common;

import com.quatato.encina.admin.eaj.CommandStatusListener;

/**
 * This class serves as the interface between Java and 
 * the JNI classes for interacting with the management service.  It
 * makes C calls to perform Encina Administrator functions.
 */
public class Jlib {

	/* load the native code */
	static { 
		// If the library fails to load, only the stack trace is printed and the class still
		// initialises. The first native call then throws UnsatisfiedLinkError instead.
		try {
			// Session loads the same library name, and the JVM loads a given library only once per
			// class loader.
			System.loadLibrary("EnccpJni");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}


	/* find the default registry locations, returns pair of primary then
	    secondary location */
	public native static String[] getDefaultRegistryLocations();

	/* set the primary and secondary location for the registry service */
	public native static void setRegistryLocations(String primary, String secondary);

	/* Create a new management object */
	public native static void createObject(
			String objectString, CommandStatusListener listener) 
		throws JlibException;

	/* Start a server object */
	public native static void startObject(
			String objectType,      /* EMA type of the object to start */
			String objectName,      /* name of the object to start */
			String serverPassword,  /* optional password of the server */
			String adminPassword,   /* optional administrator password */
			String operatorPassword, /* optional operator password */
			String dceLoginPrincipal, /* optional DCE principal to log in as */
			String dceLoginPassword, /* optional password of that principal */
			String optionalArg,     /* optional argument of the object type */
			boolean setupOnly,      /* set the object up without starting it */
			boolean adminMode,      /* start in admin mode */
			boolean recAdminMode,   /* start in recovery admin mode */
			CommandStatusListener listener /* listener for monitoring status */
			) 
		throws JlibException;
	
	/* Delete a management object */
	public native static void deleteObject(
			String objectType, String objectName, 
			boolean force, 
			CommandStatusListener listener) 
		throws JlibException;

	/* Modify a management object */
	public native static void modifyObject(
			String objectType, String objectName, String setAttribs,
			String addAttribs, String removeAttribs, String[] attribsToClear, 
			boolean propagateOnly,
			CommandStatusListener listener) 
		throws JlibException;

	/* List a management object's attributes */
	public native static String showObject(
			String objectType, String objectName,
			String[] attribsToShow, boolean showAll, 
			boolean repositoryOnly, CommandStatusListener listener) 
		throws JlibException;
	/* Stop a management object */
	public native static void stopObject(
			String objectType, String objectName,
			int gentleTimeout, boolean force,
			CommandStatusListener listener)
		throws JlibException;

	/* Rip down the server's access points */
	public native static void eraseServer(
			String objectType, String serverName, 
			boolean force, CommandStatusListener listener) 
		throws JlibException;

	/* Determine the status of the server */
	public native static boolean pingServer(
			String objectType, String serverName,
			CommandStatusListener listener)
		throws JlibException;

	/* get a list of management objects of a given type */
	public native static String listObjects(
			String objectType, String constraints, 
			boolean exact, CommandStatusListener listener)
		throws JlibException;

	/* list the objects and their attributes */
	public native static String[] listObjectsAndAttrs(
			String objectType, String[] attribs, String constraints,
			boolean exact, CommandStatusListener listener) 
		throws JlibException;

	/* Find the references to an object within the cell */
	public native static String findReferences(
			String objectType, String objectName, 
			CommandStatusListener listener) 
		throws JlibException;

	/* list attributes for a transaction */
	public native static String showTransaction(
			String serverType, String serverName, 
			int paNum, int transactionId, String[] attribs,
			CommandStatusListener listener) 
		throws JlibException;

	/* list all transactions of the cell */
	public native static String listTransactions(
			String serverType, String serverName,
			int paNum, 
			CommandStatusListener listener) 
		throws JlibException;

	/* Perform an operation on a transaction */
	public native static void transactionOperation(
			String serverType, String serverName,
			int paNum,
			int transactionId,
			boolean force,
			int operation,
			CommandStatusListener listener) 
		throws JlibException;


	/* get the list of consequent attributes and optionally change the given attribute set */
	public native static String setConsequentAttributes(
			boolean makeAttributeChanges,
			String changedAttribute,
			String listOfAttribs,
			CommandStatusListener listener) 
		throws JlibException;

	/* Connect to a DCE cell*/
	public native static void connectToCell(
			String cellName, 
			CommandStatusListener listener) 
		throws JlibException;


	/* Disconnect from a DCE cell */
	public native static void disconnectFromCell(CommandStatusListener listener) 
		throws JlibException ;
		
	/* freeze or defreeze a node */
	public native static void changeNodeState(
			String nodeName, String cellName,
			int freezeState,
			CommandStatusListener listener)
		throws JlibException ;


}
