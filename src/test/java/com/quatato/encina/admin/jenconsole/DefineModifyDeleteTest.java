/*
 * Exercises the Define, Query/Modify and Delete forms of the console's Actions menu end to end.
 * Each test opens a form through a menu action of the main window, fills fields by message key,
 * presses buttons, and then checks the stored attributes in the cell model or the states the
 * console shows. One console is started and connected for the whole class and its main window kept
 * in a static, so every test runs against the same session and the same model. A few tests build
 * panels or volume objects directly on the Swing thread instead of going through the menu.
 */
package com.quatato.encina.admin.jenconsole;

import static com.quatato.encina.admin.jenconsole.Forms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.standin.CellModel;

/**
 * Define, Query/Modify and Delete jobs of the Actions menu, run as the menu runs them against the
 * stand-in cell of stubs/cell.seed, and the rules of the faults mended in those forms. Each test
 * works on its own objects.
 */
public class DefineModifyDeleteTest {

    /**
     * Main window of the console connected in connect; every menu action is reached through it.
     */
    static MainWindow w;

    /**
     * Runs once before any test, so what one test defines or changes is still there for the tests
     * after it.
     */
    @BeforeClass
    public static void connect() throws Exception {
        Console.startConnected();
        w = JEnconsole.mainWindow;
    }

    /**
     * Localized text for a key from the console's message catalog, the same text the forms show as
     * dialog titles and choices.
     */
    static String msg(String key) {
        return JEnconsole.messages.get(key);
    }

    /** Opens Query/Modify of the named server from the menu. */
    static JDialog modifyServer(String name, String titleKey) throws Exception {
        // The menu action first asks which server, and the chosen name then opens the form whose
        // title is the message of titleKey.
        menu(w.actionsQueryModifyServerAction);
        choose(name);
        return dialog(msg(titleKey));
    }

    /** Opens the Recovery Options of a recoverable server's form through its Server Options. */
    static JDialog recoveryOptions(JDialog form) throws Exception {
        // Recovery Options sits two levels down: the server form opens Server Options, which opens
        // Recovery Options.
        click(form, "Encina057DCE_Server_Options_...");
        JDialog s = dialog(msg("Encina057DCE_Server_Options072"));
        click(s, "Recovery_Options_...");
        JDialog r = dialog(msg("Recovery_Options072"));
        // Each restart and archive field gets a path built from its own key, such as
        // /var/encina/Log_Archive_Directory072, so callers start from the same filled fields.
        for (String k : new String[] {"Volume_Restart_File072", "Backup_Volume_Restart_File072", "Log_Archive_Directory072"})
            set(r, k, "/var/encina/" + k);
        return r;
    }

    /** Defines an SFS with two data volumes, the second one added in Data Volume Options. */
    static AttributeSet defineSfs(String name) throws Exception {
        menu(w.actionsDefineServerSFSAction);
        JDialog d = dialog(msg("SFS072"));
        set(d, "Name072", name);
        set(d, "Node072", "node1");
        set(section(d, "Log_Volume072"), "Disk_Name072", "/dev/d1");
        set(section(d, "Data_Volume072"), "Disk_Name072", "/dev/d2");
        // Expanding row 0 of Logical Volume Options and naming disk /dev/d3 in the region dialog
        // is the step that gives the server its second data volume.
        click(d, "Data_Volume_Options_...");
        JDialog v = dialog(msg("Logical_Volume_Options072"));
        select(v, 0);
        click(v, "Expand");
        JDialog r = dialog(msg("Region_Configuration"));
        set(r, "Disk_Name072", "/dev/d3");
        click(r, "OK");
        click(v, "OK");
        // The dialogs are closed innermost first, region, then volume options, then the SFS form,
        // so OK on the form comes after its child dialogs are done.
        click(d, "OK");
        return defined("enc_typeSfsServer", name);
    }

    @Test
    public void defineSfsWithSeveralDataVolumes() throws Exception {
        AttributeSet a = defineSfs("sfs2");
        // Two entries are expected: the data volume of the form and the one added by expanding.
        assertEquals(2, a.getSetOfStrings("enc_attrDataVolumes", true).size());
        assertEquals("node1", a.getString("ema_attrNode"));
        // waitFor retries for up to 30 seconds until the console shows the new server as Defined.
        Console.waitFor(() -> "Defined".equals(serverState("sfs2")));
    }

