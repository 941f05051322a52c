package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * StateMonitor
 * <p>
 * This monitor sets the state of a monitored object.
 */ 
public abstract class StateMonitor extends GenericMonitor
{

	private static final TraceComponent tc = Tr.register(StateMonitor.class);

	protected static final String CURRENT_STATE = "ema_attrCurrentState";
	protected static final String DESIRED_STATE = "ema_attrDesiredState";
	protected static final String CONFIG_STATE  = "enc_attrConfigState";
	protected static final String PA_CURRENT_STATE  = "ema_attrPaCurrentState";
	protected static final String ADMIN_STATE  = "enc_attrAdminState";

	/**
	 * ConfigStates:
	 * <ul>
	 * <li>DEFINED                  = 1
	 * <li>STARTED                  = 2
	 * <li>FAILED                   = 3
	 * <li>COMPLETED                = 4
	 * </ul>
	 */ 	
	public static interface ConfigState
	{
		public final static int DEFINED = 1;
		public final static int STARTED = 2;
		public final static int FAILED = 3;
		public final static int COMPLETED = 4;
	}

	/**
	 * CurrentStates:
	 * <ul>
	 * <li>INITIALIZING             = 1
	 * <li>INITIALIZATION_FAILED    = 2
	 * <li>RUNNING                  = 3
	 * <li>TERMINATING              = 4
	 * <li>STOPPED                  = 5
	 * <li>LOST_CONTACT             = 6
	 * </ul>
	 */ 	
	public static interface ServerStatus
	{
		public final static int INITIALIZING = 1;
		public final static int INITIALIZATION_FAILED = 2;
		public final static int RUNNING = 3;
		public final static int TERMINATING = 4;
		public final static int STOPPED = 5;
		public final static int LOST_CONTACT = 6;
	}

	/**
	 * ServerStates:
	 * <ul>
	 * <li>LOST_CONTACT             = "Lost_Contact"
	 * <li>DEFINED                  = "Defined"
	 * <li>DEFINED_INITIALIZING     = "Starting"
	 * <li>INITIALIZING             = "Restarting"
	 * <li>CONFIGURING              = "Configuring"
	 * <li>RUNNING                  = "Running"
	 * <li>RUNNING_ADMIN            = "Running_Admin"
	 * <li>RUNNING_CONFIG_FAILED    = "Config_FAILED_Up"
	 * <li>TERMINATING              = "Stopping"
	 * <li>STOPPED                  = "Stopped"
	 * <li>STOPPED_CONFIG_FAILED    = "Config_FAILED"
	 * <li>FAILED                   = "FAILED"
	 * <li>INIT_FAILED              = "Restart_FAILED"
	 * <li>DEFINED_INIT_FAILED      = "Start_FAILED"
	 * </ul>
	 */ 	
    public static interface ServerState
    {
	    public final static String DEFINED = "Defined";
	    public final static String DEFINED_INITIALIZING  = "Starting";
	    public final static String INITIALIZING          = "Restarting";
	    public final static String RUNNING               = "Running";
	    public final static String RUNNING_ADMIN         = "Running_Admin";
	    public final static String CONFIGURING           = "Configuring";
	    public final static String RUNNING_CONFIG_FAILED = "Config_FAILED_Up";
	    public final static String TERMINATING           = "Stopping";
	    public final static String STOPPED               = "Stopped";
	    public final static String STOPPED_CONFIG_FAILED = "Config_FAILED";
	    public final static String FAILED                = "FAILED";
	    public final static String INIT_FAILED           = "Restart_FAILED";
	    public final static String DEFINED_INIT_FAILED   = "Start_FAILED";
	    public final static String LOST_CONTACT          = "Lost_Contact";
    }
	
	/**
	 * List of all object states returned by this monitor. 
	 */ 
	protected List objectStateList = new Vector();

	/**
	 * Map of currently known object states 
	 */ 	
	protected Map states = new HashMap();		

	/**
	 * Constructor
	 * <p>
	 * @param pollInterval Polling interval in seconds.
	 */ 
	protected StateMonitor(long pollInterval)
	{
		super(pollInterval);
	}

	/**
	 * Returns an iterator over the list of objects in this monitor
	 * <p>
	 * @return an iterator over the list of objects in this monitor
	 */  
	public Iterator getStatesIter() 
	{
		return objectStateList.iterator();
	}

	/**
	 * Returns the list of objects in this monitor
	 * <p> 
	 * Note: This returns the reference of the internal list.
	 * @return the list of objects in this monitor
	 */      
    public List getObjectStateList()
	{
	    return objectStateList;   
	}

