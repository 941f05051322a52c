/*
 * Stand-in for the native library EnccpJni: the input of the in-memory cell. Builds a CellModel
 * from a seed file (named by -Dencina.standin.config) and holds the built-in "default" templates.
 *
 * Seed syntax, line by line ("#" starts a comment on directive lines):
 *   cell /.:/name                         the cell's DCE name
 *   login principal                       the inherited login (omit it: "login later" at start-up)
 *   login.lifetime seconds                lifetime of every login (default 36000)
 *   principal name password [authorized] [group=g] [org=o]
 *   unsupported type                      showObject(type,"default") then fails with ENC-ema-0043
 *   registry.locations local mirror
 *   object | transaction                  followed by attribute lines ("name" value), as the
 *                                         console's own parser reads them; a transaction has
 *                                         "owner" ("cell", a node or a server) and "pa" (-1 unless MAS)
 *   event delay|every N server node pa msgId text...   a serious event, delay/N in seconds
 *                                         counted from the first subscription
 * Objects get their type's template underneath; runtime ints ema_attrCurrentState,
 * ema_attrDesiredState, enc_attrConfigState (default: Defined), "paStates" for a running MAS;
 * recoverable objects without volume descriptions get default volumes.
 */
package com.quatato.encina.admin.standin;

import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.IntegerAttribute;
import com.quatato.encina.admin.eaj.ListOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses seed lines into a fresh CellModel: each line loses its trailing "#" comment and is
 * dispatched on its first word, and any RuntimeException while handling a line is rethrown as
 * STANDIN_BAD_ARGUMENT naming that line's number and text. An object or transaction directive
 * swallows the quoted (and "#") lines after it, wraps them in parentheses and reads them with
 * AttrText. For an object, the volume descriptions, the state ints and "paStates" are removed, and
 * the rest is laid over a clone of the type's template from templates(). For a transaction, the
 * rest is laid over fixed defaults. Only after every line is read are transaction owners that name
 * the cell rewritten to "cell", so the cell directive may come after them.
 */
final class Seed {

    private Seed() {
    }