    /** Defines a node through Define > Node. */
    static void defineNode(String name, String disk) throws Exception {
        menu(w.actionsDefineNodeAction);
        JDialog d = dialog(msg("Node_Manager072"));
        set(d, "Name072", name);
        set(d, "System_Type072", msg("Unspecified"));
        set(d, "Disk_Name072", disk);
        click(d, "OK");
    }

    @Test
    public void defineNodeThenDeleteIt() throws Exception {
        defineNode("node3", "/dev/n3");
        defined("enc_typeNodeManager", "node3");
        Console.waitFor(() -> JEnconsole.state.getNodeStateMonitor().getCurrentStates().containsKey("node3"));
        menu(w.actionsDeleteNodeAction);
        choose("node3");
        // Deletion is confirmed in the model, where the lookup gives null once the node is gone.
        Console.waitFor(() -> model("enc_typeNodeManager", "node3") == null);
    }

    @Test
    public void defineMasWithAnInterface() throws Exception {
        menu(w.actionsDefineServerMASAction);
        JDialog d = dialog(msg("Monitor_Application_Server072"));
        set(d, "Name072", "mas2");
        set(d, "Node072", "node1");
        set(d, "Executable072", "/opt/apps/bin/mas2");
        click(d, "Add");
        JDialog i = dialog(msg("Interface072"));
        // The Interface dialog is filled on the Swing thread, since Swing components are changed
        // there.
        Console.onEdt(() -> textField(i).setText("if2"));
        click(i, "OK");
        click(d, "OK");
        AttributeSet a = defined("ema_typeMonitorApplServer", "mas2");
        // Interfaces are read as a set of strings, so only membership is checked, not order.
        assertTrue(a.getSetOfStrings("ema_attrInterfaces", true).contains("if2"));
        assertEquals("/opt/apps/bin/mas2", a.getString("ema_attrExecutable"));
    }

    @Test
    public void defineToolkitServerThenDeleteIt() throws Exception {
        menu(w.actionsDefineServerToolkitAction);
        JDialog d = dialog(msg("Encina_Toolkit_Server072"));
        set(d, "Name072", "tk2");
        set(d, "Node072", "node1");
        set(d, "Executable072", "/opt/apps/bin/tk2");
        click(d, "OK");
        defined("ema_typeEncinaServer", "tk2");
        Console.waitFor(() -> "Defined".equals(serverState("tk2")));
        menu(w.actionsDeleteServerAction);
        choose("tk2");
        Console.waitFor(() -> model("ema_typeEncinaServer", "tk2") == null);
    }

    @Test
    public void masAdvancedOptionsOpenAndCloseUnchanged() throws Exception {
        // Passes if OK closes the advanced options of an existing MAS that were opened and not
        // edited; Cancel then leaves mas1 as it was.
        JDialog d = modifyServer("mas1", "Monitor_Application_Server072");
        click(d, "MAS_Advanced_Options_...");
        JDialog a = dialog(msg("MAS_Advanced_Options072"));
        click(a, "OK");
        closed(a);
        click(d, "Cancel");
    }

    @Test
    public void queryModifyServerShowsTheChangeNextTime() throws Exception {
        JDialog d = modifyServer("gen1", "Generic_Server072");
        set(d, "Executable072", "/opt/apps/bin/batch2");
        click(d, "OK");
        // The model is awaited before the form is reopened, so the reopened form has the stored
        // executable to read back.
        Console.waitFor(() -> "/opt/apps/bin/batch2".equals(model("ema_typeServer", "gen1").getString("ema_attrExecutable")));
        JDialog again = modifyServer("gen1", "Generic_Server072");
        assertEquals("/opt/apps/bin/batch2", text(again, "Executable072"));
        click(again, "Cancel");
    }

    @Test
    public void queryModifyCell() throws Exception {
        menu(w.actionsQueryModifyCellAction);
        JDialog d = dialog(msg("Cell_Manager"));
        click(d, "Cell_Advanced_Options_...");
        JDialog a = dialog(msg("Cell_Advanced_Options072"));
        set(a, "Server_Group072", "servers2");
        set(a, "Serious_Event_Log_File", "/var/encina/events");
        click(a, "OK");
        click(d, "OK");
        // The server group entered in the advanced options must land in enc_attrServerGroup of the
        // cell /.:/cell1.
        Console.waitFor(() -> "servers2".equals(model("enc_typeCellManager", "/.:/cell1").getString("enc_attrServerGroup")));
    }

