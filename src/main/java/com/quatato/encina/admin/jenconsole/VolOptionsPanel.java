/*
 * Lets the user edit, in a dialog, the logical volume layout of one server's data or log volume,
 * chosen by volType. The panel edits the VolumeCreationInfo reached through vol() in place, and
 * keeps a clone of the ServerObjectInfo taken at construction for Cancel and Reset. populateList
 * flattens the volume tree into list rows: an optional data volumes header, then each logical
 * volume followed by its regions, with physical volume rows only under Encina LVM. ListListener
 * enables the push buttons for the selected row, and each ButtonHandler changes the tree and then
 * calls populateList again. Ok and Cancel both end by having the VolPanel process the options and
 * by re-enabling its options button.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel content for one dialog; showOptions is the only shown way to build it, since the
 * constructor is private.
 */
public class VolOptionsPanel extends JEnconsoleDialogPanel {

	//----------------------------------------------------------------
    // Member variables.
    //----------------------------------------------------------------

    private static final TraceComponent tc = Tr.register(
    		VolOptionsPanel.class);

    /**
     * Label texts are fetched from the message catalog once, when the class loads, and are used
     * only by Item.toString to build the list rows.
     */
    private static final String MSG_DATA_VOLUMES = JEnconsole.messages.get("Data_Volumes072");
    private static final String MSG_LOGICAL = JEnconsole.messages.get("Logical072");
    private static final String MSG_PHYSICAL = JEnconsole.messages.get("Physical072");
    private static final String MSG_REGION = JEnconsole.messages.get("Region072");
    private static final String MSG_AIX_PHYSICAL = JEnconsole.messages.get("AIX_Logical072");

    /**
     * Snapshot cloned from the passed server info at construction; handleCancel and handleReset
     * take their volume objects from it.
     */
    private ServerObjectInfo originalServerInfo;

    /**
     * The caller's own ServerObjectInfo; every button and radio handler edits its data or log
     * volume in place, so Ok has nothing left to copy back.
     */
    private ServerObjectInfo currentServerInfo;

    /*
     * Volume type: data or log.
     */
    private int volType;

    private JList list;
    private DefaultListModel listModel;

    private JButton mirror;
    private JButton expand;
    private JButton rename;
    private JButton delete;

    private String serverName;
    private VolPanel volPanel;
    private JPanel lvmPanel;
    private JRadioButton encinaLvm;
    private JRadioButton aixLvm;

    /**
     * Both flags are read from StateMonitor once in the constructor and are not refreshed while
     * the dialog is open; enableButtons gates every action on them.
     */
    private boolean serverDefined;
    private boolean serverRunning;

    //----------------------------------------------------------------
    // List item.
    //----------------------------------------------------------------

    private class Item {
	/**
	 * Row kinds. DATA_VOLUMES is a header row with a null obj; the other three wrap the matching
	 * VolumeCreationInfo object.
	 */
	static final int DATA_VOLUMES = 0;
	static final int LVOL = 1;
	static final int PVOL = 2;
	static final int REGION = 3;

	int type;
	VolumeCreationInfo.VolObject obj;

	Item(int inType, VolumeCreationInfo.VolObject inObj) {
	    type = inType;
	    obj = inObj;
	}

