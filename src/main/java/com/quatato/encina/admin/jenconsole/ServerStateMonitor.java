package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.EncinaAdminException;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.IntegerAttribute;
import com.quatato.encina.admin.eaj.ListOfIntegersAttribute;
import com.quatato.encina.admin.eaj.ListOfStringsAttribute;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.eaj.StringAttribute;
import com.quatato.encina.admin.eaj.internal.EnccpObjectParser;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * See the summary of <code>StateMonitor</code>.
 *
 */
public class ServerStateMonitor
  extends StateMonitor
{
  //--------------------------------------------------------
  // Tracing
  //--------------------------------------------------------

  private static final TraceComponent tc =
    Tr.register ( ServerStateMonitor.class );

  //================================================================
  // Interface: StateType
  //================================================================
  /**
   * The StateType interface enumerates the 
   * state attributes queried by this StateMonitor
   */
  public interface StateType
  {
    public static final String NAME = "ema_attrName";
    public static final String TYPE = "ema_attrType";
    /**
     * The node which hosts the server
     */
    public static final String NODE = "ema_attrNode";
    /**
     * The state string
     */
    public static final String STATE = "serverState";
    /**
     * A ListOfStrings, which holds the 
     * state of each PA in the object
     */
    public static final String PA_STATES = "paStates";

  }

  /**
   * The vector of StateType attributes to query
   * for Non-MAS DCE Server States
   */
  private static final Vector stateTypes = new Vector ();
  static
  {
    stateTypes.add (StateType.NAME);
    stateTypes.add (StateType.NODE);
    stateTypes.add ("ema_attrCurrentState");
    stateTypes.add ("ema_attrDesiredState");
    stateTypes.add ("enc_attrConfigState");
    stateTypes.add ("enc_attrAdminState");
    stateTypes.add (StateType.TYPE);
  }

  /**
   * The vector of StateType attributes to query
   * for MAS Server States
   */
  private static final Vector masStateTypes = new Vector (stateTypes);
  static
  {
    masStateTypes.add ("ema_attrPaCurrentState");
  }

  //--------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------

  public ServerStateMonitor (long pollInterval)
  {
    super (pollInterval);

    if (tc.isEntryEnabled ()) Tr.entry (tc, "ServerStateMonitor");

    if (tc.isDebugEnabled ())
      Tr.debug (tc, "poll interval: " + pollInterval);

    activate ();

    if (tc.isDebugEnabled ())
      Tr.debug (tc, "poll interval: " + pollInterval);

    if (tc.isEntryEnabled ()) Tr.exit (tc, "ServerStateMonitor");
  }


  //--------------------------------------------------------------
  // Public Methods:
  //--------------------------------------------------------------

  /** Polls for the state of the Encina Servers */
  protected synchronized void poll ()
  {
    if (tc.isEntryEnabled ()) Tr.entry (tc, "poll");

    //--------------------------------------------------------
    // poll the servers for current state
    //--------------------------------------------------------

    EncinaCell cell = JEnconsole.state.getCell ();

    if (cell != null)
    {
      if (tc.isDebugEnabled ())
        Tr.debug (tc, "cell:" + cell);

      try
      {
        // The MAS attribute list is requested for every server; for servers that are not MAS,
        // setPAStates is not called.
        final String objects[] = cell.getObjectsByType
          ("ema_typeServer", false, masStateTypes, null, null);

        final Map newStates = new HashMap ();
        final List newStateList = new Vector ();

        for (int i=0; i<objects.length; i++)
        {
          AttributeSet state =
            JlibAttrSetParser.stringToAttributeSet (objects[ i ]);

          // The derived state string is stored under serverState, the key that ServerStartWindow
          // reads.
          setServerState (state, StateType.STATE);

          final String objType = state.getString (StateType.TYPE);
          if (objType.equals ("ema_typeMonitorApplServer"))
          {
            setPAStates (state, StateType.PA_STATES);
          }

          final MonitorObject proxyObj = EnccpObjectParser.objectToProxy
            (cell, state.getString (StateType.NAME), objType);

          final ObjectState newState =  new ObjectState (proxyObj, state);
          newStates.put (((StringAttribute) state.get (StateType.NAME))
            .getValue (), newState);
          newStateList.add (newState);
        }

        //--------------------------------------------------------
        // rebuild the state display
        //--------------------------------------------------------
        states = newStates;
        objectStateList = newStateList;

      }
      catch (EncinaAdminException e)
      {
        // Failures are only traced, and only while the monitor is active; the previous states are
        // kept.
        if (active)
        {
          // report the failure in the trace
          final String[] args = { e.getLocalizedMessage () };
          String msg = JEnconsole.messages.get ("unable_to_get_states_for_servers", args);

            if (tc.isDebugEnabled ()) Tr.debug (tc, msg);
        }
      }
    }

    if (tc.isEntryEnabled ()) Tr.exit (tc, "poll");
  }

    /** Return an iterator across all the states (ObjectState objects) */
    public Iterator getStatesIter ()
    {
	return states.values ().iterator ();
    }


  //--------------------------------------------------------------
  // Private Methods:
  //--------------------------------------------------------------

  /**
   * Performs the special determination of a PA's state
   * rather than the full server state for MAS.
   * State values derived from current state, configuration
   * state, and desired state are replaced with a special
   * set for PAs, stored in the \p paStatesAttr attribute.
   */
  private void setPAStates (AttributeSet state, String paStatesAttr)
  {
    if (tc.isEntryEnabled ()) Tr.entry (tc, "setPAStates");

    // If the attribute isn't present, then it means that
    // the admin isn't running, and therefore there's nothing
    // to do

    if (state.get ("ema_attrPaCurrentState") == null)
      return;

    final int desiredState = ((IntegerAttribute) state
      .get("ema_attrDesiredState")).getValue ();
    final int configState =
      ((IntegerAttribute) state.get ("enc_attrConfigState")).getValue ();

    final ListOfStringsAttribute paStates = new ListOfStringsAttribute ();

    // A server with several PAs reports a list of integers and one with a single PA reports a
    // plain integer; either way paStates ends up as a list of strings.
    if (state.get ("ema_attrPaCurrentState")
        instanceof ListOfIntegersAttribute)
    {
      final ListOfIntegersAttribute paCurrentState = (ListOfIntegersAttribute)
        state.get ("ema_attrPaCurrentState");
      for (Iterator iter = paCurrentState.iterator (); iter.hasNext ();)
      {
        final Integer currentState = (Integer) iter.next ();
        paStates.add (determinePAState (desiredState, configState,
          currentState.intValue ()));
      }
    }
    else
    {
      final IntegerAttribute paCurrentState =
        (IntegerAttribute) state.get ("ema_attrPaCurrentState");
      paStates.add (determinePAState (desiredState, configState,
        paCurrentState.getValue ()));
    }

    state.put (paStatesAttr, paStates);

    if (tc.isEntryEnabled ()) Tr.exit (tc, "setPAStates");
  }

  private String determinePAState (int desiredState, int configState,
    int currentState)
  {
      String paState =
          StateMonitor.determineServerState (desiredState, configState, currentState, 0);
      // PAs have no restart states, so a null result becomes Lost_Contact and the restart states
      // map to their start equivalents; for example, Restart_FAILED becomes Start_FAILED.
      if (paState == null) return "Lost_Contact";// no simple id for this
      else if (paState.equals ("Restarting")) return "Starting";// special case for this
      else if (paState.equals ("Restart_FAILED")) return "Start_FAILED";// special case for this
      return paState;
  }


}
