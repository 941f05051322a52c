package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Dialog <tt>JEnconsoleDialog</tt> is used to maintain
 * consistent look and feel for all the dialogs like OK, Cancel,
 * Help, Reset buttons etc within the JEnconsole.
 * This class also creates and lays out those button
 * components requested by the client.
 * Before passing the type of the button, the clients
 * have to make sure that the button type is one of the
 * button constants defined in this class (<tt>YES</tt> to <tt>REDO</tt>).
 *
 */
public class JEnconsoleDialog implements GlobalStateListener
{
  /**
   * Field <tt>tc</tt> is the tracing component for JEnconsole
   * dialog class.
   */
  private final static TraceComponent tc = 
    Tr.register(JEnconsoleDialog.class);
  
  /**
   * These values index the buttons array and inPanel.initialButtonState, so they must stay
   * contiguous from 0 to NUM_BUTTON_TYPES - 1.
   */
  public static final int NONE      = 0;
  public static final int YES       = 1;
  public static final int NO        = 2;
  public static final int OK        = 3;
  public static final int CANCEL    = 4;
  public static final int RESET     = 5;
  public static final int HELP      = 6;
  public static final int SAVE      = 7;
  public static final int REDO      = 8;
  /**
   * Size of the per-type arrays. It must stay one greater than the largest button constant.
   */
  public static final int NUM_BUTTON_TYPES = 9;


  /**
   * Field <tt>contentPanel</tt> is the initial parent panel
   * of the containee panel. The control will be back to this
   * panel on handling of button clicks.
   */
  JEnconsoleDialogPanel contentPanel;
  
  /**
   * Field <tt>buttonPanel</tt> is the host panel for the
   * the various buttons.
   */
  private JPanel       buttonPanel;
  
  /**
   * Indexed by button constant. Entries for types that were not requested stay null.
   */
  private JButton[] buttons;
  
  /**
   * Field <tt>helpAnchor</tt> is used for refering the help system
   * about the user test page and current context.
   */
  private String helpAnchor;
  
  /**
   * Field <tt>buttonClicked</tt> is the button the user pressed to get
   * the dialog to exit.
   */
  private int buttonClicked;
  
  /**
   * Field <tt>modal</tt> identifies the dialog as being modal (true) or non-modal
   */
  private boolean modal;
  
  /**
   * Field <tt>dialog</tt> is possibly more than <tt>contentPanel</tt> because the latter
   * is a member of the former (so the client can directly manipulate the content
   * panel without needing a reference to the <tt>JEnconsoleDialog</tt> object).
   */
  private JDialog dialog;
  
