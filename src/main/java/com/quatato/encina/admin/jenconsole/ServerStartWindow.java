package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.CommandStatusListener;
import com.quatato.encina.admin.eaj.DCEServer;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.EncinaNode;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.eaj.PPC;
import com.quatato.encina.admin.eaj.RQS;
import com.quatato.encina.admin.eaj.SFS;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * The ServerStartWindow is used to query the user
 * for DCE authentication information which is needed 
 * to start various Encina components.  It prompts the
 * user only when necessary (e.g. when there's no current
 * DCE authentication).
 */
class ServerStartWindow
{
  //--------------------------------------------------------
  // Tracing
  //--------------------------------------------------------

  private static final TraceComponent tc =
    Tr.register ( ServerStartWindow.class );

  //================================================================
  // Interface: AdminMode   
  //================================================================
  /**
   * The AdminMode interface enumerates
   * the administrative modes of the Encina SFS or
   * PPC servers, which will be returned by ServerStartWindow.
   */ 
  public interface AdminMode
  {
    String logAdmin = "logAdminMode";
    String recAdmin = "recAdminMode";
  }

  //--------------------------------------------------------------
  // Member data
  //--------------------------------------------------------------

  private static final String ecmPrincipalHelpID =
    "Using_the_cell_manager_principal";


  MonitorObject server;
  JFrame owner;
  /**
   * The DCE administrative principal (if any)
   */
  private String dceAdminPrinc = null;
  /**
   * The password (if any) used to acquire 
   * DCE credentials for the DCE administrator
   */
  private String dceAdminPwd = null;
  /**
   * The Encina administrative principal 
   * (if an Encina administrative principal has
   * already been configured)
   */
  private String encinaAdminPrinc = null;
  /**
   * The password (if any) used to acquire 
   * DCE credentials for the Encina administrative principal
   */
  private String encinaAdminPwd = null;
  /**
   * The password (if one is required) for
   * the current DCE user
   */
  private String currentPwd = null;
  /**
   * Of SFS or PPC, the administrative mode to start in
   */ 
  private String adminMode = null;
  /**
   * The Encina cell manager principal
   */
  private String ecmPrincipal = null;
  /**
   * Determines if account specified as "enc_attrAdminPrincipal"
   * already exists in DCE
   */
  boolean adminAccountExisted = true;

  /**
   * Determines if account specified as "enc_attrOperatorPrincipal"
   * already exists in DCE
   */
  boolean opAccountExisted = true;

