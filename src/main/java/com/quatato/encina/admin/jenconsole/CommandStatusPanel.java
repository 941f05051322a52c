/*
 * Shows a dialog panel with a command's name, status, begin and end times and a growing detail
 * log, and acts as a CommandStatusListener while the command runs. The constructor builds the
 * fields from the command's current CommandStatusObj. A non-original panel whose command is still
 * running subscribes itself for detail updates. After that, updateCommandStatus and
 * commandFinished wrap the field writes in the inner runnables UpdateDetail and UpdateEnd, which
 * run at once on the event dispatch thread or are queued on JEnconsole.invokeLaterQueue. The OK
 * and Redo handlers move unsubscribing and re-running onto JEnconsole.threadPool when called on
 * the event thread.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.CommandStatusListener;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

class CommandStatusPanel extends JEnconsoleDialogPanel implements CommandStatusListener
{
    private static final TraceComponent tc = Tr.register(CommandStatusPanel.class);

    private JTextField commandName;
    private JTextField commandStatus;
    private JTextField commandBegin;
    private JTextField commandEnd;

    private JTextArea detailedText;

    CommandObject command;
    boolean original;
    /**
     * Stays true until the first UpdateDetail runs; that one run also refreshes the begin time and
     * status text, which may have been built blank.
     */
    boolean firstUpdate = true;

    CommandStatusPanel(JFrame inParentFrame, CommandObject command, boolean original)
    {
	super(inParentFrame);
	if (tc.isEntryEnabled()) Tr.entry(tc, "CommandStatusPanel");
	if (tc.isDebugEnabled()) Tr.debug(tc, "original: " + original);

	this.command = command;
	this.original = original;

	CommandStatusObj cmdStat = command.getCommandStatus();
	// A missing status object counts as in progress, so the OK button starts disabled and the End
	// field starts blank.
	boolean inProgress = (cmdStat != null)
	    ? cmdStat.inProgress()
	    : true;

	build(cmdStat, inProgress);

	if (!original && inProgress)
	{
	    // Read again because the first read may have returned null.
	    cmdStat = command.getCommandStatus();
	    cmdStat.detailStatusSubscribe(this);

	    cmdStat.updateCommandStatus(""); //Force listener to get initial data

	    // If the command has already finished here, the full detail log replaces the text and the
	    // end time, status and buttons are set at once, without waiting for a commandFinished
	    // call.
	    if (!cmdStat.inProgress())
	    {
		try
		{
		    final Runnable setDetail = new SetDetail();
		    final Runnable updateEnd = new UpdateEnd();
		    //Check if we are already in the event dispatching thread
		    //If so, just execute it, else let the update queue do it
		    if (SwingUtilities.isEventDispatchThread()) {
                setDetail.run();
                updateEnd.run();
		    } else {
                JEnconsole.invokeLaterQueue.add(setDetail);
                JEnconsole.invokeLaterQueue.add(updateEnd);
		    }
		}
		catch (Exception e)
		{
		    Tr.fatal(tc, "Set command status failed - " + e);
		}
	    }
	}

	if (tc.isEntryEnabled()) Tr.exit(tc, "CommandStatusPanel");
    }

    private void build(CommandStatusObj cmdStat, boolean inProgress)
    {
	if (tc.isEntryEnabled()) Tr.entry(tc, "build");

	JPanel topPanel = buildTopPanel(cmdStat, inProgress);

	detailedText = SwingUtility.createReadOnlyTextArea(Resources.getIntegerPref("commandstatuspanel.rows"),
							   Resources.getIntegerPref("commandstatuspanel.columns"));
			
	// The detail area is prefilled only when a status object exists; otherwise it fills from later
	// updates.
	if (cmdStat != null && cmdStat.getDetailedStatus().toString() != null)
	    detailedText.append(cmdStat.getDetailedStatus().toString());
	JScrollPane detailPane = new JScrollPane(detailedText,
						 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
						 JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	SwingUtility.setBevelBorder(detailPane);

	//Determine enabled state of redo button
	boolean enabled;

	// Redo is enabled for REDO_ALWAYS always, and for REDO_IF_ORIGINAL_ATTEMPT only in the
	// original panel; any other value disables it.
	int redo = command.getRedoStatus();
	if (redo == CommandObject.RedoStatus.REDO_ALWAYS)  enabled = true;
	else if (original && redo == CommandObject.RedoStatus.REDO_IF_ORIGINAL_ATTEMPT) enabled = true;
	else enabled = false;
	setEnabled(JEnconsoleDialog.REDO, enabled);

	//Determine enabled state of ok button
	setEnabled(JEnconsoleDialog.OK, !inProgress);

	// Stacks the field block above the detail scroll pane in the inherited panel, with vertical
	// glue between them.
	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	panel.add(topPanel);
	panel.add(Box.createVerticalGlue());
	panel.add(detailPane);

	if (tc.isEntryEnabled()) Tr.exit(tc, "build");
    }
    
    private JPanel buildTopPanel(CommandStatusObj cmdStat, boolean inProgress)
    {
	commandName = 
	    SwingUtility.createTextField(command.getCommand(),
					 "commandstatuspanel.textfield.columns", 
					 false);

	// With no status object, every field except the name is built empty; UpdateDetail and
	// UpdateEnd fill them later.
	if (cmdStat == null)
	{
	    commandStatus = 
		SwingUtility.createTextField("",
					     "commandstatuspanel.textfield.columns",
					     false);

	    commandBegin = 
		SwingUtility.createTextField("",
					     "commandstatuspanel.textfield.columns",
					     false);

	    commandEnd = 
		SwingUtility.createTextField("",
					     "commandstatuspanel.textfield.columns",
					     false);
	}
	else
	{
	    commandStatus = 
		SwingUtility.createTextField(JEnconsole.messages.get(cmdStat.getStatus()),
					     "commandstatuspanel.textfield.columns",
					     false);

	    DateFormat df = DateFormat.getDateTimeInstance();
	    String date = df.format(cmdStat.getStartTime());
	    commandBegin =
		SwingUtility.createTextField(date,
					     "commandstatuspanel.textfield.columns",
					     false);
    
	    // The end time is shown only for a finished command; while it runs, End stays blank until
	    // UpdateEnd sets it.
	    if (inProgress) date = "";
	    else date = df.format(cmdStat.getEndTime());
	    commandEnd =
		SwingUtility.createTextField(date,
					     "commandstatuspanel.textfield.columns",
					     false);
	}
	
	JPanel mainPanel = new JPanel(new BorderLayout());
	// One row with as many columns as are added, so the left (name/begin) and right (status/end)
	// halves sit side by side with 15-pixel gaps.
	JPanel northPanel = new JPanel(new GridLayout(1,0,15,15));

	JPanel leftPanel = new JPanel(new BorderLayout());
	// Each half is a two-row grid: labels in the WEST column and fields in CENTER taking the
	// remaining width, so row 1 pairs the first label with the first field.
	JPanel leftPanelWest = new JPanel(new GridLayout(2,0,5,5));
	JPanel leftPanelCenter = new JPanel(new GridLayout(2,0,5,5));
	
	JPanel rightPanel = new JPanel(new BorderLayout());
	JPanel rightPanelWest = new JPanel(new GridLayout(2,0,5,5));
	JPanel rightPanelCenter = new JPanel(new GridLayout(2,0,5,5));

	leftPanelWest.add(SwingUtility.createPlainLabel("Name072", SwingConstants.RIGHT));
	leftPanelWest.add(SwingUtility.createPlainLabel("Begin072", SwingConstants.RIGHT));
	
	commandName.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	commandBegin.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

	leftPanelCenter.add(commandName);
	leftPanelCenter.add(commandBegin);

	leftPanel.add(leftPanelWest, BorderLayout.WEST);
	leftPanel.add(leftPanelCenter, BorderLayout.CENTER);

	rightPanelWest.add(SwingUtility.createPlainLabel("Status072", SwingConstants.RIGHT));
	rightPanelWest.add(SwingUtility.createPlainLabel("End072", SwingConstants.RIGHT));

	commandStatus.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	commandEnd.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

	rightPanelCenter.add(commandStatus);
	rightPanelCenter.add(commandEnd);

	rightPanel.add(rightPanelWest, BorderLayout.WEST);
	rightPanel.add(rightPanelCenter, BorderLayout.CENTER);

	northPanel.add(leftPanel);
	northPanel.add(rightPanel);

	mainPanel.add(northPanel, BorderLayout.NORTH);
	
	return mainPanel;
    }
    
    /**
     * Listener callback that may arrive on any thread; the message is captured in an UpdateDetail
     * so the append happens on the event thread, either directly or through the queue.
     */
    public void updateCommandStatus(String message)
    {
	if (tc.isEntryEnabled()) Tr.entry(tc, "updateCommandStatus");
	final Runnable updateDetail = new UpdateDetail(message);
	//Check if we are already in the event dispatching thread
	//If so, just execute it, else let the update queue do it
	try
	{
	    if (SwingUtilities.isEventDispatchThread()) updateDetail.run();
	    else JEnconsole.invokeLaterQueue.add(updateDetail);
	}
	catch (Exception e)
	{
	    Tr.fatal(tc, "Update command status failed - " + e);
	}
	if (tc.isEntryEnabled()) Tr.exit(tc, "updateCommandStatus");
    }

    /**
     * Both outcomes are handled the same way, by scheduling UpdateEnd to fill the end time and
     * status and to re-enable the buttons.
     */
    public void commandFinished(boolean success)
    {
	if (tc.isEntryEnabled()) Tr.entry(tc, "commandFinished");
	final Runnable updateEnd = new UpdateEnd();

	//Check if we are already in the event dispatching thread
	//If so, just execute it, else let the update queue do it
	try
	{
	    if (SwingUtilities.isEventDispatchThread()) updateEnd.run();
	    else JEnconsole.invokeLaterQueue.add(updateEnd);
	}
	catch (Exception e)
	{
	    Tr.fatal(tc, "Update command status failed - " + e);
	}
	if (tc.isEntryEnabled()) Tr.exit(tc, "commandFinished");
    }

    /**
     * On the event thread, unsubscribing is handed to the thread pool as a reflected call to
     * cancelListen, keeping it off the UI thread; on any other thread it runs directly.
     */
    public void handleOk()
    {
	if (tc.isEntryEnabled()) Tr.entry(tc, "handleOk");
	if (SwingUtilities.isEventDispatchThread())
	{
	    try 
	    {
		Method method = getClass().getDeclaredMethod("cancelListen", new Class[] {});
		JEnconsole.threadPool.doWork(this, method);
	    }
	    catch (Exception e)
	    {
		Tr.fatal(tc,"cancel listen error"); e.printStackTrace();
	    }
	} else cancelListen();
	if (tc.isEntryEnabled()) Tr.exit(tc, "handleOk");
    }

    void cancelListen()
    {
	command.getCommandStatus().detailStatusUnsubscribe(this);
    }

    public void handleRedo()
    {
	if (tc.isEntryEnabled()) Tr.entry(tc, "handleRedo");

	if (SwingUtilities.isEventDispatchThread())
	{
	    try 
	    {
		Method redoMethod = getClass().getDeclaredMethod("redo", new Class[] {});
		JEnconsole.threadPool.doWork(this, redoMethod);
	    }
	    catch (Exception e)
	    {
		Tr.fatal(tc,"redo error"); e.printStackTrace();
	    }
	} else redo();
	
	if (tc.isEntryEnabled()) Tr.exit(tc, "handleRedo");
    }

    /**
     * Runs on a pool thread when started from handleRedo, so its handleOk call unsubscribes
     * directly. It re-runs the command through its redo object, stops listening, then closes this
     * dialog.
     */
    void redo()
    {
	if (tc.isEntryEnabled()) Tr.entry(tc, "redo");
	command.getRedoObject().redo();
	handleOk();

	dialog.dispose();

	if (tc.isEntryEnabled()) Tr.exit(tc, "redo");
    }

    /**
     * Writes a plain-text report; the writer is closed even if a write throws.
     */
    protected void dumpFile(File saveFile) throws IOException
    {
	if (tc.isEntryEnabled()) Tr.entry(tc, "dumpFile");

	FileWriter fw = new FileWriter(saveFile);
	try
	{
	    // The report holds the name, id, raw status value (not passed through the message table as
	    // on screen), the begin and end times, then the detail log between dashed separator lines.
	    CommandStatusObj cmdStat = command.getCommandStatus();

	    fw.write(JEnconsole.messages.get("Name") + ": " + cmdStat.getName() + "\n");
	    fw.write(JEnconsole.messages.get("Id") + ": " + cmdStat.getId() + "\n");
	    fw.write(JEnconsole.messages.get("Status") + ": " + cmdStat.getStatus() + "\n");
	    fw.write(JEnconsole.messages.get("Begin") + ": " + DateFormat.getDateTimeInstance().format(cmdStat.getStartTime()) + "\n");
	    fw.write(JEnconsole.messages.get("End") + ": " + DateFormat.getDateTimeInstance().format(cmdStat.getEndTime()) + "\n");
	    fw.write("--------------------------------\n");
	    fw.write(cmdStat.getDetailedStatus().toString());
	    fw.write("--------------------------------\n");
	}
	finally
	{
	    fw.close();
	}

	if (tc.isEntryEnabled()) Tr.exit(tc, "dumpFile");
    }

    protected String getDialogTitle()
    {
	// For example, the key "Command_Status", then the current cell name and the command text.
	return JEnconsole.messages.get("Command_Status") + ": " + 
	    JEnconsole.state.getCellName() + " " + command.getCommand();
    }

    /**
     * Owned by the main window frame and shown with OK, Redo, Save and Help buttons; the panel is
     * returned so the caller can pass it to the command, as DCELoginWindow does with execute.
     */
    public static CommandStatusPanel showCommandStatus(CommandObject cmd, boolean original)
    {
	CommandStatusPanel statP = new CommandStatusPanel(/*owner*/JEnconsole.mainWindow.frame, cmd, original);
	JEnconsoleDialog.showOkRedoSaveHelpDialog(statP);
	return statP;
    }

    public String getHelpID()
    {
	return "Command_Status_display_screen";
    }


    /**
     * Replaces the whole detail text with the full log instead of appending, so it suits a command
     * that has already finished.
     */
    private class SetDetail implements Runnable
    {
	public void run()
	{
	    CommandStatusObj cmdStat = command.getCommandStatus();
	    detailedText.setText(cmdStat.getDetailedStatus().toString());
	}
    }

    private class UpdateDetail implements Runnable
    {
	private String msg;

	protected UpdateDetail(String msg)
	{
	    this.msg = msg;
	}

	/**
	 * Only the first run sets the begin time and status; every run appends its message to the log.
	 */
	public void run()
	{
	    if (firstUpdate)
	    {
		CommandStatusObj cmdStat = command.getCommandStatus();
		commandBegin.setText(DateFormat.getDateTimeInstance().format(cmdStat.getStartTime()));
		commandStatus.setText(JEnconsole.messages.get(cmdStat.getStatus()));
		firstUpdate = false;
	    }
	    detailedText.append(msg);
	}
    }

    /**
     * Uses the same Redo rule as build but only ever turns Redo on, never off; OK is always
     * enabled so the dialog can be closed.
     */
    private class UpdateEnd implements Runnable
    {
	public void run()
	{
	    CommandStatusObj cmdStat = command.getCommandStatus();
	    commandEnd.setText(DateFormat.getDateTimeInstance().format(cmdStat.getEndTime()));
	    commandStatus.setText(JEnconsole.messages.get(cmdStat.getStatus()));

	    int redo = command.getRedoStatus();
	    if (redo == CommandObject.RedoStatus.REDO_ALWAYS ||
		(original && redo == CommandObject.RedoStatus.REDO_IF_ORIGINAL_ATTEMPT))
		setEnabled(JEnconsoleDialog.REDO, true);
	    setEnabled(JEnconsoleDialog.OK, true);
	}
    }
}
