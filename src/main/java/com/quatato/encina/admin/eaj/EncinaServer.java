/*
 * Represents an Encina server as a DCEServer registered under its own key, ema_typeEncinaServer.
 * Because getEmaType is overridden, the start and ping inherited from DCEServer send this type
 * string to Jlib.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.util.Vector;

public class EncinaServer extends DCEServer {

    // tracing
    private static final TraceComponent tc = Tr.register(EncinaServer.class);

    protected EncinaServer(EncinaCell cell, String name) {
        super(cell, name);
    }

    /**
     * Registered under a different type key than DCEServer, so a DCE server and an Encina server
     * with the same name get separate proxies.
     */
    public static synchronized EncinaServer getEncinaServerProxy(EncinaCell cell, String name) {
        MonitorObject object = cell.getProxyObject("ema_typeEncinaServer", name);
        if (object == null) {
            object = new EncinaServer(cell, name);
            cell.registerProxyObject("ema_typeEncinaServer", object);
        }

        return (EncinaServer) object;
    }

    /**
     * Unlike the cell and node versions, which pass 0, the caller supplies the second argument to
     * Transaction.listTransactions.
     */
    public Vector listTransactions(int pa, CommandStatusListener listener) throws EncinaAdminException {
        return Transaction.listTransactions(this, pa, listener);
    }

    public String getEmaType() {
        return "ema_typeEncinaServer";
    }

    public int getType() {
        return ProxyTypes.ENCINA_SERVER;
    }

}
