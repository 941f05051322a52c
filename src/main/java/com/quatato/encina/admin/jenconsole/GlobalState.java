/*
 * Tracks the console's session with one cell as an integer state and hands every state change to
 * registered listeners on a separate event thread. A login passes through loggedin: it tears down
 * any earlier session, arms an alarm for the login context's expiry, obtains a cell proxy and
 * reads the principal. It then calls connected, which starts the monitors, a connection poll timer
 * and an idle timer. Each Swing timer passes its work to JEnconsole.threadPool by reflection: the
 * login alarm ends in credentialExpired, the poll in checkConnection (switching between CONNECTED
 * and DISCONNECTED), and the idle timer in dormant, which runWake reverses.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.CommandStatusListener;
import com.quatato.encina.admin.eaj.EncinaAdminException;
import com.quatato.encina.admin.eaj.EncinaAuthorizationException;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.LoginContext;
import com.quatato.encina.admin.eaj.StringAttribute;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Maintains global state and status. It allows listeners to be notified of
 * changes.
 *
 */
class GlobalState {

    /**
     * Help topic attached to the dialog that credentialExpired shows.
     */
    private static final String expiredLoginHelpID = "Expired_DCE_login_context";

    /**
     * Lower bound, in seconds, for an idle interval given by system property; for example 120
     * becomes 300.
     */
    private final int IDLEINTERVALMIN = 300;

    /**
     * Codes kept in globalState and carried as old and new values in each StateChangedEvent.
     */
    public interface State {
	public static final int INITIALIZED = 0;
	public static final int LOGGED_IN = 1;
	public static final int LOGGED_IN_NOAUTH = 2;
	public static final int CONNECTED = 3;
	public static final int DISCONNECTED = 4;
	public static final int CELL_DEFINED = 5;
	public static final int CELL_STOPPED = 6;
	public static final int DORMANT = 7;
	public static final int LOGIN_EXPIRED = 8;
    }

    private static final TraceComponent tc = Tr.register(GlobalState.class);

    /**
     * Localized labels looked up once, when the class is loaded.
     */
    public static final String dormantStr = JEnconsole.messages.get("dormant");
    public static final String loginExpiredStr = JEnconsole.messages.get("login_expired");

    // the cell name for the proxy
    private String cellName;

    // this is the proxy to the cell.
    private EncinaCell cell = null;

    // this is the logincontext for getting into the cell.
    private LoginContext loginContext;

    // a list of the listeners to notify when the state changes
    private List listeners = Collections.synchronizedList(new LinkedList());

    /**
     * One of the State codes, or -1 from construction until the first changeState, so the first
     * event reports -1 as its old state.
     */
    private int globalState;

    // the monitor services for the cell we connect to
    private ServerStateMonitor serverStateMonitor = null;
    /**
     * Built by registerSubscriptions, only deactivated while dormant, and destroyed and set to
     * null by stopMonitors.
     */
    private NodeStateMonitor nodeStateMonitor = null;
    private SeriousEventManager seriousEventMan = null;

    // the alarm for the timeout of the login context.
    private Timer loginAlarm = null;

    // the timer for polling the connection to the cell.
    private Timer connectionTimer = null;

    // the alarm for the inactivity timeout.
    private Timer dormantTimer = null;

    /**
     * Copy of the password given to loggedin; null when none was given.
     */
    private String currentPwd = null;

    private String currentPrincipal = null;

    /**
     * "/.:/" followed by the principal the cell reports, set by connected.
     */
    private String ecmPrincipal = null;

    // the event fire thread.
    FireEventThread fireEventThread;

    /**
     * The event thread is created here but not started; the first fireEvent starts it.
     */
    public GlobalState(String inCellName) {
	cellName = inCellName;
	this.globalState = -1;
	fireEventThread = new FireEventThread();
    }

    /**
     * Connected or dormant sessions fire DISCONNECTED, lose subscriptions and timers, and destroy
     * the login context; logged-in sessions only stop the alarm and destroy it; any other state
     * does nothing.
     */
    public void terminate() {
	if ((this.globalState == State.CONNECTED) || (this.globalState == State.DORMANT)) {
	    changeState(State.DISCONNECTED);
	    unestablishConnection(null);
	    this.loginContext.destroy();
	} else if ((this.globalState == State.LOGGED_IN) || (this.globalState == State.LOGGED_IN_NOAUTH)) {
	    stopLoginAlarm();
	    this.loginContext.destroy();
	}
    }

