/*
 * Stand-in for the native library EnccpJni: the Java side of the 20 natives of common/Jlib (the
 * cell's management service), of common/Enccp (refused: not supported) and of
 * eaj/AttributeValidation.SetConsequentAttributes. stubs/native/EnccpJni.c forwards each native
 * here, unchanged, to the static method of the same name and descriptor (an instance native passes
 * its receiver first). Parameters are named by what the callers really pass
 * (native-contract.md §1.9); the cell manager is addressed as "cell".
 */
package com.quatato.encina.admin.standin;

import com.quatato.encina.admin.common.EnccpCommandException;
import com.quatato.encina.admin.common.JlibException;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValidation;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.CommandStatusListener;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.quatato.encina.admin.standin.CellModel.CELL;
import static com.quatato.encina.admin.standin.CellModel.NODE;
import static com.quatato.encina.admin.standin.CellModel.fail;

public final class JlibBackend {

    private JlibBackend() {
    }

    /** Writes one line to the command's status; the stand-in never calls commandFinished. */
    static void tell(CommandStatusListener l, String text) {
        if (l != null)
            try {
                l.updateCommandStatus(text.endsWith("\n") ? text : text + "\n");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
    }

    interface Op<T> {
        T run(CellModel m, List<String> say);
    }

    /** Runs op under the model's lock; its lines, then any failure, go to the listener outside the lock. */
    static <T> T call(CommandStatusListener l, Op<T> op) throws JlibException {
        CellModel m = CellModel.model();
        List<String> say = new ArrayList<>();
        try {
            T result;
            synchronized (m) {
                result = op.run(m, say);
            }
            say.forEach(s -> tell(l, s));
            return result;
        } catch (CellModel.Failure f) {
            say.forEach(s -> tell(l, s));
            tell(l, f.getMessage());
            throw new JlibException(f.getMessage(), f.code);
        } catch (RuntimeException e) {
            tell(l, "stand-in internal error: " + e);
            throw new JlibException("stand-in internal error: " + e, "STANDIN_INTERNAL");
        }
    }

    /** Finds an object; anything but the cell manager and its own volumes also needs a running cell. */
    private static CellModel.Obj target(CellModel m, String type, String name) {
        if (!CELL.equals(type) && !m.cellVolume(type, name))
            m.requireCellUp();
        return m.need(type, name);
    }

    private static boolean running(CellModel.Obj o) {
        return o.cur == 3 && o.cfg == 4;
    }

    private static Map<String, AttributeValue> takeVolumes(AttributeSet in) {
        Map<String, AttributeValue> v = new HashMap<>();
        for (String n : CellModel.VOLUME_DESCRIPTIONS)
            if (in.get(n) != null)
                v.put(n, (AttributeValue) in.remove(n));
        in.keySet().removeAll(CellModel.MANAGED);
        return v;
    }

    // ---------------------------------------------------------------- registry locations (Windows only)

    public static String[] getDefaultRegistryLocations() {
        CellModel m = CellModel.model();
        synchronized (m) {
            return m.registryLocations == null ? null : m.registryLocations.clone();
        }
    }

    public static void setRegistryLocations(String local, String mirror) {
        CellModel m = CellModel.model();
        synchronized (m) {
            m.registryLocations = new String[] {local.replace("\\\\", "\\"), mirror.replace("\\\\", "\\")};
        }
    }

    // ---------------------------------------------------------------- objects

    public static void createObject(String attributes, CommandStatusListener l) throws JlibException {
        call(l, (m, say) -> {
            AttributeSet in = AttrText.read(attributes);
            String type = AttrText.string(in, "ema_attrType"), name = AttrText.string(in, "ema_attrName");
            say.add("Defining " + type + " " + name);
            m.requireSession(true);
            if (!Seed.creatable().contains(type) || m.unsupported.contains(type))
                throw fail(CellModel.TYPE_DOES_NOT_EXIST, "type " + type + " does not exist in this cell");
            if (name.isEmpty() || name.matches(".*\\s.*"))
                throw fail("STANDIN_BAD_ARGUMENT", "invalid object name '" + name + "'");
            Map<String, AttributeValue> volumes = takeVolumes(in);
            AttributeSet attrs = Seed.template(m, type);
            if (type.equals(CELL)) {
                if (m.cell != null && m.cell.cur != 5)
                    throw fail("STANDIN_OBJECT_EXISTS", "the cell manager of " + m.cellName + " exists and is not stopped");
                if (m.cellName != null && !m.isCellName(name))
                    throw fail("STANDIN_BAD_ARGUMENT", "this cell is " + m.cellName + ", not " + name);
                m.cellName = name;
                if (m.cell != null)   // a stopped or defined cell manager is redefined, keeping its volumes
                    for (String v : List.of("enc_attrLogVolume2", "enc_attrDataVolumes"))
                        if (m.cell.attrs.get(v) != null)
                            attrs.put(v, (AttributeValue) m.cell.attrs.get(v));
            } else {
                m.requireCellUp();
                if (m.find(CellModel.isServer(type) ? CellModel.SERVER : type, name) != null)
                    throw fail("STANDIN_OBJECT_EXISTS", name + " already exists");
                String node = AttrText.string(in, "ema_attrNode");
                if (CellModel.isServer(type) && !node.isEmpty() && m.find(NODE, node) == null)
                    throw fail("STANDIN_OBJECT_NOT_FOUND", "node " + node + " is not defined");
            }
            attrs.putAll(in);
            CellModel.Obj o = new CellModel.Obj(type, name, attrs);
            m.put(o);
            m.buildVolumes(o, volumes, true);
            say.add(type + " " + name + " defined");
            return null;
        });
    }

    public static void modifyObject(String type, String name, String setAttrs, String addAttrs, String removeAttrs,
            String[] clearAttrs, boolean propagateOnly, CommandStatusListener l) throws JlibException {
        call(l, (m, say) -> {
            say.add("Modifying " + type + " " + name);
            m.requireSession(true);
            CellModel.Obj o = target(m, type, name);
            AttributeSet set = AttrText.read(setAttrs == null ? "()" : setAttrs);
            AttributeSet add = AttrText.read(addAttrs == null ? "()" : addAttrs);
            AttributeSet remove = AttrText.read(removeAttrs == null ? "()" : removeAttrs);
            Map<String, AttributeValue> volumes = takeVolumes(set);
            for (AttributeSet s : List.of(set, add, remove))
                s.keySet().removeAll(List.of("ema_attrName", "ema_attrType"));
            o.attrs.putAll(set);
            for (Object k : add.keySet()) {
                Object old = o.attrs.get(k);
                if (old instanceof Collection && add.get(k) instanceof Collection)
                    ((Collection) old).addAll((Collection) add.get(k));
                else
                    o.attrs.put(k, add.get(k));
            }
            for (Object k : remove.keySet())
                if (o.attrs.get(k) instanceof Collection && remove.get(k) instanceof Collection)
                    ((Collection) o.attrs.get(k)).removeAll((Collection) remove.get(k));
            if (clearAttrs != null)
                for (String k : clearAttrs)
                    if (k != null && !CellModel.MANAGED.contains(k) && !k.equals("ema_attrName") && !k.equals("ema_attrType"))
                        o.attrs.remove(k);
            if (!volumes.isEmpty())
                m.buildVolumes(o, volumes, false);
            say.add(type + " " + name + " modified");
            return null;
        });
    }

    public static void deleteObject(String type, String name, boolean force, CommandStatusListener l) throws JlibException {
        call(l, (m, say) -> {
            say.add("Deleting " + type + " " + name);
            m.requireSession(true);
            CellModel.Obj o = target(m, type, name);
            if (CellModel.stateful(o.type) && (running(o) || o.cur == 1 || o.cur == 4 || o.cur == 6))
                throw fail("STANDIN_BAD_STATE", name + " is running; stop it first");
            if (o == m.cell) {   // deleting the cell manager empties the cell
                m.cell = null;
                m.objects.clear();
                m.transactions.clear();
            } else {
                if (o.type.equals(NODE))
                    for (CellModel.Obj s : m.objects.values())
                        if (CellModel.isServer(s.type) && AttrText.string(s.attrs, "ema_attrNode").equals(name))
                            throw fail("STANDIN_BAD_STATE", "node " + name + " still hosts server " + s.name);
                m.objects.values().remove(o);
                m.dropVolumes(AttrText.strings(o.attrs.get("enc_attrLogVolume2")));
                m.dropVolumes(AttrText.strings(o.attrs.get("enc_attrDataVolumes")));
                m.transactions.removeIf(t -> t.owner.equals(name));
            }
            say.add(type + " " + name + " deleted");
            return null;
        });
    }

    /** Slots 3-11 carry passwords, principals and admin-mode flags (contract §1.9). */
    public static void startObject(String type, String name, String serverPassword, String adminPassword,
            String operatorPassword, String dceAdminPrincipal, String dceAdminPassword, String cellManagerPrincipal,
            boolean setupOnly, boolean logAdminMode, boolean recoveryAdminMode, CommandStatusListener l) throws JlibException {
        call(l, (m, say) -> {
            say.add("Starting " + type + " " + name + (setupOnly ? " (setup only)" : ""));
            m.requireSession(true);
            CellModel.Obj o = target(m, type, name);
            if (o == m.cell) {
                if (o.cur == 3)
                    throw fail("STANDIN_BAD_STATE", "the cell manager is already running");
                if (!m.passwordOk(dceAdminPrincipal, dceAdminPassword))
                    throw fail(CellModel.NOT_AUTHORIZED, "invalid DCE administrator principal or password for " + dceAdminPrincipal);
                String org = AttrText.string(o.attrs, "enc_attrAdminOrganization");
                for (String[] acct : new String[][] {{"enc_attrAdminPrincipal", "enc_attrAdminGroup", "y"},
                        {"enc_attrOperatorPrincipal", "enc_attrOperatorGroup", "y"}, {"ema_attrPrincipalId", "", "n"}}) {
                    String p = AttrText.string(o.attrs, acct[0]);
                    if (!p.isEmpty() && !m.principals.containsKey(p)) {
                        CellModel.Principal added = m.addPrincipal(p, p, acct[2].equals("y"));
                        added.group = acct[1].isEmpty() ? null : AttrText.string(o.attrs, acct[1]);
                        added.org = acct[1].isEmpty() ? null : org;
                        say.add("created account " + p + " (its password is its name)");
                    }
                }
                m.setState(o, setupOnly ? 5 : 3, setupOnly ? 5 : 3, 4);
            } else if (o.type.equals("ema_typeServerSet")) {
                List<CellModel.Obj> members = new ArrayList<>();
                for (String s : AttrText.strings(o.attrs.get("ema_attrMembers"))) {
                    CellModel.Obj member = m.need(CellModel.SERVER, s);
                    if (!running(member))
                        members.add(nodeUp(m, member));
                }
                for (CellModel.Obj member : members) {
                    m.setState(member, 3, 3, 4);
                    say.add("server " + member.name + " started");
                }
            } else if (CellModel.stateful(o.type)) {
                if (running(o))
                    throw fail("STANDIN_BAD_STATE", name + " is already running");
                if (o.type.equals(NODE))
                    o.attrs.put("ema_attrSystemType", new StringAttribute(Seed.systemType(o.attrs)));
                else
                    nodeUp(m, o).admin = setupOnly ? 0 : logAdminMode ? 1 : recoveryAdminMode ? 2 : 0;
                m.setState(o, setupOnly ? 5 : 3, setupOnly ? 5 : 3, 4);
            } else
                throw fail("STANDIN_BAD_ARGUMENT", type + " objects cannot be started");
            say.add(type + " " + name + (setupOnly ? " configured" : " started"));
            return null;
        });
    }

    /** The server, if its node is running; else "node not operational". */
    private static CellModel.Obj nodeUp(CellModel m, CellModel.Obj server) {
        String node = AttrText.string(server.attrs, "ema_attrNode");
        CellModel.Obj n = m.find(NODE, node);
        if (!node.isEmpty() && (n == null || n.cur != 3))
            throw fail(CellModel.NODE_NOT_OPERATIONAL, "the node manager on " + node + " is not operational");
        return server;
    }

    /** The third argument is the gentle-stop timeout in seconds. */
    public static void stopObject(String type, String name, int timeout, boolean force, CommandStatusListener l) throws JlibException {
        call(l, (m, say) -> {
            say.add("Stopping " + type + " " + name + (force ? " (force)" : ""));
            m.requireSession(true);
            CellModel.Obj o = target(m, type, name);
            List<CellModel.Obj> stop = new ArrayList<>(List.of(o));
            if (o.type.equals("ema_typeServerSet")) {
                stop.clear();
                for (String s : AttrText.strings(o.attrs.get("ema_attrMembers")))
                    stop.add(m.need(CellModel.SERVER, s));
            } else if (!CellModel.stateful(o.type))
                throw fail("STANDIN_BAD_ARGUMENT", type + " objects cannot be stopped");
            for (CellModel.Obj s : stop) {
                if ((s.cur == 6 || s.cur == 4) && !force)
                    throw fail(CellModel.CHANGES_FAILED, s.name + " is not responding; the stop can only be forced");
                if (s.cur == 5)
                    continue;
                if (s.type.equals(NODE))   // its running servers lose contact
                    for (CellModel.Obj srv : m.objects.values())
                        if (CellModel.isServer(srv.type) && srv.cur != 5 && AttrText.string(srv.attrs, "ema_attrNode").equals(s.name))
                            m.setState(srv, 6, 3, srv.cfg);
                m.setState(s, 5, 5, s.cfg);
                say.add(s.type + " " + s.name + " stopped");
            }
            return null;
        });
    }

    /** Forces a server or node into the Defined state. */
    public static void eraseServer(String type, String name, boolean force, CommandStatusListener l) throws JlibException {
        call(l, (m, say) -> {
            say.add("Erasing " + type + " " + name + (force ? " (force)" : ""));
            m.requireSession(true);
            CellModel.Obj o = target(m, type, name);
            if (!CellModel.stateful(o.type))
                throw fail("STANDIN_BAD_ARGUMENT", type + " objects cannot be erased");
            if (running(o))
                throw fail("STANDIN_BAD_STATE", name + " is running; stop it first");
            if (!force) {
                if (o.type.equals(NODE) && o.cur != 3)
                    throw fail(CellModel.NODE_NOT_OPERATIONAL, "the node manager on " + name + " is not operational");
                if (CellModel.isServer(o.type))
                    nodeUp(m, o);
            }
            m.setState(o, 5, 5, 1);
            say.add(type + " " + name + " is now in the Defined state");
            return null;
        });
    }

    public static boolean pingServer(String type, String name, CommandStatusListener l) throws JlibException {
        return call(l, (m, say) -> {
            if (l != null)
                say.add("Pinging " + type + " " + name);
            m.requireSession(false);
            if (CELL.equals(type))
                return m.cell != null && m.cell.cur == 3;
            CellModel.Obj o = target(m, type, name);
            if (l != null)
                say.add(name + (o.cur == 3 ? " answers" : " does not answer"));
            return o.cur == 3;
        });
    }

    public static String showObject(String type, String name, String[] attrs, boolean showAll, boolean repositoryOnly,
            CommandStatusListener l) throws JlibException {
        return call(l, (m, say) -> {
            m.requireSession(false);
            if ("default".equals(name)) {
                if (!m.templates.containsKey(type) || m.unsupported.contains(type))
                    throw fail(CellModel.TYPE_DOES_NOT_EXIST, "type " + type + " does not exist in this cell");
                return AttrText.write(AttrText.filter(Seed.template(m, type), attrs));
            }
            return AttrText.write(AttrText.filter(m.view(target(m, type, name), repositoryOnly), attrs));
        });
    }

    private static List<CellModel.Obj> select(CellModel m, String type, String constraints, boolean exact) {
        m.requireSession(false);
        m.requireCellUp();
        AttributeSet c = AttrText.read(constraints == null ? "()" : constraints);
        List<CellModel.Obj> out = new ArrayList<>();
        for (CellModel.Obj o : m.objects.values()) {
            if (exact ? !o.type.equals(type) : !CellModel.isA(o.type, type))
                continue;
            AttributeSet v = m.view(o, false);
            if (c.entrySet().stream().allMatch(e -> String.valueOf(v.get(((Map.Entry) e).getKey())).equals(String.valueOf(((Map.Entry) e).getValue()))))
                out.add(o);
        }
        return out;
    }

    public static String listObjects(String type, String constraints, boolean exact, CommandStatusListener l) throws JlibException {
        return call(l, (m, say) -> {
            List<String> names = new ArrayList<>();
            for (CellModel.Obj o : select(m, type, constraints, exact))
                names.add(o.name);
            return String.join(" ", names);
        });
    }

    public static String[] listObjectsAndAttrs(String type, String[] attrs, String constraints, boolean exact,
            CommandStatusListener l) throws JlibException {
        return call(l, (m, say) -> select(m, type, constraints, exact).stream()
                .map(o -> AttrText.write(AttrText.filter(m.view(o, false), attrs))).toArray(String[]::new));
    }

    /** Lines "object type attribute" for the server sets, schedules and routing tables naming the object. */
    public static String findReferences(String type, String name, CommandStatusListener l) throws JlibException {
        return call(l, (m, say) -> {
            m.requireSession(false);
            m.requireCellUp();
            List<String> lines = new ArrayList<>();
            for (CellModel.Obj o : m.objects.values())
                for (String a : List.of("ema_attrMembers", "ema_attrSubject", "ema_attrRouteList"))
                    if (AttrText.strings(o.attrs.get(a)).stream().anyMatch(s -> s.equals(name) || s.endsWith(":" + name)))
                        lines.add(o.name + " " + o.type + " " + a);
            return String.join("\n", lines);
        });
    }

    // ---------------------------------------------------------------- transactions

    /** The transactions of the process (cell manager, node manager or server) that must be running. */
    private static List<CellModel.Tx> process(CellModel m, String serverType, String name, int pa) {
        m.requireCellUp();
        CellModel.Obj o = m.need(serverType, name);
        if (o.cur != 3)
            throw fail("STANDIN_BAD_STATE", name + " is not running");
        return m.transactionsOf(o == m.cell ? "cell" : o.name, pa);
    }

    private static CellModel.Tx transaction(List<CellModel.Tx> of, int tid) {
        for (CellModel.Tx t : of)
            if (t.get("enc_attrTid") == tid)
                return t;
        throw fail("STANDIN_NO_SUCH_TRANSACTION", "no transaction " + tid);
    }

    /** Arguments: (server type, name, pa) — lines "tid parent state". */
    public static String listTransactions(String serverType, String name, int pa, CommandStatusListener l) throws JlibException {
        return call(l, (m, say) -> {
            m.requireSession(false);
            StringBuilder b = new StringBuilder();
            for (CellModel.Tx t : process(m, serverType, name, pa))
                b.append(t.get("enc_attrTid")).append(' ').append(t.get("enc_attrParentTid")).append(' ')
                        .append(t.get("enc_attrLocalState")).append('\n');
            return b.toString();
        });
    }

    /** Arguments: (server type, name, pa, tid, attributes). */
    public static String showTransaction(String serverType, String name, int pa, int tid, String[] attrs,
            CommandStatusListener l) throws JlibException {
        return call(l, (m, say) -> {
            m.requireSession(false);
            return AttrText.write(AttrText.filter(transaction(process(m, serverType, name, pa), tid).attrs, attrs));
        });
    }

    /** Arguments: (server type, name, pa, tid, force, operation 1 abort / 2 commit / 3 finish). */
    public static void transactionOperation(String serverType, String name, int pa, int tid, boolean force, int operation,
            CommandStatusListener l) throws JlibException {
        call(l, (m, say) -> {
            String[] verbs = {"", "Aborting", "Committing", "Finishing"};
            if (operation < 1 || operation > 3)
                throw fail("STANDIN_BAD_ARGUMENT", "unknown transaction operation " + operation);
            say.add(verbs[operation] + " transaction " + tid + " at " + name + (force ? " (force)" : ""));
            m.requireSession(true);
            List<CellModel.Tx> of = process(m, serverType, name, pa);
            CellModel.Tx t = transaction(of, tid);
            int state = t.get("enc_attrLocalState");
            if (operation == 1 && !force && (state == 5 || state == 6))
                throw fail(CellModel.CHANGES_FAILED, "transaction " + tid + " is " + (state == 5 ? "prepared" : "committing")
                        + "; it can only be aborted by force");
            for (CellModel.Tx sub : m.subtree(t, of))
                if (operation == 3)
                    m.transactions.remove(sub);
                else
                    sub.attrs.setInteger("enc_attrLocalState", operation == 2 ? 8 : force ? 12 : 11);
            say.add("transaction " + tid + (operation == 1 ? " aborted" : operation == 2 ? " committed" : " finished"));
            return null;
        });
    }

    // ---------------------------------------------------------------- attribute consequences

    /**
     * Never throws. Returns only the consequent attributes: on a name change, the CDS path and the
     * principal of a server or node when they are empty or still follow the previous name.
     */
    public static String setConsequentAttributes(boolean makeChanges, String changedAttribute, String attributes,
            CommandStatusListener l) {
        try {
            AttributeSet in = AttrText.read(attributes), out = new AttributeSet();
            String type = AttrText.string(in, "ema_attrType"), name = AttrText.string(in, "ema_attrName");
            if ("ema_attrName".equals(changedAttribute) && !name.isEmpty() && !name.contains("/")
                    && (type.equals(NODE) || CellModel.isServer(type)))
                for (String[] d : new String[][] {{"ema_attrCdsPathName", "/.:/encina/"}, {"ema_attrPrincipalId", "encina/"}}) {
                    String old = AttrText.string(in, d[0]);
                    if (old.isEmpty() || (old.startsWith(d[1]) && old.indexOf('/', d[1].length()) < 0))
                        out.put(d[0], new StringAttribute(d[1] + name));
                }
            return AttrText.write(out);
        } catch (RuntimeException e) {
            return "()";
        }
    }

    public static String SetConsequentAttributes(AttributeValidation self, String attributes, String toShow) {
        return attributes == null ? "()" : attributes;
    }

    public static void connectToCell(String cellName, CommandStatusListener l) {
    }

    public static void disconnectFromCell(CommandStatusListener l) {
    }

    public static void changeNodeState(String node, String cellName, int freezeState, CommandStatusListener l) {
    }

    // ---------------------------------------------------------------- common/Enccp

    public static String cmdExecute(int sid, String command) throws EnccpCommandException {
        return cmdExecute(sid, command, null);
    }

    public static String cmdExecute(int sid, String command, CommandStatusListener l) throws EnccpCommandException {
        String msg = "enccp is not supported by the stand-in: " + command;
        tell(l, msg);
        throw new EnccpCommandException(msg, "STANDIN_UNSUPPORTED");
    }
}