    @Test
    public void defineServerSetFromTheServerListThenModify() throws Exception {
        menu(w.actionsDefineServerSetAction);
        JDialog d = dialog(msg("Server_Set"));
        set(d, "Name072", "set2");
        // The server list is selected on the Swing thread; Add_--> then puts mas1 among the
        // members.
        Console.onEdt(() -> list(d).setSelectedValue("mas1", true));
        click(d, "Add_-->");
        click(d, "OK");
        // The member set printed as [mas1] means exactly one member.
        assertEquals("[mas1]", defined("ema_typeServerSet", "set2").getSetOfStrings("ema_attrMembers", true).toString());
        menu(w.actionsQueryModifyServerSetAction);
        choose("set2");
        JDialog m = dialog(msg("Server_Set"));
        Console.onEdt(() -> list(m).setSelectedValue("tk1", true));
        click(m, "Add_-->");
        click(m, "OK");
        // After tk1 is added in Query/Modify the set must hold two members, mas1 and tk1.
        Console.waitFor(() -> model("ema_typeServerSet", "set2").getSetOfStrings("ema_attrMembers", true).size() == 2);
    }

    @Test
    public void defineScheduleWithCustomPeriodThenModify() throws Exception {
        menu(w.actionsDefineScheduleAction);
        JDialog d = dialog(msg("Schedule"));
        set(d, "Name072", "sched2");
        set(d, "Target072", "gen1");
        // The start is a whole number of minutes (1893477600000 / 60000 = 31557960), so it
        // survives the short time format, which shows no seconds, when the form parses the text
        // back.
        Date start = new Date(1893477600000L);
        set(d, "Start072", DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(start));
        set(d, "Period072", "7200");
        set(d, "Repeat072", "3");
        click(d, "OK");
        AttributeSet a = defined("ema_typeServerSchedule", "sched2");
        assertEquals(7200, a.getInteger("ema_attrPeriod"));
        assertEquals(3, a.getInteger("ema_attrRepeatCount"));
        // The startup time is stored in seconds: 1893477600000 ms / 1000 = 1893477600.
        assertEquals(1893477600, a.getInteger("ema_attrStartupTime"));
        assertEquals("gen1", a.getString("ema_attrSubject"));
        menu(w.actionsQueryModifyScheduleAction);
        choose("sched2");
        JDialog m = dialog(msg("Schedule"));
        set(m, "Repeat072", msg("Forever"));
        click(m, "OK");
        Console.waitFor(() -> model("ema_typeServerSchedule", "sched2").getInteger("ema_attrRepeatCount") == -1);
        assertEquals(7200, model("ema_typeServerSchedule", "sched2").getInteger("ema_attrPeriod"));
    }

    /** The Schedule form built on the pool deadlocked against its queued combo selections. */
    @Test(timeout = 90000)
    public void scheduleFormOpensAndCancelsTwentyTimes() throws Exception {
        // Twenty rounds within the 90-second timeout; closed waits for each form to go away, so
        // every round starts with no Schedule form open.
        for (int i = 0; i < 20; i++) {
            menu(w.actionsDefineScheduleAction);
            JDialog d = dialog(msg("Schedule"));
            click(d, "Cancel");
            closed(d);
        }
    }

    @Test
    public void defineModifyAndDeleteResourceManager() throws Exception {
        menu(w.actionsDefineResourceManagerAction);
        JDialog d = dialog(msg("Resource_Manager_Instance"));
        set(d, "Name072", "rm2");
        set(d, "Open_String072", "db=a");
        click(d, "OK");
        // The open string is checked at define, after the modify to db=b, and the lookup must give
        // null after the delete.
        assertEquals("db=a", defined("ema_typeResourceManager", "rm2").getString("ema_attrOpenString"));
        menu(w.actionsQueryModifyResourceManagerAction);
        choose("rm2");
        JDialog m = dialog(msg("Resource_Manager_Instance"));
        set(m, "Open_String072", "db=b");
        click(m, "OK");
        Console.waitFor(() -> "db=b".equals(model("ema_typeResourceManager", "rm2").getString("ema_attrOpenString")));
        menu(w.actionsDeleteResourceManagerAction);
        choose("rm2");
        Console.waitFor(() -> model("ema_typeResourceManager", "rm2") == null);
    }