    static CellModel parse(List<String> lines) {
        CellModel m = new CellModel();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).replaceFirst("(^|\\s)#.*$", "").trim();
            if (line.isEmpty())
                continue;
            String[] w = line.split("\\s+");
            try {
                switch (w[0]) {
                case "cell" -> m.cellName = w[1];
                case "login" -> m.inheritedLogin = w[1];
                case "login.lifetime" -> m.lifetime = Long.parseLong(w[1]);
                case "unsupported" -> m.unsupported.add(w[1]);
                case "registry.locations" -> m.registryLocations = new String[] {w[1], w[2]};
                case "principal" -> {
                    CellModel.Principal p = m.addPrincipal(w[1], w[2], false);
                    for (int k = 3; k < w.length; k++) {
                        p.authorized |= w[k].equals("authorized");
                        if (w[k].startsWith("group="))
                            p.group = w[k].substring(6);
                        if (w[k].startsWith("org="))
                            p.org = w[k].substring(4);
                    }
                }
                case "object", "transaction" -> {
                    StringBuilder b = new StringBuilder("(");
                    while (i + 1 < lines.size() && lines.get(i + 1).trim().matches("[\"#].*"))
                        if (!lines.get(++i).trim().startsWith("#"))
                            b.append(lines.get(i)).append('\n');
                    AttributeSet a = AttrText.read(b.append(')').toString());
                    if (w[0].equals("object"))
                        object(m, a);
                    else
                        transaction(m, a);
                }
                case "event" -> {
                    boolean every = w[1].equals("every");
                    String[] f = line.split("\\s+", every ? 8 : 7);
                    int k = every ? 2 : 1;
                    CellModel.SeedEvent e = new CellModel.SeedEvent();
                    e.every = every ? Integer.parseInt(f[2]) : 0;
                    e.delay = Integer.parseInt(f[k]);
                    e.server = f[k + 1];
                    e.node = f[k + 2];
                    e.pa = Integer.parseInt(f[k + 3]);
                    e.msgId = f[k + 4];
                    e.text = f.length > k + 5 ? f[k + 5] : "";
                    m.seedEvents.add(e);
                }
                default -> throw CellModel.fail("STANDIN_BAD_ARGUMENT", "unknown directive");
                }
            } catch (RuntimeException e) {
                throw CellModel.fail("STANDIN_BAD_ARGUMENT", "seed line " + (i + 1) + " (" + lines.get(i).trim() + "): " + e.getMessage());
            }
        }
        for (CellModel.Tx t : m.transactions)
            if (m.isCellName(t.owner))
                t.owner = "cell";
        return m;
    }

    private static int take(AttributeSet a, String name, int dflt) {
        Object v = a.remove(name);
        return v instanceof IntegerAttribute ? ((IntegerAttribute) v).getValue() : dflt;
    }

    private static void object(CellModel m, AttributeSet in) {
        String type = AttrText.string(in, "ema_attrType"), name = AttrText.string(in, "ema_attrName");
        if (type.equals(CellModel.CELL)) {
            if (name.isEmpty())
                name = m.cellName;
            if (m.cellName == null)
                m.cellName = name;
        }
        if (type.isEmpty() || name == null || name.isEmpty())
            throw CellModel.fail("STANDIN_BAD_ARGUMENT", "an object needs ema_attrType and ema_attrName");
        Map<String, AttributeValue> volumes = new HashMap<>();
        for (String v : CellModel.VOLUME_DESCRIPTIONS)
            if (in.get(v) != null)
                volumes.put(v, (AttributeValue) in.remove(v));
        int cur = take(in, "ema_attrCurrentState", 5);
        int des = take(in, "ema_attrDesiredState", cur == 1 || cur == 3 || cur == 6 ? 3 : 5);
        int cfg = take(in, "enc_attrConfigState", cur == 5 && des == 5 ? 1 : 4);
        Object pa = in.remove("paStates");
        in.keySet().removeAll(CellModel.MANAGED);
        AttributeSet attrs = template(m, type);
        attrs.putAll(in);
        attrs.put("ema_attrName", new StringAttribute(name));
        CellModel.Obj o = new CellModel.Obj(type, name, attrs);
        o.cur = cur;
        o.des = des;
        o.cfg = cfg;
        if (cur == 3) {
            o.admin = attrs.getInteger("enc_attrAdminState");
            if (pa instanceof Collection) {
                o.pa = ((Collection<?>) pa).stream().mapToInt(x -> ((Integer) x).intValue()).toArray();
            } else if (pa instanceof IntegerAttribute)
                o.pa = new int[] {((IntegerAttribute) pa).getValue()};
            else if (type.equals(CellModel.MAS))
                o.pa = java.util.stream.IntStream.generate(() -> 3).limit(m.paCount(o)).toArray();
            if (type.equals(CellModel.NODE) && attrs.get("ema_attrSystemType") == null)
                attrs.put("ema_attrSystemType", new StringAttribute(systemType(attrs)));
        }
        m.put(o);
        m.buildVolumes(o, volumes, true);
    }

    static String systemType(AttributeSet node) {
        String t = AttrText.string(node, "enc_attrExpectedSystemType");
        return t.isEmpty() ? "Unspecified" : t;
    }

    private static void transaction(CellModel m, AttributeSet in) {
        CellModel.Tx t = new CellModel.Tx();
        t.owner = AttrText.string(in, "owner");
        in.remove("owner");
        t.pa = take(in, "pa", -1);
        if (t.owner.isEmpty() || !(in.get("enc_attrTid") instanceof IntegerAttribute))
            throw CellModel.fail("STANDIN_BAD_ARGUMENT", "a transaction needs \"owner\" and an int \"enc_attrTid\"");
        AttributeSet a = AttrText.read("(\"enc_attrParentTid\" 0\n \"enc_attrLocalState\" 2\n \"enc_attrNumLocksHeld\" 0\n"
                + " \"enc_attrNumLocksWaiting\" 0\n \"enc_attrGlobalTid\" \"\"\n \"enc_attrOriginator\" \"\")");
        a.put("enc_attrParticipants", new ListOfStringsAttribute());
        a.put("enc_attrRpcsInProgress", new ListOfStringsAttribute());
        a.putAll(in);
        int state = a.getInteger("enc_attrLocalState");
        if (state < 0 || state > 13)
            throw CellModel.fail("STANDIN_BAD_ARGUMENT", "enc_attrLocalState must be 0..13");
        t.attrs = a;
        m.transactions.add(t);
    }

    /** A copy of the type's template with its type set, or just the type when there is none. */
    static AttributeSet template(CellModel m, String type) {
        AttributeSet t = m.templates.get(type);
        AttributeSet a = t == null ? new AttributeSet() : (AttributeSet) t.clone();
        a.put("ema_attrType", new StringAttribute(type));
        return a;
    }

    // ---------------------------------------------------------------- built-in templates

    private static final String PROCESS = """
            "ema_attrUserId" "encina"
            "ema_attrGroupId" "encina"
            "ema_attrWorkingDirectory" "/var/encina/local"
            "ema_attrStdin" "/dev/null"
            "ema_attrStdout" "/dev/null"
            "ema_attrStderr" "/dev/null"
            "ema_attrUmask" 18
            "ema_attrProcessPriority" 0
            """;
    private static final String SERVER = PROCESS + """
            "ema_attrPrincipalId" "encina/server"
            "ema_attrCdsPathName" "/.:/encina/server"
            "ema_attrPingInterval" 60
            "ema_attrPingTimeout" 30
            "ema_attrPingInitialTimeout" 120
            "ema_attrMaxStartupAttempts" 3
            "ema_attrDebugMode" 0
            "enc_attrMinProtectionLevel" 0
            "enc_attrAuthorizationLevel" 1
            "ema_attrTranInactivityTimeout" 0
            "ema_attrKeyTabFile" "/var/encina/local/keytab"
            """;
    private static final String RECOVERY = """
            "enc_attrBufferPoolSize" 500
            "enc_attrCheckpointMinRecords" 100
            "enc_attrCheckpointMaxRecords" 10000
            "enc_attrCheckpointNumSeconds" 300
            "enc_attrLogVolExtentSize" 0
            "enc_attrVolumeRestartFile" "/var/encina/local/restart"
            "enc_attrVolumeRestartFileBackup" "/var/encina/mirror/restart"
            "enc_attrLogArchiveDir" "/var/encina/local/archive"
            """;

    static Map<String, AttributeSet> templates() {
        String[][] t = {
            {CellModel.CELL, RECOVERY + PROCESS + """
                    "ema_attrPrincipalId" "encina/ecm"
                    "ema_attrCdsPathName" "/.:/encina/cell"
                    "ema_attrKeyTabFile" "/var/encina/local/keytab"
                    "ema_attrExecutable" "/opt/encina/bin/ecm"
                    "enc_attrAdminPrincipal" "encina_admin"
                    "enc_attrAdminGroup" "encina_admin_grp"
                    "enc_attrAdminOrganization" "encina_org"
                    "enc_attrOperatorPrincipal" "encina_operator"
                    "enc_attrOperatorGroup" "encina_operator_grp"
                    "enc_attrServerGroup" "encina_servers"
                    "ema_attrSeriousEventLogFile" "/var/encina/local/serious_events"
                    "ema_attrInternalProtectionLevel" 0
                    "ema_attrInternalAuthorizationEnabled" 1
                    "ema_attrTranspBindHandleFlushInterval" 300
                    """},
            {CellModel.NODE, RECOVERY + SERVER + """
                    "enc_attrExpectedSystemType" "Unspecified"
                    "enc_attrDirectoryRoot" "/var/encina/local"
                    "enc_attrMirrorDirectoryRoot" "/var/encina/mirror"
                    "enc_attrEncinaBinariesPath" "/opt/encina/bin"
                    "ema_attrExecutable" "/opt/encina/bin/enm"
                    """},
            {CellModel.SERVER, SERVER},
            {"ema_typeDceApplServer", SERVER},
            {"ema_typeEncinaServer", SERVER},
            {CellModel.MAS, SERVER + """
                    "ema_attrPaCount" 1
                    "ema_attrShmemSegmentSize" 1048576
                    "ema_attrTranspBindWeight" 1
                    "ema_attrRecentClientThreshold" 10
                    "ema_attrShortTermResFirstUseTimeout" 60
                    "ema_attrTranTimeout" 300
                    "ema_attrLongTermResPingInterval" 60
                    "ema_attrLongTermResPingTimeout" 30
                    "ema_attrLongTermResFirstUseTimeout" 60
                    """},
            {"enc_typePpcGatewayServer", SERVER + RECOVERY + """
                    "ema_attrExecutable" "/opt/encina/bin/ppcgwy"
                    "enc_attrThreadPoolSize" 8
                    "enc_attrDefaultRemoteLUProfilePriority" 1
                    """},
            {"enc_typeRqsServer", SERVER + RECOVERY + """
                    "ema_attrExecutable" "/opt/encina/bin/rqs"
                    "enc_attrThreadPoolSize" 8
                    "enc_attrRqsShortKeySize" 8
                    "enc_attrRqsLongKeySize" 64
                    "enc_attrRqsNumBuckets" 0
                    """},
            {CellModel.SFS, SERVER + RECOVERY + """
                    "ema_attrExecutable" "/opt/encina/bin/sfs"
                    "enc_attrUserThreadPoolSize" 8
                    "enc_attrEmergencyThreadPoolSize" 2
                    "enc_attrIdleOfdTimeout" 300
                    """},
            {"ema_typeServerSet", "\"ema_attrMembers\" {}\n"},
            {"ema_typeServerSchedule", "\"ema_attrSubjectType\" \"ema_typeServer\"\n"},
            {"ema_typeResourceManager", "\"ema_attrOpenString\" \"\"\n\"ema_attrCloseString\" \"\"\n\"ema_attrThreadAgreement\" 0\n"},
            {"ema_typeRoutingTable", "\"ema_attrRouteList\" []\n"},
            {CellModel.LV, ""},
            {CellModel.PV, ""},
        };
        Map<String, AttributeSet> out = new HashMap<>();
        for (String[] e : t) {
            AttributeSet a = AttrText.read("(" + e[1] + ")");
            a.put("ema_attrType", new StringAttribute(e[0]));
            out.put(e[0], a);
        }
        return out;
    }

    static List<String> creatable() {
        return new ArrayList<>(List.of(CellModel.CELL, CellModel.NODE, CellModel.SERVER, "ema_typeDceApplServer",
                "ema_typeEncinaServer", CellModel.MAS, "enc_typePpcGatewayServer", "enc_typeRqsServer", CellModel.SFS,
                "ema_typeServerSet", "ema_typeServerSchedule", "ema_typeResourceManager", "ema_typeRoutingTable"));
    }
}