    // Public interface for running loggedin.
    public void loggedin(LoginContext loginContext,
                         String principal,
                         String pwd,
                         CommandStatusObj commandStatus,
			 JFrame currentComponent) {
	// Installs a new login and tries to reach the cell, ending in CONNECTED on success,
	// LOGGED_IN_NOAUTH when refused, or LOGGED_IN (or exit) when the cell cannot be reached.
	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "loggedin");
	}

	if (tc.isDebugEnabled()) {
	    Tr.debug(tc, "princ: " + principal);
	}

	// Any previous session is torn down before the new login context replaces it: a connected or
	// dormant session loses its subscriptions and timers, while a plain or not authorized login
	// only loses its alarm. The login context itself is destroyed only when it is not the one
	// handed in.
	if ((this.globalState == State.CONNECTED) || (this.globalState == State.DORMANT)) {
	    changeState(State.DISCONNECTED);
	    unestablishConnection(commandStatus);
	    if (this.loginContext != loginContext) this.loginContext.destroy();
	} else if ((this.globalState == State.LOGGED_IN) || (this.globalState == State.LOGGED_IN_NOAUTH)) {
	    stopLoginAlarm();
	    if (this.loginContext != loginContext) this.loginContext.destroy();
	}

	// Must be stored before setLoginAlarm, which reads the expiration from this field.
	this.loginContext = loginContext;

	if (pwd == null) {
	    currentPwd = null;
	} else {
	    currentPwd = new String(pwd);
	}

	currentPrincipal = new String(principal);

	String cellTestMsg = JEnconsole.messages.get("testing_whether_the_monitor_cell_is_running");
	try {
	    // Armed before the cell is contacted; with an expiration of zero, credentialExpired is
	    // queued on the pool while this method goes on.
	    setLoginAlarm(commandStatus);

	    if (commandStatus != null) {
		commandStatus.updateCommandStatus(cellTestMsg + "\n");
	    }

	    JEnconsole.mainWindow.showStatusMessage(cellTestMsg);

	    cell = EncinaCell.getEncinaCellProxy(loginContext,
						 cellName,
						 commandStatus);

	    JEnconsole.mainWindow.clearStatusMessage(cellTestMsg);

	    // Asks the cell for the single attribute ema_attrPrincipalId; a value of cell_admin would
	    // give connected the argument "/.:/cell_admin".
	    Vector attrVect = new Vector(1);
	    attrVect.add("ema_attrPrincipalId");
	    AttributeSet princAttr = cell.show(attrVect, false, false, false, null);
	    String ecmPrinc = ((StringAttribute)princAttr.get("ema_attrPrincipalId")).getValue();
	    
	    if (tc.isDebugEnabled()) {
		Tr.debug(tc, "ecmPrincipal: " + ecmPrinc);
	    }

	    // Starts the monitors and timers and fires CONNECTED before the success message is
	    // written.
	    connected("/.:/" + ecmPrinc);

	    if (commandStatus != null) {
	    String message = JEnconsole.messages.get("connected_to_cell");
		commandStatus.updateCommandStatus(message + "\n");
	    }
        } catch (EncinaAuthorizationException e) {
	    JEnconsole.mainWindow.clearStatusMessage(cellTestMsg);

            String message;

	    if (commandStatus != null) {
		message = JEnconsole.messages.get("Status") + ": " + e.getEncinaErrorCode();
		commandStatus.updateCommandStatus(message + "\n");

		message = JEnconsole.messages.get("caller_is_not_authorized_to_contact_the_cell");
		commandStatus.updateCommandStatus(message + "\n");
	    }

            // The login alarm stays armed, so the expiry still reaches credentialExpired in this
            // state.
            changeState(State.LOGGED_IN_NOAUTH);

	    SimpleDialogPanel.showModalMessageDialog(currentComponent, "You_are_not_authorized_to_connect_to_the_cell");
	} catch (EncinaAdminException e) {
	    JEnconsole.mainWindow.clearStatusMessage(cellTestMsg);

            String message;

	    if (tc.isDebugEnabled()) {
		Tr.debug(tc, "EncinaAdminException error: " + e.getEncinaErrorCode());
	    }

	    if (commandStatus != null) {
		message = JEnconsole.messages.get("Status") + ": " + e.getEncinaErrorCode();
		commandStatus.updateCommandStatus(message + "\n");

		message = JEnconsole.messages.get("could_not_contact_the_cell");
		commandStatus.updateCommandStatus(message + "\n");
	    }

	    // Yes keeps the console running in LOGGED_IN without a connection; No shows a final
	    // message and calls JEnconsole.exit.
	    boolean answer =
		SimpleDialogPanel.showModalYesNoDialog(currentComponent,
						       "Enconsole_failed_to_connect_to__the_cell",
						       null);

	    if (answer == false) {
		SimpleDialogPanel.showModalMessageDialog(currentComponent, "Cannot_continue_without_a_monitor_cell");
		JEnconsole.exit();
	    }
	    changeState(State.LOGGED_IN);
	}

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "loggedin");
	}
    }

    /**
     * Drops subscriptions, all three timers and the cell proxy but leaves globalState alone;
     * callers change it first, which decides what dispose releases.
     */
    private void unestablishConnection(CommandStatusObj commandStatus) {
	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "unestablishConnection");
	}

	if (tc.isDebugEnabled()) {
	    Tr.debug(tc, "Disconnecting from cell");
	}

	unregisterSubscriptions(commandStatus);

	if (commandStatus != null) {
	    String msg;
	    msg = JEnconsole.messages.get("disconnecting_from_cell");
	    commandStatus.updateCommandStatus(msg + "\n");
	}

	stopLoginAlarm();

	stopConnectionTimer();

	stopDormantTimer();

	// With no proxy, startConnectionTimer returns at once and testMonitorConnection reports false,
	// so polling stops.
	cell = null;

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "unestablishConnection");
	}
    }

    /**
     * Creates the serious event manager and both monitors on first use and only reactivates them
     * afterwards.
     */
    private void registerSubscriptions() {
        String message = JEnconsole.messages.get("registering_monitor_subscriptions");

	JEnconsole.mainWindow.showStatusMessage(message);

	if (seriousEventMan == null) {
	    seriousEventMan = new SeriousEventManager(cell);
	} else {
	    seriousEventMan.activate(cell);
	}
	
	int pollInterval;

	String pollString = "";

	if (serverStateMonitor == null) {
	    // Integer.parseInt throws on an unset (null) or non-numeric property, so the catch falls
	    // back to the stored preference.
	    pollString = System.getProperty("JEnconsole.serverPollInterval");
	    try {
		pollInterval = Integer.parseInt(pollString);
		if (tc.isDebugEnabled()) {
		    Tr.debug(tc, "Using user defined serverPollInterval: " + pollInterval);
		}
	    } catch (Exception e) {
		pollInterval = Resources.getIntegerPref("monitor.server.poll_interval");
		if (tc.isDebugEnabled()) {
		    Tr.debug(tc, "Using default serverPollInterval: " + pollInterval);
		}
	    }

	    // The interval is read only when a monitor is built; a reactivated monitor keeps the one
	    // it was built with.
	    serverStateMonitor = new ServerStateMonitor(pollInterval);
	} else {
	    serverStateMonitor.activate();
	}

	if (nodeStateMonitor == null) {
	    pollString = System.getProperty("JEnconsole.nodePollInterval");
	    try {
		pollInterval = Integer.parseInt(pollString);
		if (tc.isDebugEnabled()) {
		    Tr.debug(tc, "Using user defined nodePollInterval: " + pollInterval);
		}
	    } catch (Exception e) {
		 pollInterval = Resources.getIntegerPref("monitor.node.poll_interval");
		if (tc.isDebugEnabled()) {
		    Tr.debug(tc, "Using default nodePollInterval: " + pollInterval);
		}
	    }

	    nodeStateMonitor = new NodeStateMonitor(pollInterval);
	} else {
	    nodeStateMonitor.activate();
	}

	JEnconsole.mainWindow.clearStatusMessage(message);
    }

    /**
     * Releases the monitors through dispose, with progress shown in the status bar and, when
     * given, the command status.
     */
    private void unregisterSubscriptions(CommandStatusListener cmdStat) {
 	String message = JEnconsole.messages.get("cancelling_monitor_subscriptions");

	JEnconsole.mainWindow.showStatusMessage(message);

	if (cmdStat != null) {
	    cmdStat.updateCommandStatus(message + "\n");
	}

	dispose();

	JEnconsole.mainWindow.clearStatusMessage(message);
    }

    /**
     * Subscriptions and timers are set up before CONNECTED is fired, so listeners reacting to the
     * event find the monitors in place.
     */
    public void connected(String ecmPrinc) {
    	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "connected");
	}

	registerSubscriptions();

	ecmPrincipal = ecmPrinc;

	startConnectionTimer();

	startDormantTimer();

	changeState(State.CONNECTED);

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "connected");
	}
    }

    public void initialized() {
	changeState(State.INITIALIZED);
    }

    /**
     * Reached from the pool after the login alarm finds a zero expiration; it tears the session
     * down, destroys and clears the login context, fires LOGIN_EXPIRED and shows a modal help
     * dialog.
     */
    public void credentialExpired() {
	if ((this.globalState == State.CONNECTED) || (this.globalState == State.DORMANT)) {
	    unestablishConnection(null);
	} else {
	    stopLoginAlarm();
	}

	if (loginContext != null) {
	    loginContext.destroy();
	    loginContext = null;
	}

	changeState(State.LOGIN_EXPIRED);

	String msg = "Your_login_context_has_expired._Please_DCE_Login_from_the_Misc_menu";

	SimpleDialogPanel.showModalMessageHelpDialog(JEnconsole.mainWindow.frame, msg, null, expiredLoginHelpID);
    }

    /**
     * Builds a fresh proxy from the current login context; monitors and timers are not started
     * here.
     */
    public void cellDefined() {
	if (tc.isDebugEnabled()) {
	    Tr.debug(tc, "lc:" + loginContext,
		     " cellName:" + cellName);
	}

  	cell = EncinaCell.newEncinaCellProxy(loginContext, cellName);

	changeState(State.CELL_DEFINED);
    }

    /**
     * Only the state changes; no monitors or timers are started.
     */
    public void cellStarted() {
	changeState(State.CONNECTED);
    }

    /**
     * CELL_STOPPED is set before teardown so that dispose skips releasing the serious event
     * manager and monitors.
     */
    public void cellStopped() {
	changeState(State.CELL_STOPPED);

	unestablishConnection(null);
    }

    /**
     * Only the state changes; the cell field keeps its value.
     */
    public void cellDeleted() {
	changeState(State.LOGGED_IN);
    }

    /**
     * Leaves the cell proxy and the connection timer in place, so checkConnection keeps pinging
     * and can reconnect once the cell answers.
     */
    public void disconnected() {
	if (globalState != State.DORMANT) {
	    stopDormantTimer();
	}

	unregisterSubscriptions(null);
	changeState(State.DISCONNECTED);
    }

    /**
     * Acts only from CONNECTED: the monitors are paused but kept, while the serious event manager
     * and connection poll go on.
     */
    public void dormant() {
	if (globalState == State.CONNECTED) {
	    if (nodeStateMonitor != null) {
		nodeStateMonitor.deactivate();
	    }

	    if (serverStateMonitor != null) {
		serverStateMonitor.deactivate();
	    }

	    changeState(State.DORMANT);
	}
    }

    /**
     * Same as runWake.
     */
    public void wake() {
	runWake();
    }

    /**
     * From DORMANT this resumes the monitors and idle timer and fires CONNECTED; in any other
     * state it restarts a running idle timer, pushing the idle deadline back a full interval.
     */
    public void runWake() {
	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "runWake");
	}

	if (globalState == State.DORMANT) {
	    if (nodeStateMonitor != null) {
		nodeStateMonitor.activate();
	    }
	    
	    if (serverStateMonitor != null) {
		serverStateMonitor.activate();
	    }
	    
	    startDormantTimer();
	    changeState(State.CONNECTED);
	} else if (dormantTimer != null && dormantTimer.isRunning()) {
	    dormantTimer.restart();
	}
	
	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "runWake");
	}
    }

    /**
     * The field is updated at once, but listeners hear of the change later, on the event thread,
     * in the order the changes were made.
     */
    private void changeState(int newState) {
	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "changeState");
	}

	int oldState = globalState;
	globalState = newState;

	fireEventThread.fireEvent(new StateChangedEvent(this, oldState, globalState));

	if (tc.isDebugEnabled()) {
	    Tr.debug(tc, "oldState: " + oldState + " newState: " + globalState);
	}

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "changeState");
	}
    }

    /**
     * The event thread holds the listeners lock while it calls listeners, so on the Swing event
     * thread the add is handed to the pool instead of waiting there; it may therefore take effect
     * after this returns.
     */
    public void addListener(GlobalStateListener listener) {
	AddListener al = new AddListener(listener);
	if (SwingUtilities.isEventDispatchThread()) {
	    JEnconsole.threadPool.doWork(al);
	} else {
	    al.run();
	}
    }

    public void removeListener(GlobalStateListener listener) {
	RemoveListener rl = new RemoveListener(listener);
	if (SwingUtilities.isEventDispatchThread()) {
	    JEnconsole.threadPool.doWork(rl);
	} else {
	    rl.run();
	}
    }

    public String getCellName() {
	return cellName;
    }

    public LoginContext getLoginContext() {
	return loginContext;
    }

    public EncinaCell getCell() {
	return cell;
    }

    public int getState() {
	return globalState;
    }

    public ServerStateMonitor getServerStateMonitor() {
	return serverStateMonitor;
    }

    public NodeStateMonitor getNodeStateMonitor() {
	return nodeStateMonitor;
    }

    public SeriousEventManager getSeriousEventMan() {
	    return seriousEventMan;
    }

    /**
     * The expiration is taken as seconds left: 3600 gives a 3,600,000 ms alarm, while 3,000,000
     * seconds exceeds Integer.MAX_VALUE ms and is capped at 2,147,483,647 ms. Each firing calls
     * this again, so the alarm keeps re-arming until the context reports zero.
     */
    private void setLoginAlarm(CommandStatusListener listener) {
	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "setLoginAlarm");
	}

	long seconds = loginContext.getExpiration();

	if (tc.isDebugEnabled()) {
	    Tr.debug(tc, "Expiration " + seconds);
	}

	Date currentTime = new Date();
	Date expDate = new Date(currentTime.getTime() + (1000 * seconds));

	if (listener != null) {
	    String message = JEnconsole.messages.get("login_context_expires_at") + ": " +
		DateFormat.getDateTimeInstance().format(expDate);

	    listener.updateCommandStatus(message + "\n");
 
	    if (tc.isDebugEnabled()) {
		Tr.debug(tc, "login expires at " +
			 DateFormat.getDateTimeInstance().format(expDate));		    
	    }
	}	

	// Zero seconds left counts as expired.
	if (seconds == 0) {
	    loginExpired();
	} else {
	    int delay = 0;

	    if ((long)Integer.MAX_VALUE < seconds * (long)1000) {
		delay = Integer.MAX_VALUE;
	    } else {
		delay = (int)seconds * 1000;
	    }

	    LoginTimerHandler timeout = new LoginTimerHandler();
	    // A new one-shot timer replaces the reference each time; when re-arming from
	    // LoginTimerHandler the previous one has already fired.
	    loginAlarm = new Timer(delay, timeout);
	    loginAlarm.setRepeats(false);
	    loginAlarm.start();
	}

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "setLoginAlarm");
	}
    }

    private void stopLoginAlarm() {
	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "stopLoginAlarm");
	}

	if (loginAlarm != null) {
	    if (loginAlarm.isRunning()) {
		loginAlarm.stop();
	    }
	    loginAlarm = null;
	}

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "stopLoginAlarm");
	}
    }
 
    /**
     * credentialExpired is run on the pool, not on the calling thread, which for a re-armed alarm
     * is the Swing event thread.
     */
    private void loginExpired() {
	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "loginExpired");
	}

	try {
	    Method method = this.getClass().getDeclaredMethod("credentialExpired", new Class[] {});
	    JEnconsole.threadPool.doWork(this, method);
	} catch (Exception e) {
	    e.printStackTrace();
	    Tr.fatal(tc, "Error running credentialExpired" + e);
	}

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "loginExpired");
	}
    }

 
     /**
      * Runs on the Swing event thread when the alarm fires and re-checks the expiration.
      */
     private class LoginTimerHandler implements  ActionListener {
	 public void actionPerformed(ActionEvent e) {
	     setLoginAlarm(null);
	 }
     }

    /**
     * A one-shot timer in seconds, for example 30 gives 30,000 ms; checkConnection stops it and
     * calls this again, so each poll starts one interval after the previous check ends.
     */
    private void startConnectionTimer() {
    	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "startConnectionTimer");
	}

	if (cell == null) {
	    return;
	}

	int pollInterval;
	String pollString;

	if (connectionTimer == null) {
	    pollString = System.getProperty("JEnconsole.cellPollInterval");
	    try {
		pollInterval = Integer.parseInt(pollString);
		if (tc.isDebugEnabled()) {
		    Tr.debug(tc, "Using user defined cellPollInterval: " + pollInterval);
		}
	    } catch (Exception e) {
		pollInterval = Resources.getIntegerPref("monitor.cell.poll_interval");
		if (tc.isDebugEnabled()) {
		    Tr.debug(tc, "Using default cellPollInterval: " + pollInterval);
		}
	    }

	    ConnectionTimerHandler timeout = new ConnectionTimerHandler();
	    connectionTimer = new Timer(pollInterval*1000, timeout);
	    connectionTimer.setRepeats(false);
	    connectionTimer.start();
	} else {
	    connectionTimer.restart();
	}

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "startConnectionTimer");
	}
    }
 
    private void stopConnectionTimer() {
    	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "stopConnectionTimer");
	}

	if (connectionTimer != null && connectionTimer.isRunning()) {
	    connectionTimer.stop();            
	}

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "stopConnectionTimer");
	}
    }

    /**
     * Any exception from the ping counts as a lost connection.
     */
    private boolean testMonitorConnection() {
    	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "testMonitorConnection");
	}

	boolean success;

	if (cell == null) {
	    success = false;
	} else {
	    try {
		if (cell != null) {
		    success = cell.ping(null);
		} else {
		    success = false;
		}
	    } catch (Exception e) {
		success = false;
	    }
	}

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "testMonitorConnection: " + success);
	}

	return success;
    }

    /**
     * First a state-based test: CONNECTED with a good ping or DISCONNECTED with a failed ping
     * needs nothing, and every other state is skipped. Otherwise the state is read again and acted
     * on: connected or dormant needs a second failed ping before disconnected is called, while
     * disconnected with a good ping reads the principal and reconnects.
     */
    void checkConnection() {
    	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "checkConnection");
	}

	int originalState = globalState;
	boolean done = false;

	// Stopped for the duration of the check, so a slow ping cannot queue a second check behind
	// this one.
	stopConnectionTimer(); // we'll be restarting it

	switch (originalState) {
	case State.CONNECTED:
	    if (testMonitorConnection()) {
		done = true;
	    }
	    break;

	case State.DISCONNECTED:
	    if (!testMonitorConnection()) {
		done = true;
	    }
	    break;

	case State.DORMANT:
	    done = true;
	    break;

	default:
	    done = true;
	    break;
	}

	if (!done) {
	    String message = JEnconsole.messages.get("Lost_contact_with_the_monitor_cell");

	    switch (originalState = globalState) {
	    case State.CONNECTED:
	    case State.DORMANT:
		if (!testMonitorConnection()) {
		    JEnconsole.mainWindow.showStatusMessage(message);		    
		    Tr.warning(tc, message);

		    disconnected();
		}
		break;

	    case State.DISCONNECTED:
		String msg = JEnconsole.messages.get("Regained_contact_with_the_monitor_cell");

		JEnconsole.mainWindow.clearStatusMessage(message); // clear the earier message.

		try {
		    Vector attrVect = new Vector(1);
		    attrVect.add("ema_attrPrincipalId");
		    // The proxy is still set here because disconnected keeps it.
		    AttributeSet princAttr = cell.show(attrVect, false, false, false, null);
		    String ecmPrinc = ((StringAttribute)princAttr.get("ema_attrPrincipalId")).getValue();

		    if (tc.isDebugEnabled()) {
			Tr.debug(tc, "ecmPrincipal: " + ecmPrinc);
		    }

		    Tr.audit(tc, msg);

		    // connected rebuilds the monitors released by disconnected and restarts the idle
		    // timer; if the attribute read fails, the state stays DISCONNECTED until the next
		    // poll.
		    connected("/.:/" + ecmPrinc);
		} catch (EncinaAdminException e) {
		    // Do nothing.
		}

		break;
	    default:
	    }
	}

	// Does nothing once the proxy has been cleared, which ends polling.
	startConnectionTimer(); // restart the timer

	Tr.exit(tc, "checkConnection");
    }

    /**
     * Runs on the Swing event thread and hands checkConnection to the pool, so the ping does not
     * block the interface.
     */
    private class ConnectionTimerHandler implements ActionListener {
	private GlobalState state;

        public void actionPerformed(ActionEvent e) {
	    if (tc.isEntryEnabled()) {
	        Tr.entry(tc, "ConnectionTimer:actionPerformed");
	    }

	    try {
		Method checkMethod = GlobalState.this.getClass().getDeclaredMethod("checkConnection", new Class[] {});
		JEnconsole.threadPool.doWork(GlobalState.this, checkMethod);
	    } catch (Exception exp) {
		exp.printStackTrace();
		Tr.fatal(tc, "Error running checkConnection" + exp);
	    }

	    if (tc.isEntryEnabled()) {
	        Tr.exit(tc, "ConnectionTimer:actionPerformed");
	    }
	}
    }

    /**
     * The property must exceed 300 seconds or it is raised to 300 (for example 600 stays, 120
     * becomes 300); the preference used on a parse failure is not clamped, and the interval is
     * fixed once the timer exists.
     */
    private void startDormantTimer() {
    	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "startDormantTimer");
	}

	int idleInterval;

	String idleString;

	if (dormantTimer == null) {      
	    idleString = System.getProperty("JEnconsole.idleInterval");
	    try {
		idleInterval = Integer.parseInt(idleString);
		if (idleInterval > IDLEINTERVALMIN) {
		    if (tc.isDebugEnabled()) {
			Tr.debug(tc, "Using user defined idleInterval: " + idleInterval);
		    }
		} else {
		    if (tc.isDebugEnabled()) {
			Tr.debug(tc, "User defined idleInterval: " + idleInterval + " too small, using min: " + IDLEINTERVALMIN);
		    }
		    idleInterval = IDLEINTERVALMIN;
		}
	    } catch (Exception e) {
		idleInterval = Resources.getIntegerPref("monitor.idle_interval");
		if (tc.isDebugEnabled()) {
		    Tr.debug(tc, "Using default idleInterval: " + idleInterval);
		}
	    }

	    dormantTimer = new Timer(idleInterval*1000, new DormantHandler());
	    dormantTimer.setRepeats(false);
	    dormantTimer.start();
	} else {
	    dormantTimer.restart();
	}

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "startDormantTimer");
	}
    }
 
    private void stopDormantTimer() {
    	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "stopDormantTimer");
	}

	if (dormantTimer != null && dormantTimer.isRunning()) {
	    dormantTimer.stop();            
	}

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "stopDormantTimer");
	}
    }

    /**
     * Runs dormant on the pool when the idle interval passes with no restart from runWake.
     */
    private class DormantHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
	    try {
		Method method = GlobalState.this.getClass().getDeclaredMethod("dormant", new Class[] {});
		JEnconsole.threadPool.doWork(GlobalState.this, method);
	    } catch (Exception exp) {
		exp.printStackTrace();
		Tr.fatal(tc, "Error running dormant" + exp);
	    }
	}
    }

    protected String getCurrentPwd() {
	return currentPwd;
    }

    /**
     * Stores a copy of the given password.
     */
    protected void setCurrentPwd(String pwd) {
	currentPwd = new String(pwd);
    }

    protected String getCurrentPrincipal() {
	return currentPrincipal;
    }

    protected void setCurrentPrincipal(String currentPrinc) {
	currentPrincipal = currentPrinc;
    }

    protected String getEcmPrincipal() {
	return ecmPrincipal;
    }

    /**
     * Adds under the listeners lock, so it waits until any dispatch in progress has finished.
     */
    private class AddListener implements Runnable {
        GlobalStateListener listener;

        AddListener(GlobalStateListener listener) {
	    this.listener = listener;
	}

       public void run() {
	   synchronized (listeners) {
	       listeners.add(listener);
	   }
       }
    }

    private class RemoveListener implements Runnable {
        GlobalStateListener listener;

        RemoveListener(GlobalStateListener listener) {
	    this.listener = listener;
	}

	public void run() {
	    synchronized (listeners) {
		listeners.remove(listener);
	    }
	}
    }

   /**
    * Single consumer of queued events. Events are taken first in, first out, and each listener is
    * called on this thread while the listeners lock is held, so a listener that blocks holds up
    * every later event.
    */
   private class FireEventThread extends Thread {
	Vector queue;

	private FireEventThread() {
	    super();
	    queue = new Vector();
	}

	public void run() {
	    while (true) {
		// The queue is checked before waiting, again under the monitor that fireEvent notifies
		// on, and again after waking, so an interrupt or a notify with nothing queued simply
		// loops back and no notify is lost.
		if (queue.isEmpty()) {
		    try {
			synchronized (this) {
			    if (queue.isEmpty()) wait();
			}
		    } catch (InterruptedException ie) {
			continue;
		    }
		}

		if (tc.isDebugEnabled()) {
		    Tr.debug(tc, "FireEventThread awake, empty:" + queue.isEmpty());
		}

		if (!queue.isEmpty()) {
		    // Events are removed in the order fireEvent added them.
		    StateChangedEvent e = (StateChangedEvent)queue.remove(0);

		    synchronized(listeners) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
			    ((GlobalStateListener)i.next()).globalStateChanged(e);
			}
		    }

		    if (tc.isDebugEnabled()) {
			Tr.debug(tc, "Processed event:" + e);
		    }
		}
	    }
	}

        /**
         * The event is queued before the monitor is taken; run checks the queue again under the
         * same monitor, so an add made just before its wait is not missed. The loop in run never
         * ends, so start runs only on the first call and later calls only notify.
         */
        void fireEvent(StateChangedEvent e) {
	    if (tc.isEntryEnabled()) {
	        Tr.entry(tc, "fireEvent:" + e);
	    }

            queue.add(e);

            synchronized (this) {
		if (isAlive()) {
		    notify();
		} else {
		    start();
		}
	    }

	    if (tc.isEntryEnabled()) {
	        Tr.exit(tc, "fireEvent");
	    }
	}
    }

    /**
     * While the state is CELL_STOPPED nothing is released, so the serious event manager and
     * monitors survive a stopped cell.
     */
    void dispose() {
	if (tc.isEntryEnabled()) {
	    Tr.entry(tc, "dispose");
	}

	if (getState() != GlobalState.State.CELL_STOPPED) {
	    if (seriousEventMan != null) {
		seriousEventMan.deactivate();
		seriousEventMan = null;
	    }

	    stopMonitors();
	}

	if (tc.isEntryEnabled()) {
	    Tr.exit(tc, "dispose");
	}
    }

    /**
     * Coming from dispose, the serious event manager has already been deactivated and set to null.
     * Destroyed monitors are set to null, so the next registerSubscriptions builds new ones and
     * reads their poll intervals again.
     */
    void stopMonitors() {
	if (seriousEventMan != null) {
	    seriousEventMan = null;
	}

	if (nodeStateMonitor != null) {
	    nodeStateMonitor.deactivate();
	    nodeStateMonitor.destroy();
	    nodeStateMonitor = null;
	}

	if (serverStateMonitor != null) {
	    serverStateMonitor.deactivate();
	    serverStateMonitor.destroy();
	    serverStateMonitor = null;
	}
    }

    /**
     * Asks the monitors for fresh data only while CONNECTED; a dormant or disconnected console
     * ignores the request.
     */
    public void refreshStates() {
	if (globalState == State.CONNECTED) {
	    if (serverStateMonitor != null) {
		serverStateMonitor.refresh();
	    }

	    if (nodeStateMonitor != null) {
		nodeStateMonitor.refresh();
	    }
	}
    }
}
