/*
 * Stand-in for the native library EnccpJni: the Java side of the 17 natives of
 * common/Session (DCE logins and sessions). stubs/native/EnccpJni.c forwards each native here,
 * unchanged, to the static method of the same name and descriptor.
 * Argument slots are named by what the callers really pass (native-contract.md §1.8).
 */
package com.quatato.encina.admin.standin;

import com.quatato.encina.admin.common.SessionException;
import com.quatato.encina.admin.eaj.CommandStatusListener;

public final class SessionBackend {

    private SessionBackend() {
    }

    interface Op<T> {
        T run(CellModel m);
    }

    /** Runs op under the model's lock; a failure is written to the listener, then thrown. */
    static <T> T call(CommandStatusListener l, Op<T> op) throws SessionException {
        CellModel m = CellModel.model();
        try {
            synchronized (m) {
                return op.run(m);
            }
        } catch (CellModel.Failure f) {
            JlibBackend.tell(l, f.getMessage());
            throw new SessionException(f.getMessage(), f.code);
        } catch (RuntimeException e) {
            JlibBackend.tell(l, "stand-in internal error: " + e);
            throw new SessionException("stand-in internal error: " + e, "STANDIN_INTERNAL");
        }
    }

    /** For the natives that declare no exception: a failure gives the fallback value. */
    static <T> T quiet(T fallback, Op<T> op) {
        try {
            return call(null, op);
        } catch (SessionException e) {
            return fallback;
        }
    }

    private static CellModel.Sess live(CellModel m, int sid) {
        CellModel.Sess s = m.session(sid);
        if (s == null)
            throw CellModel.fail("STANDIN_NO_SUCH_SESSION", "no such session: " + sid);
        return s;
    }

    /** Key-table login: like login, with no password check for a known principal. */
    public static int secManagement(String principal, String keyTable, int protection, int authentication) throws SessionException {
        return call(null, m -> {
            if (!m.principals.containsKey(principal))
                throw CellModel.fail("STANDIN_LOGIN_FAILED", "Invalid principal " + principal);
            return m.newSession(principal);
        });
    }

    public static int nullIdentity() throws SessionException {
        return call(null, m -> m.newSession(""));
    }

    /** Ends the session; later calls on this id fail as for an unknown session. */
    public static void freeSession(int sid) {
        quiet(null, m -> {
            m.sessions.remove(sid);
            if (m.inheritedSid == sid)
                m.inheritedSid = -1;
            return null;
        });
    }

    public static int duplicateSession(int sid) {
        return quiet(0, m -> {
            CellModel.Sess s = live(m, sid);
            int copy = m.newSession(s.principal);
            m.session(copy).expiresAt = s.expiresAt;
            return copy;
        });
    }

    /** Re-authenticates an existing session as another principal (cell start). */
    public static int updateCurrentLoginContext(int sid, String principal, String password) throws SessionException {
        return call(null, m -> {
            CellModel.Sess s = live(m, sid);
            if (!m.passwordOk(principal, password))
                throw CellModel.fail("STANDIN_LOGIN_FAILED", "Invalid principal or password for " + principal);
            s.principal = principal;
            m.currentSid = sid;
            return 0;
        });
    }

    public static int login(String principal, String password) throws SessionException {
        return call(null, m -> {
            if (!m.passwordOk(principal, password))
                throw CellModel.fail("STANDIN_LOGIN_FAILED", "Invalid principal or password for " + principal);
            return m.newSession(principal);
        });
    }

    public static void setConnectingCell(int sid, String cellName) throws SessionException {
        call(null, m -> {
            live(m, sid).connectingCell = cellName;
            m.currentSid = sid;
            return null;
        });
    }

    public static String getConnectingCell(int sid) throws SessionException {
        return call(null, m -> live(m, sid).connectingCell);
    }

    public static void connectCell(int sid, String cellName) throws SessionException {
        connectCell(sid, cellName, null);
    }

    /** Makes sid the current session (even when the cell check then fails), and tests the cell. */
    public static void connectCell(int sid, String cellName, CommandStatusListener l) throws SessionException {
        JlibBackend.tell(l, "connecting to cell " + cellName);
        call(l, m -> {
            CellModel.Sess s = live(m, sid);
            m.currentSid = sid;
            if (!m.isCellName(cellName))
                throw CellModel.fail(CellModel.CELL_UNAVAILABLE, "cell " + cellName + " is unavailable");
            if (!m.authorized(s.principal))
                throw CellModel.fail(CellModel.NOT_AUTHORIZED, "principal " + s.principal + " is not authorized on cell " + cellName);
            m.requireCellUp();
            return null;
        });
        JlibBackend.tell(l, "connected to cell " + cellName);
    }

    /** The inherited login: created once; without one in the seed, SessionException. */
    public static int getCurrentLoginContext() throws SessionException {
        return call(null, m -> {
            if (m.inheritedLogin == null)
                throw CellModel.fail("STANDIN_NO_LOGIN", "No DCE login context");
            if (m.session(m.inheritedSid) == null) {
                m.inheritedSid = m.newSession(m.inheritedLogin);
                m.currentSid = m.inheritedSid;
            }
            return m.inheritedSid;
        });
    }

    public static String getCurrentLoginPrincipal() throws SessionException {
        return call(null, m -> {
            if (m.inheritedLogin == null)
                throw CellModel.fail("STANDIN_NO_LOGIN", "No DCE login context");
            return m.inheritedLogin;
        });
    }

    public static boolean isLoginValid(int sid) {
        return getLoginExpiration(sid) > 0;
    }

    /** Seconds until expiry; 0 for an expired, freed or unknown session. */
    public static long getLoginExpiration(int sid) {
        return quiet(0L, m -> m.secondsLeft(sid));
    }

    public static boolean checkRegistryLocations() {
        return quiet(false, m -> m.registryLocations != null);
    }

    /** Called with (principal, group, organization); group and org are checked when the registry has them. */
    public static boolean accountExists(String principal, String group, String organization) {
        return quiet(false, m -> {
            CellModel.Principal p = m.principals.get(principal);
            return p != null && (p.group == null || group == null || p.group.equals(group))
                    && (p.org == null || organization == null || p.org.equals(organization));
        });
    }

    public static boolean hasCdsPermissions(int sid, String cdsPath, CommandStatusListener l) {
        return quiet(false, m -> {
            CellModel.Sess s = m.session(sid);
            // only paths in the cell's own namespace carry its permissions
            return s != null && m.authorized(s.principal) && m.cellName != null && cdsPath.startsWith(m.cellName + "/");
        });
    }
}
