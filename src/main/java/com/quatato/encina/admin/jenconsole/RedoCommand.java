package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.lang.reflect.Method;

/**
 * Maintains a command which needs to be executed, and executes it again at a later time.
 */

class RedoCommand {
    private static final TraceComponent _tc = Tr.register(RedoCommand.class);

    Method redoMethod;
    Object[] args;


    /**
     * Construct a RedoCommand that re-executes a CommandObject through simpleRedo.
     * @param cmd CommandObject to be re-executed.
     */
    RedoCommand(CommandObject cmd) {
            //oneArgs is the class of cmd formatted for simpleRedo.
        Class[] oneArgs = new Class[]{cmd.getClass()};
        args  = new Object[]{cmd};
        try {
            // Looked up on this class by exact parameter type, so the method found is the static
            // simpleRedo below, which redo() can invoke with a null target.
            redoMethod = this.getClass().getDeclaredMethod("simpleRedo",oneArgs);
        } catch (Exception e) {
            e.printStackTrace();
            Tr.fatal(_tc,"Error constructing RedoCommand");
        }
    }

        /** Construct a RedoCommand from a static method and the arguments to invoke it with */
    RedoCommand(Method method, Object[] oldArgs) {

        redoMethod = method;
        args  = oldArgs;
    }

    void redo() {
        try {
            // The target is null, so redoMethod must be static; an instance method would fail here
            // and only be logged. Failures are traced, never rethrown to the caller.
            redoMethod.invoke(null,args);
        } catch (Exception e) {
            e.printStackTrace();
            Tr.fatal(_tc,"Error executing RedoCommand");
        }
    }

    static void simpleRedo(CommandObject cmd) {
        if (_tc.isEntryEnabled()) Tr.entry(_tc,"simpleRedo");
        try {
            // A new CommandObject is built from the saved one, so every redo runs a separate
            // command object.
            CommandObject redoCmd = new CommandObject(cmd);
            CommandStatusPanel statP = CommandStatusPanel.showCommandStatus(redoCmd,true);
            redoCmd.execute(true,statP);
        } catch (Exception e) {
            e.printStackTrace();
            // cmd is dereferenced inside the handler, so a null cmd would throw from here rather
            // than be logged.
            Tr.fatal(_tc,"Redo of "+cmd.getCommand()+" failed: " +e.toString());
        }
        if (_tc.isEntryEnabled()) Tr.exit(_tc,"simpleRedo");
    }

}
