/*
 * Models one console command as an object whose action is a no-argument method of this class with
 * the same name. The method is found by reflection when the object is built and is run by execute,
 * either directly or through the shared thread pool. Each command method reads its inputs by
 * position from the argument array, calls the administration proxy, stores any exception in
 * result, often sets redoStatus on failure, and ends by calling finishCommand. execute and
 * finishCommand bracket every run: execute creates a fresh status object, logs the command in the
 * history window and raises a static in-progress counter, and finishCommand reports the outcome,
 * updates the history, lowers the counter and refreshes console state. executeObjectCommand is a
 * static entry point that turns two attribute sets into a Define or Modify command.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Session;
import com.quatato.encina.admin.common.SessionException;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeSetDifference;
import com.quatato.encina.admin.eaj.CommandStatusListener;
import com.quatato.encina.admin.eaj.DCELoginFailedException;
import com.quatato.encina.admin.eaj.DCEServer;
import com.quatato.encina.admin.eaj.EncinaAdmin;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.EncinaChangesFailedException;
import com.quatato.encina.admin.eaj.EncinaNode;
import com.quatato.encina.admin.eaj.EncinaNodeNotOperationalException;
import com.quatato.encina.admin.eaj.GenericServer;
import com.quatato.encina.admin.eaj.LoginContext;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.eaj.PPC;
import com.quatato.encina.admin.eaj.RQS;
import com.quatato.encina.admin.eaj.SFS;
import com.quatato.encina.admin.eaj.ServerSet;
import com.quatato.encina.admin.eaj.Transaction;
import com.quatato.encina.admin.eaj.internal.EnccpObjectParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * This class models a single enconsole command.
 *
 * The command is executed either in the current thread or in a
 * background thread. Each command is implemented by a declared
 * method of the same name as the command. The method accesses the
 * individual command arguments from an array provided by the
 * calling method.
 */

public class CommandObject
{
    // traceable.. 
    private static final TraceComponent  tc = Tr.register( CommandObject.class );
					     	
    /** number of commands in progress **/
    private static int commandsInProgress = 0;
    
    /** 
     * A list of possible command status codes. REDO_ALWAYS indicates
     * that the command can always be repeated, REDO_NEVER
     * indicates that the command can never be repeated
     * and REDO_IF_ORIGINAL_ATTEMPT indicates that the command can 
     * only be repeated if the original execution attempt failed.
     **/
    public interface RedoStatus
    {
        /**
         * REDO_ALWAYS is the field initializer's value, but both constructors replace it with
         * REDO_NEVER, so a command becomes repeatable only when a command method sets this value
         * after running.
         */
        public static final int REDO_ALWAYS                  = 0;
        public static final int REDO_NEVER                   = 1;
        /**
         * Define and Modify are the only methods that choose this value, and they choose it only
         * after a failure.
         */
        public static final int REDO_IF_ORIGINAL_ATTEMPT     = 2;
    }
    
    /** 
     * Help IDs for the forced stop dialog and forced erase
     * dialog.
     */
    private static final String forceStopHelpID  = "Forcing_a_server_into_the_Stopped_state";
    /**
     * Both help IDs are passed to the yes/no dialogs that Stop and Erase show before they retry
     * with the force option.
     */
    private static final String forceEraseHelpID = "Forcing_a_server_into_the_Defined_state";
    
    /**
     * Passed as a string to every GenericServer and ServerSet stop call in Stop, including the
     * forced GenericServer retry.
     */
    private final String GENTLE_SHUTDOWN_TIMEOUT = "120";


    /** the command name **/
    private String command = null;
    
    /** the command arguments **/
    private Object[] commandArgs = null;

    /** a reference to the result (if any) **/
    private Object result = null;

    /** the method of the class used to execute the command **/
    private Method executeMethod = null;

    /** represents the status of the associated command execution **/
    private CommandStatusObj status = null;

    /** 
     * The Redo command for the associated command. If one is not supplied,
     * one will be created for the object
     */ 
    private RedoCommand redoObject = null;

    /** 
     * The Redo status for the command (knows when to redo) 
     */
    private int redoStatus = RedoStatus.REDO_ALWAYS;