	/**
	 * Returns a map of all objects within this monitor
	 * <p> 
	 * Note: This returns the reference of the internal map.
	 * @return a map of all objects within this monitor
	 */      
    public Map getCurrentStates()
	{
	    return states;   
	}
	
	/**
	 * Determine the server state and store it in the attribute set
	 * <p> 
	 * @param state Attribute Set
	 * @param serverStateAttr key for the server state attribute
	 */      
	protected void setServerState(AttributeSet state, String serverStateAttr)
	{
		if (tc.isEntryEnabled())
			Tr.entry(tc, "setServerState");
		String serverState = null;

		// The four raw attributes are read here and combined by determineServerState; the same
		// four keys are read again by each is... check below.
		int desiredState = state.getInteger(DESIRED_STATE);
		int configState = state.getInteger(CONFIG_STATE);
		int currentState = state.getInteger(CURRENT_STATE);
		int adminState = state.getInteger(ADMIN_STATE);

		// A null result means currentState matched none of the ServerStatus codes, for example 0
		// or 7.
		serverState = StateMonitor.determineServerState(desiredState,
												  	   configState,
													   currentState, 
				                       			       adminState);
		//--- if serverState is valid then set it ---//
		if (serverState != null)
			state.put(serverStateAttr, new StringAttribute(serverState));
		if (tc.isEntryEnabled())
			Tr.exit(tc, "setServerState");
	}
		
	/**
	 * Determine ServerState from the following variables.
	 * <p> 
	 * @param desiredState Desired status of server
	 * @param configState  Configuration status of server
	 * @param currentState Current status of server
	 * @param adminState   Administative status of server
	 * @return the determined state
	 */      
	protected static String determineServerState( int desiredState,
						   				   		  int configState,
						   				   		  int currentState, 
						   				   		  int adminState )
	{
		if (tc.isEntryEnabled())
			Tr.entry(tc, "determineServerState");

		String serverState = null;
			
		if (tc.isDebugEnabled())
			Tr.debug(tc,
				 		 "desiredState:" + desiredState +
						 ",configState:" + configState +
						 ",currentState:" + currentState +
						 ",adminState:" + adminState); 

		//--- note: the order is important because of STOPPED verses STOPPED_CONFIG_FAILED ---// 
		if (currentState == ServerStatus.INITIALIZING)
		{
			// A server whose configuration is still DEFINED is on its first start, so it reports
			// "Starting" rather than "Restarting".
			if (configState == ConfigState.DEFINED)
			{
				serverState = ServerState.DEFINED_INITIALIZING;
			}
			else
			{
				serverState = ServerState.INITIALIZING;
			}
		}
		else if (currentState == ServerStatus.INITIALIZATION_FAILED)
		{
			if (configState == ConfigState.DEFINED)
				serverState = ServerState.DEFINED_INIT_FAILED;
			else
				serverState = ServerState.INIT_FAILED;
		}
		else if (currentState == ServerStatus.RUNNING)
		{  
			//--- note: check config state first as it overrides admin state ---//
			if (configState == ConfigState.DEFINED)
			{
				//--- since config state is defined must be starting ---//
				serverState = ServerState.DEFINED_INITIALIZING;
			}
			else if (configState == ConfigState.STARTED)
			{
				//--- configuration is in progress ---//
				serverState = ServerState.CONFIGURING;
			}
			else if (configState == ConfigState.FAILED)
			{	
				serverState = ServerState.RUNNING_CONFIG_FAILED;
			}
			else if ((adminState == 1) ||
					 (adminState == 2))
			{
				serverState = ServerState.RUNNING_ADMIN;
			}
			else
				serverState = ServerState.RUNNING;
		}
		else if (currentState == ServerStatus.TERMINATING )
		{	//--- == STOPPING ---//
			 serverState = ServerState.TERMINATING;
		}
		else if (currentState == ServerStatus.STOPPED)
		{
			// When the server is stopped and was meant to be, the config state decides between
			// Defined, Config_FAILED and Stopped.
			if (desiredState == ServerStatus.STOPPED)
			{
				if (configState == ConfigState.DEFINED)
				{
					serverState = ServerState.DEFINED;
				}
				else if ((configState == ConfigState.FAILED) || 
						 (configState == ConfigState.STARTED))
				{
					serverState = ServerState.STOPPED_CONFIG_FAILED;
				}
				else
				{
					serverState = ServerState.STOPPED;
				}
			}
			else
			{	if ((configState ==  ConfigState.FAILED) || 
					(configState ==  ConfigState.STARTED))
					serverState = ServerState.STOPPED_CONFIG_FAILED;
				else
					serverState = ServerState.FAILED;
			
			}
		}
		else if (currentState == ServerStatus.LOST_CONTACT)
		{
			serverState = ServerState.LOST_CONTACT;
		}
 
		if (tc.isDebugEnabled())
			Tr.debug(tc, "serverState:" + serverState);
		
		if (tc.isEntryEnabled())
			Tr.exit(tc, "determineServerState");
		return serverState;
	}

