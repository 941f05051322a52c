/*
 * Proxy for an RQS server in a cell. The factory hands out one cached instance per cell and name,
 * and start forwards this proxy's EMA type and name to Jlib.startObject, turning a JlibException
 * into an EncinaAdminException.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;

public class RQS extends EncinaServer {

    private static final TraceComponent tc = 
	Tr.register(RQS.class);
	
    protected RQS(EncinaCell cell, String name) {
	super(cell, name);
    }

    /**
     * Synchronized so that two callers of this method cannot both miss the cache and register
     * separate proxies for one name.
     */
    public static synchronized RQS getRQSProxy(EncinaCell cell, String name) {
	MonitorObject obj = cell.getProxyObject(ProxyTypes.rqsServer, name);
	if (obj == null) {
	    obj = new RQS(cell, name);
	    cell.registerProxyObject(ProxyTypes.rqsServer, obj);
	}
	return (RQS)obj;
    }

    public void start(boolean adminMode, String cfgFile, boolean quietMode,
		      boolean detach, CommandStatusListener statusListener)
	throws EncinaAdminException
    {
	try
	    {
		// quietMode goes in as the rec admin flag, and null is passed for the five options between
		// cfgFile and the flags.
		Jlib.startObject(this.getEmaType(), this.getName(), 
				 cfgFile,
				 null,
				 null,
				 null,
				 null,
				 null,
				 detach,     // setup only 
				 adminMode,  // admin mode
				 quietMode,  // rec admin mode
				 statusListener);
	    }
	catch (JlibException e)
	    {
		EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), 
							       e.getErrorCode());
	    }
    }

    public String getEmaType() { return  ProxyTypes.rqsServer; }
    public int getType() { return ProxyTypes.RQS_SERVER; }






}