    @Test
    public void defineOfAnExistingNameFailsAndRedoReopensTheForm() throws Exception {
        menu(w.actionsDefineResourceManagerAction);
        JDialog d = dialog(msg("Resource_Manager_Instance"));
        set(d, "Name072", "rm1");
        // Status dialogs are counted before OK, so the one this define opens is at index before.
        int before = statusDialogs().size();
        click(d, "OK");
        JDialog s = statusDialogs().get(before);
        // rm1 is already in the model, so the define fails and its status dialog reports that rm1
        // already exists.
        Console.waitFor(() -> hasText(s, "rm1 already exists"));
        // Redo must reopen the Resource Manager form with the name still filled in, which the next
        // assertion checks.
        click(s, "Redo");
        JDialog again = dialog(msg("Resource_Manager_Instance"));
        assertEquals("rm1", text(again, "Name072"));
        click(again, "Cancel");
    }

    /** Adds a route in the open routing table form. */
    static void route(JDialog d, String binding, String value, String min, String max) throws Exception {
        click(d, "Add...");
        JDialog r = dialog(msg("Add_Binding_Entry"));
        set(r, "Binding_Type072", msg(binding));
        set(r, "Binding_Value072", value);
        // Minimum and maximum are filled only for a ranged route; a null min skips both fields, so
        // max is not used then.
        if (min != null) {
            set(r, "Minimum_Value072", min);
            set(r, "Maximum_Value072", max);
        }
        click(r, "OK");
    }

    @Test
    public void defineDataDependentRoutingTable() throws Exception {
        menu(w.actionsDefineRoutingTableAction);
        JDialog d = dialog(msg("Routing_Table"));
        set(d, "Name072", "rt2");
        set(d, "Data_Type072", msg("Integer"));
        route(d, "server", "sfs1", "1", "10");
        click(d, "OK");
        AttributeSet a = defined("ema_typeRoutingTable", "rt2");
        // The Integer data type is stored as 0, and a route prints as (min,max):binding:value,
        // here (1,10):server:sfs1.
        assertEquals(0, a.getInteger("ema_attrDataType"));
        assertEquals("[(1,10):server:sfs1]", a.get("ema_attrRouteList").toString());
    }

    // ---------------------------------------------------------------- rules of the mended faults

    @Test
    public void environmentVariablesReachTheDefine() throws Exception {   // J1
        menu(w.actionsDefineServerGenericAction);
        JDialog d = dialog(msg("Generic_Server072"));
        set(d, "Name072", "gen2");
        set(d, "Node072", "node1");
        set(d, "Executable072", "/opt/apps/bin/gen2");
        click(d, "Process_Options_...");
        JDialog p = dialog(msg("Process_Options072"));
        for (String k : new String[] {"User_Name072", "Group_Name072", "Directory072", "Standard_Input072",
                                      "Standard_Output072", "Standard_Error072"})
            set(p, k, "/x");
        click(p, "Environment_Variables_...");
        JDialog e = dialog(msg("Environment_Variables"));
        set(e, "Name072", "LANG");
        set(e, "Value072", "C");
        // Set enters LANG=C in the Environment Variables dialog, which must travel through Process
        // Options and the server form into the define.
        click(e, "Set");
        click(e, "OK");
        click(p, "OK");
        click(d, "OK");
        // The environment attribute holds NAME=VALUE entries, so the one set here arrives as
        // [LANG=C].
        assertEquals("[LANG=C]", defined("ema_typeServer", "gen2").get("ema_attrEnvironment").toString());
    }

    @Test
    public void volumeOptionsOfAnExistingServerKeepItsVolumes() throws Exception {   // J4
        // The string form of sfs3 right after its define is the baseline; visiting sfs1's volume
        // options first and then accepting sfs3's unchanged must leave sfs3 exactly so.
        String before = defineSfs("sfs3").toString();
        JDialog other = modifyServer("sfs1", "SFS072");
        click(other, "Data_Volume_Options_...");
        click(dialog(msg("Logical_Volume_Options072")), "Cancel");
        click(other, "Cancel");
        JDialog d = modifyServer("sfs3", "SFS072");
        click(d, "Data_Volume_Options_...");
        click(dialog(msg("Logical_Volume_Options072")), "OK");
        int status = statusDialogs().size();
        click(d, "OK");
        closed(d);
        // No new status dialog may appear, so OK on the unchanged sfs3 form must report nothing,
        // and the stored attributes must match the baseline.
        assertEquals(status, statusDialogs().size());
        assertEquals(before, model("enc_typeSfsServer", "sfs3").toString());
    }