	/**
	 * Determine if the monitored object can be modified.
	 * <p> 
	 * @param attrs attribute set
	 * @return true if monitored object can be modified.
	 */      
	static boolean isModifiable(AttributeSet attrs)
	{
		if (tc.isEntryEnabled())
			Tr.entry(tc, "isModifiable");
		boolean modify = false; 

		int desiredState = attrs.getInteger(DESIRED_STATE);
		int configState = attrs.getInteger(CONFIG_STATE);
		int currentState = attrs.getInteger(CURRENT_STATE);
		int adminState = attrs.getInteger(ADMIN_STATE);

		String state = StateMonitor.determineServerState(desiredState,
													     configState,
													     currentState, 
				                                         adminState);
		// An unrecognised status counts as modifiable here, and also as stopped and defined in the
		// checks below, but as not running in isRunning.
		if (state == null)
			return true;

		//--- determine if modifiable ---//			
		if (state.equals(ServerState.DEFINED) ||
			state.equals(ServerState.DEFINED_INIT_FAILED) ||
			state.equals(ServerState.STOPPED_CONFIG_FAILED))
			modify = true;

		if (tc.isEntryEnabled())
			Tr.exit(tc, "isModifiable:" + modify);
		
		return modify;
	}

	/**
	 * Determine if the monitored object is stopped.
	 * <p> 
	 * @param attrs attribute set
	 * @return true if the monitored object is stopped.
	 */      
	static boolean isStopped(AttributeSet attrs)
	{
		if (tc.isEntryEnabled())
			Tr.entry(tc, "isStopped");
		boolean stopped = false; 

		int desiredState = attrs.getInteger(DESIRED_STATE);
		int configState = attrs.getInteger(CONFIG_STATE);
		int currentState = attrs.getInteger(CURRENT_STATE);
		int adminState = attrs.getInteger(ADMIN_STATE);

		String state = StateMonitor.determineServerState(desiredState,
								       configState,
								       currentState, 
								       adminState);
		if (state == null)
			return true;

		//--- determine if stopped ---//			
		if (state.equals(ServerState.DEFINED) ||
			state.equals(ServerState.STOPPED) ||
			state.equals(ServerState.FAILED))
			stopped = true;

		if (tc.isEntryEnabled())
			Tr.exit(tc, "isStopped:" + stopped);
		
		return stopped;
	}

	/**
	 * Determine if the monitored object is defined
	 * <p> 
	 * @param attrs attribute set 
	 * @return true if the monitored object is defined
	 */      
	static boolean isDefined(AttributeSet attrs)
	{
		if (tc.isEntryEnabled())
			Tr.entry(tc, "isDefined");
		boolean defined = false; 

		int desiredState = attrs.getInteger(DESIRED_STATE);
		int configState = attrs.getInteger(CONFIG_STATE);
		int currentState = attrs.getInteger(CURRENT_STATE);
		int adminState = attrs.getInteger(ADMIN_STATE);

		String state = StateMonitor.determineServerState(desiredState,
								       configState,
								       currentState, 
								       adminState);
		if (state == null)
			return true;

		//--- determine if defined ---//			
		if (state.equals(ServerState.DEFINED))
			defined = true;
		
		if (tc.isEntryEnabled())
			Tr.exit(tc, "isDefined:" + defined);
		
		return defined;
	}

	/**
	 * Determine if the monitored object is running.
	 * <p> 
	 * @param attrs Attribute set 
	 * @return true if the monitored object is running
	 */      
	static boolean isRunning(AttributeSet attrs)
	{
		if (tc.isEntryEnabled())
			Tr.entry(tc, "isRunning");
		boolean run = false; 

		int desiredState = attrs.getInteger(DESIRED_STATE);
		int configState = attrs.getInteger(CONFIG_STATE);
		int currentState = attrs.getInteger(CURRENT_STATE);
		int adminState = attrs.getInteger(ADMIN_STATE);

		String state = StateMonitor.determineServerState(desiredState,
								       configState,
								       currentState, 
								       adminState);
		if (state == null)
			return false;

		//--- determine if running ---//			
		if (state.equals(ServerState.RUNNING) ||
		    state.equals(ServerState.RUNNING_ADMIN))
			run = true;
		
		if (tc.isEntryEnabled())
			Tr.exit(tc, "isRunning:" + run);
		
		return run;
	}

}
