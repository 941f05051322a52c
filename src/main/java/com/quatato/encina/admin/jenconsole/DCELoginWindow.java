/*
 * Prompts for a DCE principal and password, then runs the login as a CommandObject shown in an
 * original CommandStatusPanel. The redo action is a RedoCommand that calls the static doLogin
 * reflectively with the owner and the entered principal. A redo therefore reopens the prompt with
 * that name filled in.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.lang.reflect.Method;

import javax.swing.JFrame;

public class DCELoginWindow 
{
    private static final TraceComponent tc = Tr.register(DCELoginWindow.class);

    JFrame owner;

    DCELoginWindow(JFrame owner)
    {
	this.owner = owner;
    }

    private void login(String userId)
    {
	if (tc.isEntryEnabled()) Tr.entry(tc, "doLogin");

	String[] prompt = new String[] {"Please_enter_the_name_and_password_for_a_DCE_principal." };
	String[] pp = DCELoginPanel.showDCELogin(owner, prompt, userId, true);

	if (pp == null)
	{
	    if (tc.isDebugEnabled()) Tr.debug(tc, "DCE Login canceled");
	}
	else
	{
	    if (tc.isDebugEnabled()) Tr.debug(tc, "UserId: " + pp[0]);
	    
	    // The command gets principal, password and owner; the redo arguments leave out the
	    // password, so a redo asks for it again.
	    Object[] args = new Object[] {pp[0], pp[1], owner};
	    CommandObject loginCommand;
	    try
	    {
		Object[] redoArgs = new Object[] {owner, pp[0]};
		loginCommand = 
		    new CommandObject("DCE_Login", 
				      args,
				      generateRedo(redoArgs));
		CommandStatusPanel statP = CommandStatusPanel.showCommandStatus(loginCommand, true);
		loginCommand.execute(true, statP);
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
		Tr.fatal(tc, "DCE Login failed " + e);
	    }
	}
	if (tc.isEntryEnabled()) Tr.exit(tc, "doLogin");
    }

    private RedoCommand generateRedo(Object[] args)
	throws NoSuchMethodException, ClassNotFoundException
    {
	Class[] redoClasses = new Class[] {Class.forName("javax.swing.JFrame"),
			       Class.forName("java.lang.String")};
	// The parameter types must match doLogin(JFrame, String) exactly; if not, a
	// NoSuchMethodException reaches login's catch and the login command is not run.
	Method redoMethod = getClass().getDeclaredMethod("doLogin", redoClasses);
	return new RedoCommand(redoMethod, args);
    }

    static void doLogin(JFrame owner, String principal)
    {
	DCELoginWindow dl = new DCELoginWindow(owner);
	dl.login(principal);
    }

}
