package com.quatato.encina.admin.jenconsole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quatato.encina.admin.eaj.SeriousEvent;
import com.quatato.encina.admin.standin.CellModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Start, Ping, Stop and Erase of nodes, servers and server sets on the example cell, each run from
 * its menu action or tool bar button as the program runs it, with the prompts answered, and
 * checked against the stand-in's model and what the server table and View > Nodes show. Each test
 * sets the states it starts from in the model. Name order: the first test that starts something
 * (startDce...) is the one that gets the password prompt; later starts reuse that password.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartStopEraseTest {

    /**
     * Short aliases for the model's object types; NODE also selects the node monitor in shown().
     */
    static final String SERVER = CellModel.SERVER, NODE = CellModel.NODE;
    static MainWindow w;

    @BeforeClass
    public static void connect() throws Exception {
        // One connection serves the whole class, so every test sets the model states it depends
        // on.
        Console.startConnected();
        w = JEnconsole.mainWindow;
    }

    @Test
    public void eraseNodeNotOperationalIsForced() throws Exception {
        set(NODE, "node2", 5, 5, 4);
        w.actionsEraseNodeAction.actionPerformed(null);
        choose("node2");
        Console.press(Ui.t("YES"));                        // erasing needs a cold start
        Console.press(Ui.t("YES"));                        // ENC-ema-0026: force to Defined
        assertEquals("Successful", result());
        // A forced erase moves the configured value from 4 to 1, which is shown as Defined.
        assertState(NODE, "node2", 5, 5, 1, "Defined");
    }

    @Test
    public void eraseServer() throws Exception {
        set(SERVER, "rqs1", 5, 5, 4);
        w.actionsEraseServerAction.actionPerformed(null);
        choose("rqs1");
        Console.press(Ui.t("YES"));
        assertEquals("Successful", result());
        assertState(SERVER, "rqs1", 5, 5, 1, "Defined");
    }

    @Test
    public void pingCell() throws Exception {
        w.actionsPingCellAction.actionPerformed(null);
        assertEquals("Successful", result());
    }

    @Test
    public void pingNode() throws Exception {
        w.actionsPingNodeAction.actionPerformed(null);
        choose("node1");
        assertEquals("Successful", result());
    }

    @Test
    public void pingServerFromToolbar() throws Exception {
        set(SERVER, "rqs1", 5, 5, 4);
        // Button 2 is Ping server. sfs1 answers, but rqs1 was just set to (5,5,4), which is shown
        // as Stopped, so its ping fails.
        toolbar(2);
        choose("sfs1");
        assertEquals("Successful", result());
        toolbar(2);
        choose("rqs1");
        assertEquals("Failed", result());
    }

    @Test
    public void startDceServerFromToolbarAsksForThePassword() throws Exception {
        toolbar(0);
        choose("dce1");
        // This is the first start by name order, so only here is the password asked; later starts
        // reuse it.
        password("cell_admin_pw");
        assertEquals("Successful", result());
        assertState(SERVER, "dce1", 3, 3, 4, "Running");
        // The serious message arrives after the status dialog, so this waits rather than asserting
        // once.
        Console.waitFor(() -> seriousMessage("Server dce1 is running"));
    }

    @Test
    public void startGenericServerAsksNothing() throws Exception {
        set(SERVER, "gen1", 5, 5, 4);
        w.actionsStartServerAction.actionPerformed(null);
        choose("gen1");
        assertEquals("Successful", result());
        assertState(SERVER, "gen1", 3, 3, 4, "Running");
    }

    @Test
    public void startNodeConfirmsTheCellManagerPrincipal() throws Exception {
        set(NODE, "node2", 5, 5, 1);
        w.actionsStartNodeAction.actionPerformed(null);
        choose("node2");
        // The Yes confirms the cell manager principal; no password is asked again.
        Console.press(Ui.t("YES"));
        assertEquals("Successful", result());
        assertState(NODE, "node2", 3, 3, 4, "Running");
    }

    @Test
    public void startServerSetStartsItsMembers() throws Exception {
        set(SERVER, "gen1", 5, 5, 4);
        set(SERVER, "tk1", 5, 5, 4);
        w.actionsStartServerSetAction.actionPerformed(null);
        choose("set1");
        assertEquals("Successful", result());
        assertState(SERVER, "gen1", 3, 3, 4, "Running");
        assertState(SERVER, "tk1", 3, 3, 4, "Running");
    }

    @Test
    public void stopNode() throws Exception {
        set(NODE, "node2", 3, 3, 4);
        w.actionsStopNodeAction.actionPerformed(null);
        choose("node2");
        assertEquals("Successful", result());
        assertState(NODE, "node2", 5, 5, 4, "Stopped");
    }

    @Test
    public void stopServerFromToolbar() throws Exception {
        set(SERVER, "mas1", 3, 3, 4);
        toolbar(1);
        choose("mas1");
        assertEquals("Successful", result());
        assertState(SERVER, "mas1", 5, 5, 4, "Stopped");
    }

    @Test
    public void stopServerInLostContactIsForced() throws Exception {
        set(SERVER, "ppc1", 6, 3, 4);
        // Current 6 differs from desired 3, and this test expects that to lead to a prompt to
        // force the stop.
        toolbar(1);
        choose("ppc1");
        Console.press(Ui.t("YES"));                        // ENC-ema-0017: force to Stopped
        assertEquals("Successful", result());
        assertState(SERVER, "ppc1", 5, 5, 4, "Stopped");
    }

    @Test
    public void stopServerSetStopsItsMembers() throws Exception {
        set(SERVER, "gen1", 3, 3, 4);
        set(SERVER, "tk1", 3, 3, 4);
        w.actionsStopServerSetAction.actionPerformed(null);
        choose("set1");
        assertEquals("Successful", result());
        assertState(SERVER, "gen1", 5, 5, 4, "Stopped");
        assertState(SERVER, "tk1", 5, 5, 4, "Stopped");
    }

    // ------------------------------------------------------------------ helpers

    /** Sets a state in the model and waits until the console shows it. */
    static void set(String type, String name, int cur, int des, int cfg) throws Exception {
        CellModel.model().setState(type, name, cur, des, cfg);
        // The expected text comes from the monitor's own mapping; note its argument order is des,
        // cfg, cur, not the order of set().
        String shown = StateMonitor.determineServerState(des, cfg, cur, 0);
        JEnconsole.state.refreshStates();
        // The wait ends only once the console shows the new state, so the action starts from it.
        Console.waitFor(() -> shown.equals(shown(type, name)));
    }

    /** The model holds the state, and the server table (or View > Nodes) shows it. */
    static void assertState(String type, String name, int cur, int des, int cfg, String shown) throws Exception {
        // The model's array order is cur, des, cfg.
        assertArrayEquals(new int[] {cur, des, cfg}, CellModel.model().state(type, name));
        Console.waitFor(() -> shown.equals(shown(type, name)));
    }

    static String shown(String type, String name) {
        StateMonitor m = type.equals(NODE) ? JEnconsole.state.getNodeStateMonitor() : JEnconsole.state.getServerStateMonitor();
        ObjectState s = (ObjectState) m.getCurrentStates().get(name);
        // Null while the monitor has no entry for the name; shown.equals(null) is false, so
        // callers keep waiting.
        return s == null ? null : s.getStringValue("serverState");
    }

    static boolean seriousMessage(String text) {
        SeriousEventManager m = JEnconsole.state.getSeriousEventMan();
        for (int i = 0; i < m.getNumOfSeriousEvent(); i++)
            if (((SeriousEvent) m.getSeriousEvent(i)).getShortMessage().contains(text))
                return true;
        return false;
    }

    /** Clicks tool bar button i: 0 Start, 1 Stop, 2 Ping server. */
    static void toolbar(int i) throws Exception {
        // The cast needs a button at that index, so reordering the tool bar breaks these indices.
        Console.onEdt(((AbstractButton) w.toolbar.getComponentAtIndex(i))::doClick);
    }

    /** Picks the object in the chooser the action shows, and presses its OK. */
    static void choose(String name) throws Exception {
        // The action shows its chooser asynchronously, so this waits for a list to appear.
        Console.waitFor(() -> find(JList.class) != null);
        JList<?> list = find(JList.class);
        // If no element equals the name, nothing is selected and OK is still pressed.
        Console.onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (name.equals(list.getModel().getElementAt(i)))
                    list.setSelectedIndex(i);
        });
        // pressIn also waits for the chooser to close, so the next find sees only the following
        // dialog.
        pressIn(list, "OK");
    }

    /** Types the password into the showing login prompt, and presses its OK. */
    static void password(String password) throws Exception {
        Console.waitFor(() -> find(JPasswordField.class) != null);
        JPasswordField field = find(JPasswordField.class);
        Console.onEdt(() -> field.setText(password));
        pressIn(field, "OK");
    }

    /** Waits for the command's status dialog to end, closes it, and returns the status shown. */
    static String result() throws Exception {
        String[] status = new String[1];
        // The status dialog is known by its Redo button; it shows neither Successful nor Failed
        // until the command ends.
        Console.waitFor(() -> {
            JDialog d = Console.dialogWithButton("Redo");
            status[0] = d == null ? null : finalStatus(d);
            return status[0] != null;
        });
        // The dialog is looked up again, and only the first showing dialog with Redo is pressed.
        pressIn(Console.dialogWithButton("Redo"), "OK");
        return status[0];
    }

    static String finalStatus(Container c) {
        for (JTextField f : Console.find(c, JTextField.class))
            if (f.getText().equals("Successful") || f.getText().equals("Failed"))
                return f.getText();
        return null;
    }

    static void pressIn(Component inDialog, String button) throws Exception {
        // This accepts the window itself or any component inside it.
        Window d = inDialog instanceof Window ? (Window) inDialog : SwingUtilities.getWindowAncestor(inDialog);
        Console.press(d, button);
        // Waiting for it to close keeps later lookups from finding the same dialog again.
        Console.waitFor(() -> !d.isShowing());
    }

    /** A component of this class in a showing dialog, or null. */
    static <T> T find(Class<T> type) {
        // When several dialogs match, the order of Window.getWindows() decides which one is used.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && !Console.find(w, type).isEmpty())
                return Console.find(w, type).get(0);
        return null;
    }
}