  /**
   * Gathers the DCE credentials needed to start the Encina cell manager.
   *
   * \param ecm The Encina cell manager to start
   * \param owner The parent window of any dialogs
   * \param cmdListener The listener that receives command status
   */
  ServerStartWindow (EncinaCell ecm,
    JFrame owner,
    CommandStatusListener cmdListener)
    throws ServerStartException
  {
    if (tc.isEntryEnabled ()) Tr.entry (tc, "ServerStartWindow");

    this.server = ecm;
    this.owner = owner;
    String opGroup = null;
    String opPrinc = null;
    String encOrg = null;
    String encGroup = null;
    String encPrinc = null;

    AttributeSet attr = findAdminInformation (cmdListener);

    // These six attributes are the ones requested by findAdminInformation; a name missing from the
    // returned set makes get return null here and the cast and getValue throw.
    ecmPrincipal = ((StringAttribute)attr.get ("ema_attrPrincipalId")).getValue();

    encPrinc = ((StringAttribute) attr.get ("enc_attrAdminPrincipal")).getValue();
    encGroup = ((StringAttribute) attr.get ("enc_attrAdminGroup")).getValue();
    encOrg = ((StringAttribute) attr.get ("enc_attrAdminOrganization")).getValue();

    opPrinc = ((StringAttribute) attr.get ("enc_attrOperatorPrincipal")).getValue();
    opGroup = ((StringAttribute) attr.get ("enc_attrOperatorGroup")).getValue();

    if (tc.isDebugEnabled ())
      Tr.debug (tc, "encPrinc: " + encPrinc + " encGroup: " + encGroup + " encOrg: " + encOrg
        + " opPrinc: " + opPrinc + " opGroup: " + opGroup);

    // reuse the current credentials if they belong to cell_admin
    // or to the Encina administrative principal
    String curPwd = JEnconsole.state.getCurrentPwd ();
    String currentPrinc = JEnconsole.state.getCurrentPrincipal ();
    // Credentials are reused only when a password is already cached; with none, both admin
    // passwords stay null and the checks below decide whether to prompt.
    if (curPwd != null)
    {
      // currentPrinc is dereferenced without a null check, so a cached password is assumed to come
      // with a current principal.
      if (currentPrinc.equals ("cell_admin"))
      {
        dceAdminPwd = curPwd;
        dceAdminPrinc = "cell_admin";
      }
      else if (currentPrinc.equals (encPrinc))
      {
        encinaAdminPwd = curPwd;
        encinaAdminPrinc = encPrinc;
      }
    }

    //
    // Check for Encina Administrator account existance
    //
    if ((encinaAdminPwd == null) && DCEUtilities.accountExists (encPrinc, encGroup, encOrg))
    {
      final String[] msg = new String []
      {
        "Please_enter_the_password_for_the_Encina_administrative_principal."
      };
      encinaAdminPwd = findPwd (msg, encPrinc);
      encinaAdminPrinc = encPrinc;
    }

    // This is true only when a password was obtained, either from the cache or from the prompt
    // above; notifyUserToChangePwd relies on it to tell freshly created accounts from existing
    // ones.
    adminAccountExisted = (encinaAdminPwd != null);
    opAccountExisted = DCEUtilities.accountExists (opPrinc, opGroup, encOrg);

    boolean success = true;

    if (dceAdminPwd == null)
    {
      // If both Encina accounts exist and the Encina administrator already holds CDS permissions
      // on the cell name with a trailing slash, no DCE administrator prompt is needed; success is
      // set to false to mark that the Encina administrator is reused.
      if (adminAccountExisted && opAccountExisted
          && DCEUtilities.hasCdsPermissions (ecm.getCellName () + "/", encPrinc, encinaAdminPwd, cmdListener))
      {
        // Here false means that the Encina administrator credentials stand in for the DCE
        // administrator, not that an error occurred.
        success = false;
      }
      else
      {
        //
        // Acquire principal name and password for the DCE administrator
        //
        final String[] msg = new String []
        {
          "Please_enter_the_name_and_password_for_the_DCE_administrator."
        };
        // Index 0 holds the principal entered and index 1 the password; the name field is editable
        // and defaults to cell_admin.
        final String[] dceAdminInfo = findPrincipalAndPwd (msg, "cell_admin");
        dceAdminPrinc = dceAdminInfo[0];
        dceAdminPwd = dceAdminInfo[1];
      }
    }

    // encinaAdminPwd is non-null here because adminAccountExisted requires it.
    if (!success && adminAccountExisted && opAccountExisted)
    {
      //
      // Use the existing Encina Administrator account as the
      // credentials for the DCE adminstrator too.
      //
      dceAdminPrinc = new String (encPrinc);
      dceAdminPwd = new String (encinaAdminPwd);
    }

    if (tc.isEntryEnabled ()) Tr.exit (tc, "ServerStartWindow");
  }


  /**
   * Gathers the password of the current user and confirms
   * the cell manager principal before a node admin start.
   */
  ServerStartWindow (EncinaNode enm, JFrame owner,
    CommandStatusListener cmdListener)
    throws ServerStartException
  {
    this.server  = enm;
    this.owner = owner;
    //
    // Determine what (if any) password is required for the current user
    //
    currentPwd = findCurrentPwd ();
    // A null result means the user declined the configured cell manager principal, while Cancel
    // throws instead.
    ecmPrincipal = findEcmPrinc ();

    if (tc.isDebugEnabled ())
      Tr.debug (tc, "ecmPrincipal: " + ecmPrincipal);
  }


