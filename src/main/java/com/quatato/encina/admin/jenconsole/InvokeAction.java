package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/*
 * The actions which can be initiated by performing an operation.
 * This Action can be used with a JButton, a JMenuItem or a JCheckBoxMenuItem
 * for the operation.
 */
public class InvokeAction extends AbstractAction {

//   ---------------------------------------------------------------------
//   Class Data Members
//   ---------------------------------------------------------------------

     private final static TraceComponent tc = Tr.register(InvokeAction.class);

     /**
      * Both arrays are empty, so only no-argument methods can be bound and invoked; one shared
      * pair serves every instance since they are never changed.
      */
     private static Class[] parameterTypes;

     private static Object[] parameters;

     static { // Since all parameters are the same for now, only load them once.
       parameterTypes = new Class[0];
       parameters = new Object[0];
     }

    //   --------------------------------------------------------------------
    //   Data Members
    //   --------------------------------------------------------------------

    // The object which we will use to invoke the specified method with the
    // specified parameters.
    private Object target;

    // The method to be invoked on the object.
    private Method method;
    
    // Signifies that the method should be run on a worker thread.
    private boolean runOnThreadPool; 

    //   --------------------------------------------------------------------
    //   Constructors
    //   --------------------------------------------------------------------

    // Constructor.
    //
    // @param  inName         The name of this action.
    // @param  inIcon         The icon used for this action.
    // @param  inTarget       The object upon which this action will be invoked.
    // @param  inMethod       The method to be invoked upon the target by this action.
    // @param  inRunOnThreadPool  If true execution will occur on an alternate thread from the thread pool.

    public InvokeAction(final String  inName,
                        final Icon inIcon,
                        final Object     inTarget,
                        final String inMethod,
                        final boolean    inRunOnThreadPool) {
        // super must be the first statement, so name and icon are passed here as well as to init,
        // which does not use them.
        super(inName,inIcon); 

        if (tc.isEntryEnabled())
            Tr.entry(tc, "InvokeAction");

        init(inName,inIcon,inTarget,inMethod,inRunOnThreadPool);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "InvokeAction");
    }

    // Constructor.
    // Convenience constructor with runOnThreadPool defaulted to false.
    //
    // @param  inName         The name of this action.
    // @param  inIcon         The icon used for this action.
    // @param  inTarget       The object upon which this action will be invoked.
    // @param  inMethod       The method to be invoked upon the target by this action.
    //
    public InvokeAction(final String  inName,
                        final Icon inIcon,
                        final Object     inTarget,
                        final String inMethod) {

        super(inName,inIcon);

        if (tc.isEntryEnabled())
            Tr.entry(tc, "InvokeAction");

        init(inName,inIcon,inTarget,inMethod,false);

        if (tc.isEntryEnabled())
            Tr.exit(tc, "InvokeAction");
    }

    //   --------------------------------------------------------------------
    //   Methods
    //   --------------------------------------------------------------------

    // Initialization
    //
    // @param  inName         The name of this action.
    // @param  inIcon         The icon used for this action.
    // @param  inTarget       The object upon which this action will be invoked.
    // @param  inMethod       The method to be invoked upon the target by this action.
    // @param  inRunOnThreadPool  If true execution will occur on an alternate thread from the thread pool.

    private void init(final String  inName,
                      final Icon inIcon,
                      final Object     inTarget,
                      final String inMethod,
                      final boolean    inRunOnThreadPool) {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "init");

        target = inTarget;

        runOnThreadPool = inRunOnThreadPool;
        
        try {
            // getDeclaredMethod only finds methods declared directly on the target's own class,
            // not inherited ones, and the lookup happens once at construction so a misspelled name
            // fails when the action is built rather than when clicked.
            method = target.getClass().getDeclaredMethod(inMethod,parameterTypes);
        } catch (NoSuchMethodException e) {
            // A null target would give a NullPointerException on getClass instead of this
            // exception.
            throw new JEnconsoleRuntimeException("The method " + inMethod +
                    " does not exist in the class " + target.getClass().getName());
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "init");
    }

    // actionPerformed invoked when this action is selected.
    //
    // @param  inEvent        The event which occurred.

    public void actionPerformed(final ActionEvent inEvent) {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "actionPerformed");

        try {
            // Called on every action before the method runs; state may be null, so it is checked
            // first.
            if (JEnconsole.state != null)
                JEnconsole.state.wake();

            // if we're running this method asynchronously, just queue the method call 
            if (runOnThreadPool) {
                // Only queues the call; exceptions thrown later by the method on the worker thread
                // are not caught here.
                JEnconsole.threadPool.doWork(target,method,parameters);
            } else {
                // Runs on the caller's thread, normally the Swing event thread, so a long method
                // blocks the UI.
                method.invoke(target,parameters);
            }
        } catch (IllegalAccessException e) {
            JEnconsole.handleException(e);
        } catch (IllegalArgumentException e) {
            JEnconsole.handleException(e);
        } catch (InvocationTargetException e) {
            JEnconsole.handleException(e);
        } catch (Exception e) {
            JEnconsole.handleException(e);
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "actionPerformed");
    }
 }
