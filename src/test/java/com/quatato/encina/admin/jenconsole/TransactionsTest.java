/*
 * Opens the server transaction views for the cell, a node and servers on one connected console,
 * and runs Abort, Force Abort, Force Commit and Force Finish on listed transactions. Each view
 * test opens its view from a separate thread, uses choose where an object is asked for, and waits
 * for the expected row. It then runs an operation through operate and leaves through close.
 */
package com.quatato.encina.admin.jenconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.quatato.encina.admin.eaj.Transaction;

import org.junit.BeforeClass;
import org.junit.Test;

/** View > Server Transactions > Cell / Node / Server, transaction detail and its operations. */
public class TransactionsTest {

    static MainWindow w;

    @BeforeClass
    public static void start() throws Exception {
        // Both poll intervals are set before the console starts, so they are in place when it
        // begins polling.
        System.setProperty("JEnconsole.transactionPollInterval", "1");
        System.setProperty("JEnconsole.serverPollInterval", "1");
        Console.startConnected();
        w = JEnconsole.mainWindow;
        Console.waitFor(() -> JEnconsole.state.getServerStateMonitor().getObjectStateList().size() > 0);
    }

    /** Picks this object in the Choose Object dialog of the menu action. */
    static void choose(String name) throws Exception {
        JDialog c = Ui.dialog(Ui.t("Choose_Object"));
        JList<?> list = Console.find(c, JList.class).get(0);
        Console.onEdt(() -> list.setSelectedValue(name, false));
        Console.press(c, Ui.t("OK"));
    }

    /** Opens the detail of the transaction, runs the operation, answers Yes and waits for its end. */
    static void operate(JTable t, String tid, String button) throws Exception {
        Ui.select(t, Ui.row(t, tid));
        Ui.click(Ui.dialog(Ui.t("Server_Transactions")), Ui.t("Detail"));
        JDialog d = Ui.dialog(Ui.t("Transaction_Detail"));
        // The detail shows the global id built from the tid; for example, tid 21 gives
        // 0001-cell1-21.
        assertTrue(Ui.text(d).contains("0001-cell1-" + tid));
        Ui.click(d, Ui.t(button));
        Console.press(Ui.t("YES"));
        JDialog[] s = new JDialog[1];
        // The status dialog is looked up again on each try and kept in s[0]. Its OK button turning
        // enabled is taken as the end of the command.
        Console.waitFor(() -> Console.button(s[0] = Ui.dialog(Ui.t("Command_Status")), Ui.t("OK")).isEnabled());
        assertTrue(Ui.text(s[0]).contains(Ui.t("Successful")));
        Console.press(s[0], Ui.t("OK"));
        Console.press(d, Ui.t("OK"));
    }

    static void close(JDialog v) throws Exception {
        Console.press(v, Ui.t("OK"));
        // The test waits both for the view to go inactive and for the menu to be enabled again, so
        // the next test can open a view at once.
        Console.waitFor(() -> !TranViewWindow.isActive() && w.viewServerTransactionsMenu.isEnabled());
    }

    @Test
    public void cellTransactionsDoubleClickDetailAndAbort() throws Exception {
        Ui.run(w::doViewServerTransactionsCell);
        JDialog v = Ui.dialog(Ui.t("Server_Transactions") + ": /.:/cell1 /" + Ui.t("Cell_Manager"));
        JTable t = Ui.table(v, 0);
        Ui.waitCell(t, "41", 2, "active");
        // A double-click opens the detail without the Detail button; operate then reopens it
        // through the button.
        Ui.doubleClick(t, Ui.row(t, "41"));
        JDialog d = Ui.dialog(Ui.t("Transaction_Detail"));
        assertTrue(Ui.text(d).contains("/.:/encina/cell"));
        Console.press(d, Ui.t("OK"));
        operate(t, "41", "Abort");
        Ui.waitCell(t, "41", 2, "aborted");
        close(v);
    }

    @Test
    public void nodeTransactionsForceAbort() throws Exception {
        Ui.run(w::doViewServerTransactionsNode);
        choose("node1");
        JDialog v = Ui.dialog("/node1");
        JTable t = Ui.table(v, 0);
        Ui.waitCell(t, "31", 2, "committing");
        operate(t, "31", "Force_Abort");
        Ui.waitCell(t, "31", 2, "abort complete");
        close(v);
    }

    @Test
    public void masTransactionsAskForThePaNumberAndForceCommit() throws Exception {
        Ui.run(w::doViewServerTransactionsServer);
        choose("mas1");
        // For mas1 a PA number is asked for first, and the default 0 is accepted.
        JDialog pa = Ui.dialog(Ui.t("Please_enter_PA_number"));
        assertEquals("0", Console.find(pa, JTextField.class).get(0).getText());
        Console.press(pa, Ui.t("OK"));
        JDialog v = Ui.dialog("/mas1");
        JTable t = Ui.table(v, 0);
        Ui.waitCell(t, "21", 2, "inactive");
        assertEquals("1/0", Ui.cell(t, Ui.row(t, "21"), 1));
        operate(t, "21", "Force_Commit");
        Ui.waitCell(t, "21", 2, "commit complete");
        close(v);
    }

    @Test
    public void staticShowFindsTheTransactionAtItsPa() throws Exception {
        // Calls Transaction.show without any view, for mas1, tid 21 and PA 0. String.valueOf turns
        // a missing attribute into "null", so the assertion fails instead of throwing.
        assertEquals("0001-cell1-21", String.valueOf(
                Transaction.show("ema_typeMonitorApplServer", "mas1", "21", 0, null, null).get("enc_attrGlobalTid")));
    }

    @Test
    public void serverTransactionTreeAndForceFinish() throws Exception {
        Ui.run(w::doViewServerTransactionsServer);
        choose("sfs1");
        JDialog v = Ui.dialog("/sfs1");
        JTable t = Ui.table(v, 0);
        Ui.waitCell(t, "18", 2, "prepared");
        assertEquals(Ui.row(t, "17") + 1, Ui.row(t, "18"));
        // The raw cell is read here because Ui.cell trims: two leading spaces show 18 as a child
        // row placed just under 17.
        assertTrue(String.valueOf(t.getValueAt(Ui.row(t, "18"), 0)).startsWith("  "));
        assertEquals("3/1", Ui.cell(t, Ui.row(t, "17"), 1));
        assertEquals("sfs_write,...", Ui.cell(t, Ui.row(t, "17"), 3));
        operate(t, "17", "Force_Finish");
        Console.waitFor(() -> t.getRowCount() == 0);
        // The empty task runs after the events already queued on the Swing thread, so selection
        // and button state have settled before they are checked.
        Console.onEdt(() -> { });
        assertEquals(-1, t.getSelectedRow());
        assertFalse(Console.button(v, Ui.t("Detail")).isEnabled());
        close(v);
    }
}
