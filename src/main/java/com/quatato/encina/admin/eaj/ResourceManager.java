/*
 * Proxy for a resource manager object. It adds no operations, only the type string and integer
 * that MonitorObject's create, show, modify and delete send to Jlib.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

public class ResourceManager extends MonitorObject {

    private static final TraceComponent tc = 
	Tr.register(ResourceManager.class);
		
    private ResourceManager(EncinaCell cell, String name) {
	super(cell, name);
    }

    /**
     * Returns the cell's registered proxy for this name, creating and registering one on the first
     * request.
     */
    public static synchronized ResourceManager 
	getResourceManagerProxy(EncinaCell cell, String name) 
    {
	MonitorObject obj = 
	    cell.getProxyObject(ProxyTypes.resourceManager, name);
	if (obj == null) {
	    obj = new ResourceManager(cell, name);
	    cell.registerProxyObject(ProxyTypes.resourceManager, obj);
	}
	return (ResourceManager)obj;
    }
    
    public String getEmaType() { return  ProxyTypes.resourceManager; }

    public int getType() { return ProxyTypes.RESOURCE_MANAGER; }


}
