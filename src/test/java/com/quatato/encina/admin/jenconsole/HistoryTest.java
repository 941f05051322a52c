/*
 * Drives the connected console through its Command Status and Command History dialogs. It calls
 * the main window's action methods and presses buttons through the Ui and Console helpers. It then
 * checks the saved files, the redone commands, and the rows the history table keeps after Delete
 * and Truncate. It also checks how CommandStatusObj handles its listener list when that list
 * changes during a delivery. Finally it checks the status dialog's buttons while an erase waits on
 * a prompt. All tests share one console, started once, and each test closes the dialogs it opens.
 */
package com.quatato.encina.admin.jenconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.quatato.encina.admin.eaj.CommandStatusListener;
import com.quatato.encina.admin.standin.CellModel;

/** View > Command History and the Command Status dialog of a command. */
public class HistoryTest {

    /**
     * The main window of the shared console, set once before any test runs.
     */
    static MainWindow w;

    @BeforeClass
    public static void start() throws Exception {
        Console.startConnected();
        w = JEnconsole.mainWindow;
    }

    /** The showing Command Status dialog other than this one, once its command has ended. */
    static JDialog status(JDialog not) throws Exception {
        // A one-element array lets the wait lambda pass the dialog it found back out, because a
        // lambda cannot assign a local variable.
        JDialog[] d = new JDialog[1];
        // Comparing with not keeps the wait from returning the old dialog while it still shows. An
        // enabled OK marks the command as ended, since OK stays disabled while a command runs (see
        // the last test).
        Console.waitFor(() -> (d[0] = Ui.dialog(Ui.t("Command_Status"))) != not
                && Console.button(d[0], Ui.t("OK")).isEnabled());
        return d[0];
    }

    @Test
    public void commandStatusOfAPingSavesAndRedoes() throws Exception {
        Ui.run(w::doActionsPingCell);
        JDialog s = status(null);
        assertTrue(Ui.text(s).contains(Ui.t("Successful")));

        // The temp file reserves a unique name and is then deleted, so f.exists() turns true only
        // once Save has written it.
        File f = File.createTempFile("status", ".txt");
        f.delete();
        Ui.click(s, Ui.t("Save"));
        Ui.save(f);
        Console.waitFor(() -> f.exists() && Files.readString(f.toPath()).contains("Pinging enc_typeCellManager cell"));
        f.delete();

        // Redo should close this dialog and open a new one, so the wait is for a status dialog
        // other than s.
        Ui.click(s, Ui.t("Redo"));
        JDialog again = status(s);
        assertFalse(s.isShowing());
        assertTrue(Ui.text(again).contains("Pinging enc_typeCellManager cell"));
        Console.press(again, Ui.t("OK"));
    }

    @Test
    public void commandHistoryViewsRedoesSavesDeletesAndTruncates() throws Exception {
        Ui.run(w::doActionsPingCell);
        Console.press(status(null), Ui.t("OK"));
        Ui.run(w::doViewCommandHistory);
        JDialog h = Ui.dialog(Ui.t("Command_History") + ": /.:/cell1");
        JTable t = Ui.table(h, 0);
        // The table fills in asynchronously. The wait needs the initialize entry in column 2, and
        // the ping just run in the last row with Successful in column 3.
        Console.waitFor(() -> Ui.has(t, 2, "Initialize Enconsole") && t.getRowCount() >= 2
                && Ui.cell(t, t.getRowCount() - 1, 3).equals(Ui.t("Successful")));
        // The index of the ping row. With rows [Initialize, Ping], ping is 1.
        int ping = t.getRowCount() - 1;

        Ui.select(t, ping);
        Ui.click(h, Ui.t("View"));
        JDialog v = status(null);
        assertTrue(Ui.text(v).contains("Pinging enc_typeCellManager cell"));
        Console.press(v, Ui.t("OK"));

        Ui.select(t, ping);
        Ui.click(h, Ui.t("Redo"));
        Console.press(status(v), Ui.t("OK"));
        // Redo appends one row, so the count becomes ping + 2 and the new row sits at index ping +
        // 1 (3 rows and index 2 when ping is 1).
        Console.waitFor(() -> t.getRowCount() == ping + 2 && Ui.cell(t, ping + 1, 3).equals(Ui.t("Successful")));

        File f = File.createTempFile("history", ".txt");
        f.delete();
        Ui.select(t, 0);
        Ui.click(h, Ui.t("Save"));
        Ui.save(f);
        Console.waitFor(() -> f.exists() && Files.readString(f.toPath()).contains("Name: Initialize Enconsole"));
        f.delete();

        // The id of the second row, which should move to row 0 once row 0 is deleted, leaving ping
        // + 1 rows.
        String id = Ui.cell(t, 1, 0);
        Ui.select(t, 0);
        Ui.click(h, Ui.t("Button_Delete"));
        Console.waitFor(() -> t.getRowCount() == ping + 1 && Ui.cell(t, 0, 0).equals(id));

        // Truncate removes every row before the selection, so only the last row, with lastId,
        // remains.
        String lastId = Ui.cell(t, ping, 0);
        Ui.select(t, ping);
        Ui.click(h, Ui.t("Truncate"));
        Console.press(Ui.dialog(Ui.t("Truncate_all_commands_prior_to_current_selection?")), Ui.t("YES"));
        Console.waitFor(() -> t.getRowCount() == 1 && Ui.cell(t, 0, 0).equals(lastId));
        Console.press(h, Ui.t("OK"));
    }

