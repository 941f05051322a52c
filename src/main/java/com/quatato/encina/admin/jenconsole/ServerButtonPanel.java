/*
 * Builds a 2x2 grid of option buttons for one server object. Process Options is always shown; the
 * server, monitoring and advanced options buttons appear only when the server's type allows them,
 * and an empty JPanel fills each unused cell so the grid keeps its shape. The type string is read
 * once from serverInfo in the constructor, and it drives the three checks that decide which
 * buttons appear. Each button calls a small listener that opens the matching options panel for the
 * owner with the current serverInfo, and updateServerInfo can replace that info after
 * construction.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ServerButtonPanel {

    private final static TraceComponent tc =
	Tr.register(ServerButtonPanel.class);

    /**
     * Indexes into advancedOptions, so the order of these constants has to match the order of the
     * labels in that array; for example, ppc is 4 and selects the fifth label.
     */
    interface AdvancedOptions {
        final static int cell = 0;
        final static int mas = 1;
        final static int rqs = 2;
        final static int sfs = 3;
        final static int ppc = 4;
        final static int enm = 5;
    }
    /**
     * Button labels chosen by the index that getAdvancedOptions returns.
     */
    private static final String[] advancedOptions = 
	{ "Cell_Advanced_Options_...", "MAS_Advanced_Options_...",
          "RQS_Advanced_Options_...", "SFS_Advanced_Options_...",
          "PPC_Advanced_Options_...", "Node_Advanced_Options_..."};

    ////////////////////////////////////////////////////////////////////////////
    // data
    ////////////////////////////////////////////////////////////////////////////

    protected JPanel panel;

    private JEnconsoleDialogPanel owner;
    private ServerObjectInfo serverInfo;
    private ServerObjectInfo origServerInfo;
    private String type;
    /**
     * Passed on only to the node manager's advanced options panel.
     */
    private int operation;

    ////////////////////////////////////////////////////////////////////////////
    // methods
    ////////////////////////////////////////////////////////////////////////////

	protected ServerButtonPanel(JEnconsoleDialogPanel owner, 
				       ServerObjectInfo inServerInfo,
				       int operation){

	// A null info is rejected at once, because the clone and the type lookup below both use it.
	if (inServerInfo == null)
	    throw new RuntimeException("inServerInfo is null");

	serverInfo = inServerInfo;
	// keep a copy of the original info
	origServerInfo = (ServerObjectInfo) serverInfo.clone();
        this.operation = operation;
        

	panel = new JPanel();
        this.owner = owner;

        // The layout of buttons is spread into four buttons,
        // if the corresponding options for those buttons are supported.
        panel.setLayout(new GridLayout(2,2));

	// The type decides every optional button below. An unknown type still gets the process, server
	// and monitoring buttons, but its advanced cell stays empty.
	type = serverInfo.server.getString("ema_attrType");

        JButton button;
        // Width 220, with the height taken from preferences; only the three optional buttons get
        // this size, not the process options button.
        Dimension btnSize = new Dimension(220,
					  Resources.getIntegerPref("general.button.height"));
	
	// Process options button
        button = SwingUtility.createButton("Process_Options_...",
                            new JEnconsoleAction(new ProcessOptionsListener(),
                                                "actionPerformed"),
                            true);
        panel.add(button);

	//  DCEServerOptions button 

        if (!hasServerOptions()) {
            panel.add(new JPanel());
        } else {
	    String label;
	    
	    // Only ema_typeDceApplServer gets the DCE label; every other type that has server options
	    // gets the other label.
	    if(type.equals("ema_typeDceApplServer") ) {
		label = "DCE_Server_Options_...";
	    } else {
		label = "Encina057DCE_Server_Options_...";
	    }

            button = SwingUtility.createButton(label,
                              new JEnconsoleAction(new ServerOptionsListener(),
                                                   "actionPerformed"), 
					       true);
            button.setPreferredSize(btnSize);
            button.setMaximumSize(button.getPreferredSize());
            button.setMinimumSize(button.getPreferredSize());
            panel.add(button);
        }

	// MonitoringOptions button
        if (!hasMonitorOptions()) {
            panel.add(new JPanel());
        } else {
            button = SwingUtility.createButton("Monitoring_Options_...",
                                new JEnconsoleAction(new MonitoringOptionsListener(),
                                                     "actionPerformed"),
                                 true);
            button.setPreferredSize(btnSize);
            button.setMaximumSize(button.getPreferredSize());
            button.setMinimumSize(button.getPreferredSize());
            panel.add(button);
        }

	// AdvancedOptions
	int option = getAdvancedOptions();
        if (option == -1) {
            panel.add(new JPanel());
        } else {
            button = SwingUtility.createButton(advancedOptions[option],
                    new JEnconsoleAction(new AdvancedOptionsListener(option), 
                                         "actionPerformed"),
                                           true);
            button.setPreferredSize(btnSize);
            button.setMaximumSize(button.getPreferredSize());
            button.setMinimumSize(button.getPreferredSize());
            panel.add(button);
        }
    }

    /**
     * Every type except ema_typeServer has server options.
     */
    private boolean hasServerOptions() {
        boolean hasOption = true;

        if (type.equals("ema_typeServer")) {
            hasOption = false;
        }
        return hasOption;
    }

    /**
     * Every type except enc_typeCellManager gets monitoring options.
     */
    private boolean hasMonitorOptions() {
        boolean hasOption = true;

        if (type.equals("enc_typeCellManager")) {
            hasOption = false;
        }
        return hasOption;
    }

    /** return index for advanced options which are defined in
     *  ServerButtonPanel.AdvancedOptions interface. 
     */ 
     private int getAdvancedOptions() {
	if (tc.isEntryEnabled())
	    Tr.entry(tc, "getAdvancedOptions");
        // Maps six type strings to AdvancedOptions constants; any other type stays at -1, which
        // the constructor shows as an empty cell. For example, enc_typeSfsServer gives 3, which
        // selects the SFS label.
        int option = -1;
	
	if (type.equals("enc_typeCellManager")) {
	    option = ServerButtonPanel.AdvancedOptions.cell;
	} else if (type.equals("ema_typeMonitorApplServer")) {
	    option = ServerButtonPanel.AdvancedOptions.mas;
	}
        else if (type.equals("enc_typeRqsServer")) 
        {
	    option = ServerButtonPanel.AdvancedOptions.rqs;
	} 
 	else if (type.equals("enc_typeSfsServer")) {
	    option = ServerButtonPanel.AdvancedOptions.sfs;
	} 
	else if (type.equals("enc_typePpcGatewayServer")) {
	    option = ServerButtonPanel.AdvancedOptions.ppc;
	} 
	else if (type.equals("enc_typeNodeManager")) {
	    option = ServerButtonPanel.AdvancedOptions.enm;
	}
	if (tc.isEntryEnabled())
	    Tr.exit(tc, "getAdvancedOptions:" + option);
        return option;
    }

    /**
     * Replaces the info the listeners pass on. Because they read the field at click time, later
     * clicks see the new info, while the type and the button layout stay as they were built.
     */
    public void updateServerInfo(ServerObjectInfo inServerInfo) {
        this.serverInfo = inServerInfo;
    }
    ////////////////////////////////////////////////////////////////////////////
    // inner classes
    ////////////////////////////////////////////////////////////////////////////

	private class ProcessOptionsListener {
            public void actionPerformed() {
                ProcessOptionsPanel.showOptions(owner, serverInfo);
            }
        }

    private class ServerOptionsListener {
        public void actionPerformed() {
            ServerOptionsPanel.showOptions(owner, serverInfo);
        }
    }


    private class MonitoringOptionsListener {
        public void actionPerformed() {
            MonitoringOptionsPanel.showOptions(owner, serverInfo);
        }
    }

    private class AdvancedOptionsListener {

        int option;

        AdvancedOptionsListener(int option) {
            this.option = option;
        }

        /**
         * Only the node manager panel also receives operation. An option outside the six constants
         * opens nothing, but the constructor only creates this listener when getAdvancedOptions
         * found a match.
         */
        public void actionPerformed() {
            switch (option) {
            case ServerButtonPanel.AdvancedOptions.cell:
		CellAdvancedOptionsPanel.showOptions(owner, serverInfo);
		break; 
            case ServerButtonPanel.AdvancedOptions.mas:
		MASAdvancedOptionsPanel.showOptions(owner, serverInfo);
		break;
            case ServerButtonPanel.AdvancedOptions.rqs:
		RQSAdvancedOptionsPanel.showOptions(owner, serverInfo);
		break;
            case ServerButtonPanel.AdvancedOptions.sfs:
		SFSAdvancedOptionsPanel.showOptions(owner, serverInfo);
		break;
            case ServerButtonPanel.AdvancedOptions.ppc:
                PPCAdvancedOptionsPanel.showOptions(owner, serverInfo);
		break;
	    case ServerButtonPanel.AdvancedOptions.enm:
		NodeAdvancedOptionsPanel.showOptions(owner, serverInfo, operation);
		break;
            } 
        }
    }
}