  //--------------------------

  ServerStartWindow (DCEServer server, JFrame owner,
    CommandStatusListener cmdListener)
    throws ServerStartException
  {
    this.server  = server;
    this.owner = owner;
    //
    // Determine what (if any) password is required for the current user
    //
    currentPwd = findCurrentPwd ();

    // Only DCEServer construction computes adminMode; for the other constructors getAdminMode
    // returns null.
    adminMode = findAdminMode (cmdListener);
  }

  /////////////////////////////////////////////
  // Public Methods
  /////////////////////////////////////////////

  /**
   * Gather the DCE credentials needed for
   * the Encina cell manager start
   * 
   * \param ecm The Encina cell manager
   * \param owner The parent window of any error
   *        dialogs
   *
   * \return The ServerStartWindow object, which the
   *         user should query to retrive the principal/
   *         password information, or null on failure
   */
  public static ServerStartWindow getCellPrincipalsAndPasswords (
    EncinaCell ecm, JFrame owner,
    CommandStatusListener cmdListener)
  {
    ServerStartWindow ss = null;

    try
    {
      ss = new ServerStartWindow (ecm, owner, cmdListener);
    }
    catch (Exception e)
    {
      // The exception message is reported and null is returned, so callers must treat null as a
      // cancelled or failed start.
      cmdListener.updateCommandStatus (JEnconsole.messages.get ("failed") + ": " + e.getMessage () + "\n");
    }

    return ss;
  }

  /**
   * Gather the DCE credentials needed for
   * the node admin start, and query the user for
   * the ECM principal
   * 
   * \param enm The Encina node admin server
   * \param owner The parent window of any error
   *        dialogs
   *
   * \return The ServerStartWindow object, which the
   *         user should query to retrive the principal/
   *         password information, or null on failure
   */
  public static ServerStartWindow getNodePrincipalsAndPasswords (
    EncinaNode enm, JFrame owner,
    CommandStatusListener cmdListener)
  {
    ServerStartWindow ss = null;

    try
    {
      ss = new ServerStartWindow (enm, owner, cmdListener);
    }
    catch (Exception e)
    {
      cmdListener.updateCommandStatus (JEnconsole.messages.get ("failed") + ": " + e.getMessage () + "\n");
    }

    return ss;
  }


  /**
   * Acquire the DCE password needed to
   * start the the server specified, and its
   * administrative mode if it has one
   * 
   */
  public static ServerStartWindow getServerPasswordAndMode (DCEServer server,
    JFrame owner, CommandStatusListener cmdListener)
  {
    ServerStartWindow ss = null;

    try
    {
      ss = new ServerStartWindow (server, owner, cmdListener);
    }
    catch (Exception e)
    {
      cmdListener.updateCommandStatus (JEnconsole.messages.get ("failed") + ": " + e.getMessage () + "\n");
    }

    return ss;
  }


  /**
   * @return The DCE administrative principal, or
   *         null if none was gathered.
   */
  public String getDCEAdminPrincipal ()
  {
    return dceAdminPrinc;
  }

  /**
   * @return The DCE administrative password, or
   *         null if none was gathered.
   */
  public String getDCEAdminPwd ()
  {
    return dceAdminPwd;
  }

  /**
   * @return The Encina administrative password. Will be
   *         null if the Encina administrative principal 
   *         has not been configured.
   */
  public String getEncinaAdminPwd ()
  {
    return encinaAdminPwd;
  }

  /**
   * @return The current user password, or null if none
   *         is known.
   */
  public String getCurrentUserPwd ()
  {
    return currentPwd;
  }

  /**
   * @return The ECM principal. Will be
   *         null if the user did not accept the
   *         configured principal.
   */
  public String getEcmPrincipal ()
  {
    return ecmPrincipal;
  }

  /**
   * @return The Encina administrative principal.
   */
  public String getEncinaAdminPrincipal ()
  {
    return encinaAdminPrinc;
  }