    /** Edits made before Reset are dropped; edits made after it are sent. */
    static void resetThenEdit(String server, String type, String titleKey) throws Exception {
        // The interval read before the edits is what must still be stored at the end, since the 77
        // entered before Reset is dropped.
        int interval = model(type, server).getInteger("ema_attrPingInterval");
        JDialog d = modifyServer(server, titleKey);
        click(d, "Monitoring_Options_...");
        JDialog m = dialog(msg("Monitoring_Options072"));
        // The title ends with a space, a slash and the server name, e.g. " /dce1".
        assertTrue(m.getTitle().endsWith(" /" + server));   // J17
        set(m, "Interval072", "77");
        click(m, "OK");
        click(d, "Reset");
        click(d, "Monitoring_Options_...");
        JDialog m2 = dialog(msg("Monitoring_Options072"));
        set(m2, "Timeout072", "55");
        click(m2, "OK");
        click(d, "OK");
        // Only the timeout of 55 entered after Reset is expected in the model.
        Console.waitFor(() -> model(type, server).getInteger("ema_attrPingTimeout") == 55);
        assertEquals(interval, model(type, server).getInteger("ema_attrPingInterval"));
    }

    @Test
    public void resetInTheServerFormsStartsOverFromTheServer() throws Exception {   // J5
        // Run for a DCE server and an RQS server, two different forms, each with its own model
        // type and title key.
        resetThenEdit("dce1", "ema_typeDceApplServer", "DCE_Server072");
        resetThenEdit("rqs1", "enc_typeRqsServer", "RQS072");
    }

    @Test
    public void checkpointRecordCountsAreNumbers() throws Exception {   // J7
        JDialog d = modifyServer("rqs1", "RQS072");
        JDialog r = recoveryOptions(d);
        set(r, "Minimum_Records072", "1024");
        set(r, "Maximum_Records072", "4096");
        click(r, "OK");
        click(dialog(msg("Encina057DCE_Server_Options072")), "OK");
        click(d, "OK");
        // The record counts are read back with getInteger, so 1024 and 4096 must be stored as
        // numbers.
        Console.waitFor(() -> model("enc_typeRqsServer", "rqs1").getInteger("enc_attrCheckpointMinRecords") == 1024);
        assertEquals(4096, model("enc_typeRqsServer", "rqs1").getInteger("enc_attrCheckpointMaxRecords"));
    }

    @Test
    public void ppcRecoveryOptionsTakeAdminMode() throws Exception {   // J8
        // The model state of ppc1 is changed directly and the console asked to refresh; the form
        // is opened only once the console shows ppc1 as Stopped.
        CellModel.model().setState("enc_typePpcGatewayServer", "ppc1", 5, 5, 4);
        JEnconsole.state.refreshStates();
        Console.waitFor(() -> "Stopped".equals(serverState("ppc1")));
        JDialog d = modifyServer("ppc1", "PPC_Gateway_Server072");
        JDialog r = recoveryOptions(d);
        click(r, "Admin_mode");
        click(r, "OK");
        click(dialog(msg("Encina057DCE_Server_Options072")), "OK");
        click(d, "OK");
        // Admin mode is expected as enc_attrAdminState 1; the form is then reopened and each level
        // cancelled in turn.
        Console.waitFor(() -> model("enc_typePpcGatewayServer", "ppc1").getInteger("enc_attrAdminState") == 1);
        JDialog again = modifyServer("ppc1", "PPC_Gateway_Server072");
        JDialog r2 = recoveryOptions(again);
        click(r2, "Cancel");
        click(dialog(msg("Encina057DCE_Server_Options072")), "Cancel");
        click(again, "Cancel");
    }

