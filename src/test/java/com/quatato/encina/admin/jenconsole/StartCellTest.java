package com.quatato.encina.admin.jenconsole;

import static com.quatato.encina.admin.jenconsole.StartStopEraseTest.assertState;
import static com.quatato.encina.admin.jenconsole.StartStopEraseTest.choose;
import static com.quatato.encina.admin.jenconsole.StartStopEraseTest.password;
import static com.quatato.encina.admin.jenconsole.StartStopEraseTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.standin.CellModel;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Start Cell on a cell that is defined but not running and has none of its admin accounts yet
 * (src/test/resources/cell-defined.seed), then a server start in log admin mode, then Stop Cell.
 * The tests run in name order on one console.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartCellTest {

    /**
     * All tests share this one console and run as a, b, c; each one relies on the cell state left
     * by the one before it.
     */
    @BeforeClass
    public static void cellDefined() throws Exception {
        Console.start("src/test/resources/cell-defined.seed", "/.:/cell1");
        // The cell is down at start, and YES continues without it.
        Console.press(Ui.t("YES"));                        // the cell is down: continue without it
        Console.waitFor(() -> JEnconsole.state.getState() == GlobalState.State.LOGGED_IN);
        // cellDefined is called directly, as Define > Cell would, so that Start Cell is offered.
        JEnconsole.state.cellDefined();              // as Define > Cell does once the cell is defined
    }

    @Test
    public void a_startCellCreatesTheAccountsAndSwitchesToTheAdminPrincipal() throws Exception {
        EncinaCell cell = JEnconsole.state.getCell();
        JEnconsole.mainWindow.actionsStartCellAction.actionPerformed(null);
        password("cell_admin_pw");                   // the DCE administrator, cell_admin by default
        JDialog notice = Console.dialogWithText("\"encina_admin\" and \"encina_operator\" have been created");
        // The notice is disposed rather than pressed, and the command result is read after it.
        Console.onEdt(notice::dispose);
        assertEquals("Successful", result());
        assertEquals(GlobalState.State.CONNECTED, JEnconsole.state.getState());
        assertEquals(3, CellModel.model().state(CellModel.CELL, "cell")[0]);
        // switched to the admin principal, on the same login context and cell proxy, still live
        assertEquals("encina_admin", JEnconsole.state.getCurrentPrincipal());
        int sid = JEnconsole.state.getLoginContext().getSessionId();
        assertTrue(CellModel.model().sessionLive(sid));
        assertEquals(sid, CellModel.model().currentSession());
        assertSame(cell, JEnconsole.state.getCell());
    }

    @Test
    public void b_startServerInLogAdminMode() throws Exception {
        JEnconsole.mainWindow.actionsStartServerAction.actionPerformed(null);
        choose("sfs1");
        assertEquals("Successful", result());
        // This relies on the cell started by the first test.
        assertState(CellModel.SFS, "sfs1", 3, 3, 4, "Running_Admin");
        assertTrue(CellModel.model().show(CellModel.SFS, "sfs1").contains("\"enc_attrAdminState\" 1"));
    }

    @Test
    public void c_stopCell() throws Exception {
        JEnconsole.mainWindow.actionsStopCellAction.actionPerformed(null);
        Console.press(Ui.t("YES"));
        assertEquals("Successful", result());
        assertEquals(GlobalState.State.CELL_STOPPED, JEnconsole.state.getState());
        assertEquals(5, CellModel.model().state(CellModel.CELL, "cell")[0]);
    }
}
