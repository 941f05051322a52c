package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

/**
 * Proxy for a physical volume; the private constructor means instances come only from the factory.
 */
public class PhysicalVolume extends MonitorObject {
	
    private static final TraceComponent tc = 
	Tr.register(PhysicalVolume.class);
		
    private PhysicalVolume(EncinaCell cell, String name) {
	super(cell, name);
    }

    /**
     * Static factory method to obtain a proxy to this object
     * 
     * @param cell The EncinaCell that contains this physical volume
     * @param name The name of the physical volume
     * 
     * @return PhysicalVolume
     */
    public static synchronized PhysicalVolume 
	getPhysicalVolumeProxy(EncinaCell cell, String name) 
    {
	// Looks up the cached proxy in the cell by type and name and creates and registers one only
	// when none exists.
	MonitorObject obj = 
	    cell.getProxyObject(ProxyTypes.physicalVolume, name);
	if (obj == null) {
	    obj = new PhysicalVolume(cell, name);
	    cell.registerProxyObject(ProxyTypes.physicalVolume, obj);
	}
	// A differently typed object registered under the same key makes this cast throw
	// ClassCastException.
	return (PhysicalVolume)obj;
    }
    
	/** Get the EMA SDE type of this <code>PhysicalVolume</code>.
			@return  EMA SDE type
	*/
    public String getEmaType() { return  ProxyTypes.physicalVolume; }
		/**
			Get the integer defined type.
			@return integer defined type.
		*/
    public int getType() { return ProxyTypes.PHYSICAL_VOLUME; }



}
