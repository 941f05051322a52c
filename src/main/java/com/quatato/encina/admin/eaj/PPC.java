package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;

/**
 * Proxy for a PPC gateway server, with type strings taken from ProxyTypes.
 */
public class PPC extends EncinaServer {

    private static final TraceComponent tc = 
	Tr.register(PPC.class);
    
    protected PPC(EncinaCell cell, String name) {
	super(cell, name);
    }

    /**
     * Static factory method to obtain a proxy to a PPC object
     * 
     * @param cell The EncinaCell that contains this PPC
     * @param name The name of the PPC
     *
     * @return PPC
     */
    public static synchronized PPC getPPCProxy(EncinaCell cell, String name) {
	// Proxies are cached per cell by EMA type and name, so repeated calls return the same
	// instance; synchronized makes the lookup and registration one step.
	MonitorObject obj = cell.getProxyObject(ProxyTypes.ppcGatewayServer, name);
	if (obj == null) {
	    obj = new PPC(cell, name);
	    cell.registerProxyObject(ProxyTypes.ppcGatewayServer, obj);
	}
	// The cast fails if a proxy of another class was registered under the same type and name.
	return (PPC)obj;
    }

    /**
     * Unlike RQS and SFS, the rec admin flag is always false here; detach is passed in the setup
     * only slot.
     */
    public void start(boolean adminMode, String cfgFile, boolean detach,
		       CommandStatusListener statusListener)
	throws EncinaAdminException
    {
	try
	    {
		Jlib.startObject(this.getEmaType(), this.getName(), 
				 cfgFile,
				 null,
				 null,
				 null,
				 null,
				 null,
				 detach,     // setup only 
				 adminMode,  // admin mode
				 false,      // rec admin
				 statusListener);
	    }
	catch (JlibException e)
	    {
		EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), 
							       e.getErrorCode());
	    }
    }

	/** Get the EMA SDE type.
	    @return  EMA SDE type of a <code>PPC</code> server.
	*/
    public String getEmaType() { return ProxyTypes.ppcGatewayServer; }
	/**  Get the integer defined type.
	     @return  integer EMA SDE type of a <code>PPC</code> server.
    */
    public int getType() { return ProxyTypes.PPC_GATEWAY_SERVER; }
    


}
