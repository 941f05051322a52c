/*
 * Drives View > Nodes and View > Serious Messages on one connected console, and checks how
 * SeriousEventManager tells its listeners of new events. The serious-messages test runs its steps
 * in sequence, and each step reads the row counts left by the step before. The event helper sends
 * an event through the model and waits on a listener added last, which sets its flag through
 * JEnconsole.invokeLaterQueue.
 */
package com.quatato.encina.admin.jenconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.quatato.encina.admin.eaj.SeriousEvent;
import com.quatato.encina.admin.standin.CellModel;

/** View > Nodes and View > Serious Messages with their buttons. */
public class ViewsTest {

    static MainWindow w;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("JEnconsole.nodePollInterval", "1");
        Console.startConnected();
        w = JEnconsole.mainWindow;
    }

    @Test
    public void nodesViewFromTheToolBarListsNodesAndOpensQueryModifyNode() throws Exception {
        // The button is matched by its action, not by its position; get() throws if no tool bar
        // button has viewNodesAction.
        AbstractButton tool = Console.find(w.toolbar, AbstractButton.class).stream()
                .filter(b -> b.getAction() == w.viewNodesAction).findFirst().get();
        Console.onEdt(tool::doClick);
        JDialog d = Ui.dialog(Ui.t("Nodes") + ": /.:/cell1");
        JTable t = Ui.table(d, 0);
        Ui.waitCell(t, "node2", 3, "Stopped");
        assertEquals("host1", Ui.cell(t, Ui.row(t, "node1"), 1));
        assertEquals("Unspecified", Ui.cell(t, Ui.row(t, "node1"), 2));
        // Changing the node's state in the model and waiting for Running checks that the open view
        // follows the polls.
        CellModel.model().setState("enc_typeNodeManager", "node2", 3, 3, 4);
        Ui.waitCell(t, "node2", 3, "Running");

        Ui.doubleClick(t, Ui.row(t, "node2"));
        // The query/modify dialog of node2 is recognised by its log path and left with Cancel, so
        // nothing changes.
        JDialog q = Ui.dialog("/var/encina/disks/node2_log");
        Console.press(q, Ui.t("Cancel"));
        Console.press(d, Ui.t("OK"));
        Console.waitFor(() -> !NodeStatePanel.isActive());
    }

    @Test
    public void seriousMessagesViewSavesFreezesDeletesAndTruncates() throws Exception {
        Ui.run(w::doViewSeriousMessages);
        JDialog d = Ui.dialog(Ui.t("Serious_Messages") + ": /.:/cell1");
        JTable t = Ui.table(d, 0);
        Console.waitFor(() -> Ui.has(t, 3, "Log volume sfs1_logVol is 90% full") && Ui.has(t, 3, "mas1 restarted"));

        File f = File.createTempFile("serious", ".txt");
        // The temp file is deleted at once, so that exists() becomes true only after Save has
        // written it.
        f.delete();
        Ui.click(d, Ui.t("Save"));
        Ui.save(f);
        Console.waitFor(() -> f.exists() && Files.readString(f.toPath()).contains("\tsfs1\tnode1\t"));
        f.delete();

        Ui.click(d, Ui.t("Freeze"));
        Console.waitFor(() -> Console.button(d, Ui.t("Unfreeze")) != null);
        int rows = t.getRowCount();
        CellModel.model().event("tk1", "node1", -1, "ENC-tk-0007", "Ledger queue is full");
        // Waiting on the main window's events table makes sure the event has arrived before the
        // test checks that the frozen view kept its row count.
        Console.waitFor(() -> Ui.has(Ui.table(w.frame, 1), 3, "Ledger queue is full"));
        assertEquals(rows, t.getRowCount());
        Ui.click(d, Ui.t("Unfreeze"));
        Console.waitFor(() -> Ui.has(t, 3, "Ledger queue is full"));

        rows = t.getRowCount();
        String second = Ui.cell(t, 1, 3);
        Ui.select(t, 0);
        Ui.click(d, Ui.t("Button_Delete"));
        // Deleting the selected first row leaves one row fewer, with the old second row now first.
        int left = rows - 1;
        Console.waitFor(() -> t.getRowCount() == left);
        assertEquals(second, Ui.cell(t, 0, 3));

        String last = Ui.cell(t, left - 1, 3);
        Ui.select(t, left - 1);
        // With the last row selected, Truncate keeps only that row; for example, with 4 rows left,
        // rows 0 to 2 go and the manager holds one event.
        Ui.click(d, Ui.t("Truncate"));
        Console.waitFor(() -> t.getRowCount() == 1);
        assertEquals(last, Ui.cell(t, 0, 3));
        assertEquals(1, JEnconsole.state.getSeriousEventMan().getNumOfSeriousEvent());

        Console.press(d, Ui.t("OK"));
        assertFalse(SeriousEventWindowPanel.isActive());
        Console.waitFor(() -> Ui.table(w.frame, 1).getRowCount() == 1);
    }

    @Test
    public void seriousEventToAListModelDoesNotWaitForTheBusySwingThread() throws Exception {
        SeriousEventManager man = new SeriousEventManager(null);
        man.addListener(new SeriousEventListModel(man) {});
        Thread sub = new Thread(() -> man.seriousEventReceived(new SeriousEvent(new GregorianCalendar(), "tk1", "Ledger queue is full")));
        boolean[] returned = new boolean[1];
        // The Swing thread is busy, as when it waits for the event list in removeSeriousEvents.
        Console.onEdt(() -> {
            sub.start();
            try {
                sub.join(5000);
            } catch (InterruptedException e) {
            }
            returned[0] = !sub.isAlive();
        });
        assertTrue(returned[0]);
        // Removing index 0 to 0 takes out the one event that was added.
        man.removeSeriousEvents(0, 0);
        assertEquals(0, man.getNumOfSeriousEvent());
    }

    /** Sends a serious event and waits until every view of the manager has handled it. */
    static void event(String message) throws Exception {
        boolean[] done = new boolean[1];
        JEnconsoleSeriousEventListener last = new JEnconsoleSeriousEventListener() {
            public void seriousEventReceived(SeriousEvent e) {
                JEnconsole.invokeLaterQueue.add(() -> done[0] = true);
            }
            public void seriousEventsRemoved(int index0, int index1) {
            }
        };
        JEnconsole.state.getSeriousEventMan().addListener(last);
        CellModel.model().event("tk1", "node1", -1, "ENC-tk-0008", message);
        Console.waitFor(() -> done[0]);
        // The listener is removed so that later events do not touch this call's flag.
        JEnconsole.state.getSeriousEventMan().removeListener(last);
    }

    @Test
    public void seriousEventPanelBuiltWhileConnectedIsToldOfEachNewEventOnce() throws Exception {
        JTable t = Ui.table(new SeriousEventPanel().getSeriousEventPanel(), 0);
        event("Ledger queue is slow");
        assertTrue(Ui.has(t, 3, "Ledger queue is slow"));

        boolean[] connected = new boolean[1];
        JEnconsole.state.addListener(e -> connected[0] |= e.getNewState() == GlobalState.State.CONNECTED);
        // Going dormant and waking again makes the console reconnect, which must not leave the
        // panel told twice of each later event.
        JEnconsole.state.dormant();
        Console.waitFor(() -> JEnconsole.state.getState() == GlobalState.State.DORMANT);
        JEnconsole.state.wake();
        Console.waitFor(() -> connected[0]);
        int[] changes = new int[1];
        t.getModel().addTableModelListener(e -> changes[0]++);
        // For example, 3 rows after this event mean 5 table model events; an extra notification
        // would raise the count.
        event("Ledger queue is slower");
        // One insert, then one rebuild of every row.
        assertEquals(t.getRowCount() + 2, changes[0]);
    }
}