    @Test
    public void dataIndependentRoutingTableStaysSo() throws Exception {   // J10
        menu(w.actionsDefineRoutingTableAction);
        JDialog d = dialog(msg("Routing_Table"));
        set(d, "Name072", "rt3");
        set(d, "Data_Type072", msg("None"));
        // An interface route with no range, as a table with no data type takes.
        route(d, "interface", "/.:/cell2", null, null);
        click(d, "OK");
        String defined = defined("ema_typeRoutingTable", "rt3").toString();
        // With the None data type the model keeps no ema_attrDataType at all.
        assertNull(model("ema_typeRoutingTable", "rt3").get("ema_attrDataType"));
        menu(w.actionsQueryModifyRoutingTableAction);
        choose("rt3");
        JDialog m = dialog(msg("Routing_Table"));
        // Query/Modify must show None again, and OK on the unchanged table must add no status
        // dialog and leave the stored table as defined.
        assertEquals(msg("None"), text(m, "Data_Type072"));
        int status = statusDialogs().size();
        click(m, "OK");
        assertEquals(status, statusDialogs().size());
        assertEquals(defined, model("ema_typeRoutingTable", "rt3").toString());
    }

    @Test
    public void diskLocationsAreValidated() throws Exception {   // J11
        String[][] result = new String[1][];
        // The disk dialog call runs on its own thread so the test can press its buttons meanwhile;
        // its result comes back through the one-element array.
        Thread t = new Thread(() -> result[0] = DiskLocationPanel.showDiskLocationDialog(w.frame));
        t.start();
        JDialog d = dialog(msg("EncinaLocal_and_EncinaMirror"));
        // OK with nothing entered must bring up the console's message box with the invalid drive
        // text and leave the disk dialog open.
        click(d, "OK");
        JDialog e = dialog(msg("Encina_Console"));
        assertTrue(hasText(e, msg("Invalid_drive_specified")));
        click(e, "OK");
        assertTrue(d.isShowing());
        // Cancel ends the dialog, and the call is then expected to return null.
        click(d, "Cancel");
        t.join(30000);
        assertNull(result[0]);
    }

    @Test
    public void singleStringArgumentsKeepTheirBackslashes() throws Exception {   // 6
        AttributeSet stored = new AttributeSet();
        // Each Java literal here holds two backslash characters at every break, e.g. C:\\data, and
        // fillAttributeSet must keep the single argument with the same text.
        stored.setString("ema_attrExecutable", "C:\\\\bin\\\\batch");
        stored.setString("ema_attrCommandLineArgs", "C:\\\\data");
        AttributeSet saved = new AttributeSet();
        // The panel is built and read on the Swing thread, as Swing components need.
        Console.onEdt(() -> new CommandExecutePanel(null, stored, 1).fillAttributeSet(saved));
        assertEquals("[C:\\\\data]", saved.get("ema_attrCommandLineArgs").toString());
    }

    @Test
    public void lvmTypeAfterALogicalVolumeIsDeleted() throws Exception {   // 13
        defineSfs("sfs4");
        Console.waitFor(() -> "Defined".equals(serverState("sfs4")));
        JDialog d = modifyServer("sfs4", "SFS072");
        click(d, "Data_Volume_Options_...");
        JDialog v = dialog(msg("Logical_Volume_Options072"));
        ListModel rows = list(v).getModel();
        select(v, rows.getSize() - 3);   // the second logical volume, above its physical volume and region
        assertTrue(rows.getElementAt(rows.getSize() - 3).toString().contains(msg("Logical072")));
        click(v, "Button_Delete");
        List<Throwable> thrown = new ArrayList<>();
        // Uncaught exceptions from any thread, the Swing thread included, are collected while
        // AIX_LVM is clicked; the empty runnable waits until events queued by the click have run,
        // and finally puts the old handler back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            click(v, "AIX_LVM");
            Console.onEdt(() -> { });
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty list, printed as [], means switching the type threw nothing.
        assertEquals("[]", thrown.toString());
        // After the switch the last row must show the AIX logical type.
        assertTrue(rows.getElementAt(rows.getSize() - 1).toString().contains(msg("AIX_Logical072")));
        click(v, "Cancel");
        click(d, "Cancel");
    }