    /** Create the command **/ 
    public CommandObject( String command , Object[] args , RedoCommand redoObject )
	throws JEnconsoleRuntimeException 
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "CommandObject", "command:"+command+"args:"+args+"redoObject:"+redoObject);
        }
 
        // args[0] is read before any check, so args must hold at least one element. When args[0]
        // is a MonitorObject, the stored text names both the action and the object it acts on;
        // otherwise the text is only the localized command name.
        if(args[0] instanceof MonitorObject)
        {
            MonitorObject proxyObj = (MonitorObject)args[0];
            if(proxyObj instanceof EncinaCell)
            {
                // A cell is named only by the localized word for cell, with no instance name, and
                // fills the two-slot Action_Object pattern.
                String[] msgArgs = { JEnconsole.messages.get( "Action_" + command ), JEnconsole.messages.get( "Cell" ) };
	        
                this.command = JEnconsole.messages.get( "Action_Object", msgArgs );
            }
            else
            {
                // Other objects supply their localized type label and their own name, which fill
                // the three-slot Action_Object_Name pattern.
                String[] msgArgs = { JEnconsole.messages.get( "Action_" + command ), JEnconsole.messages.get( Utility.getJEnconsoleType(proxyObj) ), proxyObj.getName() };
	    
                this.command = JEnconsole.messages.get( "Action_Object_Name", msgArgs );
            }
        }
        else
        {
            // Commands whose first argument is not a proxy, such as the two login commands, show
            // the message looked up under the raw command name.
            this.command = JEnconsole.messages.get(command);
        }
        
        this.commandArgs = args;

        // A missing redo object is replaced by one built around this command, so objects made by
        // this constructor always hold a redo object.
        this.redoObject    = redoObject == null ? new RedoCommand(this) : redoObject;
        this.result        = null;
        // This overrides the field's REDO_ALWAYS default; a command method raises it after
        // execution where a repeat makes sense.
        this.redoStatus    = CommandObject.RedoStatus.REDO_NEVER;

        try
        {
            // The lookup uses the raw command parameter, not the localized this.command, and finds
            // only a no-argument method declared directly by the runtime class. For example,
            // "Stop" resolves to Stop().
            this.executeMethod = getClass().getDeclaredMethod( command );
        }
        catch( NoSuchMethodException exception )
        {
            // An unknown name makes construction fail at once instead of failing later in execute.
            throw new JEnconsoleRuntimeException( 
                "The method " + command + " does not exist in the class " + getClass().getName() );
        }

        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "CommandObject");
        }
    }

    /**  
     * Create a Command Object from an existing command object.
     *
     * @param cmdObj A CommandObject 
     */
    public CommandObject( CommandObject cmdObj )
    {
        // The copy shares the argument array, redo object and resolved method with the source. It
        // starts with no result, no status and REDO_NEVER, so it can be executed again as a fresh
        // run.
        this.command       = cmdObj.getCommand();
        this.commandArgs   = cmdObj.getArguments();
        this.redoObject    = cmdObj.getRedoObject();
	this.result 	   = null;
        this.redoStatus    = CommandObject.RedoStatus.REDO_NEVER;
        this.executeMethod = cmdObj.getExecuteMethod();
    }
    
    /** 
     * Returns the number of commands currently in progress.
     */
    public static synchronized int getCommandsInProgress()
    {
    	// All three counter methods synchronize on the class because execute and finishCommand can
    	// run on different threads when a command goes to the thread pool.
    	return( commandsInProgress );
    }

    /** 
     * Called when a command is started. Increases the number of
     * commands in progeress.
     */ 
    private static synchronized void addCommand()
    {
    	// This is paired with removeCommand in finishCommand; a run that never reaches
    	// finishCommand leaves the count raised.
    	commandsInProgress++;
    
    	return;
    }

    /** 
     * Called when a command is finished. Decrements the number of
     * commands in progress.
     */ 
    private static synchronized void removeCommand()
    {
    	commandsInProgress--;

    	return;
    }

    /** 
     * Return the corresponding redo command (if one exists).
     *
     * return  an instance of the RedoCommand object.
     */
    RedoCommand getRedoObject()
    {
        return( redoObject );
    }

    /** 
     * Return the reflection method object to be executed.
     *
     * return  an instance of a Method, which represents the
     * 	       method associated with the command name.
     */
    Method getExecuteMethod()
    { 
    	// Used by the copy constructor to reuse the method without a second reflection lookup.
    	return( executeMethod );
    }
    
    /** 
     * Return the display text of the command.
     *
     * return  an string form of the command object.
     */
    public String getCommand()
    { 
    	// Returns the localized display text built in the constructor, not the method name used
    	// for dispatch.
    	return( command );
    }

    /** 
     * Return the command arguments to be used during execution.
     *
     * return  an array of objects (any number can be stored).
     */
    public Object[] getArguments()
    { 
    	return( commandArgs );
    }
    
    /** 
     * Return the command status object attached to this command instance.
     *
     * return  an instance of a command status object.
     */
    public CommandStatusObj getCommandStatus()
    { 
    	// Null until execute runs; each call to execute replaces it.
    	return( this.status );
    }

    /** 
     * Return the command result object.
     *
     * return  an object returned by the command.
     */
    public Object getCommandResult()
    { 
    	// Holds the exception from a failed run, or the value returned by show in
    	// Retrieve_Transaction_Detail. Initialize_Enconsole also leaves its login exception here
    	// even when it reports success. execute clears this value to null before each run.
    	return( result );
    }
    
    /**
     * Return the redo (command) status.
     */
    public int getRedoStatus()
    {
    	return( redoStatus );
    }

    /** 
     * Execute the command object.
     * 
     * Invokes the defined command with the passed arguments.
     *
     * @param background  Identifies whether to execute the command in
     *                    a background thread, or remain in the current thread.
     *
     * @param list        String status notification callback object.
     *
     * @throws an IllegalAccessException if the method could not be accessed for any
     *                                   reason (access denied, incorrect parameters, etc.)
     *
     * @throws an InvocationTargetException if the method threw an exception itself.
     */
    public void execute( boolean background , CommandStatusListener list )
	throws InvocationTargetException, IllegalAccessException
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "execute");
        }
        
	// A new status object is made for each run, so listeners subscribed to an earlier run see none
	// of this run's updates.
	status = new CommandStatusObj( this.command );
	// A null listener is allowed and simply skips the subscription.
	if(list != null)
	    status.detailStatusSubscribe(list);

    	String msg = JEnconsole.messages.get("executing");

	status.updateCommandStatus( msg + ": " + this.command + "\n" );
	// The history entry is added before the work starts, and finishCommand refreshes it when the
	// work ends.
	JEnconsole.cmdHistoryWindow.add(this);
	result = null;

	// The count is raised before dispatch, so it is already up when the command method, possibly
	// on another thread, calls finishCommand to lower it.
	addCommand();

	// In the background case, this object and its method are handed to the shared thread pool. In
	// the foreground case, an exception that escapes the command method comes back wrapped in
	// InvocationTargetException.
	if ( background )
	{
	    JEnconsole.threadPool.doWork( this , executeMethod );
	}
	else
	{
	    executeMethod.invoke( this );
	}

        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "execute");
        }
    }

    /** 
     * Execute the command object.
     * 
     * Invokes the defined command with the passed arguments.
     *
     * @param background  Identifies whether to execute the command in
     *                    a background thread, or remain in the current thread.
     *
     * @throws an IllegalAccessException if the method could not be accessed for any
     *                                   reason (access denied, incorrect parameters, etc.)
     *
     * @throws an InvocationTargetException if the method threw an exception itself.
     */
    public void execute( boolean background )
	throws InvocationTargetException, IllegalAccessException
    {
	// Behaves like the two-argument form with no listener subscribed.
	execute(background , null);
    }
    
    /**
     * Common ending for every command method. In this order, it reports success to the status
     * object, updates this command's history entry, lowers the in-progress count and asks the
     * console state to refresh.
     */
    private void finishCommand(boolean success)
    {
	status.commandFinished( success );

	JEnconsole.cmdHistoryWindow.update(this);

	removeCommand();

	JEnconsole.state.refreshStates();
        if (tc.isDebugEnabled()) 
        {
            Tr.debug(tc, "success: " + success);
        }
 
	return;
    }

    
    /**
     * Sets up the console from the initial credentials, using args[0] as the parent frame. A login
     * failure still counts as success and is left in result for the caller to inspect, whether it
     * is raised directly or as a SessionException converted to DCELoginFailedException with the
     * same message and code. Only other exceptions make the command fail, and redoStatus stays
     * REDO_NEVER in every case.
     */
    void Initialize_Enconsole()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Initialize_Enconsole");
        }
	
	boolean success = false;
	
	try
	{
	    JFrame swingComponent = (JFrame)commandArgs[0];
	    
	    LoginContext loginContext = EncinaAdmin.getInitialDCECredentials();
	    
	    String principal = Session.getCurrentLoginPrincipal();

	    // The password slot is null here, unlike DCE_Login, which passes on the password it was
	    // given.
	    JEnconsole.state.loggedin( loginContext , principal , null /* pwd */ , status, swingComponent);

	    success = true;
	}
	catch( DCELoginFailedException exception )
	{
	    result  = exception;
	    success = true;
	}
	catch (SessionException sessionException)
	{
	    DCELoginFailedException dceException = new DCELoginFailedException (sessionException.getMessage (), sessionException.getErrorCode ());
	    result  = dceException;
	    success = true;
	}
	catch( Exception exception )
	{
	    result = exception;
	}
	
	finishCommand(success);
	
        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Initialize_Enconsole");
        }
    }
    
    /**
     * Expects the user name, password and parent frame, in that order. Any exception is written to
     * the status as a failure message and stored in result, and the command becomes REDO_ALWAYS so
     * the login can be repeated.
     */
    void DCE_Login()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "DCE_Login");
        }
        
	boolean success = false;
	try
	{
	    String           userName   = (String)commandArgs[0];
	    String           password   = (String)commandArgs[1];
	    JFrame 		swingComponent = (JFrame)commandArgs[2];
	    
	    LoginContext loginContext = EncinaAdmin.dceLogin(userName, password);

	    // loggedin runs before addPrincipal, so a name is added to the login list only if both the
	    // login and this state update return normally.
	    JEnconsole.state.loggedin(loginContext, userName, password, status, swingComponent);

	    // add to login combo box when we know that the login succeeded
	    DCELoginPanel.addPrincipal(userName);
        
	    success = true;
	}
	catch (Exception e)
	{
	    if (tc.isDebugEnabled()) 
            {
               Tr.debug(tc, "DCE_Login failure: " + e.getMessage());
            }
	
	    String msg = JEnconsole.messages.get("command_failed_with_the_following_status");
	    status.updateCommandStatus(msg + ":\n " + e.getMessage() + "\n");
	    result = e;
	}
	if (success == false)
	{
	    redoStatus = CommandObject.RedoStatus.REDO_ALWAYS;
	}
	
	finishCommand(success);
	
        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "DCE_Login");
        }
    }


    /**
     * Expects the proxy and the attribute set to create it with, as packed by
     * executeObjectCommand. Creating a cell also marks the console state as having a defined cell.
     * A failure is stored in result and makes the command REDO_IF_ORIGINAL_ATTEMPT.
     */
    void Define()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Define");
        }
        
	boolean success = false;
	try
	{
	    MonitorObject  proxy     = (MonitorObject) commandArgs[0];
	    AttributeSet   attrs     = (AttributeSet)  commandArgs[1];

	    // A null proxy is turned into an exception here, so it follows the same failure path as a
	    // failed create.
	    if ( proxy == null )
	    {
		throw new NullPointerException( "proxy is null" );
	    }
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "Proxy Name = '" + proxy.getName() + "'");
            }
	    proxy.create( attrs, status );
            if(proxy instanceof EncinaCell)
            {
	        JEnconsole.state.cellDefined();
            }	    

	    success = true;
	}
	catch( Exception exception )
	{
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "Define exception: " + exception);
            }
	    result = exception;
	}
	
	if (success == false)
	{
	    redoStatus = CommandObject.RedoStatus.REDO_IF_ORIGINAL_ATTEMPT;
	}
	
	finishCommand(success);
	
        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Define");
        }
    }
    
    /**
     * Expects five arguments in the order executeObjectCommand packs them: the proxy, the
     * attributes to set, to add and to remove, and a Vector of attributes to clear.
     */
    void Modify()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Modify");
        }
        
	boolean success = false;
	try
	{
	    MonitorObject  proxy     = (MonitorObject) commandArgs[0];
	    AttributeSet   setAttrs    = (AttributeSet)  commandArgs[1];
	    AttributeSet   addAttrs    = (AttributeSet)  commandArgs[2];
	    AttributeSet   removeAttrs = (AttributeSet)  commandArgs[3];
	    Vector         clearAttrs  = (Vector) commandArgs[4];

	    if ( proxy == null )
	    {
		throw new NullPointerException( "proxy is null" );
	    }

	    proxy.modify( setAttrs, addAttrs, removeAttrs,  clearAttrs, false, status);

	    success = true;
	}
	catch( Exception exception )
	{
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "Modify exception: " + exception);
            }
	    result = exception;
	}
	
	// A failed modify uses the same redo rule as Define.
	if (success == false)
	{
	    redoStatus = CommandObject.RedoStatus.REDO_IF_ORIGINAL_ATTEMPT;
	}
	
	finishCommand(success);
	
        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Modify");
        }
    }
    
    /**
     * Only DCEServer, EncinaNode and EncinaCell proxies are pinged; any other type leaves success
     * false without raising an exception. The boolean returned by ping decides success.
     */
    void Ping()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Ping");
        }
        
	boolean success = false;
	try
	{
	    MonitorObject  proxy     = (MonitorObject) commandArgs[0];

	    if ( proxy == null )
	    {
		throw new NullPointerException( "proxy is null" );
	    }
	    
	    // The first matching type wins, so an object that is both a DCEServer and one of the later
	    // types is pinged as a DCEServer.
	    if (proxy instanceof DCEServer) 
	    {
		success = ((DCEServer)proxy).ping(status);
	    } 
	    else if (proxy instanceof EncinaNode) 
	    {
		success = ((EncinaNode)proxy).ping(status);
	    } 
	    else if (proxy instanceof EncinaCell) 
	    {
		success = ((EncinaCell)proxy).ping(status);
	    }
	}
	catch( Exception exception )
	{
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "Ping exception: " + exception);
            }
	    result = exception;
	}

	// This is set unconditionally, so a ping can be repeated whether it succeeded or failed.
	redoStatus = CommandObject.RedoStatus.REDO_ALWAYS;

	finishCommand(success);

        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Ping");
        }
    }

    
    /**
     * Expects the proxy and a parent frame. Cells, nodes and DCE servers first ask for principals
     * or passwords through ServerStartWindow; when that returns null, nothing is started and
     * success stays false. Generic servers and server sets start without prompting. Any failed
     * start leaves the command REDO_ALWAYS.
     */
    void Start()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Start");
        }
        
	boolean success = false;

	try
	{
	    MonitorObject proxy  = (MonitorObject) commandArgs[0];
 		JFrame 	  oSwingComponent = (JFrame) commandArgs[1];

	    if ( proxy == null )
	    {
		throw new NullPointerException( "proxy is null" );
	    }

	    // Branch order matters: DCEServer is tested before GenericServer, so a proxy of both types
	    // takes the prompted path.
	    if (proxy instanceof EncinaCell)
	    {
			// The dialog supplies the DCE administrator and Encina administrator credentials, and
			// the cell manager principal used below.
			ServerStartWindow ss = ServerStartWindow.getCellPrincipalsAndPasswords((EncinaCell)proxy, oSwingComponent, status);

			if( ss != null )
			{
			    String dceAdminPrincipal,  dceAdminPwd,  encinaAdminPrincipal, encinaAdminPwd;
			    dceAdminPrincipal = ss.getDCEAdminPrincipal();
			    dceAdminPwd 	  = ss.getDCEAdminPwd();
			    encinaAdminPwd	  = ss.getEncinaAdminPwd();
			    encinaAdminPrincipal = ss.getEncinaAdminPrincipal();

			    ((EncinaCell)proxy).start (encinaAdminPwd, dceAdminPrincipal, dceAdminPwd, (String)null, false, status);

				// prompt user to change the default password - this happens at cell startup only
				ss.notifyUserToChangePwd(status);

			    String ecmPrinc = ss.getEcmPrincipal();
                  if (tc.isDebugEnabled()) 
                  {
                    Tr.debug(tc, "ecmPrincipal: " + ecmPrinc);
                  }
			    // The console is marked connected to the cell manager principal with the /.:/
			    // prefix; for example, a principal p becomes /.:/p.
			    JEnconsole.state.connected("/.:/"+ecmPrinc);

			    success = true;

			    encinaAdminPrincipal = ss.getEncinaAdminPrincipal();
			    if (encinaAdminPwd == null) encinaAdminPwd = ss.getEncinaAdminPwd();
                  if (tc.isDebugEnabled()) 
                  {
			        Tr.debug(tc,"encinaAdminPrincial: " + encinaAdminPrincipal
				    	   + " getCurrentPrincipal(): " + JEnconsole.state.getCurrentPrincipal());
                  }
			    // When the cell was started under a different Encina administrator than the
			    // current login, the console state and the session login context switch to that
			    // principal and password. loggedin then runs again with them.
			    if (!encinaAdminPrincipal.equals (JEnconsole.state.getCurrentPrincipal()))
			    {
                        if (tc.isDebugEnabled()) 
                        {
				        Tr.debug(tc, "Updating current login context with " + encinaAdminPrincipal);
                        }
				    JEnconsole.state.setCurrentPwd (encinaAdminPwd);
				    JEnconsole.state.setCurrentPrincipal (encinaAdminPrincipal);

				    JFrame swingComponent = (JFrame)commandArgs[1];
				    int sessionId = JEnconsole.state.getLoginContext().getSessionId();
				    try
				    {
					Session.updateCurrentLoginContext(sessionId, encinaAdminPrincipal, encinaAdminPwd);
					JEnconsole.state.loggedin( JEnconsole.state.getLoginContext() , encinaAdminPrincipal , encinaAdminPwd , status, swingComponent);
				    }
				    catch (SessionException sessionException)
				    {
					sessionId = -1;
					// A session failure is reported as DCELoginFailedException carrying the
					// session's message and error code, the same conversion Initialize_Enconsole
					// uses.
					throw new DCELoginFailedException (sessionException.getMessage (), sessionException.getErrorCode ());
				    }
			    }
			}
	    } 
	    else if (proxy instanceof EncinaNode)
	    {
			// For a node, the dialog provides the cell manager principal and the current user's
			// password used in the start call.
			ServerStartWindow ss = ServerStartWindow.getNodePrincipalsAndPasswords((EncinaNode)proxy, oSwingComponent, status);

			if( ss != null )
			{
			    String myPwd = ss.getCurrentUserPwd();
			    String ecmPrincipal = ss.getEcmPrincipal();		
				Tr.debug(tc, "Principal: " + ecmPrincipal);

				((EncinaNode)proxy).start(ecmPrincipal, myPwd, false,status);
								
				// The password is stored only when the dialog returned one, so a null never
				// replaces the current password.
				if( myPwd != null )
	            {
				    JEnconsole.state.setCurrentPwd(myPwd);
	            }

				success = true;
			}
		}
	    else if (proxy instanceof DCEServer) 
	    {
			ServerStartWindow ss = ServerStartWindow.getServerPasswordAndMode((DCEServer)proxy, oSwingComponent, status);

			if( ss != null )
			{
			    String myPwd = ss.getCurrentUserPwd();
			    String mode = ss.getAdminMode();
                if (tc.isDebugEnabled()) 
                {
				    Tr.debug(tc, "admin mode: " + mode);
                }
				// A null admin mode means a plain DCEServer start. Otherwise the server type
				// decides how the mode is applied, and a PPC is started with true regardless of
				// which mode string was given.
				if (mode == null) 
				{
				    ((DCEServer)proxy).start(myPwd,false,status);
				}
				else 
				{
				    if (proxy instanceof PPC) 
				    {
						((PPC)proxy).start(true, myPwd, false, status);
				    } 
				    else if (proxy instanceof SFS) 
				    {
						// The mode string sets at most one of the two flags. For example,
						// logAdminMode gives log true and rec false, and any other value gives
						// both false.
						boolean log = mode.equals("logAdminMode");
						boolean rec = mode.equals("recAdminMode");
						((SFS)proxy).start( log, myPwd, rec, false, status);
				    } 
				    else if (proxy instanceof RQS) 
				    {
						boolean log = mode.equals("logAdminMode");
						boolean rec = mode.equals("recAdminMode");
						((RQS)proxy).start( log, myPwd, rec, false, status);
				    }
				}

				if( myPwd != null )
	            {
    				JEnconsole.state.setCurrentPwd(myPwd);
	            }

				success = true;
			}

	    } 
	    else if (proxy instanceof GenericServer) 
	    {
			((GenericServer)proxy).start(false,status);

			success = true;
	    }
	    else if (proxy instanceof ServerSet) 
	    {
			((ServerSet)proxy).start(status);
			success = true;
	    }
	}
	catch( Exception exception )
	{
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "Start exception: " + exception);
            }
	    result = exception;
	}

	if (success == false)
	{
	    redoStatus = CommandObject.RedoStatus.REDO_ALWAYS;
	}

	finishCommand(success);
	
        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Start");
        }
    }
    
    void Stop()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Stop");
        }
        
	boolean        success     = false;
	boolean        forceAble   = false;  // allow a force
	boolean        redoWithForce = false; // this extra boolean is for an attempted 
										  // force stop if the regular stop comes back with an
										  // EncinaChangesFailedException
	MonitorObject  proxy       = null;

	try
	{
	    proxy = (MonitorObject) commandArgs[0];

	    if ( proxy == null )
	    {
		throw new NullPointerException( "proxy is null" );
	    }

	    if ( proxy instanceof EncinaCell )
	    {
		((EncinaCell)proxy).stop(status);
		JEnconsole.state.cellStopped();
	    }
	    else if ( proxy instanceof EncinaNode )
	    {
		((EncinaNode)proxy).stop(false,status);
	    }
	    else if ( proxy instanceof GenericServer ) 
	    {
		// forceAble is set only here, so only a GenericServer stop can fall back to a forced stop,
		// and only when args[1] is Boolean true.
		forceAble = ((Boolean)commandArgs[1]).booleanValue();
		((GenericServer)proxy).stop(false, GENTLE_SHUTDOWN_TIMEOUT, status);
	    }
	    else if ( proxy instanceof ServerSet ) 
	    {
		((ServerSet)proxy).stop(GENTLE_SHUTDOWN_TIMEOUT, status);
	    }
	    
	    success = true;
	    
	}
	catch(EncinaChangesFailedException ecfe) 
	{
	    // The exception is kept in result so that, if the user declines the forced retry, it
	    // remains the reported cause.
	    result = ecfe;
	    // now check boolean "forceAble", ensure that proxy is not null
	    // (this should not be null, since we have thrown an EncinaChangesFailedException)
	    if (forceAble && proxy != null) 
	    {
		redoWithForce = true;
	    }
	}
	catch( Exception exception )
	{
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "Stop exception: " + exception);
            }
	    result = exception;
	}
	// Before retrying, the user must confirm in a modal dialog owned by args[2]; declining clears
	// the flag, and the command ends as failed.
	if (redoWithForce == true) 
	{
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "redoWithForce");
            }
	    JFrame owner = (JFrame) commandArgs[2];
	    String msg = "Contact_with_this_server_appears_to_have_been_lost;_force_the_server_to_the_'Stopped'_state?";
	    boolean confirm = SimpleDialogPanel.showModalYesNoHelpDialog(owner, msg, null, forceStopHelpID);
	    if (confirm == false) 
	    {
		redoWithForce = false;  // don't bother with another attempt
                if (tc.isDebugEnabled()) 
                {
                    Tr.debug(tc, "Stop exception: " + result);
                }
	    }
	}
	if (redoWithForce == true) 
	{
	    try 
	    {
		// The retry is announced in the status before it runs.
		String msg = JEnconsole.messages.get("retrying_stop_with_Force_option.");

		status.updateCommandStatus(msg + "\n");

		if ( proxy == null )
		{
		    throw new NullPointerException( "proxy is null" );
		}
		
		if ( proxy instanceof EncinaNode )
		{
		    ((EncinaNode)proxy).stop(true,status);
		    // A successful forced stop clears the earlier exception, so the command ends with no
		    // result.
		    result = null;
		    success = true;
		}
		else if ( proxy instanceof GenericServer ) 
		{
		    ((GenericServer)proxy).stop(true, GENTLE_SHUTDOWN_TIMEOUT, status);
		    result = null;
		    success = true;
		}		
	    }
		catch (Exception exception) {
            if (tc.isDebugEnabled()) 
            {
			    Tr.debug(tc, "Stop exception: " + exception);
            }
			result = exception;
		}
	}
	    
	if (success == false)
	{
	    redoStatus = CommandObject.RedoStatus.REDO_ALWAYS;
	}
	
	finishCommand(success);
	
        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Stop");
        }
    }
    
    /**
     * Expects the proxy and a parent frame. Only an EncinaNodeNotOperationalException offers a
     * forced erase, and only after the user confirms; other failures go straight to result. Any
     * failure leaves the command REDO_ALWAYS.
     */
    void Erase()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Erase");
        }

        boolean        success     = false;
        boolean        redoWithForce = false; // this extra boolean is for an attempted force erase
                                              // if the node manager is not operational
        MonitorObject  proxy       = null;

        try
        {
            proxy = (MonitorObject) commandArgs[0];

	    if ( proxy == null )
	    {
		throw new NullPointerException( "proxy is null" );
	    }
		
            if ( proxy instanceof EncinaNode )
            {
                ((EncinaNode)(proxy)).erase(false,status);	
            }
            else if ( proxy instanceof GenericServer ) 
            {
		((GenericServer)proxy).erase(false,status);    	
	    }
            success = true;

        }
	catch(EncinaNodeNotOperationalException eae) 
	{ 
            // now ensure that proxy is not null
            // (this should not be null, since we have thrown
            //  an EncinaNodeNotOperationalException)
            if (proxy != null) 
	    {
                redoWithForce = true;
                result = eae;
            }
        }
        catch( Exception exception )
        {
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "Erase exception: " + exception);
            }
            result = exception;
        }
        if (redoWithForce == true) 
        {
	    if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "redoWithForce");
	    }
            // Unlike Stop, the dialog owner comes from args[1].
            JFrame owner = (JFrame) commandArgs[1];
            String msg = "The_node_manager_is_not_operational;_force_the_server_to_the_'Defined'_state?";
            if (tc.isDebugEnabled()) 
            {
	        Tr.debug(tc, "msg="+msg);
            }
            boolean confirm = SimpleDialogPanel.showModalYesNoHelpDialog(owner, msg, null, forceEraseHelpID);
            if (confirm == false) 
            {
                redoWithForce = false; // don't bother with another attempt
		if (tc.isDebugEnabled()) 
                {
                    Tr.debug(tc, "Erase exception: " + result);
		}
            }
        }
        if (redoWithForce == true) 
        {
            try 
            {
                String msg = JEnconsole.messages.get("retrying_erase_with_Force_option.");

                status.updateCommandStatus(msg + "\n");

		if ( proxy == null )
	        {
		    throw new NullPointerException( "proxy is null" );
		}
	    
	    
                if ( proxy instanceof EncinaNode )
                {
                    ((EncinaNode)proxy).erase(true,status);
                }
                else if ( proxy instanceof GenericServer ) 
                {
		    ((GenericServer)proxy).erase(true,status);    	
	        }
                // Clearing result means a successful forced erase reports no exception from the
                // first attempt.
                result = null;
                success = true;
            }
	    catch (Exception exception) 
	    {
                if (tc.isDebugEnabled()) 
                {
		    Tr.debug(tc, "Erase exception: " + exception);
                }
            result = exception;
            }
        }

    	if (success == false)
    	{
            redoStatus = CommandObject.RedoStatus.REDO_ALWAYS;
    	}

	finishCommand(success);

        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Erase");
        }
    }
    
    /**
     * Deletes the proxy, passing false, and for a cell tells the console state the cell is gone.
     * redoStatus is never raised here, so a delete keeps REDO_NEVER from construction, even after
     * a failure.
     */
    void Delete()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Delete");
        }
        
	boolean success = false;
	try
	{
	    MonitorObject  proxy    = (MonitorObject)commandArgs[0];
	    
	    if ( proxy == null )
	    {
		throw new NullPointerException( "proxy is null" );
	    }
	    proxy.delete(false,status);
	    success = true;
            // cellDeleted runs only after delete returns normally, because an exception skips it.
            if(proxy instanceof EncinaCell)
            {
	        JEnconsole.state.cellDeleted();
            }	    
	}
	catch( Exception exception )
	{
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "Delete exception: " + exception);
            }
	    result = exception;
	}

	finishCommand(success);

	
        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Delete");
        }
    }

    /**
     * Passes false to abort on the transaction in args[0]; Force_Abort_Transaction differs only by
     * passing true. A failure is stored in result and makes the command REDO_ALWAYS.
     */
    void Abort_Transaction()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Abort_Transaction");
        }

	boolean success = false;
	try
	{
	    Transaction tran       = (Transaction) commandArgs[0];
	    
	    tran.abort(false,status);
	    
	    success = true;
	}
	catch( Exception exception )
	{
            if (tc.isDebugEnabled()) 
            {
		Tr.debug(tc, "abort transaction failed"+exception);
            }
	    result = exception;
	    redoStatus = CommandObject.RedoStatus.REDO_ALWAYS;
	}

	finishCommand(success);

        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Abort_Transaction");
        }
    }

    /**
     * Purpose: A common function to handle both Define and Modify.
     *          It builds a MonitorObject and an
     *          AttributeSetDifference and executes the appropriate command with 
     *          those objects
     *
     * IN:  JEnconsoleDialogPanel:  used to display possible error dialogs if action fails
     * IN:  operation:              Define (0) or Modify
     * IN:  origAttrs:              present state of the object
     * IN:  finalAttrs:             the Attributes of object following command execution
     */    

    static void executeObjectCommand(JEnconsoleDialogPanel owner, int operation, AttributeSet origAttrs, AttributeSet finalAttrs, RedoCommand redo)
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "executeObjectCommand");
        } 

        try
        {
            MonitorObject proxy = null;

            // Name and type are read from the final attributes, so they must be present there for
            // a Modify as well as a Define.
            String objectName = finalAttrs.getString("ema_attrName");

            String type = finalAttrs.getString("ema_attrType");

            EncinaCell ecm = JEnconsole.state.getCell();  
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "type = " + type + "    " + "const = " + "enc_typeCellManager");
            }
            // Only the creation of a cell manager builds a new cell proxy from the login context
            // and cell name. Every other case looks the object up in the current cell, and when
            // there is no cell the proxy stays null.
            if (operation == JEnconsole.operation.CREATE && type.equals("enc_typeCellManager")) 
            {
               proxy = EncinaCell.newEncinaCellProxy(JEnconsole.state.getLoginContext(), JEnconsole.state.getCellName());
                if (tc.isDebugEnabled()) 
                {
                    Tr.debug(tc, "A cell create.");
                }
            }
            else
            {
                if (tc.isDebugEnabled()) 
                {
                    Tr.debug(tc, "Not a cell create.");
                }
                if(ecm != null)
                {
                    proxy = EnccpObjectParser.objectToProxy(ecm, objectName, type);
                }
            }

            // A null proxy is thrown as an exception, so the catch below treats it like any other
            // setup failure.
            if (proxy == null) 
            {
                throw new RuntimeException("proxy is null");
            }

            if (operation == JEnconsole.operation.CREATE)
            {
                // If this is a define, then we want to compute modifications against an
                // empty set.  This will result in all of the specified attributes being
                // set.

                origAttrs = new AttributeSet ();
            }
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "Proxy Name = '" + proxy.getName());
            }
            // The four parts of the difference are packed after the proxy in the order Modify
            // reads them from its argument array; Define reads only the proxy and the set
            // attributes.
            AttributeSetDifference change = new AttributeSetDifference (origAttrs, finalAttrs);

            Object args[] = 
            {
                proxy,
                change.getSetAttributes(),
                change.getAddAttributes(),
                change.getRemoveAttributes(),
                change.getClearAttributes()
            };

            // When there is no difference, no command is created, so an unchanged dialog does
            // nothing.
            if ( change.isDifference() )
            {
                String cmdName = (operation == JEnconsole.operation.CREATE) ? "Define" : "Modify";

                // args[0] is the proxy, so the constructor builds display text that names both the
                // action and the object.
                CommandObject     cmd       = new CommandObject( cmdName , args , redo );
                CommandStatusPanel statP     = CommandStatusPanel.showCommandStatus(cmd, true);

                // The command runs on the thread pool with the status panel subscribed as its
                // listener, so this method does not wait for the change to be made.
                cmd.execute( true , statP );
            }
        }
        catch(Exception e)
        {
            if (tc.isDebugEnabled()) 
            {
                Tr.debug(tc, "command execution error:" + e.getMessage());
            }
	   
            // Any exception raised while preparing or dispatching the command goes to the
            // lost-connection handler, with owner passed along.
            FieldValidation.handleLostCellConnection(owner); 
        } 

	
        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "executeObjectCommand");
        }
    }

    
    /**
     * Passes true to abort where Abort_Transaction passes false; the rest of the method is the
     * same.
     */
    void Force_Abort_Transaction()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Force_Abort_Transaction");
        }

	boolean success = false;
	try
	{
	    Transaction tran       = (Transaction) commandArgs[0];
	    
	    tran.abort(true,status);
	    
	    success = true;
	}
	catch( Exception exception )
	{
            if (tc.isDebugEnabled()) 
            {
		Tr.debug(tc, "force abort transaction failed"+exception);
            }
	    result = exception;
	    redoStatus = CommandObject.RedoStatus.REDO_ALWAYS;
	}
	finishCommand(success);
	
        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Force_Abort_Transaction");
        }
	
    }

    /**
     * Passes true to commit on the transaction in args[0]. A failure is stored in result and makes
     * the command REDO_ALWAYS.
     */
    void Force_Commit_Transaction()
    {        
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Force_Commit_Transaction");
        }

	boolean success = false;
	try
	{
	    Transaction tran       = (Transaction) commandArgs[0];
	    
	    tran.commit(true,status);
	    
	    success = true;
	}
	catch( Exception exception )
	{
            if (tc.isDebugEnabled()) 
            {
		Tr.debug(tc, "force commit transaction failed"+exception);
            }
	    result = exception;
	    redoStatus = CommandObject.RedoStatus.REDO_ALWAYS;
	}
	finishCommand(success);
        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Force_Commit_Transaction");
        }
    }

    /**
     * Same shape as Force_Commit_Transaction, but calls finish with true.
     */
    void Force_Finish_Transaction()
    {        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Force_Finish_Transaction");
        }
        
	boolean success = false;
	try
	{
	    Transaction tran       = (Transaction) commandArgs[0];
	    
	    tran.finish(true,status);
	    
	    success = true;
	}
	catch( Exception exception )
	{
            if (tc.isDebugEnabled()) 
            {
		Tr.debug(tc, "force commit transaction failed"+exception);
            }
	    result = exception;
	    redoStatus = CommandObject.RedoStatus.REDO_ALWAYS;
	}
	finishCommand(success);
        if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Force_Finish_Transaction");
        }
    }

    /**
     * Expects the transaction and a Vector, both passed to show. On success, result holds the
     * value show returns, which is how callers read the detail; on failure, it holds the
     * exception. redoStatus is never raised, so it stays REDO_NEVER.
     */
    void Retrieve_Transaction_Detail()
    {
        if (tc.isEntryEnabled()) 
        {
            Tr.entry(tc, "Retrieve_Transaction_Detail");
        }
        
	boolean success = false;
	try
	{
	    Transaction tran       = (Transaction) commandArgs[0];
	    if (tc.isDebugEnabled()) 
            {
		Tr.debug(tc, "tran:"+tran);
            }
	    Vector             attrs      = (Vector)  commandArgs[1];
	    if (tc.isDebugEnabled()) 
            {
		Tr.debug(tc, "attrs:"+attrs);
            }
	    result = tran.show(attrs,false,status);
	    
	    success = true;
	}
	catch( Exception exception )
	{
            if (tc.isDebugEnabled()) 
            {
		Tr.debug(tc, "retrieve transaction detail failed"+exception);
            }
	    result = exception;
	}

	finishCommand(success);
	if (tc.isEntryEnabled()) 
        {
            Tr.exit(tc, "Retrieve_Transaction_Detail");
        }
    	
    }
}