  //----------------------------------------------------------------

  /**
   * @return The adminstrative mode. This will be one of
   * the values of enum AdminMode, or null if the server did not
   * require a startup mode
   */ 
  public String getAdminMode ()
  {
    return adminMode;
  }

  //----------------------------------------------------------------

  /**
   * Displays a message telling the Encina adminstrator
   * that a new principal was created, and that they 
   * should change the password
   */
  public void notifyUserToChangePwd (CommandStatusListener cmdListener)
  {
  try
  {
    AttributeSet attr = findAdminInformation (cmdListener);
    final String adminPrinc =
      ((StringAttribute) attr.get ("enc_attrAdminPrincipal"))
      .getValue ();
    // new accounts are created with the principal name as password
    encinaAdminPrinc = adminPrinc;
    // Newly created accounts use their principal name as the initial password, so the stored
    // Encina admin password is replaced with the principal name.
    encinaAdminPwd = adminPrinc;

    final String adminGroup =
      ((StringAttribute) attr.get ("enc_attrAdminGroup"))
      .getValue ();

    final String adminOrg =
      ((StringAttribute) attr.get ("enc_attrAdminOrganization"))
      .getValue ();

    String opPrinc =
      ((StringAttribute) attr.get ("enc_attrOperatorPrincipal"))
      .getValue ();

    String opGroup =
      ((StringAttribute) attr.get ("enc_attrOperatorGroup"))
      .getValue ();

    // An account counts as created only if it did not exist when the constructor ran and exists
    // now.
    final boolean adminAccountCreated =
      (!adminAccountExisted)
      && DCEUtilities.accountExists (adminPrinc, adminGroup, adminOrg);

    // The operator account is looked up under the administrator organization, matching the check
    // in the cell constructor.
    final boolean opAccountCreated =
      (!opAccountExisted)
      && DCEUtilities.accountExists (opPrinc, opGroup, adminOrg);

    final String[] msgArgs;
    final String msg;

    if (adminAccountCreated && opAccountCreated)
    {
      msg = "The_two_new_DCE_accounts_034_{0}_34_and_034_{1}_34"
      + "_have_been_created_using_the_passwords_034_{0}_34_and"
      + "_034_{1}_34,_respectively;"
      + "_it_is_very_important_that_you_change_these_passwords_as"
      +"_soon_as_possible.";
      msgArgs = new String []
      {
        adminPrinc,
        opPrinc
      };
      SimpleDialogPanel.showMessageDialog (owner, msg, msgArgs);
    }
    else if (adminAccountCreated || opAccountCreated)
    {
      msg = "The_new_DCE_account_034_{0}_34_has_been_created"
      + "_using_the_password_034_{0}_34;"
      + "_it_is_very_important_that_you_change_this_password"
      + "_as_soon_as_possible.";

      final String princ;
      if (adminAccountCreated)
      {
        princ = adminPrinc;
      }
      else
      {
        princ = opPrinc;
      }
      msgArgs = new String []
      {
        princ
      };
      SimpleDialogPanel.showMessageDialog (owner, msg, msgArgs);
    }
    }
    catch (Exception e)
    {
    }
  }

  /////////////////////////////////////////////
  // Private Methods
  /////////////////////////////////////////////

  /**
   * Acquires administrative account information 
   * @param cmdListener The listener that receives command status
   *
   * @return AttributeSet of Admin account information
   */ 
  private AttributeSet findAdminInformation (CommandStatusListener cmdListener)
    throws ServerStartException
  {
    String msg = JEnconsole.messages.get ("retrieving_cell_administrative_account_info");
    cmdListener.updateCommandStatus (msg + "...");

    try
    {
      final Vector attrVect = new Vector (5);
      attrVect.add ("ema_attrPrincipalId");
      attrVect.add ("enc_attrAdminGroup");
      attrVect.add ("enc_attrAdminPrincipal");
      attrVect.add ("enc_attrAdminOrganization");
      attrVect.add ("enc_attrOperatorPrincipal");
      attrVect.add ("enc_attrOperatorGroup");

      final AttributeSet attr = server.show (attrVect, false, false, false, cmdListener);
      cmdListener.updateCommandStatus (JEnconsole.messages.get ("done") + "\n");

      return attr;
    }
    catch (Exception e)
    {
      throw new ServerStartException (this, e.getMessage ());
    }
  }

