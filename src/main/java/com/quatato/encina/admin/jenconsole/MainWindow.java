/*
 * Builds and runs the console's main window: a frame with a toolbar at the top, a menu bar, a
 * server-state panel above a serious-messages panel, and a status bar at the bottom. Actions are
 * wired by name through reflection. buildActions stores each JEnconsoleAction in the field named
 * after it, with a target method named "do" plus that name. buildMenuBar then finds menu and
 * action fields from joined name segments, so field names, action names and doXxx method names
 * must agree exactly. Most doXxx methods pick a monitor object in a chooser dialog filtered by an
 * ObjectValidator on its serverState, then run a CommandObject under a status panel. Global state
 * changes arrive through globalStateChanged, which re-enables menus through UpdateMenus on the
 * Swing thread and tags the window title.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.Session;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.DCEServer;
import com.quatato.encina.admin.eaj.EncinaNode;
import com.quatato.encina.admin.eaj.EncinaServer;
import com.quatato.encina.admin.eaj.EncinaTypeDoesNotExistException;
import com.quatato.encina.admin.eaj.MAS;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.eaj.PPC;
import com.quatato.encina.admin.eaj.ProxyTypes;
import com.quatato.encina.admin.eaj.RQS;
import com.quatato.encina.admin.eaj.SFS;
import com.quatato.encina.admin.eaj.StringAttribute;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Acts as the GlobalStateListener that keeps menus in step with the console's global state, and as
 * the MenuListener on every menu it creates. Opening any of those menus wakes the global state.
 * The action and menu fields below have package access and are written and read through reflection
 * by setField and getFieldValue, so renaming one without renaming its buildAction or buildItem
 * call makes getField throw during construction.
 */
public class MainWindow implements GlobalStateListener, MenuListener {
    /**
     * Trace component for this class; the UpdateMenus runnable traces through its own component,
     * tcum, declared at the end of the class.
     */
    private static final TraceComponent tc = Tr.register(MainWindow.class);

    /**
     * The one top-level frame; every dialog, chooser and panel opened by the doXxx methods
     * receives it as its parent.
     */
    JFrame frame;
    /**
     * Root content panel with a BorderLayout: the toolbar goes North, the two stacked state panels
     * go Center and the status label goes South.
     */
    JPanel panel;

    // toolbar
    JToolBar toolbar;

    // status bar
    JLabel statusBarLabel;

    /**
     * Holds the five top-level menus in the order File, Actions, View, Misc, Help, as added at the
     * end of buildMenuBar.
     */
    JMenuBar menubar;

    // menu def
    JMenu actionsDefineServerMenu;

    /**
     * Server Transactions submenu of View; besides UpdateMenus, enableViewServerTransaction
     * toggles it while a transaction view is being chosen or opened.
     */
    JMenu viewServerTransactionsMenu;

    JMenu fileMenu;

    JMenu viewMenu;

    JMenu miscMenu;

    JMenu actionsMenu;

    JMenu helpMenu;

    /**
     * Each actionsXxxMenu field is found by buildItem as the joined path segments plus "Menu", so
     * it must be created before any buildItem call that names it.
     */
    JMenu actionsDefineMenu;

    JMenu actionsStartMenu;

    JMenu actionsPingMenu;

    JMenu actionsQueryModifyMenu;

    JMenu actionsStopMenu;

    JMenu actionsEraseMenu;

    JMenu actionsDeleteMenu;

    // menu action def
    JEnconsoleAction helpIndexAction;

    /**
     * Each xxxAction field is assigned by setField from buildAction, never directly; the field
     * name is the buildAction name plus "Action".
     */
    JEnconsoleAction fileExitAction;

    /**
     * Bound to doActionsDefineCell: buildAction builds "do" plus the name and uppercases its third
     * character, so "doactionsDefineCell" becomes the public method name.
     */
    JEnconsoleAction actionsDefineCellAction;

    JEnconsoleAction actionsDefineNodeAction;

    JEnconsoleAction actionsDefineServerSetAction;

    JEnconsoleAction actionsDefineScheduleAction;

    JEnconsoleAction actionsDefineResourceManagerAction;

    JEnconsoleAction actionsDefineRoutingTableAction;

    JEnconsoleAction actionsDefineServerMASAction;

    JEnconsoleAction actionsDefineServerGenericAction;

    JEnconsoleAction actionsDefineServerDCEAction;

    JEnconsoleAction actionsDefineServerToolkitAction;

    JEnconsoleAction actionsDefineServerPPCAction;

    JEnconsoleAction actionsDefineServerRQSAction;

    JEnconsoleAction actionsDefineServerSFSAction;

    JEnconsoleAction actionsStartCellAction;

    JEnconsoleAction actionsStartNodeAction;

    /**
     * Shared by the Start > Server menu item and the toolbar start button, so enabling or
     * disabling the action changes both controls together.
     */
    JEnconsoleAction actionsStartServerAction;

    JEnconsoleAction actionsStartServerSetAction;

    JEnconsoleAction actionsPingCellAction;

    JEnconsoleAction actionsPingNodeAction;

    JEnconsoleAction actionsPingServerAction;

    JEnconsoleAction actionsQueryModifyCellAction;

    JEnconsoleAction actionsQueryModifyNodeAction;

    JEnconsoleAction actionsQueryModifyServerAction;

    JEnconsoleAction actionsQueryModifyServerSetAction;

    JEnconsoleAction actionsQueryModifyScheduleAction;

    JEnconsoleAction actionsQueryModifyResourceManagerAction;

    JEnconsoleAction actionsQueryModifyRoutingTableAction;

    JEnconsoleAction actionsStopCellAction;

    JEnconsoleAction actionsStopNodeAction;

    JEnconsoleAction actionsStopServerAction;

    JEnconsoleAction actionsStopServerSetAction;

    JEnconsoleAction actionsEraseNodeAction;

    JEnconsoleAction actionsEraseServerAction;

    JEnconsoleAction actionsDeleteCellAction;

    JEnconsoleAction actionsDeleteNodeAction;

    JEnconsoleAction actionsDeleteServerAction;

    JEnconsoleAction actionsDeleteServerSetAction;

    JEnconsoleAction actionsDeleteScheduleAction;

    JEnconsoleAction actionsDeleteResourceManagerAction;

    JEnconsoleAction actionsDeleteRoutingTableAction;

    JEnconsoleAction viewServerTransactionsCellAction;

    JEnconsoleAction viewServerTransactionsNodeAction;

    JEnconsoleAction viewServerTransactionsServerAction;

    /**
     * Also placed on the toolbar, where it shows only its icon, viewNodeList.gif.
     */
    JEnconsoleAction viewNodesAction;

    JEnconsoleAction viewCommandHistoryAction;

    JEnconsoleAction viewSeriousMessagesAction;

    // menu item def
    JCheckBoxMenuItem viewStatusBarMenuItem;

    /**
     * Check item whose state toggles toolbar visibility through ViewToolBarMenuItemListener; it
     * starts selected, matching the visible toolbar.
     */
    JCheckBoxMenuItem viewToolBarMenuItem;

    // menu item action def
    JEnconsoleAction miscDCELoginAction;

    // help menu
    JEnconsoleAction helpContentsAction;

    /**
     * Opens a modal message dialog built by doHelpAboutEnconsole; it is the last item of the Help
     * menu, below a separator.
     */
    JEnconsoleAction helpAboutEnconsoleAction;

    /**
     * Maps an action's base name (the action field name without "Action") to a message key for
     * status-bar help. buildItem reads it, so buildMenuItemHelp has to fill it before buildMenuBar
     * runs, and the constructor calls them in that order.
     */
    Hashtable helpTable = new Hashtable();

    /**
     * Single shared status-bar writer; every MenuItemListener routes its show and clear requests
     * through this one instance.
     */
    StatusBarManager statusBarManager = new StatusBarManager();

    /**
     * Builds the whole window but does not show it; show() does that. The order of steps is
     * required: actions must exist before the toolbar and menus read their fields, and the help
     * table must be filled before buildMenuBar attaches listeners.
     */
    public MainWindow() {
        // generateTitle reads JEnconsole.state, so the global state must already be set before a
        // MainWindow is constructed.
        frame = new JFrame(generateTitle());
        // The frame does not close itself; closing is routed through OurWindowListener to
        // doFileExit, so exit always goes through JEnconsole.userRequestExit.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new OurWindowListener(this));
        panel = new JPanel(new BorderLayout());
        // Must come first: buildToolBar and buildMenuBar read the action fields this step fills,
        // and a field left null would fail the later lookups.
        buildActions();
        buildToolBar(); // toolbar
        // Must come before buildMenuBar, because each buildItem call looks up its help key in
        // helpTable when it attaches the MenuItemListener.
        buildMenuItemHelp();
        buildMenuBar(); // menubar
        buildDisplays(); // place server state panel and serious events panel
        // The width and height come from the preferences. The pack() call below recomputes the
        // frame size anyway, so this setSize is replaced by the packed size.
        frame.setSize(Resources.getIntegerPref("window.main.width"),
                Resources.getIntegerPref("window.main.height"));
        // Gives the root panel, not the whole frame, the configured size; pack() then adds the
        // menu bar and frame insets around it, so the packed frame ends up slightly larger than
        // the preference values.
        panel.setPreferredSize(new Dimension(Resources
                .getIntegerPref("window.main.width"), Resources
                .getIntegerPref("window.main.height")));
        frame.getContentPane().add(panel);
        frame.pack();
    }

    // used to check if there is any active, modeless windows
    private boolean isViewActive() {
        // True when any of the three view windows reports itself active; doActionsStopCell refuses
        // to stop the cell while this holds.
        return (NodeStatePanel.isActive() || SeriousEventWindowPanel
                .isActive() || TranViewWindow.isActive());
    }

    /**
     * Centres the frame on the primary screen and makes it visible; call it once, after
     * construction.
     */
    public void show() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // For example, a 1024-pixel-wide screen and an 800-pixel frame give x = 112. A frame wider
        // than the screen gives a negative x, which puts the left edge off screen.
        int x = (screen.width - frame.getWidth()) / 2;
        int y = (screen.height - frame.getHeight()) / 2;

        frame.setBounds(x, y, frame.getWidth(), frame.getHeight());

