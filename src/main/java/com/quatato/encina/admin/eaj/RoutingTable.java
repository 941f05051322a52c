/*
 * Proxy for a routing table. Overriding getEmaType and getType makes the inherited MonitorObject
 * operations address objects of the routing table type.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

public class RoutingTable extends MonitorObject {

    private static final TraceComponent tc = 
	Tr.register(RoutingTable.class);
		
    private RoutingTable(EncinaCell cell, String name) {
	super(cell, name);
    }

    /**
     * The first call for a name creates and registers the proxy, and later calls return that same
     * instance.
     */
    public static synchronized RoutingTable getRoutingTableProxy(EncinaCell cell, String name) 
    {
	MonitorObject obj = 
	    cell.getProxyObject(ProxyTypes.routingTable, name);
	if (obj == null) {
	    obj = new RoutingTable(cell, name);
	    cell.registerProxyObject(ProxyTypes.routingTable, obj);
	}
	return (RoutingTable)obj;
    }

    public String getEmaType() { return  ProxyTypes.routingTable; }

    public int getType() { return ProxyTypes.ROUTING_TABLE; }



}
