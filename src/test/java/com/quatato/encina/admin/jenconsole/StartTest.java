package com.quatato.encina.admin.jenconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsToTheMainWindow() throws Exception {
        Console.start("stubs/cell.seed", "/.:/cell1");
        Console.waitFor(() -> JEnconsole.mainWindow != null && JEnconsole.mainWindow.frame.isShowing());
        MainWindow w = JEnconsole.mainWindow;
        assertEquals("Enconsole@" + Utility.getHostname() + "  /.:/cell1", w.frame.getTitle());
        assertEquals(5, w.menubar.getMenuCount());
        assertTrue(w.toolbar.getComponentCount() > 0);
    }
}
