package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

/**
 * The LogicalVolume class represents proxy instances for an Encina admin logical volumes. 
 * Instances of this class support the same basic operations as those defined by the 
 * <tt>MonitorObject</tt> class, without addition.<p>
 * 
 * @see EncinaObject
 * @see MonitorObject
 */

public class LogicalVolume extends MonitorObject
	{
	private static final TraceComponent tc = Tr.register(LogicalVolume.class);

	/**
	 * The constructor is private, so getLogicalVolumeProxy is the only way to obtain an instance.
	 */
	private LogicalVolume(EncinaCell inCell, String inName)
		{
		super(inCell, inName);
		} 

	/**
	 * Synchronized so concurrent callers share one proxy per cell and name rather than registering
	 * duplicates.
	 */
	public synchronized static LogicalVolume getLogicalVolumeProxy(EncinaCell inCell, String inName)
		{
		// The key must match getEmaType for lookups and registration to agree.
		MonitorObject i = inCell.getProxyObject("enc_typeLogicalVolume", inName);
		if (i == null)
			{
			i = new LogicalVolume(inCell, inName);
			inCell.registerProxyObject("enc_typeLogicalVolume", i);
			}
		return (LogicalVolume)i;	
		}

	/**
	 * Method returns a string identifying the type as it is defined within the EMA 
	 * type hierarchy.
	 * @return The type name.
	 */
	public String getEmaType()
		{
		return "enc_typeLogicalVolume";
		}

	/**
	 * Method returns an integer value identifying the type as it is defined 
	 * within the Monitor API.
	 * @return The type value.
	 */
	public int getType()
		{
		// The Monitor API type value for logical volumes.
		return ProxyTypes.LOGICAL_VOLUME;
		}
	}