	/**
	 * Leading spaces indent the label by tree depth: one for a logical volume, two for a physical
	 * volume, three for a region. Under a non-Encina LVM no physical rows are listed, so regions
	 * take the two-space indent with the AIX label. A region with start 0 and end Region.ALL reads
	 * "name, 0, ALL"; with end 512 it reads "name, 0, 512".
	 */
	public String toString() {
	    String s = null;
	    VolumeCreationInfo.VolObject o = null;
	    VolumeCreationInfo.PVol p = null;
	    VolumeCreationInfo.Region r = null;

	    switch (type) {
	    case DATA_VOLUMES:
		// Note: there is no data volume object.
		s = MSG_DATA_VOLUMES;
		break;

	    case LVOL:
		o = obj;
		s = " " + MSG_LOGICAL + " " + o.name;
		break;

	    case PVOL:
		p = (VolumeCreationInfo.PVol)obj;
		if(p.lvol.lvmType == VolumeCreationInfo.LVol.ENCINA_LVM)
		    s = "  " + MSG_PHYSICAL + " " + p.name;
		else
		    s = "";
		break;

	    case REGION:
		r = (VolumeCreationInfo.Region)obj;
		if(r.pvol.lvol.lvmType == VolumeCreationInfo.LVol.ENCINA_LVM)
		    s = "   " + MSG_REGION + " " + r.name + ", " + r.start +
			", " + (r.end==VolumeCreationInfo.Region.ALL ? "ALL" : Integer.toString(r.end));
		else
		    s = "  " + MSG_AIX_PHYSICAL + " " + r.name + ", " + r.start +
			", " + (r.end==VolumeCreationInfo.Region.ALL ? "ALL" : Integer.toString(r.end));
		break;
	    }

	    return s;
	}
    }

    //----------------------------------------------------------------
    // Event handling.
    //----------------------------------------------------------------

    private class ButtonHandler {

        /**
         * Action codes; each of the four push buttons gets its own handler built with one of them
         * in the constructor.
         */
        public static final int MIRROR = 0;
        public static final int EXPAND = 1;
        public static final int DELETE = 2;
        public static final int RENAME = 3;

        // The action that this instance will perform.
        private int action;
        private JEnconsoleDialogPanel dialogPanel;

        /**
         * Constructor.
         *
         * @param dialogPanel The panel that owns the dialogs opened by this handler.
         * @param action The action that this instance performs.
         */
        public ButtonHandler(JEnconsoleDialogPanel dialogPanel, int action) {
	    this.action = action;
            this.dialogPanel = dialogPanel;
        }

