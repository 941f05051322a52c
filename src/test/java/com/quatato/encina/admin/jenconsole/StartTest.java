/*
 * Checks console start-up and Misc > DCE Login through the real Swing windows, and calls the
 * private Java-version check by reflection. The login helper starts the login action on the
 * console's thread pool, waits for the showing dialog that holds a password field, fills that
 * dialog on the event thread and presses OK. rowOf finds a table row by its first column.
 */
package com.quatato.encina.admin.jenconsole;

import static org.junit.Assert.assertEquals;

import com.quatato.encina.admin.jenconsole.res.Resources;

import java.lang.reflect.Method;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTable;

import org.junit.Test;

/** Start-up against the stand-in cell of stubs/cell.seed, then Misc > DCE Login. */
public class StartTest {

    @Test
    public void startsConnectedAndLogsIn() throws Exception {
        Console.startConnected();
        MainWindow w = JEnconsole.mainWindow;
        assertEquals("Enconsole@" + Utility.getHostname() + "  /.:/cell1", w.frame.getTitle());
        Console.waitFor(() -> w.actionsMenu.isEnabled() && w.viewMenu.isEnabled());
        // The test takes the first table of the content pane as the server table and the second as
        // the events table, so the order in which Console.find returns them matters.
        JTable servers = Console.find(w.frame.getContentPane(), JTable.class).get(0);
        JTable events = Console.find(w.frame.getContentPane(), JTable.class).get(1);
        // Rows must be waited for first: before the first poll, rowOf returns -1 and getValueAt
        // would throw.
        Console.waitFor(() -> rowOf(servers, "mas1") >= 0 && events.getRowCount() >= 2);
        assertEquals("Running (2 PAs)", servers.getValueAt(rowOf(servers, "mas1"), 3));
        assertEquals("Stopped", servers.getValueAt(rowOf(servers, "gen1"), 3));

        // A wrong password must leave the earlier principal, cell_admin, in place once its error
        // dialog is dismissed.
        login("encina_admin", "wrong");
        JDialog status = Console.dialogWithText("Invalid principal or password for encina_admin");
        Console.press(status, JEnconsole.messages.get("OK"));
        assertEquals("cell_admin", JEnconsole.state.getCurrentPrincipal());

        login("encina_admin", "encina_admin");
        // the login passes through state 4 (logged in) before it connects again
        Console.waitFor(() -> "encina_admin".equals(JEnconsole.state.getCurrentPrincipal())
                && JEnconsole.state.getState() == GlobalState.State.CONNECTED);
    }

    @Test
    public void versionCheckTakesABareTwoDigitJavaVersion() throws Exception {
        Resources.initialize();
        // checkJavaVersion is private and static, so it is reached through setAccessible and
        // invoked on null; anything it throws comes back wrapped and fails the test.
        Method check = JEnconsole.class.getDeclaredMethod("checkJavaVersion");
        check.setAccessible(true);
        String real = System.getProperty("java.version");
        System.setProperty("java.version", "21");       // as a GA release of that major reports it
        try {
            check.invoke(null);
        } finally {
            // The real value is put back so that later tests in the same JVM see it.
            System.setProperty("java.version", real);
        }
    }

    static void login(String principal, String password) throws Exception {
        // The action runs off the test thread, so the test stays free to fill in the dialog that
        // the action opens.
        JEnconsole.threadPool.doWork(() -> JEnconsole.mainWindow.doMiscDCELogin());
        Console.waitFor(() -> dialogWithPassword() != null);
        JDialog d = dialogWithPassword();
        Console.onEdt(() -> {
            Console.find(d, JComboBox.class).get(0).setSelectedItem(principal);
            Console.find(d, JPasswordField.class).get(0).setText(password);
        });
        Console.press(d, JEnconsole.messages.get("OK"));
    }

    private static JDialog dialogWithPassword() {
        for (java.awt.Window x : java.awt.Window.getWindows())
            if (x instanceof JDialog && x.isShowing() && !Console.find((JDialog) x, JPasswordField.class).isEmpty())
                return (JDialog) x;
        return null;
    }

    static int rowOf(JTable t, String name) {
        for (int r = 0; r < t.getRowCount(); r++)
            if (name.equals(t.getValueAt(r, 0)))
                return r;
        return -1;
    }
}
