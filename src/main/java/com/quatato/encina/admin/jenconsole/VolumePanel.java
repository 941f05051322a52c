/*
 * Stacks a log VolPanel and, when asked, a data VolPanel in one panel, and offers static methods
 * through which either VolPanel refreshes or enables its sibling. The panels, server info and
 * hasDataPanel are static, so each new VolumePanel replaces them for all callers, and the static
 * methods need a constructor to have run first.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;

public class VolumePanel {

    private static final TraceComponent tc =
	Tr.register(VolumePanel.class);

    protected JPanel panel;
    private JEnconsoleDialogPanel parent;

    private JButton optionsButton;
    private static ServerObjectInfo serverInfo;

    protected static VolPanel dataPanel;
    protected static VolPanel logPanel;

    /**
     * When false, no data panel is created, and every static method skips the data panel.
     */
    private static boolean hasDataPanel;

    public VolumePanel(JEnconsoleDialogPanel parent,   
		       ServerObjectInfo inServerInfo,
		       boolean hasDataPanel) {

	super();
	
	if (tc.isEntryEnabled())
	    Tr.entry(tc,"VolumePanel");

	this.parent = parent;

	VolumePanel.hasDataPanel = hasDataPanel;
	serverInfo = inServerInfo;

	// super panel
	panel = new JPanel();
	panel.setLayout(new BorderLayout());

	// init panels
	int panelHeight = Resources.getIntegerPref("volumepanel.height");
	int panelWidth  = Resources.getIntegerPref("volumepanel.width");	
	logPanel = new VolPanel(parent,VolType.LOG,serverInfo);

	// With only the log panel, the preferred height is halved; for example 400 from the preference
	// gives 200.
	if (hasDataPanel) {
	    dataPanel = new VolPanel(parent,VolType.DATA,serverInfo);

	    // set total size of volume panel
	    panel.setPreferredSize(new Dimension(panelWidth,panelHeight));
	}
	else {
	    // only the log panel, so half the height
	    panel.setPreferredSize(new Dimension(panelWidth,panelHeight/2));
	}

	// add panels to the large VolumePanel
	panel.add(logPanel.panel, BorderLayout.NORTH);
	if (hasDataPanel) 
	    panel.add(dataPanel.panel, BorderLayout.SOUTH);

	if (tc.isEntryEnabled())
	    Tr.exit(tc,"VolumePanel");
    }

    /**
     * Refreshes the panel of the other type: it writes that panel's fields back with the OS type,
     * resets its visibility from isSimple, and reloads its fields from its volume.
     */
    public static void updateOther(AttributeSet attrs,
				   int volType,
				   String osType) {
	if (volType == VolType.LOG) {
	    if (hasDataPanel) {
		dataPanel.updateFromGUI(false, osType);
		dataPanel.setVisibility(dataPanel.vol().isSimple());
		dataPanel.updateTextFields();
	    }
	}
	else {
	    logPanel.updateFromGUI(false,osType); 
	    logPanel.setVisibility(logPanel.vol().isSimple());
	    logPanel.updateTextFields();
	}    
    }


    /**
     * Unlike updateOther, this updates both panels, checks each for null and re-enables their
     * options buttons.
     */
    public static void updateLabels(AttributeSet attrs, String osType) {
	if ((hasDataPanel) && (dataPanel != null)) {
	    dataPanel.updateFromGUI(false, osType);
	    dataPanel.changeLabels(osType);
	    dataPanel.updateTextFields();
	    dataPanel.enableOptionsButton(true);    
	}
	if (logPanel != null) {
	    logPanel.updateFromGUI(false,osType); 
	    logPanel.changeLabels(osType);
	    logPanel.updateTextFields();
	    logPanel.enableOptionsButton(true);
	}
    }

    /**
     * Acts on the panel opposite volType, and does nothing for LOG when there is no data panel.
     */
    public static void enableOtherButton(int volType, boolean enable) {
	if (volType == VolType.LOG) {
	    if (hasDataPanel) 
		dataPanel.enableOptionsButton(enable);
	}
	else 
	    logPanel.enableOptionsButton(enable);
    }
}
