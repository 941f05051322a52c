/*
 * Stand-in for the cell behind the native library EnccpJni (DCE registry and the cell's management
 * service): an in-memory model of one cell. It holds principals with passwords, sessions, objects
 * by type with their attribute sets and runtime states, a "default" template per type, logical and
 * physical volumes, transactions and serious-event subscriptions. Nothing is written to disk.
 * The backends (SessionBackend, JlibBackend, SubscriptionBackend) call it under its lock.
 */
package com.quatato.encina.admin.standin;

import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.IntegerAttribute;
import com.quatato.encina.admin.eaj.ListOfIntegersAttribute;
import com.quatato.encina.admin.eaj.SeriousEventSubscription;
import com.quatato.encina.admin.eaj.SetOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CellModel {

    /** Error codes that the console gives a meaning to; all other failures use STANDIN_* codes. */
    public static final String NOT_AUTHORIZED = "ENC-ema-0014", CELL_UNAVAILABLE = "ENC-ema-0016",
            CHANGES_FAILED = "ENC-ema-0017", NODE_NOT_OPERATIONAL = "ENC-ema-0026", TYPE_DOES_NOT_EXIST = "ENC-ema-0043";

    public static final String CELL = "enc_typeCellManager", NODE = "enc_typeNodeManager", SERVER = "ema_typeServer",
            MAS = "ema_typeMonitorApplServer", SFS = "enc_typeSfsServer", LV = "enc_typeLogicalVolume",
            PV = "enc_typePhysicalVolume";

    /** A failed operation; the backends turn it into the caller's exception class. */
    public static final class Failure extends RuntimeException {
        public final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Failure fail(String code, String message) {
        return new Failure(code, code.startsWith("ENC-") ? code + ": " + message : message);
    }

    /** An object of the cell: configuration attributes plus runtime state. */
    static final class Obj {
        final String type, name;
        AttributeSet attrs;
        int cur = 5, des = 5, cfg = 1, admin;
        int[] pa;

        Obj(String type, String name, AttributeSet attrs) {
            this.type = type;
            this.name = name;
            this.attrs = attrs;
        }
    }

    static final class Principal {
        String password, group, org;
        boolean authorized;
    }

    static final class Sess {
        String principal, connectingCell = "";
        long expiresAt;
    }

    static final class Tx {
        String owner;
        int pa;
        AttributeSet attrs;

        int get(String name) {
            return attrs.getInteger(name);
        }
    }

    static final class SeedEvent {
        int delay, every, pa;
        String server, node, msgId, text;
    }

    // ---------------------------------------------------------------- the current model

    private static CellModel current;
    private static String seedProperty;

    /**
     * The model in use: loaded from the seed named by -Dencina.standin.config on first use, and
     * again whenever that property has changed since (so a test may set it before starting the
     * console); without the property, an empty cell.
     */
    public static synchronized CellModel model() {
        String seed = System.getProperty("encina.standin.config");
        if (current == null || !java.util.Objects.equals(seed, seedProperty)) {
            seedProperty = seed;
            CellModel m = new CellModel();
            if (seed != null && !seed.isEmpty()) {
                try {
                    m = Seed.parse(Files.readAllLines(Path.of(seed)));
                } catch (IOException | Failure e) {
                    System.err.println("stand-in: cannot load seed " + seed + ": " + e.getMessage() + "; using an empty cell");
                }
            }
            install(m);
        }
        return current;
    }

    /** Replaces the model by one loaded from this seed file (tests); it stays until the property changes. */
    public static synchronized CellModel load(String path) throws IOException {
        return explicit(Seed.parse(Files.readAllLines(Path.of(path))));
    }

    /** Replaces the model by one loaded from seed text (tests). */
    public static synchronized CellModel loadText(String seedText) {
        return explicit(Seed.parse(Arrays.asList(seedText.split("\n"))));
    }

    /** Replaces the model by an empty cell: no cell manager, no inherited login, built-in templates. */
    public static synchronized CellModel reset() {
        return explicit(new CellModel());
    }

    private static CellModel explicit(CellModel m) {
        seedProperty = System.getProperty("encina.standin.config");
        return install(m);
    }

    private static CellModel install(CellModel m) {
        if (current != null)
            synchronized (current) {
                if (current.pump != null)
                    current.pump.shutdownNow();
            }
        return current = m;
    }

    // ---------------------------------------------------------------- contents

    String cellName;
    Obj cell;
    final Map<String, Obj> objects = new LinkedHashMap<>();
    final Map<String, Principal> principals = new LinkedHashMap<>();
    final Map<Integer, Sess> sessions = new HashMap<>();
    String inheritedLogin;
    long lifetime = 36000;
    int inheritedSid = -1, nextSid = 1, currentSid = -1;
    String[] registryLocations = {"C:\\encina\\local", "C:\\encina\\mirror"};
    final Map<String, AttributeSet> templates = Seed.templates();
    final Set<String> unsupported = new HashSet<>();
    final List<Tx> transactions = new ArrayList<>();
    final List<SeedEvent> seedEvents = new ArrayList<>();
    final Map<Integer, Long> subscriptions = new LinkedHashMap<>();
    long nextSubscription = 1;
    ScheduledExecutorService pump;

    // ---------------------------------------------------------------- read access for tests

    /** The attribute text showObject would return for this object (type or supertype), all attributes. */
    public synchronized String show(String type, String name) {
        Obj o = find(type, name);
        if (o == null)
            throw fail("STANDIN_OBJECT_NOT_FOUND", type + " " + name + " does not exist");
        return AttrText.write(view(o, false));
    }

    /** Names of the objects of this type or a subtype. */
    public synchronized List<String> names(String type) {
        List<String> out = new ArrayList<>();
        for (Obj o : objects.values())
            if (isA(o.type, type))
                out.add(o.name);
        if (cell != null && isA(CELL, type))
            out.add(cell.name);
        return out;
    }

    /** {current, desired, config} state of an object, or null if it does not exist. */
    public synchronized int[] state(String type, String name) {
        Obj o = find(type, name);
        return o == null ? null : new int[] {o.cur, o.des, o.cfg};
    }

    /** Sets the runtime state of a server or node (tests: e.g. 6, 3, 4 for Lost_Contact). */
    public synchronized void setState(String type, String name, int cur, int des, int cfg) {
        Obj o = find(type, name);
        if (o == null)
            throw fail("STANDIN_OBJECT_NOT_FOUND", type + " " + name + " does not exist");
        setState(o, cur, des, cfg);
    }

    /** The session the management calls act for (-1 if none), and whether a session id is live. */
    public synchronized int currentSession() {
        return currentSid;
    }

    public synchronized boolean sessionLive(int sid) {
        return sessions.containsKey(sid);
    }

    /** Sends one serious event to the active subscriptions, from the stand-in's event thread. */
    public synchronized void event(String server, String node, int pa, String msgId, String text) {
        if (pump != null && !subscriptions.isEmpty())
            send(server, node, pa, msgId, text);
    }

    // ---------------------------------------------------------------- types

    private static final Map<String, String> PARENT = Map.of(MAS, "ema_typeEncinaServer",
            "enc_typePpcGatewayServer", "ema_typeEncinaServer", "enc_typeRqsServer", "ema_typeEncinaServer",
            SFS, "ema_typeEncinaServer", "ema_typeEncinaServer", "ema_typeDceApplServer",
            "ema_typeDceApplServer", SERVER);

    static boolean isA(String type, String sup) {
        for (String t = type; t != null; t = PARENT.get(t))
            if (t.equals(sup))
                return true;
        return "ema_typeObject".equals(sup);
    }

    static boolean isServer(String type) {
        return isA(type, SERVER);
    }

    static boolean recoverable(String type) {
        return type.equals(CELL) || type.equals(NODE) || type.equals("enc_typePpcGatewayServer") || hasData(type);
    }

    static boolean hasData(String type) {
        return type.equals(CELL) || type.equals("enc_typeRqsServer") || type.equals(SFS);
    }

    static boolean stateful(String type) {
        return type.equals(CELL) || type.equals(NODE) || isServer(type);
    }

    private static String key(String type, String name) {
        return (isServer(type) ? SERVER : type) + "|" + name;
    }

    /** Is this cell name (local /.:/x or global /.../x form) the name of this cell? */
    boolean isCellName(String name) {
        return cellName != null && name != null && shortName(name).equals(shortName(cellName));
    }

    static String shortName(String cellName) {
        return cellName.substring(cellName.lastIndexOf('/') + 1);
    }

    /** An object by type or supertype and name; the cell manager is "cell" or its full name. */
    Obj find(String type, String name) {
        if (type == null || name == null)
            return null;
        if (isA(CELL, type) && cell != null && (name.equals("cell") || name.equals(cell.name) || isCellName(name)))
            return cell;
        if (type.equals("ema_typeObject")) {
            for (Obj o : objects.values())
                if (o.name.equals(name))
                    return o;
            return null;
        }
        Obj o = objects.get(key(type, name));
        return o != null && isA(o.type, type) ? o : null;
    }

    Obj need(String type, String name) {
        Obj o = find(type, name);
        if (o == null)
            throw type.equals(CELL) ? fail(CELL_UNAVAILABLE, "the cell manager is not defined")
                    : fail("STANDIN_OBJECT_NOT_FOUND", type + " " + name + " does not exist");
        return o;
    }

    void put(Obj o) {
        if (o.type.equals(CELL))
            cell = o;
        else
            objects.put(key(o.type, o.name), o);
    }

    // ---------------------------------------------------------------- sessions and checks

    Sess session(int sid) {
        return sessions.get(sid);
    }

    int newSession(String principal) {
        Sess s = new Sess();
        s.principal = principal;
        s.expiresAt = System.currentTimeMillis() + lifetime * 1000;
        sessions.put(nextSid, s);
        return nextSid++;
    }

    long secondsLeft(int sid) {
        Sess s = sessions.get(sid);
        return s == null ? 0 : Math.max(0, (s.expiresAt - System.currentTimeMillis() + 999) / 1000);
    }

    boolean authorized(String principal) {
        Principal p = principals.get(principal);
        return p != null && p.authorized;
    }

    boolean passwordOk(String principal, String password) {
        Principal p = principals.get(principal);
        return p != null && p.password.equals(password);
    }

    Principal addPrincipal(String name, String password, boolean authorized) {
        Principal p = new Principal();
        p.password = password;
        p.authorized = authorized;
        principals.put(name, p);
        return p;
    }

    /** The management calls act for the current session; mutating calls need an authorized principal. */
    void requireSession(boolean mutating) {
        Sess s = sessions.get(currentSid);
        if (s == null || secondsLeft(currentSid) == 0)
            throw fail(NOT_AUTHORIZED, "no valid login context; please log in");
        if (mutating && !authorized(s.principal))
            throw fail(NOT_AUTHORIZED, "principal " + s.principal + " is not authorized on cell " + cellName);
    }

    void requireCellUp() {
        if (cell == null || cell.cur != 3)
            throw fail(CELL_UNAVAILABLE, "cell " + (cellName == null ? "" : cellName) + " is unavailable");
    }

    // ---------------------------------------------------------------- attributes of objects

    /** Runtime and stand-in managed names: never taken from the caller's attribute sets. */
    static final Set<String> MANAGED = Set.of("ema_attrCurrentState", "ema_attrDesiredState", "enc_attrConfigState",
            "ema_attrPaCurrentState", "enc_attrLogVolume2", "enc_attrDataVolumes", "serverState", "paStates");
    static final Set<String> VOLUME_DESCRIPTIONS = Set.of("enc_attrLogVolume", "enc_attrDataVolume", "enc_attrDataVolumeList");

    /** What a show returns: configuration plus, unless repositoryOnly, the runtime states. */
    AttributeSet view(Obj o, boolean repositoryOnly) {
        AttributeSet v = (AttributeSet) o.attrs.clone();
        if (!stateful(o.type) || repositoryOnly)
            return v;
        v.put("ema_attrCurrentState", new IntegerAttribute(o.cur));
        v.put("ema_attrDesiredState", new IntegerAttribute(o.des));
        v.put("enc_attrConfigState", new IntegerAttribute(o.cfg));
        if (o.cur == 3) {
            if (o.admin != 0)
                v.put("enc_attrAdminState", new IntegerAttribute(o.admin));
            else
                v.remove("enc_attrAdminState");
            if (o.pa != null && o.pa.length > 0) {
                ListOfIntegersAttribute l = new ListOfIntegersAttribute();
                for (int s : o.pa)
                    l.add(s);
                v.put("ema_attrPaCurrentState", l);
            }
        }
        return v;
    }

    int paCount(Obj o) {
        return Math.max(1, o.attrs.get("ema_attrPaCount") instanceof IntegerAttribute ? o.attrs.getInteger("ema_attrPaCount") : 1);
    }

    /** Sets the state; a change of a server's or node's state is sent as a serious event. */
    void setState(Obj o, int cur, int des, int cfg) {
        boolean changed = o.cur != cur || o.des != des || o.cfg != cfg;
        o.cur = cur;
        o.des = des;
        o.cfg = cfg;
        if (cur != 3) {
            o.admin = 0;
            o.pa = null;
        } else if (o.type.equals(MAS) && o.pa == null) {
            o.pa = new int[paCount(o)];
            Arrays.fill(o.pa, 3);
        }
        if (changed && (o.type.equals(NODE) || isServer(o.type))) {
            String what = cur == 1 ? "is starting" : cur == 2 ? "failed to initialize" : cur == 4 ? "is stopping"
                    : cur == 6 ? "lost contact" : cur == 3 ? (o.admin == 1 ? "is running in log administration mode"
                    : o.admin == 2 ? "is running in recovery administration mode" : "is running")
                    : cfg == 1 ? "is now in the Defined state" : "has stopped";
            boolean node = o.type.equals(NODE);
            event(node ? "<NodeManager>" : o.name, node ? o.name : AttrText.string(o.attrs, "ema_attrNode"), -1,
                    String.format("ENC-sti-%04d", cur), (node ? "Node manager on " : "Server ") + o.name + " " + what);
        }
    }

    // ---------------------------------------------------------------- volumes

    /** Creates the volumes a recoverable object's descriptions name; missing ones get defaults if asked. */
    void buildVolumes(Obj o, Map<String, AttributeValue> descriptions, boolean defaults) {
        if (!recoverable(o.type))
            return;
        String base = o.type.equals(CELL) ? shortName(o.name) : o.name;
        AttributeValue log = descriptions.get("enc_attrLogVolume");
        if (log != null || (defaults && o.attrs.get("enc_attrLogVolume2") == null)) {
            dropVolumes(AttrText.strings(o.attrs.get("enc_attrLogVolume2")));
            List<String> names = log != null ? makeVolumes(log) : List.of(defaultVolume(base + "_logVol", base + "_log"));
            o.attrs.put("enc_attrLogVolume2", new StringAttribute(names.isEmpty() ? "" : names.get(0)));
            if (log == null && o.attrs.get("enc_attrLogFileName") == null)   // as the console's Define sets it
                o.attrs.put("enc_attrLogFileName", new StringAttribute(names.get(0) + "/logFile"));
        }
        if (!hasData(o.type))
            return;
        AttributeValue data = descriptions.containsKey("enc_attrDataVolumeList") ? descriptions.get("enc_attrDataVolumeList")
                : descriptions.get("enc_attrDataVolume");
        if (data != null || (defaults && o.attrs.get("enc_attrDataVolumes") == null)) {
            dropVolumes(AttrText.strings(o.attrs.get("enc_attrDataVolumes")));
            List<String> names = data != null ? makeVolumes(data)
                    : List.of(defaultVolume(base + "_dataVol" + (o.type.equals(SFS) ? "1" : ""), base + "_data"));
            SetOfStringsAttribute set = new SetOfStringsAttribute();
            set.addAll(names);
            o.attrs.put("enc_attrDataVolumes", set);
        }
    }

    private String defaultVolume(String lvName, String disk) {
        AttributeSet lv = named(LV, lvName), pv = named(PV, lvName + "_physicalVol1");
        lv.put("enc_attrPhysicalVolumes", strings(lvName + "_physicalVol1"));
        pv.put("enc_attrRegions", strings("/var/encina/disks/" + disk + " 0 -1"));
        put(new Obj(LV, lvName, lv));
        put(new Obj(PV, lvName + "_physicalVol1", pv));
        return lvName;
    }

    /** Creates LV and PV objects from nested descriptions; returns the LV names. */
    private List<String> makeVolumes(AttributeValue description) {
        List<String> names = new ArrayList<>();
        for (String raw : AttrText.strings(description))
            for (Map<String, Object> lvd : AttrText.volumes(raw)) {
                String lvName = String.valueOf(lvd.getOrDefault("enc_attrName", ""));
                AttributeSet lv = named(LV, lvName);
                if (lvd.get("enc_attrVolumeSize") instanceof Integer)
                    lv.put("enc_attrVolumeSize", new IntegerAttribute((Integer) lvd.get("enc_attrVolumeSize")));
                SetOfStringsAttribute pvNames = new SetOfStringsAttribute();
                List<?> pvs = lvd.get("enc_attrPhysicalVolumeList") instanceof List ? (List<?>) lvd.get("enc_attrPhysicalVolumeList") : List.of();
                for (Object p : pvs) {
                    if (!(p instanceof Map))
                        continue;
                    Map<String, Object> pvd = (Map<String, Object>) p;
                    String pvName = String.valueOf(pvd.getOrDefault("enc_attrName", ""));
                    if (pvName.isEmpty())
                        pvName = lvName + "_physicalVol" + (pvNames.size() + 1);
                    SetOfStringsAttribute regions = new SetOfStringsAttribute();
                    Object rl = pvd.get("enc_attrDiskRegionList");
                    for (Object r : rl instanceof List ? (List<?>) rl : List.of())
                        if (r instanceof Map) {
                            Map<String, Object> rd = (Map<String, Object>) r;
                            String disk = String.valueOf(rd.getOrDefault("enc_attrName", "")).replace(' ', '_');
                            regions.add((disk.isEmpty() ? "-" : disk) + " " + rd.getOrDefault("enc_attrDiskRegionOffset", 0)
                                    + " " + rd.getOrDefault("enc_attrDiskRegionNumPages", -1));
                        }
                    if (Integer.valueOf(1).equals(lvd.get("enc_attrLvmType"))) {   // AIX LVM: the region names the native volume
                        lv.put("enc_attrNativeVolumeName", new StringAttribute(regions.isEmpty() ? lvName
                                : ((String) regions.iterator().next()).split(" ")[0]));
                        continue;
                    }
                    pvNames.add(pvName);
                    AttributeSet pv = named(PV, pvName);
                    pv.put("enc_attrRegions", regions);
                    put(new Obj(PV, pvName, pv));
                }
                if (lv.get("enc_attrNativeVolumeName") == null)
                    lv.put("enc_attrPhysicalVolumes", pvNames);
                put(new Obj(LV, lvName, lv));
                names.add(lvName);
            }
        return names;
    }

    /** Removes these logical volumes and their physical volumes. */
    void dropVolumes(List<String> lvNames) {
        for (String lvName : lvNames) {
            Obj lv = objects.remove(key(LV, lvName));
            if (lv != null)
                for (String pv : AttrText.strings(lv.attrs.get("enc_attrPhysicalVolumes")))
                    objects.remove(key(PV, pv));
        }
    }

    /** Whether this is one of the cell manager's own logical volumes or their physical volumes. */
    boolean cellVolume(String type, String name) {
        if (cell == null || !(type.equals(LV) || type.equals(PV)))
            return false;
        List<String> lvs = new ArrayList<>(AttrText.strings(cell.attrs.get("enc_attrLogVolume2")));
        lvs.addAll(AttrText.strings(cell.attrs.get("enc_attrDataVolumes")));
        for (String lvName : lvs) {
            Obj lv = find(LV, lvName);
            if (type.equals(LV) ? lvName.equals(name)
                    : lv != null && AttrText.strings(lv.attrs.get("enc_attrPhysicalVolumes")).contains(name))
                return true;
        }
        return false;
    }

    static AttributeSet named(String type, String name) {
        AttributeSet s = new AttributeSet();
        s.put("ema_attrType", new StringAttribute(type));
        s.put("ema_attrName", new StringAttribute(name));
        return s;
    }

    static SetOfStringsAttribute strings(String... values) {
        SetOfStringsAttribute s = new SetOfStringsAttribute();
        s.addAll(Arrays.asList(values));
        return s;
    }

    // ---------------------------------------------------------------- transactions

    /** The transactions of a process: the cell manager ("cell"), a node manager or a server, and a PA (-1: all). */
    List<Tx> transactionsOf(String owner, int pa) {
        List<Tx> out = new ArrayList<>();
        for (Tx t : transactions)
            if (t.owner.equals(owner) && (pa < 0 || t.pa == pa))
                out.add(t);
        return out;
    }

    /** The transaction and its subtransactions, recursively. */
    List<Tx> subtree(Tx root, List<Tx> of) {
        List<Tx> out = new ArrayList<>(List.of(root));
        for (int i = 0; i < out.size(); i++)
            for (Tx t : of)
                if (t.get("enc_attrParentTid") == out.get(i).get("enc_attrTid") && !out.contains(t))
                    out.add(t);
        return out;
    }

    // ---------------------------------------------------------------- serious events

    /** Subscribes; events start only on the event thread, after this call has returned. */
    long subscribe(int subscriberId) {
        long id = nextSubscription++;
        subscriptions.put(subscriberId, id);
        if (pump == null) {
            pump = new ScheduledThreadPoolExecutor(1, r -> {
                Thread t = new Thread(r, "standin-serious-events");
                t.setDaemon(true);
                return t;
            });
            for (SeedEvent e : seedEvents) {
                Runnable r = () -> event(e.server, e.node, e.pa, e.msgId, e.text);
                if (e.every > 0)
                    pump.scheduleAtFixedRate(r, e.every, e.every, TimeUnit.SECONDS);
                else
                    pump.schedule(r, Math.max(1, e.delay), TimeUnit.SECONDS);
            }
        }
        return id;
    }

    void cancel(long subscriptionId) {
        if (!subscriptions.values().remove(subscriptionId))
            throw fail("STANDIN_NO_SUCH_SUBSCRIPTION", "no active subscription " + subscriptionId);
    }

    private void send(String server, String node, int pa, String msgId, String text) {
        String time = new SimpleDateFormat("yy/MM/dd-HH:mm:ss.SSS").format(new Date())
                + String.format("%03d", (System.nanoTime() / 1000) % 1000);
        String line = String.format("%08x %08x %s %s %s", ProcessHandle.current().pid(), Thread.currentThread().getId(), time, msgId, text);
        List<Integer> to = new ArrayList<>(subscriptions.keySet());
        pump.execute(() -> {
            for (int subscriber : to)
                try {
                    SeriousEventSubscription.seriousEventReceived(subscriber, server, node, pa, line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
        });
    }
}
