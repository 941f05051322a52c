/*
 * Represents an Encina cell manager bound to one login context and its session. The static
 * factories fetch or create the proxy through the EncinaAdmin registry, keyed by cell name and
 * session. getEncinaCellProxy also connects the session to the cell once, and the connected flag
 * tracks this. The cell owns a registry in which node, server and other proxies are stored by type
 * and name. Instance methods build Jlib calls from this proxy's type and name, or from attribute
 * sets serialized by JlibAttrSetParser. EnccpObjectParser turns Jlib result strings into proxies.
 * Each Jlib or Session failure is mapped through EncinaAdminException.throwEncinaAdminException.
 */
package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Jlib;
import com.quatato.encina.admin.common.JlibException;
import com.quatato.encina.admin.common.Session;
import com.quatato.encina.admin.common.SessionException;
import com.quatato.encina.admin.eaj.internal.EnccpObjectParser;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;
import com.quatato.encina.admin.eaj.internal.WeakValueHashMap;

import java.util.Collections;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class EncinaCell extends MonitorObject {

    // tracing
    private static final TraceComponent tc = Tr.register(EncinaCell.class);

    private final String cellName;

    private final LoginContext loginContext;

    /**
     * Set after a successful connectCell or setConnectingCell. Once it is true, getEncinaCellProxy
     * skips the connect step, and this class never resets it.
     */
    private boolean connected = false;

    private EncinaCell(LoginContext loginContext, String inName) {

        // The cell proxy has no parent and an empty object name; getName() still returns "cell",
        // the name under which the backend knows the cell manager (MonitorObject.getName).
        super(null, "");
        // The inherited cell field refers to this proxy itself, so the EnccpObjectParser calls
        // below that take cell receive this instance.
        cell = this;
        cellName = inName;
        this.loginContext = loginContext;

        // Inherit the session Id from the login context.
        sessionId = loginContext.getSessionId();
    }

    public String getCellName() {
        return cellName;
    }

    /**
     * Synchronized on the class, so concurrent callers with the same context and name share one
     * proxy. Unlike getEncinaCellProxy, it does not connect.
     */
    public static synchronized EncinaCell newEncinaCellProxy(LoginContext context, String name) {
        EncinaCell cell = EncinaAdmin.getEncinaCell(context, name);

        if (cell == null) {
            cell = new EncinaCell(context, name);
            EncinaAdmin.registerEncinaCell(context, cell);
        }

        return cell;
    }

    /**
     * Connects the session to the cell the first time a proxy is obtained here, and a non-null
     * listener receives the connect output. If connecting fails, connected stays false and the
     * converted exception propagates, so the next call tries again.
     */
    public static synchronized EncinaCell getEncinaCellProxy(LoginContext context, String name,
            CommandStatusListener listener) throws EncinaAdminException {
        EncinaCell cell = newEncinaCellProxy(context, name);

        if (!cell.connected) {
            try {
                if (listener == null)
                    Session.connectCell(context.getSessionId(), name);
                else
                    Session.connectCell(context.getSessionId(), name, listener);
                cell.connected = true;
            }
            catch (SessionException e) {
                EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
            }
        }

        return cell;
    }

    LoginContext getLoginContext() {
        return loginContext;
    }

    public SeriousEventSubscription subscribeToSeriousMessages(SeriousEventListener listener)
            throws SeriousEventSubException {
        return new SeriousEventSubscription(loginContext, listener);
    }

    /**
     * Lists the cell's transactions with 0 as the second argument, the same value EncinaNode
     * passes. EncinaServer lets the caller choose this value.
     */
    public Vector listTransactions(CommandStatusListener listener) throws EncinaAdminException {
        return Transaction.listTransactions(this, 0, listener);
    }

    /**
     * This method will create the CellManager object.
     * 
     * @param attributes -
     *            the attributes of the Cell to be created.
     * @param listener -
     *            listener that receives message output while creating the cell.
     * @throws EncinaAdminException -
     *             for any failure.
     */
    public void create(AttributeSet attributes, CommandStatusListener listener) throws EncinaAdminException {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "create");

          // The name and type attributes are set to this cell's name and enc_typeCellManager
          // before serialization, so the created object carries them whatever the caller supplied.
          attributes.setString("ema_attrName", getCellName());
          attributes.setString("ema_attrType", getEmaType());
          attributes.setString("ema_attrType", getEmaType());
          
        try {
            Jlib.createObject(JlibAttrSetParser.attributeSetToString(attributes), listener);
        }
        catch (JlibException e) {
            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "create");

    }

    /**
     * Starts the cell manager with the administrator and operator passwords and the DCE login
     * principal and password. The server password and optional argument are null. The session is
     * marked as connecting to this cell, and connected is set, only after a successful start, so a
     * failed start leaves the flag as it was.
     */
    public void start(String adminPwd, String adminPrincipal, String dceAdminPwd, String operatorPwd, boolean setupOnly,
            CommandStatusListener commandStatusListener) throws EncinaAdminException {
        try {
            Jlib.startObject(getEmaType(), // objType
                            getName(),
                            null, // serverPassword
                            adminPwd, // adminPassword
                            operatorPwd, // operatorPassword
                            adminPrincipal, // dceLoginPrincipal
                            dceAdminPwd, // dceLoginPassword
                            null, // optionalArg
                            setupOnly, // setupOnly
                            false,
                            false,
                            commandStatusListener); // listener
        }
        catch (JlibException e) {
            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }

        try {
            Session.setConnectingCell(sessionId, cellName);
            connected = true;
        }
        catch (SessionException e) {
            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }
    }

    public void stop(CommandStatusListener commandStatusListener) throws EncinaAdminException {
        try {
            // Always stops without force and with 0 as the third argument. Unlike EncinaNode.stop,
            // the caller cannot request force.
            Jlib.stopObject(getEmaType(), // objType
                            getName(),
                            0,
                            false, // force flag
                            commandStatusListener); // listener
        }
        catch (JlibException e) {
            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }
    }

    public void erase(boolean force, CommandStatusListener commandStatusListener) throws EncinaAdminException {
        super.erase(force, commandStatusListener);
    }

    public boolean ping(CommandStatusListener commandStatusListener) throws EncinaAdminException {
        return super.ping(commandStatusListener);
    }

    /**
     * Returns the raw rows from Jlib.listObjectsAndAttrs rather than proxies. The cell manager,
     * generic object and transaction types are rejected before any call. A null constraint set
     * becomes "()", and a null or empty attribute vector passes null. Each vector element must be
     * a String, or the cast throws ClassCastException.
     */
    public String[] getObjectsByType(String proxyType, boolean exact, Vector attributes, AttributeSet constraints,
            CommandStatusListener commandStatusListener) throws EncinaAdminException, IllegalArgumentException {

        if (tc.isEntryEnabled())
            Tr.entry(tc, "getObjectsByType proxyType: " + proxyType + " exact: " + exact);

        if (proxyType.equals("enc_typeCellManager") || proxyType.equals("ema_typeObject")
                || proxyType.equals("enc_typeTransaction")) {
            throw new IllegalArgumentException(proxyType);
        }

        String constAttr = null;
        if (constraints != null)
            constAttr = JlibAttrSetParser.attributeSetToString(constraints);
        else
            constAttr = "()";

        String[] result = null;
        String[] attrs = null;

        if (attributes != null && attributes.size() > 0) {
            attrs = new String[attributes.size()];
            for (int i = 0; i < attributes.size(); i++)
                attrs[i] = (String) attributes.elementAt(i);
        }

        try {
            result = Jlib.listObjectsAndAttrs(proxyType, attrs, constAttr, exact, commandStatusListener);
        }
        catch (JlibException e) {
            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "getObjectsByType ");

        return result;
    }

    /**
     * Builds proxies from the space-separated names returned by Jlib.listObjects. For each name,
     * EnccpObjectParser resolves the concrete type from the requested super type, except for node
     * managers, where the requested type is used as it is. An empty result gives an empty array,
     * never null. For example, "n1 n2" with enc_typeNodeManager gives two proxies and needs no
     * type resolution.
     */
    public MonitorObject[] getObjectsByType(String proxyType, boolean exact, AttributeSet constraints,
            CommandStatusListener commandStatusListener) throws EncinaAdminException, IllegalArgumentException {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "getObjectsByType proxyType: " + proxyType + " exact: " + exact);

        if (proxyType.equals("enc_typeCellManager") || proxyType.equals("ema_typeObject")
                || proxyType.equals("enc_typeTransaction"))
            throw new IllegalArgumentException(proxyType);

        String constAttr = null;
        if (constraints != null)
            constAttr = JlibAttrSetParser.attributeSetToString(constraints);
        else
            constAttr = "()";

        String result = null;

        try {
            result = Jlib.listObjects(proxyType,
                            constAttr,
                            exact,
                            commandStatusListener);
        }
        catch (JlibException e) {

            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }

        StringTokenizer st = new StringTokenizer(result, " ");
        MonitorObject[] resultArray;

        if (st.countTokens() != 0) {
            // countTokens is read before any nextToken call, so it equals the number of names and
            // sizes the array exactly.
            resultArray = new MonitorObject[st.countTokens()];

            int idx = 0;
            String obj = "";
            String realType = "";

            while (st.hasMoreTokens()) {
                obj = st.nextToken();
                realType = proxyType;

                // Resolve the concrete object type unless node managers were requested
                if (!proxyType.equals("enc_typeNodeManager"))
                    realType = EnccpObjectParser.getObjTypeFromSuperType(cell, sessionId, obj, proxyType);

                if (tc.isDebugEnabled())
                    Tr.debug(tc, "realType of " + obj + ": " + realType);

                resultArray[idx++] = EnccpObjectParser.objectToProxy(cell, obj, realType);
            }
        }
        else {
            resultArray = new MonitorObject[0];
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "getObjectsByType ");

        return resultArray;
    }

    /**
     * Returns proxies for the objects that Jlib.findReferences reports as referring to objProxy,
     * one per output line. The skip test compares exact runtime class names, so a subclass is
     * looked up like any other object. Empty output gives an empty array.
     */
    public MonitorObject[] getObjectReferences(MonitorObject objProxy, CommandStatusListener listener)
            throws EncinaAdminException {

        MonitorObject[] resultArray = new MonitorObject[0];

        if (tc.isEntryEnabled())
            Tr.entry(tc, "getObjectReferences");

        String objClassName = objProxy.getClass().getName();

        // Cells, nodes and transactions get no reference lookup
        if (objClassName.equals("com.quatato.encina.admin.eaj.EncinaCell")
                || objClassName.equals("com.quatato.encina.admin.eaj.EncinaNode")
                || objClassName.equals("com.quatato.encina.admin.eaj.Transaction")) {
            return resultArray;
        }

        String result = null;
        StringTokenizer st;

        try {
            result = Jlib.findReferences(objProxy.getEmaType(), objProxy.getName(), listener);
        }
        catch (JlibException e) {
            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }

        st = new StringTokenizer(result, "\n");

        if (st.countTokens() != 0) {
            resultArray = new MonitorObject[st.countTokens()];

            String obj;
            StringTokenizer fldTok;
            String objName;
            String objType;
            int idx = 0;

            while (st.hasMoreTokens()) {
                obj = st.nextToken();
                // Each line must hold at least three space-separated fields: the name, then the
                // type, then one that is ignored. With fewer fields, nextToken throws
                // NoSuchElementException. For example, "srv1 ema_typeEncinaServer x" yields a
                // proxy named srv1 of that type.
                fldTok = new StringTokenizer(obj, " ");
                objName = fldTok.nextToken();
                objType = fldTok.nextToken();

                // Skip the third field
                fldTok.nextToken();

                resultArray[idx++] = EnccpObjectParser.objectToProxy(cell, objName, objType);
            }
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "getObjectReferences");

        return resultArray;
    }

    /**
     * Registry of this cell's child proxies, keyed by type plus '$' plus name, so
     * enc_typeNodeManager$node1 finds node1. It is synchronized so that registrations from
     * different threads do not race.
     */
    private Map proxyObjects = Collections.synchronizedMap(new WeakValueHashMap());

    void registerProxyObject(String enccpType, MonitorObject object) {
        proxyObjects.put(enccpType + '$' + object.getName(), object);
    }

    MonitorObject getProxyObject(String enccpType, String name) {
        return (MonitorObject) proxyObjects.get(enccpType + '$' + name);
    }

    /**
     * Reads the attributes of the cell manager object named "default" through Jlib.showObject,
     * passing null for the remaining string and listener arguments. The output is then parsed into
     * an AttributeSet by JlibAttrSetParser.
     */
    static public AttributeSet getDefault(LoginContext context) throws EncinaAdminException {

        if (tc.isEntryEnabled())
            Tr.entry(tc, "getDefault");

        if (tc.isDebugEnabled())
            Tr.debug(tc, "enccp command composed");

        String sr = "";

        try {
            sr = Jlib.showObject("enc_typeCellManager",
                            "default",
                            null,
                            false,
                            false,
                            null);
        }
        catch (JlibException e) {
            EncinaAdminException.throwEncinaAdminException(e.getLocalizedMessage(), e.getErrorCode());
        }

        if (tc.isDebugEnabled())
            Tr.debug(tc, "command executed");

        AttributeSet r = JlibAttrSetParser.stringToAttributeSet(sr);

        if (tc.isDebugEnabled())
            Tr.debug(tc, "attr set parsed");

        if (tc.isEntryEnabled())
            Tr.exit(tc, "getDefault");

        return r;

    }

    public String getEmaType() {
        return "enc_typeCellManager";
    }

    public int getType() {
        return ProxyTypes.ENCINA_CELL_MANAGER;
    }

}
