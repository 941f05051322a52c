package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

/**
 * The MAS class represents proxy instances for Encina Monitor Application Server (MAS.) 
 * objects. In addition to operations defined by the <tt>MonitorObject</tt> class, each instance 
 * of this object supports a method to start and stop the MAS. server. 
 * <P>
 * 
 * @see EncinaObject
 * @see EncinaServer
 * @see MonitorObject
 */

public class MAS extends EncinaServer
	{
	private static final TraceComponent tc = Tr.register(MAS.class);

	/**
	 * Protected so subclasses can extend this proxy; callers outside should use getMASProxy to
	 * keep one proxy per name.
	 */
	protected MAS(EncinaCell inCell, String inName)
		{
		super(inCell, inName);
		} 

	/**
	 * Synchronized so concurrent callers get the same registered proxy for a cell and name.
	 */
	public static synchronized MAS getMASProxy(EncinaCell inCell, String inName)
		{
		// The key must match getEmaType so that lookup and registration use the same entry.
		MonitorObject i = inCell.getProxyObject("ema_typeMonitorApplServer", inName);
		if (i == null)
			{
			i = new MAS(inCell, inName);
			inCell.registerProxyObject("ema_typeMonitorApplServer", i);
			}
		return (MAS)i;	
		}

	/**
	 * Method returns a string identifying the type as it is defined within the EMA 
	 * type hierarchy.
	 * @return The type name.
	 */
	public String getEmaType()
		{
		return "ema_typeMonitorApplServer";
		}

	/**
	 * Method returns an integer value identifying the type as it is defined 
	 * within the Monitor API.
	 * @return The type value.
	 */
	public int getType()
		{
		// The Monitor API type value for MAS objects.
		return ProxyTypes.MONITOR_APPLICATION_SERVER;
		}
	}
