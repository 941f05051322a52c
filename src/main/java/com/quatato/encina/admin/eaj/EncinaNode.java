/*
 * Represents an Encina node manager in a cell. getEncinaNodeProxy reuses the proxy registered in
 * the cell under enc_typeNodeManager and the name, or creates and registers one. start and stop
 * call Jlib directly with this proxy's type and name, while delete, erase and ping go to
 * MonitorObject. Jlib failures become typed exceptions through
 * EncinaAdminException.throwEncinaAdminException.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;

import java.util.Vector;

public class EncinaNode extends MonitorObject {

    // tracing
    private static final TraceComponent tc = Tr.register(EncinaNode.class);

    protected EncinaNode(EncinaCell cell, String name) {
        super(cell, name);
    }

    /**
     * Synchronized, so concurrent lookups of one name do not create and register two proxies.
     */
    public static synchronized EncinaNode getEncinaNodeProxy(EncinaCell cell, String name) {
        MonitorObject object = cell.getProxyObject("enc_typeNodeManager", name);
        if (object == null) {
            object = new EncinaNode(cell, name);
            cell.registerProxyObject("enc_typeNodeManager", object);
        }

        return (EncinaNode) object;
    }

    public void delete(boolean references, CommandStatusListener listener) throws EncinaAdminException {
        super.delete(false, listener);
    }

    public void erase(boolean force, CommandStatusListener commandStatusListener) throws EncinaAdminException {
        super.erase(force, commandStatusListener);
    }

    /**
     * The cell manager principal goes in Jlib's optional-argument slot. The server password is the
     * only credential set, and the two trailing flags are false.
     */
    public void start(String cellManagerPrincipal, String myPwd, boolean setupOnly,
            CommandStatusListener commandStatusListener) throws EncinaAdminException {

        try {
            Jlib.startObject(getEmaType(), // objType
                            getName(), // nodeName
                            myPwd, // serverPassword
                            null, // adminPassword
                            null, // operatorPassword
                            null, // dceLoginPrincipal
                            null, // dceLoginPassword
                            cellManagerPrincipal, // optionalArg (cellManagerPrincipal)
                            setupOnly, // setupOnly
                            false,
                            false,
                            commandStatusListener); // listener
        }
        catch (JlibException e) {
            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }
    }

    /**
     * Unlike EncinaCell.stop, the force flag comes from the caller. The third argument is 0, as in
     * the cell's stop.
     */
    public void stop(boolean force, CommandStatusListener commandStatusListener) throws EncinaAdminException {

        try {
            Jlib.stopObject(getEmaType(), // objType
                            getName(), // nodeName
                            0,
                            force, // force flag
                            commandStatusListener); // listener
        }
        catch (JlibException e) {
            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }
    }

    public boolean ping(CommandStatusListener commandStatusListener) throws EncinaAdminException {
        return super.ping(commandStatusListener);
    }

    /**
     * Lists this node's transactions with 0 as the second argument, the same value EncinaCell
     * passes.
     */
    public Vector listTransactions(CommandStatusListener listener) throws EncinaAdminException {
        return Transaction.listTransactions(this, 0, listener);
    }

    public String getEmaType() {
        return "enc_typeNodeManager";
    }

    public int getType() {
        return ProxyTypes.ENCINA_NODE_MANAGER;
    }

}
