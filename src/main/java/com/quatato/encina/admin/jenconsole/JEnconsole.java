package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.FormattedTraceLogger;
import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.ibm.ejs.ras.TraceEventListener;
import com.quatato.encina.admin.eaj.DCELoginFailedException;
import com.quatato.encina.admin.eaj.MessageCatalog;
import com.quatato.encina.admin.eaj.MissingMessageListener;
import com.quatato.encina.admin.jenconsole.res.MissingResourceListener;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Class <tt>JEnconsole</tt> is the main class for JEnconsole
 * and its used for initializing the windows.
 *
 *
 */
public class
JEnconsole
{
  /**
   * Integer codes for the kind of operation a form is opened for: creating, or querying and
   * modifying.
   */
  public interface
  operation
  {
    public final static int CREATE = 0;
    public final static int QUERYMOD = 1;
  }
  
  /**
   * Field <tt>traceListener</tt> holds the trace listener
   * <tt>FormattedTraceLogger</tt> class.
   */
  private final static Class traceListener = FormattedTraceLogger.class;
  
  /**
   * Field <tt>tc</tt> is the tracing component for JEnconsole
   * package classes.
   */
  private final static TraceComponent tc = Tr.register(JEnconsole.class);
  
  /**
   * Field <tt>helpsetName</tt> is the name of the master helpset.
   */
  private final static String helpsetName = "Enconsole_Help2";
  
  /**
   * Field <tt>messages</tt>
   *             is the catalog of localized strings to use
   *             throughout JEnconsole.
   */
  public static MessageCatalog messages;
  
  /**
   * Field <tt>threadPool</tt> is the thread pool
   *                           used by JEnconsole.
   */
  public static ThreadPool threadPool;
  
  /**
   * Field <tt>mainWindow</tt> is the main window for JEnconsole
   *                           that houses the global views.
   */
  public static MainWindow mainWindow;
  
  /**
   * Field <tt>cmdHistoryWindow</tt> is the main window for JEnconsole
   *                                 displaying all the history.
   */
  public static CommandHistoryPanel cmdHistoryWindow;
  
  /**
   * Field <tt>state</tt> is the global state of the JEnconsole.
   */
  public static GlobalState state;
  
  /**
   * Field <tt>invokeLaterQueue</tt> is the queue that
   *                                 hold the work to do for awt
   *                                 thread.
   */
  public static InvokeLaterQueue invokeLaterQueue;
  
  /**
   * Field <tt>helpBroker</tt> is the help broker
   *                           used to show help in JEnconsole.
   */
  public static HelpBroker helpBroker;

  public static HelpSet helpSet;
  
  /**
   * Method <tt>main()</tt> sets up tracing, resources and the look and feel,
   * asks for the cell name if needed and opens the main window.
   */
  public static void
  main(String[] argv)
  {
    // Tracing is set up first so that every later step can report through tc; if it fails,
    // setTrace ends the process before any window is created.
    setTrace();
    // 10 is the number of threads maintained by the "master" threadpool
    threadPool = new ThreadPool(10);
    // The catalog has to exist before anything calls messages.get, including the version error
    // dialog and every JEnconsoleAction label.
    messages = new MessageCatalog("com.quatato.encina.admin.jenconsole.res.Messages");
    
    // Any missing message key is fatal: it is logged and the program exits, saving preferences,
    // rather than carrying on with a blank label.
    MessageCatalog.addMissingMessageListener(new MissingMessageListener()
      {
        public void
        MessageNotFound(String inCatalogName,
                        String inMessageKey)
        {
          Tr.fatal(tc,
                   "Message " + inMessageKey
                   + " missing from catalog " + inCatalogName);
          JEnconsole.exit();
        }
      });
    
    // Resources must be initialized before userProperties is read for the cell name and before the
    // preference lookups in setLookAndFeel and checkJavaVersion.
    Resources.initialize();
    Resources.addMissingResourceListener(new MissingResourceListener()
      {
        public void
        resourceNotFound(String inName,
                         String inMessage)
        {
          // A missing resource is treated like a missing message: it is logged as fatal and the
          // program exits.
          Tr.fatal(tc, "Resource " + inName + " is missing.");
          JEnconsole.exit();
        }
      });
    
    // The version check comes after the catalog and resources are loaded, because its error dialog
    // uses both of them.
    checkJavaVersion();
    setLookAndFeel();

    // Set the cell name
    String cellname = System.getProperty("JEnconsole.cellName");
    // The dialog is skipped only for a property that is present and passes the prefix check;
    // otherwise the user is asked, and any stored value is only a default for the dialog.
    if (cellname == null || (!isValidCellname(cellname.trim()))) {

      // Only on Windows, and only when no property was given at all, is the last saved cell name
      // used to pre-fill the dialog. An invalid property value is offered to the user as it was
      // given.
      if (System.getProperty("os.name").startsWith("Windows")
	  && (cellname == null)) {
	cellname = Resources.userProperties.getProperty("JEnconsole.cellName");
      }
      // This returns only with a non-null name, because inqueryCellName loops until it gets one or
      // the program exits. The result is not checked against the prefix rule again.
      cellname = inqueryCellName(cellname);
    } else {
      cellname = cellname.trim();
    }
    // Saving the chosen cell name lets exit() write it out with the other user preferences, so the
    // next start on Windows can use it.
    Resources.userProperties.setProperty("JEnconsole.cellName", cellname);
    
    try {
      // The order matters: the queue and global state must exist before MainWindow, and
      // mainWindow.frame is needed as the owner of the history panel.
      invokeLaterQueue = new InvokeLaterQueue();
      state = new GlobalState(cellname);
      mainWindow = new MainWindow();
      cmdHistoryWindow = new CommandHistoryPanel(mainWindow.frame);
      state.addListener(mainWindow);
      mainWindow.show();
      //  NOTE: checkLoginContext must be called AFTER the main window is
      //        initialized.
      checkLoginContext();
    } catch (Exception e) {
      // This failure is only logged; the program is not exited here, so a partly built window may
      // remain on screen.
      Tr.fatal(tc, "Unable to initialize the JEnconsole. Exception " + e);
    }
  } // end main()
  
  /**
   * Method <tt>exit()</tt> exits the program, after saving the user's
   * preferences to disk.
   */
  public static void
  exit()
  {
    // state is still null when exit is reached before main has built it, for example from the
    // version check or the missing-message listener.
    if (state != null) {
      state.terminate();
    }
    Resources.saveUserProperties();
    // Exits with status 0 even when called from a fatal-error path.
    System.exit(0);
  } // end exit()
  

  /**
   * Method <tt>userRequestExit()</tt> verifies with the user
   * that he/she really wants to exit, then exits if that's what the user wants.
   */
  public static void
  userRequestExit()
  {
    boolean  confirm;
    // When commands are still running, the user gets a stronger warning, because leaving now can
    // leave work that must be cleaned up after restart.
    if (CommandObject.getCommandsInProgress() > 0) {
      String  msg = "A_command_is_still_in_progress._The_command_may_not_complete" +
	"_if_you_exit_and_you_may_need_to_clean_up_the_incomplete" +
	"_command_when_Enconsole_is_restarted._Exit_Enconsole?";
      confirm = SimpleDialogPanel.showModalYesNoDialog(mainWindow.frame, msg, null);
    } 
    else
      confirm = SimpleDialogPanel.showModalYesNoDialog(mainWindow.frame, "Exit_Enconsole?", null);
    // Any answer other than Yes, including closing the dialog, leaves the program running.
    if (confirm)
      JEnconsole.exit();
  } // end userRequestExit()


  /**
   * Method <tt>setTrace()</tt> sets the trace specification 
   */
  private static void setTrace()
  {
    String traceString = System.getProperty("JEnconsole.trace");
    
    try {
      // check if the trace property is set up and if it is process it
      if (traceString != null && traceString.length() > 0) 
	Tr.getComponentManager().processTraceString(traceString); 
      
      // The listener is created by reflection from the class held in traceListener. Any
      // failure here or in parsing the trace string ends the process with status -1, because
      // tracing cannot be used to report it.
      Tr.addTraceEventListener((TraceEventListener)traceListener.newInstance());
  
    } 
    catch (Exception e) {
      System.err.println("Unable to initialize trace:" + traceString);
      System.err.println(e.getLocalizedMessage());
      System.exit(-1);
    }
  }

  
  /**
   * Method <tt>inqueryCellName()</tt> returns the inqueried CellName.
   *                                   Keeps asking until a cell name
   *                                   is given or the user exits.
   */
  private static String
  inqueryCellName(String inCellName)
  {
    String cellName = inCellName;
    do {
      // pops a modal dialog requesting a cell name
      cellName = CellNamePanel.showCellNameDialog(null, cellName);
      if (tc.isDebugEnabled()) {
        Tr.debug(tc, "cellName: " + cellName);
      }
      // A null name means the dialog was dismissed. Answering No to the exit question loops back
      // to the cell name dialog.
      if (cellName == null) {
        boolean answer = SimpleDialogPanel.showModalYesNoDialog((JFrame)null, "Exit_Enconsole?", null);
        if (answer) {
          JEnconsole.exit();
        }
      }
    } while (cellName == null);
    
    return cellName;
  } // end inqueryCellName
  

  /**
   * Method <tt>isValidCellname()</tt> is utility function we use to make
   *  sure that cell-name is fully qualified
   */
  private static boolean isValidCellname(String cellname)
  {
    
    boolean success = true;
    
    // A fully qualified name starts with "/.:/" or "/.../"; for example "/.../cell1" passes and
    // "cell1" does not. The error dialog is shown here as a side effect, so this method is not
    // only a silent check.
    if (!(cellname.startsWith("/.:/") || cellname.startsWith("/.../"))) {
      success = false;
      String msg = "Cell_name_must_be_fully_qualified";
      SimpleDialogPanel.showModalErrorDialog(new CellNamePanel(null), msg, null);
    } 
    return success;
  }
  

  /**
   * Method <tt>checkLoginContext()</tt>
   * displays a message dialog if login is needed
   */
  private static void
  checkLoginContext()
  {
    // This runs the "Initialize_Enconsole" command in the foreground and chooses what to do based
    // on the kind of result it gets back.
    if (tc.isEntryEnabled()) {
      Tr.entry(tc,
	       "checkLoginContext");
    }
    
    try {
      CommandObject initializeCommand = 
	new CommandObject("Initialize_Enconsole",
			  new Object[] {JEnconsole.mainWindow.frame},
			  null);

      // The command is given mainWindow.frame, so this must run after the main window exists, as
      // the note in main requires.
      initializeCommand.execute(false);
      Object result = initializeCommand.getCommandResult();
      
      if (result instanceof DCELoginFailedException ) {
	if (tc.isDebugEnabled()) {
	  Tr.debug(tc, "No Login Context");
	}
	// A missing login is not fatal. The user is told to log in later, and state.initialized()
	// still enables the main window controls.
	SimpleDialogPanel.showModalMessageDialog(JEnconsole.mainWindow.frame,
		"Initialization_will_continue_after_you_DCE_login_from_the_Misc_menu");
	// Give the go ahead to the main window to really enable
	// all the controls
	JEnconsole.state.initialized();
      } else if (result instanceof Exception) {
	((Exception)result).printStackTrace();
	// Any other exception result is logged as fatal, but the program keeps running.
	Tr.fatal(tc,
		 "Unable to initialize the JEnconsole. Exception " + result);
      } else if (tc.isDebugEnabled()) {
	Tr.debug(tc, "Has Initial Login Context");
      }
    } 
    catch (Exception e) {
      e.printStackTrace();
      Tr.fatal(tc,
	       "Unable to initialize the JEnconsole. Exception " + e);
    }
    
    if (tc.isEntryEnabled()) {
      Tr.exit(tc, "checkLoginContext");
    }
  } // end checkLoginContext()
  
  /**
   * Applies the cross-platform look and feel with one font for all components; any failure is
   * ignored and leaves the Swing defaults in place.
   */
  private static void setLookAndFeel()
  {
    try {
      String fontName = Resources.getStringPref("default.variable_font.name");
      // The name comes from the variable-font preference but the size from the fixed-font
      // preference.
      int fontSize = Resources.getIntegerPref("default.fixed_font.size");
      
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      
      FontUIResource f = new FontUIResource(fontName, Font.PLAIN, fontSize);
      JEnconsole.setUIFont(f);
    } catch (Exception ex) {
    }
  }


  /**
   * Replaces every font resource in the UI defaults with f. Only components created after this
   * call pick up the change.
   */
  public static void setUIFont (FontUIResource f)
  {
    Enumeration keys = UIManager.getDefaults().keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      // Only values that are FontUIResource are replaced, so fonts that were set explicitly are
      // left unchanged.
      Object value = UIManager.get(key);
      if (value instanceof FontUIResource) 
	UIManager.put(key, f);
    }
  } 

  
  /**
   * Method <tt>handleException(Throwable)</tt> prints the exception
   *                                and reports it as fatal.
   */
  public static void
  handleException(Throwable e)
  {
    if (tc.isEntryEnabled()) {
      Tr.entry(tc, "handleException");
    }
    printException(e);
    // The exception is reported as fatal, but this method does not exit despite the message it
    // logs.
    Tr.fatal(tc, "Exiting due to exception.\n");
  }


  /**
   * Method <tt>printException(Throwable e)</tt> prints the exception
   */
  public static void
  printException(Throwable e)
  {
    
    // For a reflective call, the stack trace shown is that of the exception the target method
    // threw, not the wrapper's.
    if (e instanceof InvocationTargetException) {
      if (tc.isDebugEnabled()) {
	Tr.debug(tc, "InvocationTargetException raised.  Contains:");
      }
      e = ((InvocationTargetException) e).getTargetException();
    }
    
    e.printStackTrace();
  }
  
  /**
   * Compares the running Java version with the "minimum.java.version.required" preference and
   * exits, after showing an error dialog, when it is too old.
   */
  private static void checkJavaVersion()
  {
    if (tc.isEntryEnabled()) {
      Tr.entry(tc,
	       "checkJavaVersion");
    }
    
    float  javaVersionF = 0.0f;
    String v;
    String javaVersion = System.getProperty("java.version");
    
    if (!System.getProperty("os.name").equals("HP-UX")) {
      // Uses up to the first three characters as a float; for example "1.3.1" gives 1.3 and "21"
      // gives 21. This works only for versions of the form "X.Y..." or a bare major number.
      javaVersionF = Float.parseFloat(javaVersion.substring(0,Math.min(3, javaVersion.length())));
    } else {
      // On HP-UX the class version is checked instead of the
      // floating point version.
      v = System.getProperty("java.class.version", "44.0");
      // Class versions are compared as strings: 47.0 or higher counts as 1.3, anything else as
      // 1.2. When the property is absent, "44.0" is used and gives 1.2.
      if ("47.0".compareTo(v) <= 0)
	javaVersionF = 1.3f;
      else
	javaVersionF = 1.2f;
    }
    
    float expectedJavaVersion = Resources.getFloatPref("minimum.java.version.required");
    if (javaVersionF < expectedJavaVersion) {
      String[] args = {""};
      args[0] = new Float(expectedJavaVersion).toString();
      // Messages.properties(1): <var>{0}</var> is the required Java version.
      String errMsg =
        JEnconsole.messages.get("To_run_jenconsole,_you_need_to_use_java_version_{0}",
				args);
      
      JOptionPane.showMessageDialog(null,
				    errMsg,
				    JEnconsole.messages.get("Error"),
				    JOptionPane.ERROR_MESSAGE);
      JEnconsole.exit();
    }
    
    if (tc.isEntryEnabled()) {
      Tr.exit(tc,
	      "checkJavaVersion");
    }
  } // end checkJavaVersion()
  
  /**
   * Called lazily from dialog help buttons on pool threads; synchronized, so a second first call
   * waits for the broker instead of finding helpSet set and helpBroker still null.
   */
  public static synchronized void initializeHelp()
  {
    if (tc.isEntryEnabled()) {
      Tr.entry(tc,"initializeHelp");
    }
    
    if (helpSet != null) {
      return;
    }
    
    try {
      // If the help set cannot be found or loaded, helpBroker stays null, and later callers that
      // use it will fail.
      helpSet = new HelpSet(null, HelpSet.findHelpSet(null, helpsetName));
      helpBroker = new EnconsoleHelpBroker(helpSet);
      helpBroker.initPresentation();
      
    } catch (Exception e) {
      Tr.fatal(tc,"Unable to initialize help. Exception " + e);
    }
    
    if (tc.isEntryEnabled()) {
      Tr.exit(tc,"initializeHelp");
    }
  } // end initializeHelp
}

// end class JEnconsole