  /**
   * Queries the ServerState information for the server, and for
   *  recoverable servers (PPC, RQS, SFS) queries the administrative
   *  start mode the server is set to, reporting it to the listener.
   *
   * @return The administrative mode, or null if there is none
   */
  private String findAdminMode (CommandStatusListener cmdListener)
    throws ServerStartException
  {
    if (tc.isEntryEnabled ()) Tr.entry (tc, "findAdminMode");

    //--------------------------------------------------------
    // no admin mode is queried for servers that are only
    // defined or whose start or configuration failed
    //--------------------------------------------------------

    boolean recoverable = (server instanceof PPC) ||
      (server instanceof RQS) || (server instanceof SFS);

    String mode = null;
    StateMonitor monitor;
    if (server instanceof DCEServer)
      monitor = JEnconsole.state.getServerStateMonitor ();
    else monitor = JEnconsole.state.getNodeStateMonitor ();

    Map serverMap = monitor.getCurrentStates ();
    ObjectState state =
      (ObjectState) serverMap.get (server.getName ());

    String stateStr =
      state.getStringValue ("serverState");

    if (tc.isDebugEnabled ())
      Tr.debug (tc, "State: " + stateStr);

    // For servers that were never started or whose start or configuration failed, no admin mode is
    // queried and null is returned.
    if (stateStr.equals ("Defined")
        || stateStr.equals ("Start_FAILED")
        || stateStr.equals ("Config_FAILED"))
    {
      return mode;
    }

    if (recoverable)
    {
      final Vector attrs = new Vector (1);
      attrs.add ("enc_attrAdminState");

      String msg = JEnconsole.messages.get ("querying_for_admin_start_mode");
      cmdListener.updateCommandStatus (msg + "\n");

      try
      {
        final AttributeSet result =
          server.show (attrs, false, false, true, cmdListener);

        final int adminMode =
          result.getInteger ("enc_attrAdminState");

        // 0 means no admin mode, 1 maps to logAdmin and 2 to recAdmin; any other value leaves mode
        // null, so the message lookup receives null.
        if (adminMode != 0)
        {
          if (adminMode == 1)
          {
            mode = AdminMode.logAdmin;
          }
          else
          if (adminMode == 2)
          {
            mode = AdminMode.recAdmin;
          }
          String[] msgArg = new String [ 1 ];
          msgArg[ 0 ] = JEnconsole.messages.get (mode);
          msg = JEnconsole.messages.get ("admin_mode_034_{0}_34", msgArg);
          cmdListener.updateCommandStatus (msg + "\n");
        }
      }
      catch (Exception e)
      {
          throw new ServerStartException (this, e.getMessage ());
      }
    }
    if (tc.isEntryEnabled ())
      Tr.exit (tc, "findAdminMode: " + mode);
    return mode;
  }