        /**
         * Perform whatever action is represented by this instance
         * on the selected items in the list.
         */
        public void actionPerformed() {
	    // Called with no arguments through JEnconsoleAction, by the method name "actionPerformed".
	    // It dispatches first on the selected row's kind and then on the action, and combinations
	    // with no case do nothing. Each branch that changes the tree ends with populateList, which
	    // rebuilds the rows and clears the selection.
	    if (list.isSelectionEmpty())
		return;

	    Item selected = (Item)list.getSelectedValue();

	    switch (selected.type) {
	    case Item.DATA_VOLUMES:

		switch (action) {

		case ButtonHandler.EXPAND:
                    {

                        // The dialog result is read as a String name and two Integers that go to
                        // addRegion; a null result skips the change.
                        Object [] r = NewRegionPanel.showNewRegionDialog(dialogPanel);
                        if (r != null) {
                            // Expanding the data volumes header adds a whole new logical volume,
                            // with one unnamed physical volume holding the chosen region.
                            VolumeCreationInfo.LVol lv = vol().addLVol("", true, false, false);
                            VolumeCreationInfo.PVol pv = lv.addPVol("", true, false, false);
                            pv.addRegion((String)r[0], ((Integer)r[1]).intValue(),
                                         ((Integer)r[2]).intValue() , true, false);
                            populateList();
                        }
                    }
		    break;

		default:
		}
		break;

	    case Item.LVOL:
		{
		    VolumeCreationInfo.LVol lv = (VolumeCreationInfo.LVol)selected.obj;

		    switch (action) {

		    case ButtonHandler.MIRROR:
                        {
                            // Mirroring adds a further physical volume to the selected logical
                            // volume, holding one region from the dialog.
                            Object [] r = NewRegionPanel.showNewRegionDialog(dialogPanel);
                            if (r != null) {
                                VolumeCreationInfo.PVol pv = lv.addPVol("", true, false, false);
                                pv.addRegion((String)r[0], ((Integer)r[1]).intValue(),
                                             ((Integer)r[2]).intValue() , true, false);
                                populateList();
                            }
                        }
			break;

		    case ButtonHandler.EXPAND:
			// Only AIX LVM logical volumes are expanded here, by a size typed by the user that
			// applies to the first region of the first physical volume.
			if(lv.lvmType == VolumeCreationInfo.LVol.AIX_LVM) {
			    String size = StringInputPanel.showStringInputDialog(
				dialogPanel, StringInputPanel.EXPAND_LVOL);
			    if (size != null) {
                                int pages = (Integer.parseInt(size));
                                if (tc.isDebugEnabled())
                                    Tr.debug(tc, "pages:"+pages);
                                VolumeCreationInfo.PVol pvol = lv.getPVol(0);
                                VolumeCreationInfo.Region region = pvol.getRegion(0);
                                // The new size must be strictly greater than that region's end.
                                // With end 100, entering 150 sets both the region's end and
                                // volumeSize to 150, while entering 100 shows the error dialog and
                                // changes nothing.
                                if (pages > region.end) {
                                    region.end = pages;
                                    lv.volumeSize = pages;
                                    populateList();
                                }
                                else
                                    SimpleDialogPanel.showModalErrorDialog(parent, "Value_must_greater_than_the_current_size", null);
                            }
                        }
			break;

		    case ButtonHandler.DELETE:
			// Only the last logical volume gives its number back to numLVolsCreated, so that the
			// next generated name cannot repeat one still listed.
			if (vol().lvols.getLast() == lv)
			    vol().numLVolsCreated--;
			// Removing an earlier logical volume shifts the positions of later ones; populateList
			// builds the LvmListener indices anew, so they follow the new order.
			vol().lvols.remove(lv);
			populateList();
			break;

		    case ButtonHandler.RENAME:
			{
			    // The same rename pattern holds for physical volumes and regions below: the
			    // current name is passed in, a null reply changes nothing, and any other reply
			    // replaces the name and sets beenRenamed.
			    String name = StringInputPanel.showStringInputDialog(
				dialogPanel, StringInputPanel.RENAME_LVOL, lv.name);

			    if (name != null) {
				lv.name = name;
				lv.beenRenamed=true;
				populateList();
			    }
			}
			break;

		    default:
		    }
		}
		break;

	    case Item.PVOL:
		{
		    VolumeCreationInfo.PVol pv = (VolumeCreationInfo.PVol)selected.obj;

		    switch (action) {

		    case ButtonHandler.EXPAND:
			{
			    Object [] r = NewRegionPanel.showNewRegionDialog(dialogPanel);
			    if (r != null) {
				// Expanding a physical volume appends one more region from the dialog to it.
				pv.addRegion((String)r[0], ((Integer)r[1]).intValue(),
					     ((Integer)r[2]).intValue() , true, false);
				populateList();
			    }
			}
			break;

		    case ButtonHandler.DELETE:
			// The physical volume is removed from its own logical volume's list through its lvol
			// back link, and the regions it held leave the list with it.
			pv.lvol.list.remove(pv);
			populateList();
			break;

		    case ButtonHandler.RENAME:
			{
			    String name = StringInputPanel.showStringInputDialog(
				dialogPanel, StringInputPanel.RENAME_PVOL, pv.name);

			    if (name != null) {
				pv.name = name;
                                pv.beenRenamed=true;
				populateList();
			    }
			}
			break;

		    default:
		    }

            // This break sits inside the block, so the PVOL case does not fall through into
            // REGION.
            break;
		}

	    case Item.REGION:
            {
                VolumeCreationInfo.Region r = (VolumeCreationInfo.Region)selected.obj;

                switch (action) {

                case ButtonHandler.DELETE:
                    // The region is removed through its pvol back link; the physical volume stays
                    // even when its last region goes.
                    r.pvol.list.remove(r);
                    populateList();
                    break;

                case ButtonHandler.RENAME:
                    {
                        String name = StringInputPanel.showStringInputDialog(
			dialogPanel, StringInputPanel.RENAME_REGION, r.name);

                        if (name != null) {
                            r.name = name;
                            r.beenRenamed=true;
                            populateList();
                        }
                    }
                    break;

                default:
                }
                break;
            }

        default:
	    }
	}
    }

