/*
 * Represents a DCE application server in an Encina cell. getDCEServerProxy reuses the proxy
 * registered in the cell under ema_typeDceApplServer and the given name, or creates and registers
 * one. start and ping pass getEmaType() and the name to Jlib, so a subclass that overrides
 * getEmaType sends its own type string through the same calls. A JlibException is rethrown through
 * EncinaAdminException.throwEncinaAdminException, which picks a subclass from the error code.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;

public class DCEServer extends GenericServer {

    // tracing
    private static final TraceComponent tc = Tr.register(DCEServer.class);

    protected DCEServer(EncinaCell cell, String name) {
        super(cell, name);
    }

    /**
     * Synchronized on the class, so two threads asking for the same name cannot both miss the
     * lookup and register two proxies.
     */
    public static synchronized DCEServer getDCEServerProxy(EncinaCell cell, String name) {
        MonitorObject object = cell.getProxyObject("ema_typeDceApplServer", name);
        if (object == null) {
            object = new DCEServer(cell, name);
            cell.registerProxyObject("ema_typeDceApplServer", object);
        }

        return (DCEServer) object;
    }

    /**
     * Only the server password is passed. The administrator, operator, DCE login and
     * optional-argument slots are null, and both trailing flags are false.
     */
    public void start(String myPwd, boolean setupOnly, CommandStatusListener commandStatusListener) throws EncinaAdminException {

        try {
            Jlib.startObject(getEmaType(), // objType
                            getName(),
                            myPwd, // serverPassword
                            null, // adminPassword
                            null, // operatorPassword
                            null, // dceLoginPrincipal
                            null, // dceLoginPassword
                            null, // optionalArg
                            setupOnly, // setupOnly
                            false,
                            false,
                            commandStatusListener); // listener
        }
        catch (JlibException e) {
            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }
    }

    public boolean ping(CommandStatusListener commandStatusListener) throws EncinaAdminException {
        boolean result = false;

        try {
            // The initial false is never returned on failure, because throwEncinaAdminException
            // throws on every path.
            result = Jlib.pingServer(getEmaType(), name, commandStatusListener);
        }
        catch (JlibException e) {
            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }

        return result;
    }

    public String getEmaType() {
        return "ema_typeDceApplServer";
    }

    public int getType() {
        return ProxyTypes.DCE_APPLICATION_SERVER;
    }

}
