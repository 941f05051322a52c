/*
 * Takes the shared console through lost and regained contact with the cell. It sets the cell
 * manager's state in the cell model and waits for the console's global state to follow. It then
 * checks that open views follow the new monitors and that closed views stay closed, build no
 * monitor and receive no events. Two tests work on fresh GlobalState instances: one on the
 * fire-event thread, one on the login path. The poll intervals are set to 1 before the console
 * starts.
 */
package com.quatato.encina.admin.jenconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.concurrent.CountDownLatch;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.quatato.encina.admin.common.Session;
import com.quatato.encina.admin.eaj.EncinaAdmin;
import com.quatato.encina.admin.eaj.LoginContext;
import com.quatato.encina.admin.standin.CellModel;

/** The views across a lost and regained contact with the cell (J12, J13). */
public class LostContactTest {

    static MainWindow w;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("JEnconsole.cellPollInterval", "1");
        System.setProperty("JEnconsole.nodePollInterval", "1");
        Console.startConnected();
        w = JEnconsole.mainWindow;
    }

    /**
     * Sets the cell manager's first state and waits until the global state becomes globalState. In
     * these tests, 5 is paired with DISCONNECTED and 3 with CONNECTED.
     */
    static void cell(int state, int globalState) throws Exception {
        CellModel.model().setState("enc_typeCellManager", "/.:/cell1", state, 3, 4);
        Console.waitFor(() -> JEnconsole.state.getState() == globalState);
    }

    @Test
    public void openNodesViewFollowsTheNewMonitorAndClosesWhileDisconnected() throws Exception {
        Ui.run(w::doViewNodes);
        JDialog nodes = Ui.dialog(Ui.t("Nodes") + ": /.:/cell1");
        JTable t = Ui.table(nodes, 0);
        Ui.waitCell(t, "node2", 3, "Stopped");

        cell(5, GlobalState.State.DISCONNECTED);
        cell(3, GlobalState.State.CONNECTED);
        // node2 is changed only after reconnecting, so seeing Running in column 3 shows the open
        // view reads from the monitor built on reconnect.
        CellModel.model().setState("enc_typeNodeManager", "node2", 3, 3, 4);
        Ui.waitCell(t, "node2", 3, "Running");

        // Closing the view while disconnected must still tear it down, as the isActive check then
        // confirms.
        cell(5, GlobalState.State.DISCONNECTED);
        Console.press(nodes, Ui.t("OK"));
        assertFalse(nodes.isShowing());
        assertFalse(NodeStatePanel.isActive());
        // Restores contact so the later tests start connected.
        cell(3, GlobalState.State.CONNECTED);
    }

    @Test
    public void seriousMessagesViewOpensWithoutAManager() throws Exception {
        cell(5, GlobalState.State.DISCONNECTED);
        Ui.run(w::doViewSeriousMessages);
        JDialog d = Ui.dialog(Ui.t("Serious_Messages") + ": /.:/cell1");
        Console.press(d, Ui.t("OK"));
        assertFalse(SeriousEventWindowPanel.isActive());
        cell(3, GlobalState.State.CONNECTED);
    }

    @Test
    public void stateChangeQueuedJustBeforeTheFireThreadWaitsIsDelivered() throws Exception {
        GlobalState state = new GlobalState("/.:/cell1");
        java.util.List<Integer> seen = java.util.Collections.synchronizedList(new java.util.ArrayList<Integer>());
        state.addListener(e -> seen.add(e.getNewState()));
        // Holding the fire thread's own monitor freezes that thread at the point where it would
        // wait for more work. The test queues a change in that window.
        Thread fire = state.fireEventThread;
        synchronized (fire) {
            // The fire thread delivers the first change, finds the queue empty and stops at the monitor.
            state.initialized();
            Console.waitFor(() -> seen.size() == 1 && fire.getState() == Thread.State.BLOCKED);
            // This change is queued while the fire thread is blocked. It must still arrive,
            // second, as LOGGED_IN.
            state.cellDeleted();
        }
        Console.waitFor(() -> seen.size() == 2);
        assertEquals(GlobalState.State.LOGGED_IN, (int) seen.get(1));
    }

    @Test
    public void terminateAfterANotAuthorizedLoginDestroysItsContext() throws Exception {
        GlobalState state = new GlobalState("/.:/cell1");
        LoginContext guest = EncinaAdmin.dceLogin("guest", "guest_pw");
        // The login runs on its own thread because it blocks in the not-authorized message until
        // OK is pressed.
        Thread login = Ui.run(() -> state.loggedin(guest, "guest", "guest_pw", null, w.frame));
        Console.press(Console.dialogWithText(Ui.t("You_are_not_authorized_to_connect_to_the_cell")), Ui.t("OK"));
        login.join(30000);
        assertEquals(GlobalState.State.LOGGED_IN_NOAUTH, state.getState());
        // After a refused authorization leaves the state at LOGGED_IN_NOAUTH, terminate must still
        // invalidate the guest context.
        state.terminate();
        assertFalse(guest.isValid());
        // The guest login had become the current session; the console's own becomes it again.
        Session.connectCell(JEnconsole.state.getLoginContext().getSessionId(), "/.:/cell1");
    }

    @Test
    public void connectedChangeToldAfterItsMonitorsWentDownLeavesLaterChangesTold() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        int[] seen = new int[1];
        boolean[] reconnected = new boolean[1];
        JEnconsole.state.addListener(e -> {
            // seen counts deliveries. The first one blocks on the latch, so the next changes queue
            // up behind it.
            if (seen[0]++ == 0)
                try { held.await(); } catch (InterruptedException x) { }
            // The deliveries run DISCONNECTED, CONNECTED, DISCONNECTED, CONNECTED, so delivery 4
            // being CONNECTED shows the later changes were still told.
            reconnected[0] |= seen[0] == 4 && e.getNewState() == GlobalState.State.CONNECTED;
        });
        cell(5, GlobalState.State.DISCONNECTED);   // the views are told this change while it holds
        cell(3, GlobalState.State.CONNECTED);
        cell(5, GlobalState.State.DISCONNECTED);   // the monitors go down before the views are told
        held.countDown();
        cell(3, GlobalState.State.CONNECTED);
        Console.waitFor(() -> reconnected[0]);
    }

    /**
     * Counts live threads of GenericMonitor's nested PollingThread class, matched by class name.
     * The tests expect 2 while no transactions view is open.
     */
    static long pollingThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().endsWith("GenericMonitor$PollingThread")).count();
    }

    @Test
    public void closedTransactionsViewBuildsNoMonitorOnReconnect() throws Exception {
        Console.waitFor(() -> pollingThreads() == 2);
        Ui.run(w::doViewServerTransactionsCell);
        JDialog v = Ui.dialog(Ui.t("Server_Transactions") + ": /.:/cell1 /" + Ui.t("Cell_Manager"));
        Console.press(v, Ui.t("OK"));
        // Closing the view must bring the count back to the baseline of 2.
        Console.waitFor(() -> !TranViewWindow.isActive() && pollingThreads() == 2);

        boolean[] connected = new boolean[1];
        JEnconsole.state.addListener(e -> connected[0] |= e.getNewState() == GlobalState.State.CONNECTED);
        cell(5, GlobalState.State.DISCONNECTED);
        cell(3, GlobalState.State.CONNECTED);
        // Listeners are told in order, so the closed view has seen the change too.
        Console.waitFor(() -> connected[0]);
        // Still 2 after the reconnect, so the closed view built no new monitor.
        Console.waitFor(() -> pollingThreads() == 2);
    }

    @Test
    public void closedSeriousMessagesViewIsNotFedAfterReconnect() throws Exception {
        Ui.run(w::doViewSeriousMessages);
        JDialog d = Ui.dialog(Ui.t("Serious_Messages") + ": /.:/cell1");
        JTable t = Ui.table(d, 0);
        Console.press(d, Ui.t("OK"));

        boolean[] connected = new boolean[1];
        JEnconsole.state.addListener(e -> connected[0] |= e.getNewState() == GlobalState.State.CONNECTED);
        cell(5, GlobalState.State.DISCONNECTED);
        cell(3, GlobalState.State.CONNECTED);
        Console.waitFor(() -> connected[0]);
        // The event arrives after the reconnect, so the closed view's table must not show it in
        // column 3.
        ViewsTest.event("Ledger queue drained");
        assertFalse(Ui.has(t, 3, "Ledger queue drained"));
    }
}
