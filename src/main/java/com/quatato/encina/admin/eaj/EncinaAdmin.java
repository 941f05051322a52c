/*
 * Creates DCE login contexts and holds the shared registry that maps a cell name plus login
 * session id to its EncinaCell proxy. EncinaCell uses this registry to reuse one proxy per cell
 * and session.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.internal.WeakValueHashMap;

import java.util.Collections;
import java.util.Map;

public class EncinaAdmin {

    private static final TraceComponent tc = Tr.register(EncinaAdmin.class);

    /**
     * Returns a LoginContext built without explicit credentials.
     */
    public static LoginContext getInitialDCECredentials() throws DCELoginFailedException {

        Tr.entry(tc, "getInitialDCECredentials");

        LoginContext lc = new LoginContext();

        Tr.exit(tc, "getInitialDCECredentials");

        return lc;

    }

    /**
     * Returns a LoginContext for the given DCE principal and password.
     */
    public static LoginContext dceLogin(String principal, String password) throws NullPointerException,
            DCELoginFailedException {

        LoginContext lc = new LoginContext(principal, password);

        return lc;
    }

    /**
     * The key joins the cell name and session id with '$', so cell mycell under session 7 is
     * stored as mycell$7. The same cell opened under two sessions gets separate proxies.
     */
    static void registerEncinaCell(LoginContext loginContext, EncinaCell cell) {
        cells.put(cell.getCellName() + '$' + loginContext.getSessionId(), cell);
    }

    static EncinaCell getEncinaCell(LoginContext loginContext, String name) {
        return (EncinaCell) cells.get(name + '$' + loginContext.getSessionId());
    }

    /**
     * Wrapped as a synchronized map because registration and lookup can be reached from different
     * threads.
     */
    private static Map cells = Collections.synchronizedMap(new WeakValueHashMap());

}