    /**
     * Listener for LVM type radio buttons.
     */
    class LvmListener implements ActionListener {
	/**
	 * Position of the logical volume in vol().lvols at the time populateList built this listener.
	 */
	int index;

	LvmListener(int inIndex) {
	    super();
	    index = inIndex;
	}

	public void actionPerformed(ActionEvent e) {
	    // The action command holds the LVM type constant as decimal text, set on each radio button
	    // by populateList, so parsing it gives ENCINA_LVM or AIX_LVM.
	    int type = Integer.parseInt(e.getActionCommand());

	    VolumeCreationInfo.LVol lvol = vol().getLVol(index);
	    lvol.lvmType = type;
	    lvol.lvmTypeDefault = false;
	    // The list is rebuilt at once because the LVM type decides whether physical volume rows
	    // appear and which region label is shown.
	    populateList();
	}
    }

    //----------------------------------------------------------------
    // ListListener: Listener for list selections.
    //----------------------------------------------------------------

    class ListListener implements ListSelectionListener {

	public void valueChanged(ListSelectionEvent e) {
	    if (tc.isEntryEnabled())
		Tr.entry(tc, "valueChanged");

	    // Events fired while a selection is still changing are skipped, so the buttons are set
	    // once per settled selection.
	    if (e.getValueIsAdjusting()) {
		if (tc.isEntryEnabled())
		    Tr.exit(tc, "valueChanged");
		return;
	    }

	    if (list.isSelectionEmpty()) {
		if (tc.isDebugEnabled())
		    Tr.debug(tc, "No selection.");
		enableButtons(null);
		
	    }
	    else {
		enableButtons((Item)list.getSelectedValue());
	    }

	    if (tc.isEntryEnabled())
		Tr.exit(tc, "valueChanged");
	}
    }

    //----------------------------------------------------------------
    // Methods.
    //----------------------------------------------------------------

    /**
     * Set the enable state of push buttons based on the current selection.
     */
    private void enableButtons(Item selected) {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "enableButtons");

	// Nothing is allowed when the server is neither running nor defined, whatever row is selected.
	if (selected == null || (! (serverRunning || serverDefined))) {
	    mirror.setEnabled(false);
	    expand.setEnabled(false);
	    rename.setEnabled(false);
	    delete.setEnabled(false);
	}
	else {
	    switch (selected.type) {

	    case Item.DATA_VOLUMES:
		mirror.setEnabled(false);
		expand.setEnabled(true);
		rename.setEnabled(false);
		delete.setEnabled(false);
		break;

	    case Item.LVOL:
		{
		    VolumeCreationInfo.LVol lvol = (VolumeCreationInfo.LVol)selected.obj;
		    boolean encinaLvm = lvol.lvmType == VolumeCreationInfo.LVol.ENCINA_LVM;

		    // Allow mirroring only if the volume is of type Encina.
		    mirror.setEnabled(encinaLvm);
		    // Expand on a logical volume needs a running server and a non-Encina type, which
		    // matches the AIX-only branch in ButtonHandler.
		    expand.setEnabled(serverRunning && !encinaLvm);
                    // allow rename if the volume is created OR it's a newly added
                    // volume (the latter case is for the situation when an add server
                    // panel is up)
		    rename.setEnabled(serverDefined || selected.obj.newlyCreated);
		    // Deleting a logical volume also needs the volume to allow several logical volumes and
		    // this panel to show the data volume, so logical volumes of the log volume can never
		    // be deleted here.
		    delete.setEnabled(vol().allowsMultipleLvols() && volType==VolType.DATA
                                      && (serverDefined || selected.obj.newlyCreated));
		}
		break;

	    case Item.PVOL:
		mirror.setEnabled(false);
		// A selected physical volume can always be expanded and deleted, once the server is
		// running or defined.
		expand.setEnabled(true);
		rename.setEnabled(serverDefined || selected.obj.newlyCreated);
		delete.setEnabled(true);
		break;

	    case Item.REGION:
		{
		    VolumeCreationInfo.Region region = (VolumeCreationInfo.Region)selected.obj;
		    VolumeCreationInfo.LVol lvol = region.pvol.lvol;
		    boolean encinaLvm = lvol.lvmType == VolumeCreationInfo.LVol.ENCINA_LVM;

		    mirror.setEnabled(false);
		    expand.setEnabled(false);
		    rename.setEnabled(serverDefined || selected.obj.newlyCreated);
		    // AIX regions cannot be deleted; their size is changed through the logical volume's
		    // Expand, which edits the first region.
		    delete.setEnabled(encinaLvm &&
                                      (serverDefined || selected.obj.newlyCreated));
		}
		break;

	    default:
	    }
	}

