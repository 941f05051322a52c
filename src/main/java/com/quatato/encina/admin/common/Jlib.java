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
			String objectName,      /* name of the object to create */
			String cellName,        /* cellname or local or global name */
			String optPrincipal,    /* optional principal to run server as */
			String optNodeName,     /* optional nodename where server run from */
			String optHostName,     /* optional hostname where server run from */
			String optServerPath,   /* optional servername or path of server */
			String optServerArgs,   /* optional server args */
			String optManagementData, /* optional management data for server */
			boolean optForceAttrs,    /* optional force attributes */
			boolean startMonitoring,  /* optional start monitoring server */
			boolean dontWait,       /* optional don't wait for command to complete */
			CommandStatusListener listener /* listener for monitoring status */
			) 
		throws JlibException;
	
	/* Delete a management object */
	public native static void deleteObject(
			String objectName, String cellName, 
			boolean force, 
			CommandStatusListener listener) 
		throws JlibException;

	/* Modify a management object */
	public native static void modifyObject(
			String objectName, String cellName, String typeName,
			String newName, String listOfAttribs, String[] attribsToClear, 
			boolean forceDangerousUpdate,
			CommandStatusListener listener) 
		throws JlibException;

	/* List a management object's attributes */
	public native static String showObject(
			String objectName, String cellName,
			String[] attribsToShow, boolean forceDynamicUpdate, 
			boolean ExpandObjectSpec, CommandStatusListener listener) 
		throws JlibException;
	/* Stop a management object */
	public native static void stopObject(
			String listOfObjects, String cellName,
			int shutdowntype, boolean force,
			CommandStatusListener listener)
		throws JlibException;

	/* Rip down the server's access points */
	public native static void eraseServer(
			String serverName, String cellName, 
			boolean force, CommandStatusListener listener) 
		throws JlibException;

	/* Determine the status of the server */
	public native static boolean pingServer(
			String serverName, String cellName,
			CommandStatusListener listener)
		throws JlibException;

	/* get a list of management objects of a given type */
	public native static String listObjects(
			String typeString, String principalListString, 
			boolean ExpandObjectSpec, CommandStatusListener listener)
		throws JlibException;

	/* list the objects and their attributes */
	public native static String[] listObjectsAndAttrs(
			String objectString, String[] attribs, String principalString,
			boolean ExpandObjectSpec, CommandStatusListener listener) 
		throws JlibException;

	/* Find the references to an object within the cell */
	public native static String findReferences(
			String objectName, String cellName, 
			CommandStatusListener listener) 
		throws JlibException;

	/* list attributes for a transaction */
	public native static String showTransaction(
			String transactionXid, String cellName, 
			int transactionOutcomeTableLength, int nout, String[] attribs,
			CommandStatusListener listener) 
		throws JlibException;

	/* list all transactions of the cell */
	public native static String listTransactions(
			String transactionOutcomesList, String cellName,
			int transactionOutcomeTableLength, 
			CommandStatusListener listener) 
		throws JlibException;

	/* Perform an operation on a transaction */
	public native static void transactionOperation(
			String transactionXid, String cellName,
			int transactionOutcomeTableLength,
			int opcode,
			boolean force,
			int seconds,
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