    /** A listener that keeps the messages it is sent. */
    static CommandStatusListener keeps(StringBuffer got) {
        // A StringBuffer is used because deliveries may arrive on a thread other than the test's.
        // The finish callback ignores its result.
        return new CommandStatusListener() {
            public void updateCommandStatus(String m) { got.append(m); }
            public void commandFinished(boolean ok) { }
        };
    }

    /** While a message is delivered, another thread subscribes one listener and unsubscribes the first. */
    @Test
    public void subscribersChangeWhileStatusIsDelivered() throws Exception {
        CommandStatusObj s = new CommandStatusObj("Ping");
        StringBuffer other = new StringBuffer(), late = new StringBuffer();
        CommandStatusListener lateL = keeps(late);
        Thread[] t = new Thread[1];
        s.detailStatusSubscribe(new CommandStatusListener() {
            public void updateCommandStatus(String m) {
                // On receiving "a", this listener starts a thread that subscribes lateL and
                // unsubscribes this listener. It then spins until that thread blocks or ends, so
                // the change is attempted while "a" is still being delivered.
                t[0] = new Thread(() -> { s.detailStatusSubscribe(lateL); s.detailStatusUnsubscribe(this); });
                t[0].start();
                while (t[0].isAlive() && t[0].getState() != Thread.State.BLOCKED) Thread.yield();
            }
            public void commandFinished(boolean ok) { }
        });
        s.detailStatusSubscribe(keeps(other));
        s.updateCommandStatus("a");
        // The timeout bounds the wait in case the change thread never finishes.
        t[0].join(10000);
        s.updateCommandStatus("b");
        // other gets both messages and late gets only "b". So the list change neither disturbs the
        // delivery already running nor is lost for the next one.
        assertEquals("ab", other.toString());
        assertEquals("b", late.toString());
    }

    /** J19, and the stronger exit confirmation: an erase waits on its force prompt. */
    @Test
    public void whileACommandRunsOkIsDisabledAndExitWarnsOfIt() throws Exception {
        // Sets node1's states to 5, 5, 4, the values under which the erase below asks whether to
        // force the server to Defined.
        CellModel.model().setState("enc_typeNodeManager", "node1", 5, 5, 4);
        Ui.run(w::doActionsEraseServer);
        JDialog choose = Ui.dialog(Ui.t("Please_select_server_to_erase"));
        JList<?> list = Console.find(choose, JList.class).get(0);
        Console.onEdt(() -> list.setSelectedValue("rqs1", false));
        Console.press(choose, Ui.t("OK"));
        Console.press(Ui.dialog("Erasing server \"rqs1\""), Ui.t("YES"));

        JDialog force = Ui.dialog(Ui.t("The_node_manager_is_not_operational;_force_the_server_to_the_'Defined'_state?"));
        JDialog s = Ui.dialog(Ui.t("Command_Status"));
        assertFalse(Console.button(s, Ui.t("OK")).isEnabled());
        assertTrue(Console.button(s, Ui.t("Save")).isEnabled());

        // Exit runs on its own thread because it blocks in its confirmation. Answering NO must let
        // that thread end within the join timeout.
        Thread exit = Ui.run(w::doFileExit);
        Console.press(Ui.dialog(Ui.t("A_command_is_still_in_progress._The_command_may_not_complete"
                + "_if_you_exit_and_you_may_need_to_clean_up_the_incomplete_command_when_Enconsole_is_restarted._Exit_Enconsole?")),
                Ui.t("NO"));
        exit.join(10000);
        assertFalse(exit.isAlive());

        // Refusing the force makes the erase fail, which enables OK and leaves rqs1's first state
        // at 5.
        Console.press(force, Ui.t("NO"));
        Console.waitFor(() -> Console.button(s, Ui.t("OK")).isEnabled());
        assertTrue(Ui.text(s).contains(Ui.t("Failed")));
        Console.press(s, Ui.t("OK"));
        assertEquals(5, CellModel.model().state("enc_typeRqsServer", "rqs1")[0]);
    }
}
