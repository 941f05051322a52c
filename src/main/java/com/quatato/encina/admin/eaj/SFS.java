/*
 * Proxy for an SFS server, with one cached instance per cell and name, whose start passes its
 * flags to Jlib.startObject. SFS_SERVER is the only type that MonitorObject's static helpers allow
 * to have multiple data volumes.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;

public class SFS extends EncinaServer {

    private static final TraceComponent tc = 
	Tr.register(SFS.class);
		
    protected SFS(EncinaCell cell, String name) {
	super(cell, name);
    }

    /**
     * The cast to SFS relies on only SFS instances being registered under the sfsServer type.
     */
    public static synchronized SFS getSFSProxy(EncinaCell cell, String name) {
	MonitorObject obj = cell.getProxyObject(ProxyTypes.sfsServer, name);
	if (obj == null) {
	    obj = new SFS(cell, name);
	    cell.registerProxyObject(ProxyTypes.sfsServer, obj);
	}
	return (SFS)obj;
    }
    
    
    public void start(boolean adminMode, String cfgFile, boolean quietMode,
		      boolean setupOnly, CommandStatusListener statusListener)
	throws EncinaAdminException
    {
	try
	    {
		// setupOnly, adminMode and quietMode fill the setup-only, admin and rec admin flags, in
		// that order.
		Jlib.startObject(this.getEmaType(), this.getName(), 
				 cfgFile,
				 null,
				 null,
				 null,
				 null,
				 null,
				 setupOnly,  // setup only 
				 adminMode,  // admin mode
				 quietMode,  // rec admin mode
				 statusListener);
	    }
	catch (JlibException e)
	    {
		// Jlib failures reach callers as EncinaAdminException, keeping the message and error code.
		EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), 
							       e.getErrorCode());
	    }
    }

    /** Get EMA SDE type.
	@return  EMA SDE type.
    */
    public String getEmaType() { return  ProxyTypes.sfsServer; }	
	/**
	Get the integer defined SDE type.
	@return SDE type
	*/
    public int getType() { return ProxyTypes.SFS_SERVER; }


}
