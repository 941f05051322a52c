package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds an object to one of its declared no-argument methods so it can be invoked later by
 * reflection.
 */
public class MethodCall {
    private static final TraceComponent tc = Tr.register(MethodCall.class);
	private Object object;
	private Method method;
	private Object[] args;
		
	/** creates a MethodCall object
	 *  paramaters: 
	 *  object - the object on which a method is to be called
	 *  name - the name of the method
	 **/

	public MethodCall(Object object, String name){
		this.object = object;
		this.args = null;
		try{
			// Only methods declared directly on the object's class are found, not inherited ones;
			// if none matches, method stays null and execute throws NullPointerException.
			this.method = object.getClass().getDeclaredMethod(name, null);
		}
		catch (NoSuchMethodException e){
			JEnconsole.handleException(e);
		}
	}

	/** executes the method stored in the MethodCall object */
	public Object execute() 
        throws IllegalAccessException,
               IllegalArgumentException,
               InvocationTargetException,
               NullPointerException,
               ExceptionInInitializerError  {
		return this.method.invoke(this.object, this.args);
	}
	
	/**
	 * Like execute, but access, argument, null and initializer failures all yield null; only
	 * exceptions thrown by the method itself reach the caller.
	 */
	public Object executeSafely() throws InvocationTargetException {
		Object rval = null;
		
		try {
		    rval = this.method.invoke(this.object, this.args);
		} catch (IllegalAccessException ex) {
		} catch (IllegalArgumentException ex) {
		} catch (NullPointerException ex) {
		} catch (ExceptionInInitializerError ex) {
		}
		
		return rval;
	}
}