  /**
   * Field <tt>helpButton</tt> is the main help button
   * We use this for the helpBroker.
   */
  JButton helpButton = null;
  
  
  /**
   * Method <tt>showModalYesNoDialog()</tt> returns
   * true if the user presses the YES button, and false in any other case.
   */
  public static boolean
  showModalYesNoDialog(JEnconsoleDialogPanel inPanel)
  {
    // Every modal helper relies on display() blocking until the dialog is closed, so that
    // getButtonClicked holds the final choice by the time it is read.
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, true, Utility.intArray(YES, NO));
    d.display();
    // Closing the window leaves buttonClicked as NONE, so it counts as No.
    return (d.getButtonClicked() == YES);
  } // end showModalYesNoDialog()


  /**
   * Method <tt>showModalYesNoHelpDialog()</tt> returns
   * true if the user presses the YES button, and false in any other case
   */
  public static boolean
  showModalYesNoHelpDialog(JEnconsoleDialogPanel inPanel)
  {
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, true, Utility.intArray(YES, NO, HELP));
    d.display();
    return (d.getButtonClicked() == YES);
  } // end showModalYesNoHelpDialog()


  /**
   * Method <tt>showModalYesNoCancelDialog()</tt> returns
   * YES, NO, CANCEL depending on what the user presses
   */
  public static int
  showModalYesNoCancelDialog(JEnconsoleDialogPanel inPanel)
  {
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, true, Utility.intArray(YES, NO, CANCEL));
    d.display();
    // When the window is closed, this returns NONE rather than CANCEL.
    return (d.getButtonClicked());
  } // end showModalYesNoCancelDialog()


  /**
   * Method <tt>showModalYesNoCancelHelpDialog()</tt> returns
   * YES, NO, CANCEL depending on what the user presses.
   */
  public static int
  showModalYesNoCancelHelpDialog(JEnconsoleDialogPanel inPanel)
  {
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, true, Utility.intArray(YES, NO, CANCEL, HELP));
    d.display();
    return (d.getButtonClicked());
  } // end showModalYesNoCancelHelpDialog()


  /**
   * Method <tt>showModalOkDialog()</tt> displays an ok-dialog,
   *  and regardless of which button the user clicked, it is removed/destroyed.
   */
  public static void
  showModalOkDialog(JEnconsoleDialogPanel inPanel)
  {
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, true, Utility.intArray(OK));
    d.display();
  } // end showModalOkDialog()


  /**
   * Method <tt>showOkDialog()</tt> displays an ok-dialog, and returns immediately.
   */
  public static void
  showOkDialog(JEnconsoleDialogPanel inPanel)
  {
    // Non-modal: display returns at once, and the dialog disposes itself when OK is pressed.
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, false, Utility.intArray(OK));
    d.display();
  }


  /**
   * Method <tt>showModalOkCancelDialog()</tt> returns
   *  true if the user pressed the OK button.
   */
  public static boolean
  showModalOkCancelDialog(JEnconsoleDialogPanel inPanel)
  {
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, true, Utility.intArray(OK, CANCEL));
    d.display();
    return (d.getButtonClicked() == OK);
  } // end showModalOkCancelDialog()


  /**
   * Method <tt>showModalOkHelpDialog()</tt> returns
   *  true if the user pressed the OK button.
   */
  public static boolean
  showModalOkHelpDialog(JEnconsoleDialogPanel inPanel)
  {
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, true, Utility.intArray(OK, HELP));
    d.display();
    return (d.getButtonClicked() == OK);
  } // end showModalOkHelpDialog()


  /**
   * Method <tt>showOkHelpDialog()</tt> returns the dialog
   */
  public static JEnconsoleDialog
  showOkHelpDialog(JEnconsoleDialogPanel inPanel)
  {
    // The dialog is returned so the caller can enable buttons or click them through setEnabled and
    // clickButton while it stays open.
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, false, Utility.intArray(OK, HELP));
    d.display();
    return d;
  } // end showOkHelpDialog()


  /**
   * Non-modal OK, Cancel, Reset and Help dialog; the caller keeps the returned object to control
   * it.
   */
  public static JEnconsoleDialog
  showOkCancelResetHelpDialog(JEnconsoleDialogPanel inPanel)
  {
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, false, Utility.intArray(OK, CANCEL, RESET, HELP));
    d.display();
    return d;
  }


  /**
   * Non-modal OK, Redo, Save and Help dialog; the caller keeps the returned object to control it.
   */
  public static JEnconsoleDialog
  showOkRedoSaveHelpDialog(JEnconsoleDialogPanel inPanel)
  {
       JEnconsoleDialog d = new JEnconsoleDialog(inPanel, false, Utility.intArray(OK, REDO, SAVE, HELP));
    d.display();
    return d;
  }
 
  /**
   * Method <tt>showModalOkCancelResetHelpDialog()</tt> returns
   *  true if the user pressed the OK button.
   */
  public static boolean
  showModalOkCancelResetHelpDialog(JEnconsoleDialogPanel inPanel)
  {
    // A modal OK, Cancel, Reset, Help dialog. Reset calls handleReset and does not close the
    // dialog.
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, true, Utility.intArray(OK, CANCEL, RESET, HELP));
    d.display();
    return (d.getButtonClicked() == OK);
  } // end showModalOkCancelResetHelpDialog()


  /**
   * Method <tt>showModalOkCancelHelpDialog()</tt> returns
   *  true if the user pressed the OK button.
   */
  public static boolean
  showModalOkCancelHelpDialog(JEnconsoleDialogPanel inPanel)
  {
    JEnconsoleDialog d = new JEnconsoleDialog(inPanel, true, Utility.intArray(OK, CANCEL, HELP));
    d.display();
    return (d.getButtonClicked() == OK);
  }
  

  /**
   * Constructor <tt>JEnconsoleDialog()</tt> is initialized
   * with objects of all the components and button types
   * passed by the caller.
   *
   * @param inPanel the panel with the custom content.
   * @param inButtons the list of standard buttons.
   * @param isModal whether the dialog is modal (true) or non-modal (false)
   */
  public
  JEnconsoleDialog(JEnconsoleDialogPanel inPanel, boolean isModal, int[] inButtons)
  {
    JButton button;
    
    modal = isModal;
    // The JDialog belongs to the panel; this class only configures it and fills its content pane.
    dialog = inPanel.getDialog();
    dialog.setTitle(inPanel.getDialogTitle());
    dialog.setModal(isModal);
    
    // Set the content panel
    contentPanel = inPanel;
    
    // Construct button panel; it has but a single row of buttons.
    buttonPanel = new JPanel();
    // initialize to null so we can later tell which ones were defined
    buttons = new JButton[NUM_BUTTON_TYPES];
    for (int i = 0; i < NUM_BUTTON_TYPES; i++)
      buttons[i] = null;
    
    // Construct each of the buttons in turn; for all the buttons but
    // HELP, use generalized listener classes as the actionlisteners.
    for (int i = 0; i < inButtons.length; i++) {
      int type = inButtons[i];
      // Each type must be a valid index below NUM_BUTTON_TYPES, or this lookup throws.
      boolean state = inPanel.initialButtonState[type];
      button = null;
      
      // based on button type, set up command button and listener
      switch (type) {
        case YES:
          button = SwingUtility.createCommandButton("YES", "general_dialog.yes_button.mnemonic",
                                                    new JEnconsoleAction(new ExitListener(YES), "actionPerformed"),
                                                    state);
          break;
        case NO:
          button = SwingUtility.createCommandButton("NO", "general_dialog.no_button.mnemonic",
                                                    new JEnconsoleAction(new ExitListener(NO), "actionPerformed"),
                                                    state);
          break;
        case OK:
          button = SwingUtility.createCommandButton("OK", "general_dialog.ok_button.mnemonic",
                                                    new JEnconsoleAction(new ExitListener(OK), "actionPerformed"),
                                                    state);
          break;
        case CANCEL:
          button = SwingUtility.createCommandButton("Cancel", "general_dialog.cancel_button.mnemonic",
                                                    new JEnconsoleAction(new ExitListener(CANCEL), "actionPerformed"),
                                                    state);
          break;
        case RESET:
          button = SwingUtility.createCommandButton("Reset", "general_dialog.reset_button.mnemonic",
                                                    new JEnconsoleAction(new ResetListener(), "actionPerformed"),
                                                    state);
          break;
        case HELP:
          // Clicking Help does nothing through its own action; help is shown by the broker once it
          // has been attached below.
          button = SwingUtility.createCommandButton("Help", "general_dialog.help_button.mnemonic",
                                                    new JEnconsoleAction(new HelpListener(), "actionPerformed"),
                                                    state);
          helpButton = button;
          
          // Building the help set may be slow, so it is done on the thread pool, and the button is
          // linked to the help ID when that finishes. Until then, pressing Help does nothing.
          Runnable runnable = new Runnable() {
	    public void run() {
              try {
                JEnconsole.initializeHelp();
                JEnconsole.helpBroker.enableHelpOnButton(helpButton, contentPanel.getHelpID(), null);
              } catch (Exception e) {
                JEnconsole.handleException(e);
              }
	    }
	  };
          JEnconsole.threadPool.doWork(runnable);
          
          break;
        case SAVE:
          button = SwingUtility.createCommandButton("Save", "general_dialog.save_button.mnemonic",
                                                    new JEnconsoleAction(new SaveListener(), "actionPerformed"),
                                                    state);
          break;
        case REDO:
          button = SwingUtility.createCommandButton("Redo", "general_dialog.redo_button.mnemonic",
                                                    new JEnconsoleAction(new RedoListener(), "actionPerformed"),
                                                    state);
          break;
      } // end switch()
      
      // A type that is not listed leaves button null, and buttonPanel.add(null) will then throw. A
      // repeated type replaces the earlier array entry, but both buttons are still added to the
      // panel.
      buttons[type] = button;
      buttonPanel.add(button);
    } // end for()
    
    // set state
    buttonClicked = NONE;
    
    // this object is what internally implements the dialog
    Container cPane = dialog.getContentPane();
    cPane.setLayout(new BorderLayout());
    // The custom content goes in the center and the row of buttons along the bottom.
    cPane.add("Center", contentPanel.getSwingComponent());
    cPane.add("South", buttonPanel);
    
    // use reverse references in underlying panel, to call back to the dialog (example: dispose() )
    inPanel.dialog = this;
    dialog.pack();
  } // end JEnconsoleDialog(JEnconsoleDialogPanel, boolean, int[])


  /**
   * Method <tt>display()</tt> displays the dialog; for a modal dialog
   *  it returns once the dialog has been closed.
   * <p> NOTE: A user should NEVER call this method; it should
   *    only be called from a showDialog() routine.
   */
  public void
  display()
  {
    if (JEnconsole.state != null) {
      // Registers for global state changes so the title can show the dormant or expired-login
      // marker. Every close path must remove this listener again.
      JEnconsole.state.addListener(this);
    }
    
    // center dialog relative to it's parent
    dialog.setLocationRelativeTo(dialog.getOwner());
    
    // The window's close button is routed through the listener below, so closing runs
    // handleCancel, removes the listener and re-enables the parent, just as Cancel would, except
    // that buttonClicked stays NONE.
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent we) {
	  contentPanel.handleCancel();
	  if (JEnconsole.state != null) {
	    JEnconsole.state.removeListener(JEnconsoleDialog.this);
	  }
	  dispose();
        }
      });
    
    // The parent panel is disabled while the dialog is open; dispose() enables it again.
    if (contentPanel.getParent() != null)
      contentPanel.getParent().setPanelEnabled(false);
    
    dialog.pack();
    // For a non-modal dialog this returns at once, and the listener stays registered until the
    // dialog is closed.
    dialog.show(); // blocks while a modal dialog is shown
  } // end display()


  public int
  getButtonClicked()
  {
    return (buttonClicked);
  } // end getButtonClicked()


  public void
  setEnabled(int inButton,
             boolean isEnabled)
  {
    // inButton must be a type that was requested for this dialog; otherwise the entry is null and
    // this throws.
    buttons[inButton].setEnabled(isEnabled);
  } // end setEnabled()


  public void
  clickButton(int inButton)
  {
    // The same precondition as setEnabled: the button type must exist in this dialog.
    buttons[inButton].doClick();
  } // end clickButton()


  //
  // Method <tt>globalStateChanged(StateChangedEvent)</tt> implements the
  //   the <tt>GlobalStateListener</tt> abstract method.  It changes
  //   the title to reflect a dormant view or an expired login.
  //
  public void
  globalStateChanged(StateChangedEvent event)
  {
    if (tc.isEntryEnabled()) {
      Tr.entry(tc,
	       "globalStateChanged");
    }
    
    int oldState = event.getOldState();
    int newState = event.getNewState();
    
    // The marker for the old state is removed before the one for the new state is added, so the
    // title never shows both.
    if (oldState != newState) {
      // LOGIN_EXPIRED adds the login-expired marker to the title and DORMANT adds the dormant
      // marker; all other states add nothing.
      if (oldState == GlobalState.State.LOGIN_EXPIRED)
	UpdateWindowTitle.remove(dialog, GlobalState.loginExpiredStr);
      else if (oldState == GlobalState.State.DORMANT)
	UpdateWindowTitle.remove(dialog, GlobalState.dormantStr);
      
      
      if (newState == GlobalState.State.LOGIN_EXPIRED)
	UpdateWindowTitle.add(dialog, GlobalState.loginExpiredStr);
      else if (newState == GlobalState.State.DORMANT)
	UpdateWindowTitle.add(dialog, GlobalState.dormantStr);
    }
    
    if (tc.isEntryEnabled()) {
      Tr.exit(tc,
	      "globalStateChanged");
    }
  } // end globalStateChanged()
  

  /**
   * Re-enables the parent panel before the window goes away. It does not remove the global state
   * listener; callers do that.
   */
  void dispose()
  {
    if (contentPanel.getParent() != null)
      contentPanel.getParent().setPanelEnabled(true);
    dialog.dispose();
  }


  //
  // These actionlistener interfaces are for the specific button implementations
  //
  
  //
  // CLASS <tt>HelpListener</tt> listens to help button press events.
  // It does nothing itself; help is shown by the help broker
  // attached to the help button.
  //
  private class
  HelpListener
  {
    /**
     * Intentionally empty, because the help broker attached to the button handles the click.
     */
    public void
    actionPerformed()
    {
    }
  } // end HelpListener
  
  
  //
  // CLASS <tt>RedoListener</tt> listens to redo button press events.
  //
  private class
  RedoListener
  {
    public void
    actionPerformed()
    {
      // Redo, Save and Reset call the panel's handler and leave the dialog open.
      contentPanel.handleRedo();
    }
  } // end RedoListener
  
  
  //
  // CLASS <tt>SaveListener</tt> listens to save button press events.
  //
  private class
  SaveListener
  {
    public void
    actionPerformed()
    {
      contentPanel.handleSave();
    }
  } // end SaveListener
  
  
  //
  // CLASS <tt>ResetListener</tt> listens to reset button press events.
  //
  private class
  ResetListener
  {
    public void
    actionPerformed()
    {
      contentPanel.handleReset();
    }
  } // end ResetListener
  
  
  //
  // CLASS <tt>ExitListener</tt> listens to [Yes, No, Ok, Cancel]
  //   button press events.  Yes and Ok validate the panel and then
  //   call handleOk(); No and Cancel call handleCancel().
  //
  private class
  ExitListener
  {
    private int button;
    public
    ExitListener(int inButton)
    {
      button = inButton;
    }

    public void
    actionPerformed()
    {
      switch (button) {
        case YES:
          // fall-through
        case OK:
          // When validation fails, the dialog stays open, buttonClicked is unchanged and the
          // listener stays registered.
          if (!contentPanel.handleValidation()) {
            return;
          }
          contentPanel.handleOk();
          break;
        case NO:
          // fall-through
        case CANCEL:
          // No and Cancel skip validation.
          contentPanel.handleCancel();
          break;
      } // end switch()
      
      if (JEnconsole.state != null) {
	JEnconsole.state.removeListener(JEnconsoleDialog.this);
      }
      
      // The choice is recorded before dispose() so that a blocked modal display sees it once
      // show() returns.
      buttonClicked = button;
      dispose();
    } // end actionPerformed()
  } // end ExitListener
} // end class JEnconsoleDialog
