package com.quatato.encina.admin.jenconsole;

import static com.quatato.encina.admin.jenconsole.StartStopEraseTest.password;
import static com.quatato.encina.admin.jenconsole.StartStopEraseTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatato.encina.admin.standin.CellModel;

import org.junit.Test;

/**
 * Start Cell when the admin accounts exist (src/test/resources/cell-defined-accounts.seed): only
 * the admin principal's password is asked, and its credentials also serve as DCE administrator.
 */
public class StartCellWithAccountsTest {

    @Test
    public void startCellAsksOnlyTheAdminPassword() throws Exception {
        Console.start("src/test/resources/cell-defined-accounts.seed", "/.:/cell1");
        Console.press(Ui.t("YES"));                        // the cell is down: continue without it
        Console.waitFor(() -> JEnconsole.state.getState() == GlobalState.State.LOGGED_IN);
        JEnconsole.state.cellDefined();              // as Define > Cell does once the cell is defined
        JEnconsole.mainWindow.actionsStartCellAction.actionPerformed(null);
        password("admin_pw");
        assertEquals("Successful", result());
        assertEquals(GlobalState.State.CONNECTED, JEnconsole.state.getState());
        assertEquals(3, CellModel.model().state(CellModel.CELL, "cell")[0]);
        assertEquals("encina_admin", JEnconsole.state.getCurrentPrincipal());
        assertTrue(CellModel.model().sessionLive(JEnconsole.state.getLoginContext().getSessionId()));
    }
}
