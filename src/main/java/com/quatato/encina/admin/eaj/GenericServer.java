package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;

/**
 * The GenericServer class represents proxy instances for either Encina Transactional Server (ETS.)
 * or Management Domain (MD) servers.<p>
 * <P>
 * 
 * @see EncinaObject
 */

public class GenericServer extends MonitorObject
	{
	private static final TraceComponent tc = Tr.register(GenericServer.class);

	protected GenericServer(EncinaCell inCell, String inName)
		{
		super(inCell, inName);
		} 

	/**
	 * Synchronized on the class so two callers asking for the same name cannot both miss the
	 * lookup and register two proxies; later calls return the registered instance.
	 */
	public synchronized static GenericServer getGenericServerProxy(EncinaCell inCell, String inName)
		{
		// The registry key must match getEmaType, or a proxy registered here would never be found
		// by later lookups.
		MonitorObject i = inCell.getProxyObject("ema_typeServer", inName);
		if (i == null)
			{
			i = new GenericServer(inCell, inName);
			inCell.registerProxyObject("ema_typeServer", i);
			}
		// The cast assumes anything registered under this type and name is a GenericServer; a
		// different class registered under the same key would throw ClassCastException.
		return (GenericServer)i;	
		}

	/**
	 * The <tt>erase</tt> method removes the MonitorObject proxy from the list of cell 
	 * object proxies. 
	 * @param inForce Indicates whether or not the MonitorObject proxy should be 
	 * forcefully erased if it currently exists within a running process space. 
	 * @param inStatusListener <tt>CommandStatusListener</tt> object used to display
	 * command status (non-null value indicates that this is a synchronous operation). 
	 * @throws EncinaAdminException, if the MonitorObject proxy cannot be erased.
	 */
	public void erase(boolean inForce, CommandStatusListener inStatusListener) throws EncinaAdminException
		{
		// Adds no behavior beyond MonitorObject.erase.
		super.erase(inForce, inStatusListener);
		}

		/**
		 * The <tt>start</tt> method starts an MD or ETS server. 
		 * @param inSetupOnly Indicates whether the server should only be set up rather than started. 
		 * @param inStatusListener <tt>CommandStatusListener</tt> object used to display
		 * command status (non-null value indicates that this is a synchronous operation). 
		 * @throws EncinaAdminException, if the server cannot be started.
		 */
		public void start(boolean inSetupOnly, CommandStatusListener inStatusListener) throws EncinaAdminException
			{
			try
				{
				// Only the type, name, setup flag and listener are passed; the remaining options
				// are null or false.
				Jlib.startObject(getEmaType(), getName(), null, null, null, null, null, null, inSetupOnly, false, false, inStatusListener);
				}
			catch (JlibException e)
				{
				// The library error is rethrown as an EncinaAdminException with the same message
				// and code.
				EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
				}
			}

		/**
		 * The <tt>stop</tt> method stops a running MD or ETS server.
		 * @param inForce Indicates whether the server should be stopped forcefully. 
		 * @param inTimeout The timeout period (specified as a string of characters) associated with a gentle shutdown. 
		 * @param inStatusListener <tt>CommandStatusListener</tt> object used to display
		 * command status (non-null value indicates that this is a synchronous operation). 
		 * @throws EncinaAdminException, if the server cannot be stopped.
		 */
		public void stop(boolean inForce, String inTimeout, CommandStatusListener inStatusListener)
			throws EncinaAdminException
			{
			try
				{
				// inTimeout must hold a decimal integer; null or non-numeric text throws
				// NumberFormatException before the stop request is sent, and that exception is not
				// caught here.
				Jlib.stopObject(getEmaType(), getName(), Integer.parseInt(inTimeout), inForce, inStatusListener);
				}
			catch (JlibException e)
				{
				EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
				}
			}

	/**
	 * Method returns a string identifying the type as it is defined within the EMA 
	 * type hierarchy.
	 * @return The type name.
	 */
	public String getEmaType()
		{
		return "ema_typeServer";
		}

	/**
	 * Method returns an integer value identifying the type as it is defined 
	 * within the Monitor API.
	 * @return The type value.
	 */
	public int getType()
		{
		// The numeric type value for this class within the Monitor API; each proxy class returns
		// its own.
		return ProxyTypes.GENERIC_SERVER;
		}

	}