  /**
   * Queries the ServerStateMonitor for the state of the  
   * server or node admin start for which this object will
   * prompt for a password.
   *
   * @return The password needed by the current user
   *         to acquire DCE credentials, through a
   *         login dialog if necessary
   */
  private String findCurrentPwd ()
    throws ServerStartException
  {
    if (tc.isEntryEnabled ()) Tr.entry (tc, "findCurrentPwd");

    String pwd = null;
    StateMonitor monitor;
    if (server instanceof DCEServer)
      monitor = JEnconsole.state.getServerStateMonitor ();
    else monitor = JEnconsole.state.getNodeStateMonitor ();

    Map serverMap = monitor.getCurrentStates ();
    ObjectState state =
      (ObjectState) serverMap.get (server.getName ());

    String stateStr =
      state.getStringValue ("serverState");

    if (tc.isDebugEnabled ())
      Tr.debug (tc, "State: " + stateStr);

    // A password is prompted for only in these states when none is cached; in any other state the
    // cached value, possibly null, is returned unchanged.
    if (stateStr.equals ("Defined")
        || stateStr.equals ("Start_FAILED")
        || stateStr.equals ("Config_FAILED"))
    {
      String currentPrincipal = JEnconsole.state.getCurrentPrincipal ();
      pwd = JEnconsole.state.getCurrentPwd ();
      if (tc.isDebugEnabled ())
        Tr.debug (tc, "currentPrincipal: " + currentPrincipal + " pwd: " + (pwd == null ? "null" : "********"));
      if (pwd == null)
      {
        final String[] promptKey = new String []
        {
          "Please_enter_the_password_for_the_specified_principal.",
          "This_principal_must_be_an_Encina_administrator."
        };
        pwd = findPwd (promptKey, currentPrincipal);
      }
    }
    else
    {
      pwd = JEnconsole.state.getCurrentPwd ();
    }

    if (tc.isEntryEnabled ()) Tr.exit (tc, "findCurrentPwd");
    return pwd;
  }

  /**
   * Raises an interactive dialog to gather the DCE password
   *
   * @param  promptKey  The text to display, as Message Catalog Keys.
   * @param  principal  The principal whose password is requested.
   *
   * @return             The user-provided password
   */
  private String findPwd (final String[] promptKey, final String principal)
    throws ServerStartException
  {
    String pwd = null;

    final String[] pp = DCELoginPanel.showDCELogin (owner, promptKey, principal, false);
    if (pp == null)
      throw new ServerStartException (this, JEnconsole.messages.get ("command_canceled_by_user"));
    else
      pwd = pp[ 1 ];
    return pwd;
  }

  // Gets the principal and password from the user
  private String[] findPrincipalAndPwd (final String[] promptKey, final String principal)
    throws ServerStartException
  {
    final String[] pp = DCELoginPanel.showDCELogin (owner, promptKey, principal, true);
    if (pp == null)
      throw new ServerStartException (this, JEnconsole.messages.get ("command_canceled_by_user"));
    else
      return pp;
  }

  // Asks the user to confirm the Ecm principal.
  // @return the ecm principal, or null if the user declined it
  private String findEcmPrinc ()
    throws ServerStartException
  {
    if (tc.isEntryEnabled ()) Tr.entry (tc, "findEcmPrinc");

    JEnconsole.state.getCurrentPrincipal ();
    String ecmPrinc = JEnconsole.state.getEcmPrincipal ();
    final String[] args = new String []
    {
      ecmPrinc
    };

    final String msg = "The_cell_manager_is_using_principal_034_{0}_34"
    + "._Is_this_correct?('Yes'_to_accept)";

    int confirm = SimpleDialogPanel.showModalYesNoCancelHelpDialog (owner, msg, args,
      ecmPrincipalHelpID);

    if (confirm == JEnconsoleDialog.NO)
    {
      ecmPrinc = null;
    }
    else if (confirm == JEnconsoleDialog.CANCEL)
      throw new ServerStartException (this, JEnconsole.messages.get ("command_canceled_by_user"));

    if (tc.isEntryEnabled ()) Tr.exit (tc, "findEcmPrinc: ecmPrincipal: " + ecmPrinc);
    return ecmPrinc;
  }

  /////////////////////////////////////////////
  // Inner Class: ServerStartException
  // An exception class for cases
  // where the user cancels the DCE
  // login window or a query fails
  /////////////////////////////////////////////
  private static class ServerStartException
    extends Exception
  {
    /**
     * The outer instance is accepted but not stored; only the message is kept.
     */
    ServerStartException (ServerStartWindow outer,
      String msg)
    {
      super (msg);
    }
  }
}