        frame.setVisible(true);
    }

    /**
     * Lays out the server-state panel above the serious-messages panel in a GridBagLayout, then
     * adds the status label. Both panels fill their cells. Extra vertical space is split by the
     * weights 0.66 and 0.33, so about two thirds goes to the server panel: 300 spare pixels give
     * roughly 200 to the top panel and 100 to the bottom.
     */
    private void buildDisplays() {
        JPanel middlePanel = new JPanel();

        GridBagLayout gridBag = new GridBagLayout();
        middlePanel.setLayout(gridBag);

        // A single preference value is used for all four sides of the empty border around the
        // middle panel.
        int w = Resources
                .getIntegerPref("border.mainwindow.middlepanel.border.width");
        middlePanel.setBorder(BorderFactory.createEmptyBorder(w, w, w, w));

        JPanel serverPanel = new ServerStatePanel().getServerStatePanel();
        JPanel seriousMessagePanel = new SeriousEventPanel()
                .getSeriousEventPanel();
        // Puts a labelled border around the messages panel; the server panel gets no such label
        // here.
        SwingUtility.labelBorder(
                seriousMessagePanel, "Serious_Messages");

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // REMAINDER width makes each panel span the whole row, so the two panels stack in one
        // column.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.RELATIVE;
        // This assignment replaces the RELATIVE value set on the line above, so the server panel
        // occupies exactly one row.
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 0.66;
        gridBag.setConstraints(serverPanel, c);
        middlePanel.add(serverPanel);
        c.gridy = 1;
        // REMAINDER height makes the messages panel take the last row; c is reused from the server
        // panel, so only gridy, gridheight and weighty change.
        c.gridheight = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 0.33;
        gridBag.setConstraints(seriousMessagePanel, c);
        middlePanel.add(seriousMessagePanel);

        // Uses the String-constraint form of add, which BorderLayout accepts; "Center" gives the
        // middle panel all space not taken by the toolbar and status bar.
        panel.add("Center", middlePanel);

        // Starts with a single space instead of empty text so the label keeps one line of height;
        // StatusBarManager.clearMessage writes the same single space back.
        statusBarLabel = new JLabel(" ");
        statusBarLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        panel.add("South", statusBarLabel);
    }

    /**
     * Resolves a field by exact name with getDeclaredField on the runtime class, which looks only
     * at fields declared directly on that class. A missing name becomes an unchecked
     * JEnconsoleRuntimeException, so a typo in a buildAction or buildItem call stops construction
     * instead of leaving a menu item silently unbound.
     */
    private Field getField(String inName) {
        Field f;
        try {
            f = getClass().getDeclaredField(inName);
        } catch (NoSuchFieldException e) {
            throw new JEnconsoleRuntimeException("Field " + inName
                    + " does not exist in MainWindow.");
        }

        return f;
    }

    /**
     * Reads a field reflectively and returns null when the read is refused; a missing name still
     * throws from getField. buildItem turns a null action into its own exception.
     */
    private Object getFieldValue(String inName) {
        Object o = null;

        try {
            o = getField(inName).get(this);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        return o;
    }

    /**
     * Writes a field reflectively. The name's first character is passed through Utility.makeLower
     * at index 0 so it matches the lower-camel field names; buildAction already passes lower-case
     * names. An IllegalAccessException is swallowed, which leaves the field null until buildItem
     * reports it.
     */
    private void setField(String inName, Object inValue) {
        StringBuffer fieldName = new StringBuffer(inName);
        Utility.makeLower(fieldName, 0);
        try {
            getField(fieldName.toString()).set(this, inValue);
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Creates one action and stores it in its field. For inName "actionsPingServer" the field is
     * actionsPingServerAction and the method is doActionsPingServer, which the action invokes on
     * this object. A null inIcon selects the constructor without an icon. inThreadPool is handed
     * to JEnconsoleAction unchanged.
     */
    private void buildAction(String inName, String inText, String inIcon,
            boolean inThreadPool) {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "buildAction");

        StringBuffer fieldName = new StringBuffer(inName + "Action");
        StringBuffer methodName = new StringBuffer("do" + inName);
        // Uppercases the character after "do", so "doactionsPingServer" becomes
        // "doActionsPingServer", the public method the action calls.
        Utility.makeUpper(methodName, 2);
        JEnconsoleAction a;
        if (inIcon == null) {
            a = new JEnconsoleAction(inText, this, methodName.toString(),
                    inThreadPool);
        } else {
            a = new JEnconsoleAction(inText, inIcon, this,
                    methodName.toString(), inThreadPool);
        }

        setField(fieldName.toString(), a);

        if (tc.isDebugEnabled())
            Tr.debug(tc, "fieldName:" + fieldName + ",methodName:" + methodName
                    + ",inText:" + inText);
        if (tc.isEntryEnabled())
            Tr.exit(tc, "buildAction");
    }

    /**
     * Overload with an icon that always passes true for the thread-pool flag.
     */
    private void buildAction(String inName, String inText, String inIcon) {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "buildAction");
        buildAction(inName, inText, inIcon, true);
        if (tc.isEntryEnabled())
            Tr.exit(tc, "buildAction");
    }

    /**
     * Overload without an icon that keeps the caller's thread-pool flag.
     */
    private void buildAction(String inName, String inText, boolean inThreadPool) {
        buildAction(inName, inText, null, inThreadPool);
    }

    /**
     * Overload with neither an icon nor a flag: no icon and a thread-pool flag of true, the same
     * as every other call in buildActions.
     */
    private void buildAction(String inName, String inText) {
        buildAction(inName, inText, null, true);
    }

    /**
     * Creates an action for each menu and toolbar entry. The inText values are passed straight to
     * JEnconsoleAction. Only the seven actions that also sit on the toolbar get an icon file. The
     * QueryModify actions pass true explicitly, the same value the shorter overloads supply.
     */
    private void buildActions() {
        buildAction("fileExit", "Menu_Exit");

        // actions menu
        buildAction("actionsDefineCell", "Menu_Cell");
        buildAction("actionsDefineNode", "Menu_Node");
        buildAction("actionsDefineServerSet", "Menu_Server_Set");
        buildAction("actionsDefineSchedule", "Menu_Schedule");
        buildAction("actionsDefineResourceManager", "Menu_Resource_Manager");
        buildAction("actionsDefineRoutingTable", "Menu_Routing_Table");

        buildAction("actionsDefineServerMAS", "Menu_MAS");
        buildAction("actionsDefineServerGeneric", "Menu_Generic");
        buildAction("actionsDefineServerDCE", "Menu_DCE");
        buildAction("actionsDefineServerToolkit", "Menu_Toolkit");
        buildAction("actionsDefineServerPPC", "Menu_PPC");
        buildAction("actionsDefineServerRQS", "Menu_RQS");
        buildAction("actionsDefineServerSFS", "Menu_SFS");

        buildAction("actionsStartCell", "Menu_Cell");
        buildAction("actionsStartNode", "Menu_Node");
        // The icon variant is used here because this action also gets a toolbar button in
        // buildToolBar; buildItem removes the icon again from the menu item.
        buildAction("actionsStartServer", "Menu_Server", "startServer.gif");
        buildAction("actionsStartServerSet", "Menu_Server_Set");

        buildAction("actionsPingCell", "Menu_Cell");
        buildAction("actionsPingNode", "Menu_Node");
        buildAction("actionsPingServer", "Menu_Server", "pingServer.gif");

        buildAction("actionsQueryModifyCell", "Menu_Cell", true);
        buildAction("actionsQueryModifyNode", "Menu_Node", true);
        buildAction("actionsQueryModifyServer", "Menu_Server", true);
        buildAction("actionsQueryModifyServerSet", "Menu_Server_Set", true);
        buildAction("actionsQueryModifySchedule", "Menu_Schedule", true);
        buildAction("actionsQueryModifyResourceManager",
                "Menu_Resource_Manager", true);
        buildAction("actionsQueryModifyRoutingTable", "Menu_Routing_Table",
                true);

        buildAction("actionsStopCell", "Menu_Cell");
        buildAction("actionsStopNode", "Menu_Node");
        buildAction("actionsStopServer", "Menu_Server", "stopServer.gif");
        buildAction("actionsStopServerSet", "Menu_Server_Set");

        buildAction("actionsEraseNode", "Menu_Node");
        buildAction("actionsEraseServer", "Menu_Server");

        buildAction("actionsDeleteCell", "Menu_Cell");
        buildAction("actionsDeleteNode", "Menu_Node");
        buildAction("actionsDeleteServer", "Menu_Server");
        buildAction("actionsDeleteServerSet", "Menu_Server_Set");
        buildAction("actionsDeleteSchedule", "Menu_Schedule");
        buildAction("actionsDeleteResourceManager", "Menu_Resource_Manager");
        buildAction("actionsDeleteRoutingTable", "Menu_Routing_Table");

        // view menu
        buildAction("viewNodes", "Menu_Nodes", "viewNodeList.gif");
        buildAction("viewCommandHistory", "Menu_Command_History",
                "viewCommandHistory.gif");
        buildAction("viewSeriousMessages", "Menu_Serious_Messages",
                "viewSeriousMessages.gif");
        buildAction("viewServerTransactionsCell", "Menu_Cell");
        buildAction("viewServerTransactionsNode", "Menu_Node");
        buildAction("viewServerTransactionsServer", "Menu_Server");

        buildAction("miscDCELogin", "Menu_DCE_Login");

        // help menu
        buildAction("helpContents", "Menu_Contents", "helpIndex.gif");
        buildAction("helpAboutEnconsole", "Menu_About_Enconsole");
    }

    /**
     * Adds an icon-only button for an existing action. Setting the preferred, minimum and maximum
     * size to the same 27x26 fixes the button's size in the toolbar. Clearing the text leaves only
     * the action's icon, and the tooltip text comes from the given preference key. The action must
     * already be built, or toolbar.add receives null.
     */
    private void buildToolbarItem(JEnconsoleAction inAction, String inTooltipKey) {
        JButton b = toolbar.add(inAction);
        b.setPreferredSize(new Dimension(27, 26));
        b.setMinimumSize(b.getPreferredSize());
        b.setMaximumSize(b.getPreferredSize());
        b.setBorder(BorderFactory.createEmptyBorder());
        b.setText(null);
        b.setToolTipText(Resources.getStringPref(inTooltipKey));
    }

    /**
     * Builds a fixed, non-floatable toolbar in three groups separated by separators: start, stop
     * and ping server; the node, command-history and serious-message views; and help contents. It
     * is added North, and ViewToolBarMenuItemListener later shows or hides it.
     */
    private void buildToolBar() {
        toolbar = new JToolBar();

        toolbar.setFloatable(false);

        buildToolbarItem(actionsStartServerAction,
                "button.mainwindow.toolbar.start_server.tooltip");
        buildToolbarItem(actionsStopServerAction,
                "button.mainwindow.toolbar.stop_server.tooltip");
        buildToolbarItem(actionsPingServerAction,
                "button.mainwidnow.toolbar.ping_server.tooltip");

        toolbar.add(new JToolBar.Separator());

        buildToolbarItem(viewNodesAction,
                "button.mainwindow.toolbar.view_node_list.tooltip");
        buildToolbarItem(viewCommandHistoryAction,
                "button.mainwindow.toolbar.view_command_history.tooltip");
        buildToolbarItem(viewSeriousMessagesAction,
                "button.mainwindow.toolbar.view_serious_messages.tooltip");

        toolbar.add(new JToolBar.Separator());

        buildToolbarItem(helpContentsAction,
                "button.mainwindow.toolbar.help_index.tooltip");

        panel.add("North", toolbar);
    }

    /**
     * Convenience overloads that wrap a menu path into the array form; the last element is always
     * the item and the earlier ones name the menu.
     */
    private void buildItem(String inMenu, String inItem) {
        buildItem(new String[] { inMenu, inItem });
    }

    private void buildItem(String inMenu, String inSubmenu1, String inItem) {
        buildItem(new String[] { inMenu, inSubmenu1, inItem });
    }

    private void buildItem(String inMenu, String inSubmenu1,
            String inSubmenu2, String inItem) {
        buildItem(new String[] { inMenu, inSubmenu1, inSubmenu2, inItem });
    }

    /**
     * Adds one action to one menu by deriving both field names from the path. For
     * {"actions","Define","Server","MAS"} the code relies on Utility.cat(inItem, n) joining all
     * but the last n segments. The menu is then actionsDefineServerMenu, the action
     * actionsDefineServerMASAction and the help key actionsDefineServerMAS. Items appear in the
     * order of the buildItem calls.
     */
    private void buildItem(String[] inItem) {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "buildItem");
        String menuName = Utility.cat(inItem, 1) + "Menu";

        String actionName = Utility.cat(inItem, 0) + "Action";
        String helpName = Utility.cat(inItem, 0);
        if (tc.isDebugEnabled())
            Tr.debug(tc, "menuName:" + menuName + ",actionName:" + actionName
                    + ",helpName:" + helpName);
        // A missing menu field throws in getField, but a menu field that exists and is still null
        // makes menu.add below fail, which is why each submenu is created before its items are
        // built.
        JMenu menu = (JMenu) getFieldValue(menuName);
        JEnconsoleAction action = (JEnconsoleAction) getFieldValue(actionName);

        if (action == null) {
            throw new JEnconsoleRuntimeException(actionName + " is null");
        }

        // JMenu.add(Action) returns the menu item it created, so the change listener and mnemonic
        // below apply to that item.
        JMenuItem i = menu.add(action);

        // for showing help
        i.getModel().addChangeListener(
                new MenuItemListener((String) helpTable.get(helpName)));

        // Removes the icon the item took from its action, so icons appear only on toolbar buttons
        // and never in menus.
        i.setIcon(null);
        // The mnemonic key is built from the full path, for example
        // "menu.actions.define.server.mas.mnemonic".
        setMnemonic(i, inItem);
        if (tc.isEntryEnabled())
            Tr.exit(tc, "buildItem");
    }

    /**
     * Builds "menu" plus "." and each path segment plus ".mnemonic", all lowercased;
     * {"view","Nodes"} gives "menu.view.nodes.mnemonic". A char value of 0, which this code treats
     * as having no mnemonic, leaves the button without one.
     */
    private void setMnemonic(AbstractButton inButton, String[] s) {
        StringBuffer key = new StringBuffer("menu");

        for (int i = 0; i < s.length; i++) {
            key.append("." + s[i]);
        }
        key.append(".mnemonic");

        char c = Resources.getCharPref(key.toString().toLowerCase());

        if (c != 0)
            inButton.setMnemonic(c);
    }

    /**
     * Creates the menus, fills them through buildItem, adds them to the bar, then disables the
     * Actions, View and Misc menus. File and Help stay usable until the first state change. Every
     * JMenu created here registers this window as its MenuListener, so opening any of them calls
     * menuSelected.
     */
    private void buildMenuBar() {
        menubar = new JMenuBar();

        fileMenu = new JMenu(JEnconsole.messages.get("Menu_File"));
        actionsMenu = new JMenu(JEnconsole.messages.get("Menu_Actions"));
        viewMenu = new JMenu(JEnconsole.messages.get("Menu_View"));
        miscMenu = new JMenu(JEnconsole.messages.get("Menu_Misc"));
        helpMenu = new JMenu(JEnconsole.messages.get("Menu_Help"));

        // The top-level menus set the mnemonic without checking for zero, unlike setMnemonic.
        fileMenu.setMnemonic(Resources.getCharPref("menu.file.mnemonic"));
        fileMenu.addMenuListener(this);

        actionsMenu
                .setMnemonic(Resources.getCharPref("menu.actions.mnemonic"));
        actionsMenu.addMenuListener(this);

        viewMenu.setMnemonic(Resources.getCharPref("menu.view.mnemonic"));
        viewMenu.addMenuListener(this);

        miscMenu.setMnemonic(Resources.getCharPref("menu.misc.mnemonic"));
        miscMenu.addMenuListener(this);

        helpMenu.setMnemonic(Resources.getCharPref("menu.help.mnemonic"));
        helpMenu.addMenuListener(this);

        // Exit is added directly rather than through buildItem, so it gets no MenuItemListener and
        // shows no status-bar help; it has no helpTable entry either.
        fileMenu.add(fileExitAction).setMnemonic(
                Resources.getCharPref("menu.file.exit.mnemonic"));

        // build the actions menu
        actionsDefineMenu = new JMenu(JEnconsole.messages.get("Menu_Define"));
        // Each Actions submenu also registers this window as a listener, so opening a nested menu
        // wakes the global state as well.
        actionsDefineMenu.addMenuListener(this);
        actionsStartMenu = new JMenu(JEnconsole.messages.get("Menu_Start"));
        actionsStartMenu.addMenuListener(this);
        actionsPingMenu = new JMenu(JEnconsole.messages.get("Menu_Ping"));
        actionsPingMenu.addMenuListener(this);
        actionsQueryModifyMenu = new JMenu(JEnconsole.messages
                .get("Menu_Query/Modify"));
        actionsQueryModifyMenu.addMenuListener(this);
        actionsStopMenu = new JMenu(JEnconsole.messages.get("Menu_Stop"));
        actionsStopMenu.addMenuListener(this);
        actionsEraseMenu = new JMenu(JEnconsole.messages.get("Menu_Erase"));
        actionsEraseMenu.addMenuListener(this);
        actionsDeleteMenu = new JMenu(JEnconsole.messages.get("Menu_Delete"));
        actionsDeleteMenu.addMenuListener(this);
        // Submenu mnemonics come from fixed keys that follow the same "menu.<path>.mnemonic"
        // pattern that setMnemonic builds for items.
        actionsDefineMenu.setMnemonic(Resources
                .getCharPref("menu.actions.define.mnemonic"));
        actionsStartMenu.setMnemonic(Resources
                .getCharPref("menu.actions.start.mnemonic"));
        actionsPingMenu.setMnemonic(Resources
                .getCharPref("menu.actions.ping.mnemonic"));
        actionsQueryModifyMenu.setMnemonic(Resources
                .getCharPref("menu.actions.querymodify.mnemonic"));
        actionsStopMenu.setMnemonic(Resources
                .getCharPref("menu.actions.stop.mnemonic"));
        actionsEraseMenu.setMnemonic(Resources
                .getCharPref("menu.actions.erase.mnemonic"));
        actionsDeleteMenu.setMnemonic(Resources
                .getCharPref("menu.actions.delete.mnemonic"));

        // The Define > Server submenu must exist before its seven buildItem calls below, because
        // getFieldValue reads actionsDefineServerMenu while they run.
        actionsDefineServerMenu = new JMenu(JEnconsole.messages
                .get("Menu_Server"));
        actionsDefineServerMenu.setMnemonic(Resources
                .getCharPref("menu.actions.define.server.mnemonic"));
        actionsDefineServerMenu.addMenuListener(this);
        buildItem("actions", "Define", "Server", "MAS");
        buildItem("actions", "Define", "Server", "Generic");
        buildItem("actions", "Define", "Server", "DCE");
        buildItem("actions", "Define", "Server", "Toolkit");
        buildItem("actions", "Define", "Server", "PPC");
        buildItem("actions", "Define", "Server", "RQS");
        buildItem("actions", "Define", "Server", "SFS");

        buildItem("actions", "Define", "Cell");
        buildItem("actions", "Define", "Node");
        // The filled Server submenu is inserted after Cell and Node, so in the Define menu it
        // appears third, before ServerSet, Schedule, ResourceManager and RoutingTable.
        actionsDefineMenu.add(actionsDefineServerMenu);
        buildItem("actions", "Define", "ServerSet");
        buildItem("actions", "Define", "Schedule");
        buildItem("actions", "Define", "ResourceManager");
        buildItem("actions", "Define", "RoutingTable");

        buildItem("actions", "Start", "Cell");
        buildItem("actions", "Start", "Node");
        buildItem("actions", "Start", "Server");
        buildItem("actions", "Start", "ServerSet");

        buildItem("actions", "Ping", "Cell");
        buildItem("actions", "Ping", "Node");
        buildItem("actions", "Ping", "Server");

        buildItem("actions", "QueryModify", "Cell");
        buildItem("actions", "QueryModify", "Node");
        buildItem("actions", "QueryModify", "Server");
        buildItem("actions", "QueryModify", "ServerSet");
        buildItem("actions", "QueryModify", "Schedule");
        buildItem("actions", "QueryModify", "ResourceManager");
        buildItem("actions", "QueryModify", "RoutingTable");

        buildItem("actions", "Stop", "Cell");
        buildItem("actions", "Stop", "Node");
        buildItem("actions", "Stop", "Server");
        buildItem("actions", "Stop", "ServerSet");

        buildItem("actions", "Erase", "Node");
        buildItem("actions", "Erase", "Server");

        buildItem("actions", "Delete", "Cell");
        buildItem("actions", "Delete", "Node");
        buildItem("actions", "Delete", "Server");
        buildItem("actions", "Delete", "ServerSet");
        buildItem("actions", "Delete", "Schedule");
        buildItem("actions", "Delete", "ResourceManager");
        buildItem("actions", "Delete", "RoutingTable");

        // The submenus are attached to Actions only after they are filled; their order here is the
        // order the user sees.
        actionsMenu.add(actionsDefineMenu);
        actionsMenu.add(actionsStartMenu);
        actionsMenu.add(actionsPingMenu);
        actionsMenu.add(actionsQueryModifyMenu);
        actionsMenu.add(actionsStopMenu);
        actionsMenu.add(actionsEraseMenu);
        actionsMenu.add(actionsDeleteMenu);

        // build the view menu
        buildItem("view", "CommandHistory");
        // View items are added in the order Command History, Nodes, Serious Messages; the Nodes
        // item is not first even though its toolbar button comes first.
        buildItem("view", "Nodes");
        buildItem("view", "SeriousMessages");
        // Created after the three view items and before its own items, so it is the fourth entry
        // of View and already exists when buildItem looks it up.
        viewServerTransactionsMenu = new JMenu(JEnconsole.messages
                .get("Menu_Server_Transactions"));
        viewServerTransactionsMenu.setMnemonic(Resources
                .getCharPref("menu.view.servertransactions.mnemonic"));

        viewServerTransactionsMenu.addMenuListener(this);
        viewMenu.add(viewServerTransactionsMenu);
        buildItem("view", "ServerTransactions", "Cell");
        buildItem("view", "ServerTransactions", "Node");
        buildItem("view", "ServerTransactions", "Server");
        // Separates the view commands from the two visibility check items below.
        viewMenu.add(new JSeparator());

        // Both check items start selected because the toolbar and status label start visible.
        viewStatusBarMenuItem = new JCheckBoxMenuItem(JEnconsole.messages
                .get("Menu_Status_Bar"), true);
        viewStatusBarMenuItem.setMnemonic(Resources
                .getCharPref("menu.view.statusbar.mnemonic"));
        viewToolBarMenuItem = new JCheckBoxMenuItem(JEnconsole.messages
                .get("Menu_Tool_Bar"), true);
        viewToolBarMenuItem.setMnemonic(Resources
                .getCharPref("menu.view.toolbar.mnemonic"));

        // JEnconsoleAction calls the named no-argument method actionPerformed on the listener
        // object by name, so the inner listener classes do not implement ActionListener.
        viewStatusBarMenuItem.addActionListener(new JEnconsoleAction(
                new ViewStatusBarMenuItemListener(), "actionPerformed"));

        viewToolBarMenuItem.addActionListener(new JEnconsoleAction(
                new ViewToolBarMenuItemListener(), "actionPerformed"));

        viewMenu.add(viewStatusBarMenuItem);
        viewMenu.add(viewToolBarMenuItem);

        // build the misc menu
        buildItem("misc", "DCELogin");

        // build the help menu
        buildItem("help", "Contents");
        // Separator between Contents and About inside the Help menu.
        helpMenu.add(new JSeparator());
        buildItem("help", "AboutEnconsole");

        menubar.add(fileMenu);
        menubar.add(actionsMenu);
        menubar.add(viewMenu);
        menubar.add(miscMenu);
        menubar.add(helpMenu);
        // Called only now because the enable helpers touch action and menu fields that
        // buildActions and the menu code above just created; the window starts with only File and
        // Help enabled.
        actionsEnable(false); // must be last since
        viewEnable(false); // buildActions was used
        miscEnable(false);
        // The finished bar is installed on the frame, outside the root panel, so it is not counted
        // in the panel's preferred size.
        frame.setJMenuBar(menubar);
    }

    /**
     * Fills helpTable with one entry per menu item built by buildItem, keyed by the action base
     * name. Each value is a message key that MenuItemListener resolves through
     * JEnconsole.messages.get when the item's listener is created.
     */
    private void buildMenuItemHelp() {
        helpTable.put("actionsDefineCell", "Configure_Encina_TPM_Cell_Manager");
        helpTable.put("actionsDefineNode", "Configure_Encina_TPM_Node_Manager");
        helpTable.put("actionsDefineServerMAS",
                "Configure_Encina_Monitor_Application_Server");
        helpTable.put("actionsDefineServerGeneric",
                "Configure_a_Generic_Application_Server");
        helpTable.put("actionsDefineServerDCE",
                "Configure_a_DCE_Application_Server");
        helpTable.put("actionsDefineServerToolkit",
                "Configure_an_Encina_Toolkit_Server");
        helpTable.put("actionsDefineServerPPC",
                "Configure_an_Encina_PPC_Gateway");
        helpTable.put("actionsDefineServerRQS",
                "Configure_an_Encina_RQS_Server");
        helpTable.put("actionsDefineServerSFS",
                "Configure_an_Encina_SFS_Server");
        helpTable.put("actionsDefineServerSet",
                "Configure_an_Encina_TPM_Server_Set");
        helpTable.put("actionsDefineSchedule",
                "Configure_an_Encina_TPM_Server_Schedule");
        helpTable.put("actionsDefineResourceManager",
                "Configure_an_Encina_TPM_Resource_Manager");
        helpTable.put("actionsDefineRoutingTable",
                "Configure_an_Encina_TPM_Routing_Table");
        helpTable.put("actionsStartCell", "Start_an_Encina_TPM_Cell_Manager");
        helpTable.put("actionsStartNode", "Start_an_Encina_TPM_Node_Manager");
        helpTable
                .put("actionsStartServer", "Start_a_Pre-configured_Server");
        helpTable.put("actionsStartServerSet",
                "Start_an_Encina_TPM_Server_Set");
        helpTable.put("actionsPingCell", "Ping_an_Encina_TPM_Cell_Manager");
        helpTable.put("actionsPingNode", "Ping_an_Encina_TPM_Node_Manager");
        helpTable.put("actionsPingServer", "Ping_a_Server");
        helpTable.put("actionsQueryModifyCell",
                "Query_or_Modify_Encina_TPM_Cell_Manager_Configuration");
        helpTable.put("actionsQueryModifyNode",
                "Query_or_Modify_Encina_TPM_Node_Manager_Configuration");
        helpTable.put("actionsQueryModifyServer",
                "Query_or_Modify_the_Configuration_of_a_Server");
        helpTable.put("actionsQueryModifyServerSet",
                "Query_or_Modify_Encina_TPM_Server_Set_Configuration");
        helpTable
                .put(
                        "actionsQueryModifySchedule",
                        "Query_or_Modify_Encina_TPM_Server_Schedule_Configuration");
        helpTable.put("actionsQueryModifyResourceManager",
                "Query_or_Modify_Encina_TPM_Resource_Manager_Configuration");
        helpTable
                .put(
                        "actionsQueryModifyRoutingTable",
                        "Query_or_Modify_Encina_TPM_Routing_Table_Configuration");
        helpTable.put("actionsStopCell", "Stop_Encina_TPM_Cell_Manager");
        helpTable.put("actionsStopNode", "Stop_Encina_TPM_Node_Manager");
        helpTable.put("actionsStopServer", "Stop_a_Server");
        helpTable.put("actionsStopServerSet", "Stop_a_Server_Set");
        helpTable.put("actionsEraseNode", "Erase_Encina_TPM_Node_Manager");
        helpTable.put("actionsEraseServer", "Erase_a_Server");
        helpTable.put("actionsDeleteCell", "Delete_Encina_TPM_Cell_Manager");
        helpTable.put("actionsDeleteNode", "Delete_Encina_TPM_Node_Manager");
        helpTable.put("actionsDeleteServer", "Delete_a_Server");
        helpTable.put("actionsDeleteServerSet", "Delete_Encina_TPM_Server_Set");
        helpTable.put("actionsDeleteSchedule",
                "Delete_Encina_TPM_Server_Schedule");
        helpTable
                .put("actionsDeleteResourceManager",
                        "Delete_Encina_TPM_Resource_Manager");
        helpTable.put("actionsDeleteRoutingTable",
                "Delete_Encina_TPM_Routing_Table");
        helpTable.put("viewCommandHistory", "View_Enconsole_Command_History");
        helpTable.put("viewNodes",
                "View_List_of_Nodes_In_the_Current_Encina_TPM_Cell");
        helpTable.put("viewSeriousMessages", "View_List_of_Serious_Messages");
        helpTable.put("viewServerTransactionsCell",
                "View_List_of_Transactions_Currently_Active_at_Encina_TPM_Cell_Manager");
        helpTable.put(
                "viewServerTransactionsNode",
                "View_List_of_Transactions_Currently_Active_at_Encina_TPM_Node_Manager");
        helpTable
                .put("viewServerTransactionsServer",
                        "View_List_of_Transactions_Currently_Active_at_a_Specified_Server");
        helpTable.put("miscDCELogin", "Login_to_DCE_for_this_Enconsole_Session");
        helpTable.put("helpContents", "List_Help_Topics");
        helpTable.put("helpAboutEnconsole",
                "Display_program_information,_version_number_and_copyright");
    }

    /**
     * Disables the Actions menu and three view actions. Command History, Misc and Help keep
     * whatever state they had.
     */
    public void stateNoCreds() {
        actionsMenu.setEnabled(false);
        viewNodesAction.setEnabled(false);
        viewSeriousMessagesAction.setEnabled(false);
        viewServerTransactionsServerAction.setEnabled(false);
    }

    public void stateNoCredsToHaveCreds() {
    }

    /**
     * Joins the "Enconsole" message, "@", the local host name, two spaces and the current cell
     * name; globalStateChanged later appends or removes state tags on this title.
     */
    private String generateTitle() {
        return JEnconsole.messages.get("Enconsole") + "@"
                + Utility.getHostname() + "  " + JEnconsole.state.getCellName();
    }

    // called when the global state changes to update the GUI.
    public void globalStateChanged(StateChangedEvent event) {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "globalStateChanged");

        int oldState = event.getOldState();
        int newState = event.getNewState();

        // do not need to update menus if the state does not change.
        if (oldState != newState) {
            // The new state is captured in the runnable, so a deferred run applies the state this
            // event carried even if the global state has moved on by then.
            UpdateMenus update = new UpdateMenus(newState);
            try {
                // Already on the event dispatch thread the update runs at once; from any other
                // thread it is added to JEnconsole.invokeLaterQueue instead of touching Swing
                // components here.
                if (SwingUtilities.isEventDispatchThread()) {
                    if (tc.isDebugEnabled())
                        Tr.debug(tc, "Swing Thread");
                    update.run();
                } else {
                    if (tc.isDebugEnabled())
                        Tr.debug(tc, "Application Thread");
                    JEnconsole.invokeLaterQueue.add(update);
                }
            } catch (Exception e) {
                // A failure in the menu update is printed and traced as fatal, but the title
                // update below still runs.
                e.printStackTrace();
                Tr.fatal(tc, "updateMenus error " + e);
            }

            // update the window title
            if (oldState == GlobalState.State.LOGIN_EXPIRED) {
                // The tag of the old state is removed before the new one is added. A change from
                // LOGIN_EXPIRED to DORMANT removes loginExpiredStr and then adds dormantStr, so at
                // most one of the two tags stays in the title.
                UpdateWindowTitle.remove(frame, GlobalState.loginExpiredStr);
            } else if (oldState == GlobalState.State.DORMANT) {
                UpdateWindowTitle.remove(frame, GlobalState.dormantStr);
            }

            if (newState == GlobalState.State.LOGIN_EXPIRED) {
                UpdateWindowTitle.add(frame, GlobalState.loginExpiredStr);
            } else if (newState == GlobalState.State.DORMANT) {
                UpdateWindowTitle.add(frame, GlobalState.dormantStr);
            }
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "globalStateChanged");
    }

    /**
     * Applies one global state to the menus. Each case first resets whole groups with
     * actionsEnable, viewEnable and miscEnable and then re-enables single entries. The bulk calls
     * overwrite individual settings, so the single-entry calls must come after them. A state with
     * no case leaves every menu as it was.
     */
    private class UpdateMenus implements Runnable {
        private int state;

        UpdateMenus(int state) {
            this.state = state;
        }

        public void run() {
            if (tcum.isEntryEnabled())
                Tr.entry(tcum, "run");

            switch (state) {
            // States without a connected cell: only View > Command History and the Misc menu with
            // DCE login remain usable.
            case GlobalState.State.INITIALIZED:
            // fall through
            case GlobalState.State.LOGGED_IN_NOAUTH:
            // fall through
            case GlobalState.State.LOGIN_EXPIRED: {
                actionsEnable(false);
                viewEnable(false);
                viewMenu.setEnabled(true);
                viewCommandHistoryAction.setEnabled(true);
                miscEnable(true);
                break;
            }
            // A login with no running cell: only Actions > Define > Cell is offered, plus the
            // command history; the Define > Server submenu stays disabled, and so does Misc.
            case GlobalState.State.LOGGED_IN:
            // fall through
            case GlobalState.State.CELL_STOPPED: {
                actionsEnable(false);
                actionsMenu.setEnabled(true);
                actionsDefineMenu.setEnabled(true);
                actionsDefineCellAction.setEnabled(true);
                viewEnable(false);
                viewMenu.setEnabled(true);
                viewCommandHistoryAction.setEnabled(true);
                miscEnable(false);
                break;
            }
            // A working cell enables all actions except defining, starting and deleting the cell
            // itself, plus every view and Misc. DORMANT shares this case, so menus stay the same
            // and only the title tag differs.
            case GlobalState.State.CONNECTED:
            // fall through
            case GlobalState.State.DORMANT: {
                actionsEnable(true);
                actionsDefineCellAction.setEnabled(false);
                actionsStartCellAction.setEnabled(false);
                actionsDeleteCellAction.setEnabled(false);
                viewEnable(true);
                miscEnable(true);
                break;
            }
            // Views stay enabled except Server Transactions; its popup is closed and its submenu
            // and three actions are disabled again after viewEnable(true) has turned them on.
            case GlobalState.State.DISCONNECTED: {
                actionsEnable(false);
                viewEnable(true);
                // these must be after viewEnable for this state
                viewServerTransactionsMenu.setPopupMenuVisible(false);
                viewServerTransactionsMenu.setEnabled(false);
                viewServerTransactionsCellAction.setEnabled(false);
                viewServerTransactionsNodeAction.setEnabled(false);
                viewServerTransactionsServerAction.setEnabled(false);
                miscEnable(true);
                break;
            }
            // A defined but unstarted cell: Start, Query/Modify and Delete each offer only Cell.
            // View offers Command History and Serious Messages, and Misc is disabled.
            case GlobalState.State.CELL_DEFINED: {
                actionsEnable(false);
                actionsMenu.setEnabled(true);
                actionsStartMenu.setEnabled(true);
                actionsStartCellAction.setEnabled(true);
                actionsQueryModifyMenu.setEnabled(true);
                actionsQueryModifyCellAction.setEnabled(true);
                actionsDeleteMenu.setEnabled(true);
                actionsDeleteCellAction.setEnabled(true);
                viewEnable(false);
                viewMenu.setEnabled(true);
                viewCommandHistoryAction.setEnabled(true);
                viewSeriousMessagesAction.setEnabled(true);
                miscEnable(false);
                break;
            }
            }

            if (tcum.isEntryEnabled())
                Tr.exit(tcum, "run");
        }

    }

    /**
     * Sets every Actions menu, submenu and action to val. When disabling, all popups are closed
     * first so an open menu does not stay on screen for a disabled entry. Buttons created from an
     * action follow its enabled state, so the start, stop and ping toolbar buttons change with it.
     */
    private void actionsEnable(boolean val) {
        if (!val) {
            actionsMenu.setPopupMenuVisible(false);
            actionsDefineMenu.setPopupMenuVisible(false);
            actionsDefineServerMenu.setPopupMenuVisible(false);
            actionsStartMenu.setPopupMenuVisible(false);
            actionsPingMenu.setPopupMenuVisible(false);
            actionsQueryModifyMenu.setPopupMenuVisible(false);
            actionsStopMenu.setPopupMenuVisible(false);
            actionsEraseMenu.setPopupMenuVisible(false);
            actionsDeleteMenu.setPopupMenuVisible(false);
        }
        actionsMenu.setEnabled(val);

        actionsDefineMenu.setEnabled(val);
        actionsDefineCellAction.setEnabled(val);
        actionsDefineNodeAction.setEnabled(val);
        actionsDefineServerSetAction.setEnabled(val);
        actionsDefineScheduleAction.setEnabled(val);
        actionsDefineResourceManagerAction.setEnabled(val);
        actionsDefineRoutingTableAction.setEnabled(val);
        actionsDefineServerMenu.setEnabled(val);
        actionsDefineServerMASAction.setEnabled(val);
        actionsDefineServerGenericAction.setEnabled(val);
        actionsDefineServerDCEAction.setEnabled(val);
        actionsDefineServerToolkitAction.setEnabled(val);
        actionsDefineServerPPCAction.setEnabled(val);
        actionsDefineServerRQSAction.setEnabled(val);
        actionsDefineServerSFSAction.setEnabled(val);

        actionsStartMenu.setEnabled(val);
        actionsStartCellAction.setEnabled(val);
        actionsStartNodeAction.setEnabled(val);
        actionsStartServerSetAction.setEnabled(val);
        actionsStartServerAction.setEnabled(val);

        actionsPingMenu.setEnabled(val);
        actionsPingCellAction.setEnabled(val);
        actionsPingNodeAction.setEnabled(val);
        actionsPingServerAction.setEnabled(val);

        actionsQueryModifyMenu.setEnabled(val);
        actionsQueryModifyCellAction.setEnabled(val);
        actionsQueryModifyNodeAction.setEnabled(val);
        actionsQueryModifyServerAction.setEnabled(val);
        actionsQueryModifyScheduleAction.setEnabled(val);
        actionsQueryModifyServerSetAction.setEnabled(val);
        actionsQueryModifyResourceManagerAction.setEnabled(val);
        actionsQueryModifyRoutingTableAction.setEnabled(val);

        actionsStopMenu.setEnabled(val);
        actionsStopCellAction.setEnabled(val);
        actionsStopNodeAction.setEnabled(val);
        actionsStopServerAction.setEnabled(val);

        actionsEraseMenu.setEnabled(val);
        actionsEraseNodeAction.setEnabled(val);
        actionsEraseServerAction.setEnabled(val);

        actionsDeleteMenu.setEnabled(val);
        actionsDeleteCellAction.setEnabled(val);
        actionsDeleteNodeAction.setEnabled(val);
        actionsDeleteServerAction.setEnabled(val);
        actionsDeleteServerSetAction.setEnabled(val);
        actionsDeleteScheduleAction.setEnabled(val);
        actionsDeleteResourceManagerAction.setEnabled(val);
        actionsDeleteRoutingTableAction.setEnabled(val);
    }

    /**
     * Same pattern for the View menu and its submenu; the three view toolbar buttons follow their
     * actions.
     */
    private void viewEnable(boolean val) {
        // hide open popups when disabling
        if (!val) {
            viewMenu.setPopupMenuVisible(false);
            viewServerTransactionsMenu.setPopupMenuVisible(false);
        }
        viewMenu.setEnabled(val);
        viewCommandHistoryAction.setEnabled(val);
        viewNodesAction.setEnabled(val);
        viewSeriousMessagesAction.setEnabled(val);
        viewServerTransactionsMenu.setEnabled(val);
        viewServerTransactionsCellAction.setEnabled(val);
        viewServerTransactionsNodeAction.setEnabled(val);
        viewServerTransactionsServerAction.setEnabled(val);
    }

    /**
     * Same pattern for the Misc menu, whose only entry is DCE login.
     */
    private void miscEnable(boolean val) {
        if (!val) {
            miscMenu.setPopupMenuVisible(false);
        }
        miscMenu.setEnabled(val);
        miscDCELoginAction.setEnabled(val);
    }

    /**
     * On Windows it first makes sure the registry disk locations are set, and stops if the user
     * cancels that dialog. It then opens the recoverable-server panel in CREATE mode, with
     * ema_attrName pre-filled with the current cell name. Any exception is only traced at debug
     * level; no dialog reports it.
     */
    public void doActionsDefineCell() throws Exception {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsDefineCell");

        if (!checkRegistryLocations())
            return;

        try {
            ServerObjectInfo si = new ServerObjectInfo(
                    ProxyTypes.ENCINA_CELL_MANAGER);

            si.server.put("ema_attrName", new StringAttribute(JEnconsole.state
                    .getCellName()));

            RecoverableServerPanel.showServer(frame, si, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefineCell:" + e);
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsDefineCell");
    }

    /**
     * Same registry check as defining a cell, then an empty node-manager definition in CREATE
     * mode; the node's name is left for the panel to fill.
     */
    public void doActionsDefineNode() throws Exception {
        if (!checkRegistryLocations())
            return;

        try {
            ServerObjectInfo si = new ServerObjectInfo(
                    ProxyTypes.ENCINA_NODE_MANAGER);
            RecoverableServerPanel.showServer(frame, si, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefineNode:" + e);
        }
    }

    /**
     * Passes the resource-manager type and "default" to Utility.showObject and opens the returned
     * attribute set in the resource-manager panel in CREATE mode. Failures are only traced at
     * debug level.
     */
    public void doActionsDefineResourceManager() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsDefineResourceManager");

        try {
            AttributeSet attrs = Utility.showObject("ema_typeResourceManager",
                    "default");
            ResourceManagerPanel.showRM(frame, attrs, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefineResourceMnager:" + e);

        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsDefineResourceManager");

    }

    /**
     * Same pattern as defining a resource manager, using the server-schedule type and the schedule
     * panel.
     */
    public void doActionsDefineSchedule() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsDefineSchedule");

        try {
            AttributeSet attrs = Utility.showObject("ema_typeServerSchedule",
                    "default");
            SchedulePanel.showSchedule(frame, attrs, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefineSchedule:" + e);

        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsDefineSchedule");

    }

    /**
     * The specific EncinaTypeDoesNotExistException is caught before Exception, because Java
     * rejects a subclass catch placed after its superclass. That case tells the user in a modal
     * dialog that the cell lacks the routing-table type; other failures are only traced.
     */
    public void doActionsDefineRoutingTable() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsDefineRoutingTable");

        try {
            AttributeSet attrs = Utility.showObject("ema_typeRoutingTable",
                    "default");
            RoutingTablePanel.showRoutingTable(frame, attrs, JEnconsole.operation.CREATE);
        } catch (EncinaTypeDoesNotExistException e) {
            String msg = "The_cell_does_not_support_the_routing_table_type";
            SimpleDialogPanel.showModalMessageDialog(frame, msg);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefineRoutingTable:" + e);

        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsDefineRoutingTable");

    }

    /**
     * DCE, generic, MAS and toolkit servers open in ApplicationServerPanel, while PPC, RQS, SFS,
     * cell and node open in RecoverableServerPanel. The same split appears in
     * doActionsQueryModifyServer through isRecoverable.
     */
    public void doActionsDefineServerDCE() {

        try {
            ServerObjectInfo si = new ServerObjectInfo(
                    ProxyTypes.DCE_APPLICATION_SERVER);
            ApplicationServerPanel.showServer(frame, si, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefineDCEServer:" + e);
        }
    }

    public void doActionsDefineServerGeneric() {
        try {
            ServerObjectInfo si = new ServerObjectInfo(
                    ProxyTypes.GENERIC_SERVER);
            ApplicationServerPanel.showServer(frame, si, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefineGenericServer:" + e);
        }
    }

    public void doActionsDefineServerMAS() {
        try {
            ServerObjectInfo si = new ServerObjectInfo(
                    ProxyTypes.MONITOR_APPLICATION_SERVER);
            ApplicationServerPanel.showServer(frame, si, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefineMAS:" + e);
        }
    }

    public void doActionsDefineServerPPC() {
        try {
            ServerObjectInfo si = new ServerObjectInfo(
                    ProxyTypes.PPC_GATEWAY_SERVER);
            RecoverableServerPanel.showServer(frame, si, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefinePPC:" + e);
        }
    }

    public void doActionsDefineServerRQS() {
        try {
            ServerObjectInfo si = new ServerObjectInfo(
                    ProxyTypes.RQS_SERVER);
            RecoverableServerPanel.showServer(frame, si, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Define RQS:" + e);
        }
    }

    /**
     * Same template pattern as schedules and resource managers, using the server-set type and
     * ServerSetPanel.
     */
    public void doActionsDefineServerSet() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsDefineServerSet");

        try {
            AttributeSet attrs = Utility.showObject("ema_typeServerSet",
                    "default");
            ServerSetPanel.showServerSet(frame, attrs, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefineServerSet:" + e);

        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsDefineServerSet");

    }

    public void doActionsDefineServerSFS() {
        try {
            ServerObjectInfo si = new ServerObjectInfo(
                    ProxyTypes.SFS_SERVER);
            RecoverableServerPanel.showServer(frame, si, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefineSFS:" + e);
        }
    }

    public void doActionsDefineServerToolkit() {
        try {
            ServerObjectInfo si = new ServerObjectInfo(
                    ProxyTypes.ENCINA_SERVER);
            ApplicationServerPanel.showServer(frame, si, JEnconsole.operation.CREATE);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "DefineToolkitServer" + e);
        }
    }

    /**
     * Deletes the cell held in the global state, with no chooser and no confirmation; when there
     * is no cell object nothing happens.
     */
    public void doActionsDeleteCell() {
        MonitorObject ecm = JEnconsole.state.getCell();

        if (ecm != null) {
            Object[] args = new Object[1];
            args[0] = ecm;

            CommandObject deleteCommand = new CommandObject("Delete", args,
                    null);
            runCommand(deleteCommand, true);
        }
    }

    /**
     * Offers only nodes whose serverState is outside the list above; a node in "Defined" can be
     * chosen, one in "Running" cannot. A null return means the chooser was closed without a
     * choice, and nothing is deleted.
     */
    public void doActionsDeleteNode() {
        // not valid: FAILED, Stopped, Starting, Restarting, Configuring,
        // Running, Running_Admin, Stopping or Lost_Contact
        MonitorObject node = null;

        ObjectValidator deletable = new ObjectValidator() {
            public boolean isValidSelection(ObjectState objectState) {
                boolean ok = true;

                String state = objectState.getStringValue("serverState");
                objectState.getObject();

                if (state.equals("FAILED") || state.equals("Stopped")
                        || state.equals("Starting") || state.equals("Restarting")
                        || state.equals("Configuring") || state.equals("Running")
                        || state.equals("Running_Admin") || state.equals("Stopping")
                        || state.equals("Lost_Contact")) {
                    ok = false;
                }
                return ok;
            }
        };

        node = ChooseMonitorObjectPanel.showSelectNode(frame,
                "Please_select_the_node_to_delete", deletable);

        if (node != null) {
            Object[] args = new Object[1];
            args[0] = node;

            CommandObject deleteCommand = new CommandObject("Delete", args,
                    null);
            runCommand(deleteCommand, true);
        }
    }

    /**
     * No state validator: any object of the resource-manager type may be chosen, and the command
     * runs as soon as one is picked.
     */
    public void doActionsDeleteResourceManager() {
        MonitorObject rm = ChooseMonitorObjectPanel.showSelectObject(frame,
                "Please_select_the_RM_instance_to_delete",
                "ema_typeResourceManager");

        if (rm != null) {
            Object[] args = { rm };
            CommandObject deleteCommand = new CommandObject("Delete", args,
                    null);
            runCommand(deleteCommand, true);
        }
    }

    public void doActionsDeleteRoutingTable() {
        MonitorObject rt = ChooseMonitorObjectPanel.showSelectObject(frame,
                "Please_select_the_routing_table_to_delete",
                "ema_typeRoutingTable");

        if (rt != null) {
            Object[] args = { rt };
            CommandObject deleteCommand = new CommandObject("Delete", args,
                    null);
            runCommand(deleteCommand, true);
        }
    }

    public void doActionsDeleteSchedule() {
        MonitorObject serverSchedule = ChooseMonitorObjectPanel
                .showSelectObject(frame,
                        "Please_select_the_Server_Schedule_to_delete",
                        "ema_typeServerSchedule");

        if (serverSchedule != null) {
            Object[] args = new Object[1];
            args[0] = serverSchedule;

            CommandObject deleteCommand = new CommandObject("Delete", args,
                    null);
            runCommand(deleteCommand, true);
        }
    }

    /**
     * Recoverable servers (SFS, RQS and PPC) are also refused in FAILED or Stopped. An SFS server
     * in "Stopped" cannot be deleted, but a generic server in "Stopped" can. Any server in a
     * running or transitional state is refused.
     */
    public void doActionsDeleteServer() {
        MonitorObject server = null;
        // not valid: running or transitional states,
        // or FAILED/Stopped recoverable servers (SFS, RQS, PPC)

        ObjectValidator deletable = new ObjectValidator() {
            public boolean isValidSelection(ObjectState objectState) {
                boolean ok = true;
                boolean recoverable = false;

                String state = objectState.getStringValue("serverState");
                Object obj = objectState.getObject();

                if (obj instanceof SFS || obj instanceof RQS
                        || obj instanceof PPC) {
                    recoverable = true;
                }

                if ((state.equals("FAILED") || state.equals("Stopped"))
                        && recoverable) {
                    ok = false;
                }

                if (state.equals("Starting") || state.equals("Restarting")
                        || state.equals("Configuring")
                        || state.equals("Running")
                        || state.equals("Running_Admin")
                        || state.equals("Stopping")
                        || state.equals("Lost_Contact")) {
                    ok = false;
                }

                return ok;
            }
        };

        server = ChooseMonitorObjectPanel.showSelectServer(frame,
                "Please_select_server_to_delete", deletable);

        if (server != null) {
            Object[] args = new Object[1];
            args[0] = server;

            CommandObject deleteCommand = new CommandObject("Delete", args,
                    null);
            runCommand(deleteCommand, true);
        }
    }

    public void doActionsDeleteServerSet() {
        MonitorObject serverSet = ChooseMonitorObjectPanel
                .showSelectObject(frame,
                        "Please_select_the_Server_Set_to_delete",
                        "ema_typeServerSet");

        if (serverSet != null) {
            Object[] args = new Object[1];
            args[0] = serverSet;

            CommandObject deleteCommand = new CommandObject("Delete", args,
                    null);
            runCommand(deleteCommand, true);
        }
    }

    // not valid: Defined, Start_FAILED, Restarting, Configuring,
    // Running, Running_Admin, Stopping or Lost_Contact
    public void doActionsEraseNode() {
        // Unlike deletion, erasing opens ServerEraseWindow for the chosen node rather than running
        // a CommandObject here.
        MonitorObject node = null;

        ObjectValidator erasable = new ObjectValidator() {
            public boolean isValidSelection(ObjectState objectState) {
                boolean ok = true;

                String state = objectState.getStringValue("serverState");

                if (state.equals("Defined") || state.equals("Start_FAILED")
                        || state.equals("Restarting")
                        || state.equals("Configuring")
                        || state.equals("Running")
                        || state.equals("Running_Admin")
                        || state.equals("Stopping")
                        || state.equals("Lost_Contact")) {
                    ok = false;
                }
                return ok;
            }
        };

        node = ChooseMonitorObjectPanel.showSelectNode(frame,
                "Please_select_node_to_erase", erasable);

        if (node != null) {
            // show the erase window for the selected node
            ServerEraseWindow.showServerErase(frame, node);
        }
    }

    // not valid: Defined, Start_FAILED, Restarting, Configuring,
    // Running, Running_Admin, Stopping or Lost_Contact
    public void doActionsEraseServer() {
        // Same validator as erasing a node, applied to servers; the chosen server is handed to
        // ServerEraseWindow.
        MonitorObject server = null;

        ObjectValidator erasable = new ObjectValidator() {
            public boolean isValidSelection(ObjectState objectState) {
                boolean ok = true;

                String state = objectState.getStringValue("serverState");

                if (state.equals("Defined") || state.equals("Start_FAILED")
                        || state.equals("Restarting")
                        || state.equals("Configuring")
                        || state.equals("Running")
                        || state.equals("Running_Admin")
                        || state.equals("Stopping")
                        || state.equals("Lost_Contact")) {
                    ok = false;
                }
                return ok;
            }
        };

        server = ChooseMonitorObjectPanel.showSelectServer(frame,
                "Please_select_server_to_erase", erasable);

        if (server != null) {
            // show the erase window for the selected server
            ServerEraseWindow.showServerErase(frame, server);
        }
    }

    /**
     * Pings the cell from the global state directly, without a chooser; when there is no cell
     * nothing runs.
     */
    public void doActionsPingCell() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsPingCell");

        MonitorObject ecm = JEnconsole.state.getCell();

        if (ecm != null) {
            Object[] args = new Object[1];
            args[0] = ecm;

            CommandObject pingCommand = new CommandObject("Ping", args, null);
            runCommand(pingCommand, true);
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsPingCell");
    }

    // any node may be pinged, so no validator
    public void doActionsPingNode() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsPingNode");

        MonitorObject node = null;

        node = ChooseMonitorObjectPanel.showSelectNode(frame,
                "Please_select_node_to_ping", null);

        if (node != null) {
            Object[] args = new Object[1];
            args[0] = node;

            CommandObject pingCommand = new CommandObject("Ping", args, null);
            runCommand(pingCommand, true);
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsPingNode");
    }

    // only DCE servers can be pinged
    public void doActionsPingServer() {
        // The validator ignores serverState and accepts only objects that are DCEServer instances,
        // whatever state they are in.
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsPingServer");

        MonitorObject server = null;

        ObjectValidator pingable = new ObjectValidator() {
            public boolean isValidSelection(ObjectState objectState) {
                boolean ok = false;

                Object obj = objectState.getObject();

                if (obj instanceof DCEServer) {
                    ok = true;
                }
                return ok;
            }
        };

        server = ChooseMonitorObjectPanel.showSelectServer(frame,
                "Please_select_server_to_ping", pingable);

        if (server != null) {
            Object[] args = new Object[1];
            args[0] = server;

            CommandObject pingCommand = new CommandObject("Ping", args, null);
            runCommand(pingCommand, true);
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsPingServer");
    }

    /**
     * Declared to throw, and unlike defining a cell it neither catches failures nor checks the
     * registry. It opens the cell-manager panel in QUERYMOD mode with an empty name argument and
     * the cell name in ema_attrName.
     */
    public void doActionsQueryModifyCell() throws Exception {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsQueryModifyCell");

        ServerObjectInfo si = new ServerObjectInfo(
                ProxyTypes.ENCINA_CELL_MANAGER, "");

        si.server.put("ema_attrName", new StringAttribute(JEnconsole.state
                .getCellName()));
        RecoverableServerPanel.showServer(frame, si, JEnconsole.operation.QUERYMOD);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsQueryModifyCell");
    }

    // show the select node dialog and successfully exit if cancelled.
    public void doActionsQueryModifyNode() {
        // Accepts any node. The node's own type and name build the ServerObjectInfo, and failures
        // after the choice are only traced.
        MonitorObject node = ChooseMonitorObjectPanel.showSelectNode(frame,
                "select_node_to_modify_query", null);

        if (node == null) {
            return;
        }

        try {
            ServerObjectInfo si = new ServerObjectInfo(node
                    .getType(), node.getName());

            RecoverableServerPanel.showServer(frame, si, JEnconsole.operation.QUERYMOD);
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "QueryModifyNode:" + e);
        }
    }

    /**
     * Loads the chosen schedule's attributes by its type and name, then opens the schedule panel
     * in QUERYMOD mode; cancelling the chooser skips both steps.
     */
    public void doActionsQueryModifySchedule() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsQueryModifySchedule");

        MonitorObject sched = ChooseMonitorObjectPanel.showSelectObject(frame,
                "Please_select_the_server_schedule_to_query/modify",
                "ema_typeServerSchedule");

        if (sched != null) {
            try {
                AttributeSet attrs = Utility.showObject(sched.getEmaType(),
                        sched.getName());
                SchedulePanel.showSchedule(frame, attrs, JEnconsole.operation.QUERYMOD);
            } catch (Exception e) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "QueryModifySchedule:" + e);

            }
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsQueryModifySchedule");
    }

    /**
     * Same pattern for a chosen resource manager.
     */
    public void doActionsQueryModifyResourceManager() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsQueryModifyResourceManager");

        MonitorObject rm = ChooseMonitorObjectPanel.showSelectObject(frame,
                "Please_select_the_RM_instance_to_query/modify",
                "ema_typeResourceManager");

        if (rm != null) {
            try {
                AttributeSet attrs = Utility.showObject(rm.getEmaType(), rm
                        .getName());
                ResourceManagerPanel.showRM(frame, attrs, JEnconsole.operation.QUERYMOD);
            } catch (Exception e) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "QueryModifyResourceManager:" + e);
            }
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "QueryModifyResourceManager");
    }

    /**
     * Same pattern for a chosen routing table; here a missing type is not reported with a dialog,
     * unlike doActionsDefineRoutingTable.
     */
    public void doActionsQueryModifyRoutingTable() {
        MonitorObject rt = ChooseMonitorObjectPanel.showSelectObject(frame,
                "Please_select_the_routing_table_to_query/modify",
                "ema_typeRoutingTable");

        if (rt != null) {
            try {
                AttributeSet attrs = Utility.showObject(rt.getEmaType(), rt
                        .getName());
                RoutingTablePanel.showRoutingTable(frame, attrs, JEnconsole.operation.QUERYMOD);
            } catch (Exception e) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "QueryModifyRoutingTable:" + e);
            }
        }

    }

    /**
     * Any server may be chosen. isRecoverable decides which panel opens, in the same way the
     * define methods pick a panel for each server type.
     */
    public void doActionsQueryModifyServer() {
        MonitorObject server = ChooseMonitorObjectPanel.showSelectServer(
                frame, "select_server_to_modify_query", null);

        // canceled
        if (server == null) {
            return;
        }

        try {
            ServerObjectInfo si = new ServerObjectInfo(server
                    .getType(), server.getName());

            if (tc.isDebugEnabled())
                Tr.debug(tc, "server:" + server.getName() + " type:"
                        + server.getEmaType() + " recoverable:"
                        + server.isRecoverable());

            if (server.isRecoverable()) {
                RecoverableServerPanel.showServer(frame, si, JEnconsole.operation.QUERYMOD);
            } else {
                ApplicationServerPanel.showServer(frame, si, JEnconsole.operation.QUERYMOD);
            }
        } catch (Exception e) {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "QueryModify " + server.getName() + ":" + e);
        }
    }

    /**
     * Same pattern for a chosen server set.
     */
    public void doActionsQueryModifyServerSet() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsQueryModifyServerSet");

        MonitorObject serverSet = ChooseMonitorObjectPanel.showSelectObject(
                frame, "select_server_set_to_modify_query",
                "ema_typeServerSet");

        if (serverSet != null) {
            try {
                AttributeSet attrs = Utility.showObject(serverSet.getEmaType(),
                        serverSet.getName());
                ServerSetPanel.showServerSet(frame, attrs, JEnconsole.operation.QUERYMOD);
            } catch (Exception e) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "QueryModifyServerSet:" + e);

            }
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsQueryModifyServerSet");
    }

    /**
     * Start commands take the target and the frame as their two arguments; the cell comes from the
     * global state, with no chooser.
     */
    public void doActionsStartCell() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsStartCell");

        MonitorObject ecm = JEnconsole.state.getCell();

        if (ecm != null) {
            Object[] args = { ecm, frame };

            CommandObject startCmd = new CommandObject("Start", args, null);
            runCommand(startCmd, true);
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsStartCell");
    }

    // not valid: Restarting, Configuring, Running, Running_Admin,
    // Config_FAILED_Up, Stopping, Stopped or FAILED
    public void doActionsStartNode() {
        // Node start validator; it also refuses Stopped and FAILED, which doActionsStartServer
        // allows.
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsStartNode");

        MonitorObject node = null;
        ObjectValidator startable = new ObjectValidator() {
            public boolean isValidSelection(ObjectState objectState) {
                boolean ok = true;

                String state = objectState.getStringValue("serverState");

                if (state.equals("Restarting") || state.equals("Configuring")
                        || state.equals("Running")
                        || state.equals("Running_Admin")
                        || state.equals("Config_FAILED_Up")
                        || state.equals("Stopping") || state.equals("Stopped")
                        || state.equals("FAILED")) {
                    ok = false;
                }
                return ok;
            }
        };

        node = ChooseMonitorObjectPanel.showSelectNode(frame,
                "Please_select_node_to_start", startable);

        if (node != null) {
            Object[] args = { node, frame };

            CommandObject startCmd = new CommandObject("Start", args, null);
            runCommand(startCmd, true);
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsStartNode");
    }

    // not valid: Restarting, Configuring, Running, Running_Admin,
    // Config_FAILED_Up, Stopping or Lost_Contact
    public void doActionsStartServer() {
        // A server in Stopped or FAILED passes this validator and can be started again.
        MonitorObject server = null;
        ObjectValidator startable = new ObjectValidator() {
            public boolean isValidSelection(ObjectState objectState) {
                boolean ok = true;

                String state = objectState.getStringValue("serverState");

                if (state.equals("Restarting") || state.equals("Configuring")
                        || state.equals("Running")
                        || state.equals("Running_Admin")
                        || state.equals("Config_FAILED_Up")
                        || state.equals("Stopping")
                        || state.equals("Lost_Contact")) {
                    ok = false;
                }
                return ok;
            }
        };

        server = ChooseMonitorObjectPanel.showSelectServer(frame,
                "Please_select_server_to_start", startable);

        if (server != null) {
            Object[] args = { server, frame };

            CommandObject startCmd = new CommandObject("Start", args, null);
            runCommand(startCmd, true);
        }
    }

    /**
     * Any server set may be chosen; no state check is made.
     */
    public void doActionsStartServerSet() {
        MonitorObject serverSet = ChooseMonitorObjectPanel.showSelectObject(
                frame, "Please_select_server_set_to_start",
                "ema_typeServerSet");

        if (serverSet != null) {
            Object[] args = { serverSet, frame };

            CommandObject startCommand = new CommandObject("Start", args, null);
            runCommand(startCommand, true);
        }
    }

    /**
     * Refuses while a Nodes, Serious Messages or Transactions view is active, and otherwise asks
     * for confirmation. Stop commands take three arguments: the target, a Boolean (false here) and
     * the frame. Declining returns before the command is built or run.
     */
    public void doActionsStopCell() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsStopCell");

        MonitorObject ecm = JEnconsole.state.getCell();

        if (isViewActive()) {
            String msg = "The_cell_cannot_be_stopped_while_there_is_an_open_Nodes,_Serious_Messages,_or_Transactions_view_screen";
            SimpleDialogPanel.showModalMessageDialog(frame, msg);
        } else if (ecm != null) {
            Object[] args = new Object[3];
            args[0] = ecm;
            args[1] = new Boolean("false");
            args[2] = frame;

            boolean confirm = SimpleDialogPanel.showModalYesNoDialog(frame,
                    "Do_you_really_want_to_stop_the_cell?", null);

            if (!confirm)
                return;

            CommandObject stopCommand = new CommandObject("Stop", args, null);
            runCommand(stopCommand, true);
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsStopCell");
    }

    // not valid: Defined or Stopped
    public void doActionsStopNode() {
        // Refuses nodes in Defined or Stopped and always passes false as the Boolean argument.
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsStopNode");

        MonitorObject node = null;
        ObjectValidator stopable = new ObjectValidator() {
            public boolean isValidSelection(ObjectState objectState) {
                boolean ok = true;

                String state = objectState.getStringValue("serverState");

                if (state.equals("Defined") || state.equals("Stopped"))
                    ok = false;

                return ok;
            }
        };

        node = ChooseMonitorObjectPanel.showSelectNode(frame,
                "Please_select_node_to_stop", stopable);

        if (node != null) {
            Object[] args = new Object[3];
            args[0] = node;
            args[1] = new Boolean(false);
            args[2] = frame;

            CommandObject stopCommand = new CommandObject("Stop", args, null);

            runCommand(stopCommand, true);
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsStopNode");
    }

    // not valid: Defined or Stopped
    public void doActionsStopServer() {
        // After the choice it reads the server's current serverState from the state monitor, whose
        // map is keyed by server name. A server in Lost_Contact or Stopping gets true as the
        // Boolean argument, any other state false. Example: a server shown as "Stopping" is
        // stopped with args {server, true, frame}.
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsStopServer");

        MonitorObject server = null;
        ObjectValidator stopable = new ObjectValidator() {
            public boolean isValidSelection(ObjectState objectState) {
                boolean ok = true;

                String state = objectState.getStringValue("serverState");

                if (state.equals("Defined") || state.equals("Stopped")) {
                    ok = false;
                }
                return ok;
            }
        };

        server = ChooseMonitorObjectPanel.showSelectServer(frame,
                "Please_select_server_to_stop", stopable);

        if (server != null) {
            StateMonitor monitor = JEnconsole.state.getServerStateMonitor();
            Map serverMap = monitor.getCurrentStates();
            ObjectState state = (ObjectState) serverMap
                    .get(server.getName());

            String stateStr = state.getStringValue("serverState");

            Object[] args = new Object[3];
            args[0] = server;

            if (stateStr.equals("Lost_Contact") || stateStr.equals("Stopping")) {
                args[1] = new Boolean(true);
            } else {
                args[1] = new Boolean(false);
            }
            args[2] = frame;

            CommandObject stopCommand = new CommandObject("Stop", args, null);
            runCommand(stopCommand, true);
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsStopServer");
    }

    // show the select server set dialog and successfully exit if canceled,
    // no State condition for this option
    public void doActionsStopServerSet() {
        // Stop commands always carry false here, the same as for nodes.
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doActionsStopServerSet");

        MonitorObject serverSet = ChooseMonitorObjectPanel
                .showSelectObject(frame,
                        "Please_select_server_set_to_stop",
                        "ema_typeServerSet");

        if (serverSet != null) {
            Object[] args = new Object[3];
            args[0] = serverSet;
            args[1] = new Boolean(false);
            args[2] = frame;

            CommandObject stopCommand = new CommandObject("Stop", args, null);
            runCommand(stopCommand, true);
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "doActionsStopServerSet");
    }

    /**
     * Shared by the File > Exit item and the frame's close button; what happens next is up to
     * JEnconsole.userRequestExit.
     */
    public void doFileExit() {
        JEnconsole.userRequestExit();
    }

    /**
     * The help broker is created lazily on first use, then opened at a fixed topic ID.
     */
    public void doHelpContents() {
        if (JEnconsole.helpBroker == null)
            JEnconsole.initializeHelp();

        // assume the table of Contents exists
        JEnconsole.helpBroker.setCurrentID("Welcome_to_Enconsole_online_help");
        JEnconsole.helpBroker.setDisplayed(true);
    }

    /**
     * Passes a message key and a two-element argument array to the modal dialog, which fills the
     * key's {0} and {1} placeholders.
     */
    public void doHelpAboutEnconsole() {
        String msg = "Enconsole_version072_{0}__{1}";
        String[] msgArgs = new String[2];
        msgArgs[0] = "5.0.0.0";
        msgArgs[1] = "Copyright (c) Example Corp. 1999, 2001";
        SimpleDialogPanel.showModalMessageDialog(frame, msg, msgArgs);
    }

    /**
     * Repaints the frame before the modal login dialog opens; a login failure is printed and not
     * shown to the user.
     */
    public void doMiscDCELogin() {
        frame.repaint();
        try {
            DCELoginWindow.doLogin(frame, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The command-history window is a single shared instance held by JEnconsole and is shown again
     * on each call.
     */
    public void doViewCommandHistory() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doViewCommandHistory");
        JEnconsole.cmdHistoryWindow.showCommandHistory();
        if (tc.isEntryEnabled())
            Tr.exit(tc, "doViewCommandHistory");
    }

    public void doViewNodes() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doViewNodes");
        NodeStatePanel.showNodes(frame);
        if (tc.isEntryEnabled())
            Tr.exit(tc, "doViewNodes");
    }

    public void doViewSeriousMessages() {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "doViewSeriousMessages");
        SeriousEventWindowPanel.showEvents(frame);
        if (tc.isEntryEnabled())
            Tr.exit(tc, "doViewSeriousMessages");
    }

    /**
     * The Server Transactions submenu is disabled before the view opens. Within this class only
     * the cancel paths of the node and server variants turn it back on.
     */
    public void doViewServerTransactionsCell() {
        frame.repaint();
        enableViewServerTransaction(false);
        TranViewWindow.viewTransactions(frame);
    }

    /**
     * Accepts only nodes in Running or Running_Admin. If the chooser is cancelled, the submenu
     * disabled above is enabled again.
     */
    public void doViewServerTransactionsNode() {
        frame.repaint();
        enableViewServerTransaction(false);

        MonitorObject node = ChooseMonitorObjectPanel.showSelectNode(frame,
                "select_node_for_transaction_list", new ObjectValidator() {
                    public boolean isValidSelection(ObjectState objectState) {
                        String state = objectState.getStringValue("serverState");
                        return state.equals("Running")
                                || state.equals("Running_Admin");
                    }
                });

        if (node != null) {
            TranViewWindow.viewTransactions(frame, (EncinaNode) node);
        } else {
            enableViewServerTransaction(true);
        }
    }

    /**
     * Accepts only running EncinaServer instances. A MAS server also needs a number from
     * PaNumPanel, where -1 means cancel, and cancelling either dialog re-enables the submenu.
     * Other servers are passed with pa still -1.
     */
    public void doViewServerTransactionsServer() {
        frame.repaint();
        enableViewServerTransaction(false);
        MonitorObject server = ChooseMonitorObjectPanel.showSelectServer(frame,
                "select_server_for_transaction_list", new ObjectValidator() {
                    public boolean isValidSelection(ObjectState objectState) {
                        // only allow running Encina servers
                        String state = objectState.getStringValue("serverState");
                        return (state.equals("Running") || state
                                .equals("Running_Admin"))
                                && objectState.getObject() instanceof EncinaServer;
                    }
                });

        int pa = -1;

        if (server == null) {
            enableViewServerTransaction(true);
            return;
        }

        if (server instanceof MAS) {
            pa = PaNumPanel.showPaNumDialog(frame, (MAS) server);
            // canceled
            if (pa == -1) {
                enableViewServerTransaction(true);
                return;
            }
        }
        TranViewWindow.viewTransactions(frame, (EncinaServer) server, pa);
    }

    /**
     * Its actionPerformed is invoked by name through the JEnconsoleAction that buildMenuBar
     * attaches to the toolbar check item.
     */
    class ViewToolBarMenuItemListener {
        public void actionPerformed() {
            toolbar.setVisible(viewToolBarMenuItem.getState());
        }
    }

    /**
     * Same arrangement for the status bar: the label's visibility follows the check item's state.
     */
    class ViewStatusBarMenuItemListener {
        public void actionPerformed() {
            statusBarLabel.setVisible(viewStatusBarMenuItem.getState());
        }
    }

    /**
     * Only traces; a menu closed by cancelling needs no work.
     */
    public void menuCanceled(MenuEvent e) {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "menuCanceled");

        if (tc.isEntryEnabled())
            Tr.exit(tc, "menuCanceled");
    }

    /**
     * Only traces, like menuCanceled.
     */
    public void menuDeselected(MenuEvent e) {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "menuDeselected");

        if (tc.isEntryEnabled())
            Tr.exit(tc, "menuDeselected");
    }

    /**
     * Every menu and submenu built in buildMenuBar reports here when opened, and each opening
     * calls wake() on the global state; the null check covers a menu opened while no state exists.
     */
    public void menuSelected(MenuEvent e) {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "menuSelected");
        if (JEnconsole.state != null) {
            JEnconsole.state.wake();
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "menuSelected");
    }

    /**
     * Shows an item's help text in the status bar while the item is armed. When it is disarmed, it
     * asks for that text to be cleared. StatusBarManager clears only when the text is still
     * current: if item B's text is already shown when item A disarms, A's clear request leaves B's
     * text in place.
     */
    private class MenuItemListener implements ChangeListener {
        private String message;

        private boolean helpDisplayed;

        MenuItemListener(String messageKey) {
            // The message key is resolved once, when the listener is created, so later changes to
            // the messages do not reach existing menu items.
            message = JEnconsole.messages.get(messageKey);
            helpDisplayed = false;
        }

        public void stateChanged(ChangeEvent e) {
            ButtonModel bmodel = (ButtonModel) e.getSource();

            // when the model arms, it was entered
            if (bmodel.isArmed()) {
                helpDisplayed = true;
                showStatusMessage(message);
            } else {
                // clear only if the help was displayed
                if (helpDisplayed) {
                    clearStatusMessage(message);
                }
            }
        }
    }

    void showStatusMessage(String message) {
        statusBarManager.showMessage(message);
    }

    void clearStatusMessage(String message) {
        statusBarManager.clearMessage(message);
    }

    /**
     * Holds the single current status text and writes it to the label in run. Showing replaces the
     * text outright. Clearing succeeds only when the given text is still the current one, and then
     * restores the single space the label started with.
     */
    private class StatusBarManager implements Runnable {
        private String currentMessage = null;

        StatusBarManager() {
        }

        void showMessage(String message) {
            currentMessage = message;
            try {
                if (SwingUtilities.isEventDispatchThread()) {
                    run();
                } else {
                    // Off the Swing thread, showing is deferred through
                    // JEnconsole.invokeLaterQueue; the same instance is queued, so a later show
                    // can change the text it writes.
                    JEnconsole.invokeLaterQueue.add(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Tr.fatal(tc, "updateStatusBar error " + e);
            }
        }

        void clearMessage(String message) {
            if (currentMessage.equals(message)) {
                currentMessage = " ";
                try {
                    if (SwingUtilities.isEventDispatchThread()) {
                        run();
                    } else {
                        // Off the Swing thread, clearing is deferred with
                        // SwingUtilities.invokeLater.
                        SwingUtilities.invokeLater(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tr.fatal(tc, "updateStatusBar error " + e);
                }
            }
        }

        // only sets text of status bar
        public void run() {
            statusBarLabel.setText(currentMessage);
        }
    }

    // show the command status panel and run the command
    private void runCommand(CommandObject cmd, boolean background) {

        CommandStatusPanel statP = CommandStatusPanel.showCommandStatus(cmd,
                true);

        try {
            cmd.execute(background, statP);
        } catch (Exception e) {
            e.printStackTrace();
            Tr.fatal(tc, cmd.getCommand() + "failed " + e);
        }
    }

    /**
     * Applies only when the os.name property starts with "Windows" and the session reports the
     * registry locations as unset. The dialog returns the local directory first and the mirror
     * directory second, which are written to the registry. Cancelling returns false, so the define
     * action stops; every other platform returns true.
     */
    private boolean checkRegistryLocations() {
        if (System.getProperty("os.name").startsWith("Windows")
                && !Session.checkRegistryLocations()) {
            String[] pp = DiskLocationPanel.showDiskLocationDialog(frame);

            if (pp != null) {
                updateRegistry(pp[0], pp[1]);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Each backslash in both paths is doubled before being written, so C:\enc\local is stored as
     * C:\\enc\\local.
     */
    protected void updateRegistry(String localDir, String mirrorDir) {
        Jlib.setRegistryLocations(escapeBackslashes(localDir),
                escapeBackslashes(mirrorDir));
    }

    /**
     * Copies the string one character at a time, writing two backslashes for each backslash; an
     * empty string gives an empty string.
     */
    private String escapeBackslashes(String oldDiskName) {
        String newDiskName = "";
        for (int i = 0; i < oldDiskName.length(); i++) {
            if (oldDiskName.charAt(i) == '\\') {
                newDiskName = newDiskName + "\\\\";
            } else {
                newDiskName = newDiskName + oldDiskName.charAt(i);
            }
        }
        return newDiskName;
    }

    /**
     * Toggles only the submenu, not its three actions, so UpdateMenus can still decide what the
     * submenu shows once it is enabled.
     */
    public void enableViewServerTransaction(boolean enabled) {
        viewServerTransactionsMenu.setEnabled(enabled);
    }

    /**
     * Holds an explicit reference to the window, because a static nested class has none, and turns
     * a close request into doFileExit.
     */
    private static class OurWindowListener extends WindowAdapter {
        private final MainWindow mainWindow;

        private OurWindowListener(MainWindow mainWindow) {
            this.mainWindow = mainWindow;
        }

        public void windowClosing(WindowEvent e) {
            mainWindow.doFileExit();
        }
    }

    /**
     * Separate trace component registered for UpdateMenus, so its run tracing can be switched
     * apart from the window's own tracing; being static, it is set when the class loads, before
     * any UpdateMenus runs.
     */
    private static final TraceComponent tcum = Tr.register(UpdateMenus.class);
}