	if (tc.isEntryEnabled())
	    Tr.exit(tc, "enableButtons");
    }

    /**
     * Update the volume list.
     */
    private void populateList() {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "populateList");

	// Clearing the selection first leaves no stale row selected; if a row was selected,
	// ListListener then disables all the buttons.
	list.clearSelection();
	listModel.removeAllElements();

	// The data volumes header, whose only action is Expand to add a logical volume, appears only
	// when multipleLVolsAllowed is set.
	if (vol().multipleLVolsAllowed) {
	    listModel.addElement(new Item(Item.DATA_VOLUMES, null));
	}

	// The LvmListeners of the last call are dropped first, so that a click reaches one listener
	// for each logical volume listed now.
	ActionListener[] old = encinaLvm.getActionListeners();
	// Both radio buttons carry the same listeners, so the array taken from encinaLvm is also
	// removed from aixLvm.
	for (int n = 0; n < old.length; n++) {
	    encinaLvm.removeActionListener(old[n]);
	    aixLvm.removeActionListener(old[n]);
	}

	// Iterate through the logical volumes.
	int index = 0;
	Iterator i = vol().lvols.iterator();
	while (i.hasNext()) {
	    VolumeCreationInfo.LVol lvol = (VolumeCreationInfo.LVol)i.next();
	    Item lvolItem = new Item(Item.LVOL, lvol);
	    // Each logical volume gets its own LvmListener keyed by its position in vol().lvols, so
	    // the index must follow iteration order. The listener is added to the shared radio buttons
	    // and removed again by the next call, so one click sets every listed logical volume.
	    LvmListener lvmListener = new LvmListener(index++);

	    // The action commands are the same on every pass; LvmListener parses them back into the
	    // LVM type.
	    encinaLvm.setActionCommand(String.valueOf(VolumeCreationInfo.LVol.ENCINA_LVM));
	    encinaLvm.addActionListener(lvmListener);
	    aixLvm.addActionListener(lvmListener);
	    aixLvm.setActionCommand(String.valueOf(VolumeCreationInfo.LVol.AIX_LVM));
	    aixLvm.setEnabled(serverDefined);

	    // The ButtonGroup keeps only one button selected, so with several logical volumes the
	    // radio buttons end up showing the type of the last one listed.
	    if (lvol.lvmType == VolumeCreationInfo.LVol.ENCINA_LVM)
		encinaLvm.setSelected(true);
	    else
		aixLvm.setSelected(true);

	    listModel.addElement(lvolItem);

	    if (tc.isDebugEnabled()) {
		Tr.debug(tc, "Added LVol " + lvol.name);
		Tr.debug(tc, "LVol " + lvol.name + " has " + lvol.list.size() +
			 " physical volumes.");
	    }

	    // Iterate through the physical volumes.
	    Iterator j = lvol.list.iterator();
	    while (j.hasNext()) {
		VolumeCreationInfo.PVol pvol = (VolumeCreationInfo.PVol)j.next();

		// Physical volume rows are listed only under Encina LVM; under other LVM types the regions
		// follow the logical volume row directly.
		if (lvol.lvmType == VolumeCreationInfo.LVol.ENCINA_LVM) {
		    listModel.addElement(new Item(Item.PVOL, pvol));
		    if (tc.isDebugEnabled())
			Tr.debug(tc, "Added PVol " + pvol.name);
		}

		// Iterate through the regions.
		Iterator k = pvol.list.iterator();
		while (k.hasNext()) {
		    VolumeCreationInfo.Region region = (VolumeCreationInfo.Region)k.next();

		    if (tc.isDebugEnabled())
			Tr.debug(tc, "Added PVol " + pvol.name);

		    listModel.addElement(new Item(Item.REGION, region));

		}
	    }
	}

	if (tc.isEntryEnabled())
	    Tr.exit(tc, "populateList");
    }

    /**
     * Standard constructor for modal data collection dialogs.
     */
    private VolOptionsPanel(JEnconsoleDialogPanel inParent, ServerObjectInfo serverInfo, int volType,
			    VolPanel volPanel) {
	super(inParent);
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "VolOptionsPanel");

	// The caller's object is edited directly, while the clone keeps the state at opening for
	// Cancel and Reset.
	this.currentServerInfo = serverInfo;
	this.originalServerInfo = (ServerObjectInfo)serverInfo.clone();
	this.serverRunning = StateMonitor.isRunning(currentServerInfo.server);
	this.serverDefined = StateMonitor.isDefined(currentServerInfo.server);
	this.volType = volType;
	this.volPanel = volPanel;

	serverName = currentServerInfo.getServerName();
	panel.setLayout(new BorderLayout());

	// The lvm panel containing the logical volume manager type buttons.
	lvmPanel = new JPanel();
	lvmPanel.setLayout(new FlowLayout());
	// lvmPanel, which holds the LVM radio buttons, is wrapped in a scroll pane that is added at
	// the bottom of the dialog.
	JScrollPane lvmScrollPanel = new JScrollPane( lvmPanel );

	// Create the list model and the list.
	listModel = new DefaultListModel();
	list = new JList(listModel);

	// Add a listener to the list.
	list.getSelectionModel().addListSelectionListener(new ListListener());

	// Put the list inside a scroller pane.
	JScrollPane scrollPane = new JScrollPane(list);

	// Preferred scroll pane size.
	scrollPane.setPreferredSize(new Dimension(
	    Resources.getIntegerPref("voloptionspanel.list.width"),
	    Resources.getIntegerPref("voloptionspanel.list.height")));

        // Create the radio buttons.

	encinaLvm = new JRadioButton(JEnconsole.messages.get("Encina_LVM"));
	encinaLvm.setEnabled(serverDefined);
	aixLvm = new JRadioButton(JEnconsole.messages.get("AIX_LVM"));
	aixLvm.setEnabled(serverDefined);

	// Create a button group for the radio buttons.
	ButtonGroup lvmGroup = new ButtonGroup();
	// Grouping makes the two radio buttons mutually exclusive.
	lvmGroup.add(encinaLvm);
	lvmGroup.add(aixLvm);

	// And finally, put them in a panel and add that panel to the dialog panel.
	JPanel radioPanel = new JPanel();
	radioPanel.setLayout(new GridLayout(1,0));
	radioPanel.add(encinaLvm);
	radioPanel.add(aixLvm);
	lvmPanel.add(radioPanel);

	// Populate the list.
	populateList();

	// Create a panel to hold the push buttons.
	JPanel buttonLayoutPanel = new JPanel(new BorderLayout());
	JPanel buttonPanel = new JPanel();
	// One column of push buttons with 5-pixel gaps. Each button below gets its own ButtonHandler,
	// bound to this panel and to one action code, and invoked through JEnconsoleAction by method
	// name.
	buttonPanel.setLayout(new GridLayout(0, 1, 5, 5));

	// Put the buttons in the buttonLayoutPanel.
	mirror = SwingUtility.addCmdButton(
	    buttonPanel, "Mirror", "voloptionspanel.mirror.mnemonic",
	    new JEnconsoleAction(
		new ButtonHandler(this, ButtonHandler.MIRROR),
		"actionPerformed"), false);

	expand = SwingUtility.addCmdButton(
	    buttonPanel, "Expand", "voloptionspanel.expand.mnemonic",
	    new JEnconsoleAction(
		new ButtonHandler(this, ButtonHandler.EXPAND),
		"actionPerformed"), false);

        rename = SwingUtility.addCmdButton(
	    buttonPanel, "Rename", "voloptionspanel.rename.mnemonic",
	    new JEnconsoleAction(
		new ButtonHandler(this, ButtonHandler.RENAME),
		"actionPerformed"), false);

	delete = SwingUtility.addCmdButton(
	    buttonPanel, "Button_Delete", "voloptionspanel.delete.mnemonic",
	    new JEnconsoleAction(
		new ButtonHandler(this, ButtonHandler.DELETE),
		"actionPerformed"), false);

	// Placing buttonPanel at the north of a BorderLayout keeps the buttons at their preferred
	// height at the top, instead of stretching them over the dialog's height.
	buttonLayoutPanel.add(buttonPanel, "North");

	// Put the scrolled list in the center of the dialog panel and
	// put the button panel on the right.
	panel.add(lvmScrollPanel, "South");
	panel.add(scrollPane, "Center");
	panel.add(buttonLayoutPanel, "East");

	if (tc.isEntryEnabled())
	    Tr.exit(tc, "VolOptionsPanel");
    }

    /**
     * Get this dialog's title.
     *
     * @return The title.
     */
    protected String getDialogTitle() {
	// The title is the options message followed directly by the cell name and the server name,
	// with no separator added here.
	return JEnconsole.messages.get("Logical_Volume_Options072") +
	    JEnconsole.state.getCellName() + getNameForTitle(currentServerInfo.server);
    }

    /**
     * Get the volume object that this panel represents.
     */
    private VolumeCreationInfo vol() {
	// Any volType other than VolType.DATA selects the log volume.
	return volType == VolType.DATA ? currentServerInfo.data :
	    currentServerInfo.log;
    }

    /**
     * Perform the Ok function: hand the options back to the volume panel.
     */
    void handleOk() {
	if (tc.isDebugEnabled()) {
	    Tr.debug(tc, "*************************");
	    Tr.debug(tc, vol().toString());
	    Tr.debug(tc, "*************************");
	}

	// The edits already live in currentServerInfo, so Ok only has volPanel process them and then
	// re-enables its options button.
	volPanel.processVolOptions();
        volPanel.enableOptionsButton(true);
    }

    /**
     * Throw away any changes.
     */
    void handleCancel() {

	// Cancel puts the snapshot's volume object in place of the edited one, and only for the volume
	// type this panel shows; the other volume is left as it is.
	if (volType == VolType.DATA)
	    currentServerInfo.data = originalServerInfo.data;

	else
	    currentServerInfo.log = originalServerInfo.log;

	volPanel.processVolOptions();
        volPanel.enableOptionsButton(true);
    }

    /**
     * Reset to the original values.
     */
    void handleReset() {
	// Reset takes the volume object from a fresh clone of the snapshot rather than from
	// originalServerInfo itself, then rebuilds the list.
	ServerObjectInfo resetInfo = (ServerObjectInfo)originalServerInfo.clone();

	if (volType == VolType.DATA)
	    currentServerInfo.data = resetInfo.data;
	else
	    currentServerInfo.log = resetInfo.log;

	populateList();
    }

    //----------------------------------------------------------------
    // Methods.
    //----------------------------------------------------------------

    public String getHelpID() {
        return "LogicalVolumeOptionsForm";
    }

    static void showOptions(JEnconsoleDialogPanel owner,
			    ServerObjectInfo serverInfo, int type,
			    VolPanel volPanel) {

	// The constructor builds the whole layout and fills the list, so the panel is complete before
	// it is shown in a dialog with Ok, Cancel, Reset and Help buttons.
	VolOptionsPanel p = new VolOptionsPanel(owner, serverInfo, type, volPanel);
 	JEnconsoleDialog.showOkCancelResetHelpDialog(p);
     }

}
