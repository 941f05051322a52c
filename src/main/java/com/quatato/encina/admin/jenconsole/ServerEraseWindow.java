/*
 * Asks the user to confirm an erase of a node or an RQS, SFS or PPC server, warning that its
 * restart data is lost and a cold start is needed, then runs an "Erase" CommandObject while a
 * status panel shows its progress. showServerErase builds an instance holding the owner frame and
 * proxy, then calls build. build also attaches a RedoCommand that re-invokes showServerErase
 * through reflection with the same owner and proxy. Any other MonitorObject kind skips the prompt
 * and is erased at once.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.EncinaNode;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.eaj.PPC;
import com.quatato.encina.admin.eaj.RQS;
import com.quatato.encina.admin.eaj.SFS;

import java.lang.reflect.Method;

import javax.swing.JFrame;

/*
 * Confirms and issues the erase command for a node or server.
 */
class ServerEraseWindow
{

    /////////////////////////////////////////////////////////////////
    // Class Traceable Data Members & Methods
    /////////////////////////////////////////////////////////////////

    private static final TraceComponent tc =
	Tr.register(ServerEraseWindow.class);

    /////////////////////////////////////////////////////////////////
    // Instance Data Members
    /////////////////////////////////////////////////////////////////

    private MonitorObject server = null;
    /**
     * Parent frame for the confirmation dialog; it is also passed to the Erase command and to the
     * redo.
     */
    private JFrame owner = null;

    /////////////////////////////////////////////////////////////////
    // Constructors
    /////////////////////////////////////////////////////////////////

    /* Private; external callers use showServerErase. */
    private ServerEraseWindow(JFrame owner, MonitorObject proxy) 
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "ServerEraseWindow");

	this.owner = owner;
	this.server = proxy;

        if (tc.isEntryEnabled())
            Tr.exit(tc, "ServerEraseWindow");
    }

    /////////////////////////////////////////////////////////////////
    // Instance Methods
    /////////////////////////////////////////////////////////////////

    private void build()
    {
	// Stays false when the type check below fails, so those proxies are erased with no
	// confirmation.
	boolean cancelOp = false;

	if (tc.isEntryEnabled())
	    Tr.entry(tc, "build");

        // The Erase command takes its arguments as server then owner, which is the reverse of the
        // redo arguments built later.
        Object [] newObjArgs = {server, owner};

        /////////////////////////////////////////////////////////////////////////
        // Warn that erasing discards restart data and requires a cold start
        /////////////////////////////////////////////////////////////////////////
        if (server instanceof EncinaNode ||
            server instanceof RQS ||
            server instanceof SFS ||
            server instanceof PPC)
            {
                boolean answer;
                String name = server.getName();
                Object [] oarg0 = { name };
        
                // Nodes get the node wording and the other three types share the server wording;
                // {0} in either message is filled with the proxy's name.
                if (server instanceof EncinaNode) 
                    {

                        answer = SimpleDialogPanel.showModalYesNoDialog(owner, 
                                                                        "Erasing_node_034_{0}_34_will_erase_its_restart_data.__The_node_will_need_to_be_cold_started_once_the_operation_completes.__Proceed?", 
                                                                        oarg0);
                    }
                else
                    {
                        answer = SimpleDialogPanel.showModalYesNoDialog(owner, 
                                                                        "Erasing_server_034_{0}_34_will_erase_its_restart_data.__The_server_will_need_to_be_cold_started_once_the_operation_completes.__Proceed?", 
                                                                        oarg0);
                    }

                // Any answer other than Yes cancels the erase.
                if (!answer)
                    cancelOp = true;
            }

	if (!cancelOp) 
	    {
                // This order must match the parameter types of showServerErase, (JFrame,
                // MonitorObject), or the reflective redo call fails.
                Object[] redoObjectArgs = { owner, server };

		try 
		    {
                        CommandObject neco = new CommandObject("Erase", newObjArgs, generateRedo(redoObjectArgs));
                        // The panel is created before execute so that execute can report into it.
                        CommandStatusPanel statP = CommandStatusPanel.showCommandStatus(neco, true);
                        neco.execute(true, statP);
		    }
		catch (Exception e)
		    {
			// Failures from generateRedo's reflection lookup and from the command itself are only
			// printed and traced as fatal; build then returns normally.
			e.printStackTrace();
			Tr.fatal(tc, "Erase failed " + e);
		    }
	    }

	if (tc.isEntryEnabled())
	    Tr.exit(tc, "build");
    }

    private RedoCommand generateRedo(Object[] objectArgs)
	throws NoSuchMethodException, ClassNotFoundException
    {
        // Redo re-invokes the static showServerErase method.

        Class[] redoClasses = {
            Class.forName("javax.swing.JFrame"),
	    Class.forName("com.quatato.encina.admin.eaj.MonitorObject")
        };

        // getDeclaredMethod also finds the private and static showServerErase, but only if the two
        // parameter types match exactly.
        Method redo = getClass().getDeclaredMethod("showServerErase",
                                                   redoClasses);

        return new RedoCommand(redo, objectArgs);
    }

    /////////////////////////////////////////////////////////////////
    // Static Methods
    /////////////////////////////////////////////////////////////////

    public static void showServerErase(JFrame owner, MonitorObject proxy) 
    {
	ServerEraseWindow se = new ServerEraseWindow(owner, proxy);

	se.build();
    }
}
