/*
 * Checks the shared console's main window. It covers the server and serious-messages tables as the
 * cell model changes, the View menu toggles, help and About, loading an icon from a compressed
 * jar, and the exit confirmation. Server polling is set to 1 before the console starts, so table
 * changes show up quickly.
 */
package com.quatato.encina.admin.jenconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Random;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ejs.ras.Tr;
import com.quatato.encina.admin.standin.CellModel;

/** The main window's tables, the View toggles, help, its icons and the exit confirmation. */
public class MainWindowTest {

    static MainWindow w;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("JEnconsole.serverPollInterval", "1");
        Console.startConnected();
        w = JEnconsole.mainWindow;
    }

    @Test
    public void serverTableFollowsTheCellAndDoubleClickOpensQueryModify() throws Exception {
        // Table 0 of the frame is the server table; table 1 is the serious-messages table.
        JTable t = Ui.table(w.frame, 0);
        Ui.waitCell(t, "mas1", 3, "Running (2 PAs)");
        assertEquals("SFS", Ui.cell(t, Ui.row(t, "sfs1"), 1));
        // Changing rqs1's states to 3, 3, 4 in the cell model must show up as Running in column 3
        // once the poll picks it up.
        CellModel.model().setState("ema_typeServer", "rqs1", 3, 3, 4);
        Ui.waitCell(t, "rqs1", 3, "Running");

        // Double-clicking a server row opens Query/Modify titled with its name, showing the
        // server's attributes such as its log disk.
        Ui.doubleClick(t, Ui.row(t, "sfs1"));
        JDialog q = Ui.dialog("sfs1");
        assertTrue(Ui.text(q).contains("/var/encina/disks/sfs1_log"));
        Console.press(q, Ui.t("Cancel"));
    }

    @Test
    public void seriousMessagesTableShowsCellEventsAndConsoleTraces() throws Exception {
        JTable t = Ui.table(w.frame, 1);
        Console.waitFor(() -> Ui.has(t, 3, "Log volume sfs1_logVol is 90% full"));
        CellModel.model().event("tk1", "node1", -1, "ENC-tk-0007", "Ledger queue is full");
        Console.waitFor(() -> Ui.has(t, 0, "tk1") && Ui.has(t, 3, "Ledger queue is full"));
        // A warning traced by the console itself must reach the same table as the cell's events.
        Tr.warning(Tr.register(GlobalState.class), "console warning for the operator");
        Console.waitFor(() -> Ui.has(t, 3, "console warning for the operator"));
    }

    @Test
    public void statusBarAndToolBarAreSwitchedFromTheViewMenu() throws Exception {
        // Each click flips one bar. The second pair of clicks restores both, so later tests see
        // them showing again.
        Console.onEdt(w.viewStatusBarMenuItem::doClick);
        Console.onEdt(w.viewToolBarMenuItem::doClick);
        assertFalse(w.statusBarLabel.isVisible());
        assertFalse(w.toolbar.isVisible());
        Console.onEdt(w.viewStatusBarMenuItem::doClick);
        Console.onEdt(w.viewToolBarMenuItem::doClick);
        assertTrue(w.statusBarLabel.isShowing());
        assertTrue(w.toolbar.isShowing());
    }

    @Test
    public void dialogHelpHelpContentsAndAbout() throws Exception {
        Ui.run(w::doViewCommandHistory);
        JDialog h = Ui.dialog(Ui.t("Command_History"));
        // Pressing Help inside the wait retries it until the help broker reports the dialog's own
        // topic.
        Console.waitFor(() -> {
            Console.press(h, Ui.t("Help"));
            return "Command_History_display_screen".equals(JEnconsole.helpBroker.getCurrentID().id);
        });
        Console.press(h, Ui.t("OK"));

        w.doHelpContents();
        assertTrue(JEnconsole.helpBroker.isDisplayed());
        assertEquals("Welcome_to_Enconsole_online_help", JEnconsole.helpBroker.getCurrentID().id);
        // Closes help through the help window's File > Close item.
        Console.onEdt(((EnconsoleHelpBroker) JEnconsole.helpBroker).mnuFileClose::doClick);
        assertFalse(JEnconsole.helpBroker.isDisplayed());

        Ui.run(w::doHelpAboutEnconsole);
        JDialog a = Ui.dialog("Enconsole version: 5.0.0.0");
        Console.press(a, Ui.t("OK"));
    }

    @Test
    public void iconIsReadWholeFromACompressedJar() throws Exception {
        // Seeded random pixels make a large PNG that barely compresses, so a partial read of the
        // deflated entry would not yield a 300 by 200 icon.
        BufferedImage noise = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(1);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 200; y++)
                noise.setRGB(x, y, r.nextInt());
        File jar = File.createTempFile("icons", ".jar");
        jar.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("noise.png"));          // deflated, as jar tools store it
            ImageIO.write(noise, "png", out);
        }
        // Resources as the packaged program loads it, with the icon in the jar
        try (URLClassLoader l = new URLClassLoader(new URL[] {jar.toURI().toURL(), new File("target/classes").toURI().toURL()},
                ClassLoader.getPlatformClassLoader())) {
            Class<?> res = l.loadClass("com.quatato.encina.admin.jenconsole.res.Resources");
            // initialize is called before loadIcon, as the loaded class requires.
            res.getMethod("initialize").invoke(null);
            Icon icon = (Icon) res.getMethod("loadIcon", String.class).invoke(null, "/noise.png");
            // A null icon becomes -1, so a missing icon fails on the width check instead of
            // throwing NullPointerException.
            assertEquals(300, icon == null ? -1 : icon.getIconWidth());
            assertEquals(200, icon.getIconHeight());
        }
    }

    @Test
    public void exitAndTheCloseButtonAskFirstAndNoKeepsTheConsole() throws Exception {
        // doFileExit blocks in its confirmation, so it runs on its own thread. NO must let that
        // thread return.
        Thread exit = Ui.run(w::doFileExit);
        Console.press(Ui.dialog(Ui.t("Exit_Enconsole?")), Ui.t("NO"));
        exit.join(10000);
        assertFalse(exit.isAlive());

        // The closing event is dispatched later on the event thread, as the window's close button
        // would, and must ask the same question.
        SwingUtilities.invokeLater(() -> w.frame.dispatchEvent(new WindowEvent(w.frame, WindowEvent.WINDOW_CLOSING)));
        Console.press(Ui.dialog(Ui.t("Exit_Enconsole?")), Ui.t("NO"));
        // Waits for the confirmation to go away before checking that the frame still shows.
        Console.waitFor(() -> Ui.find(Ui.t("Exit_Enconsole?")) == null);
        assertTrue(w.frame.isShowing());
    }
}