    @Test
    public void volumeNamesStayUniqueAfterADelete() throws Exception {   // 14
        VolumeCreationInfo vol = new VolumeCreationInfo("data", true);
        VolumeCreationInfo.LVol lv = vol.addLVol("sfs5_data", false, true, false);
        for (int n = 0; n < 3; n++)
            lv.addPVol("", true, false, false);
        // Of physicalVol1 to physicalVol3, deletePVol(0, 1) leaves 1 and 3, and the next added
        // volume takes 4, so no name repeats.
        vol.deletePVol(0, 1);
        lv.addPVol("", true, false, false);
        assertEquals("[sfs5_data_physicalVol1, sfs5_data_physicalVol3, sfs5_data_physicalVol4]", names(lv.list));
        // the same in Logical Volume Options: a logical volume deleted between two others
        menu(w.actionsDefineServerSFSAction);
        JDialog d = dialog(msg("SFS072"));
        set(d, "Name072", "sfs5");
        set(d, "Node072", "node1");
        set(section(d, "Data_Volume072"), "Disk_Name072", "/dev/d2");
        click(d, "Data_Volume_Options_...");
        JDialog v = dialog(msg("Logical_Volume_Options072"));
        // A null disk marks the step where the second logical volume, row 4, is deleted between
        // two expansions.
        for (String disk : new String[] {"/dev/d3", "/dev/d4", null, "/dev/d5"}) {
            if (disk == null) {
                select(v, 4);   // the second logical volume
                click(v, "Button_Delete");
                continue;
            }
            select(v, 0);
            click(v, "Expand");
            JDialog r = dialog(msg("Region_Configuration"));
            set(r, "Disk_Name072", disk);
            click(r, "OK");
            closed(r);
        }
        // Rows starting with a space and the Logical text are logical volume rows; a set as large
        // as the list proves no two share a name.
        List<String> lvols = new ArrayList<>();
        ListModel rows = list(v).getModel();
        for (int n = 0; n < rows.getSize(); n++)
            if (rows.getElementAt(n).toString().startsWith(" " + msg("Logical072")))
                lvols.add(rows.getElementAt(n).toString());
        assertEquals(lvols.size(), new java.util.HashSet<>(lvols).size());
        click(v, "Cancel");
        click(d, "Cancel");
    }

    @Test
    public void resetOffersTheNodesOfTheLastPoll() throws Exception {   // 10
        JDialog d = modifyServer("gen1", "Generic_Server072");
        // node4 is defined while the gen1 form is open, and Reset must then offer it.
        defineNode("node4", "/dev/n4");
        Console.waitFor(() -> JEnconsole.state.getNodeStateMonitor().getCurrentStates().containsKey("node4"));
        click(d, "Reset");
        List<String> polled = new ArrayList<>(), shown = new ArrayList<>();
        // The combo is expected to list an empty entry first, then every node name of the last
        // poll in poll order, while node1 stays selected.
        polled.add("");
        for (Object o : JEnconsole.state.getNodeStateMonitor().getObjectStateList())
            polled.add(((ObjectState) o).getStringValue("ema_attrName"));
        JComboBox node = (JComboBox) field(d, "Node072");
        for (int k = 0; k < node.getItemCount(); k++)
            shown.add((String) node.getItemAt(k));
        assertEquals(polled, shown);
        assertEquals("node1", text(d, "Node072"));
        click(d, "Cancel");
    }

    @Test
    public void mappedComboShowsTheStoredValue() throws Exception {   // 8
        AttributeSet stored = new AttributeSet();
        stored.setString("enc_attrExpectedSystemType", "Windows_NT");
        String[] shown = new String[2];
        Console.onEdt(() -> {
            JComboBox box = new JComboBox(NameAndNodePanel.typesDisplayed);
            FieldValidation fv = JComboBoxValidation.validateText(null, "System_Type072", box,
                "enc_attrExpectedSystemType", new AttributeSet(), NameAndNodePanel.types);
            // The stored Windows_NT is mapped through the types array to its displayed Windows
            // text, while getValue gives back the stored form.
            fv.setValue(stored, false);
            shown[0] = (String) box.getSelectedItem();
            shown[1] = fv.getValue();
        });
        assertEquals(msg("Windows"), shown[0]);
        assertEquals("Windows_NT", shown[1]);
    }

    /**
     * Names of the volume objects in list order, printed as [a, b].
     */
    static String names(List<? extends VolumeCreationInfo.VolObject> l) {
        List<String> names = new ArrayList<>();
        for (VolumeCreationInfo.VolObject o : l)
            names.add(o.name);
        return names.toString();
    }
}
