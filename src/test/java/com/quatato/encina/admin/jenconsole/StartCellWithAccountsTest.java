package com.quatato.encina.admin.jenconsole;

import static com.quatato.encina.admin.jenconsole.StartStopEraseTest.password;
import static com.quatato.encina.admin.jenconsole.StartStopEraseTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatato.encina.admin.eaj.CommandStatusListener;
import com.quatato.encina.admin.standin.CellModel;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Start Cell when the admin accounts exist (src/test/resources/cell-defined-accounts.seed): only
 * the admin principal's password is asked, and its credentials also serve as DCE administrator,
 * unless the current login is cell_admin with a known password. Name order: the cell is started first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartCellWithAccountsTest {

    @BeforeClass
    public static void start() throws Exception {
        // This seed defines the admin accounts; the tests start with the cell down.
        Console.start("src/test/resources/cell-defined-accounts.seed", "/.:/cell1");
        Console.press(Ui.t("YES"));                        // the cell is down: continue without it
        // Only LOGGED_IN can be reached here, because the cell was left down; CONNECTED comes
        // after Start Cell.
        Console.waitFor(() -> JEnconsole.state.getState() == GlobalState.State.LOGGED_IN);
    }

    @Test
    public void startCellAsksOnlyTheAdminPassword() throws Exception {
        JEnconsole.state.cellDefined();              // as Define > Cell does once the cell is defined
        JEnconsole.mainWindow.actionsStartCellAction.actionPerformed(null);
        password("admin_pw");
        assertEquals("Successful", result());
        assertEquals(GlobalState.State.CONNECTED, JEnconsole.state.getState());
        // Index 0 is the current state; the model's array is ordered current, desired, configured.
        assertEquals(3, CellModel.model().state(CellModel.CELL, "cell")[0]);
        assertEquals("encina_admin", JEnconsole.state.getCurrentPrincipal());
        // The start must keep the login's session alive in the model, not replace it.
        assertTrue(CellModel.model().sessionLive(JEnconsole.state.getLoginContext().getSessionId()));
    }

    @Test
    public void startCellKeepsACachedCellAdminLoginAsDceAdministrator() throws Exception {
        // Name order runs this after the cell is started, so this login can reach CONNECTED.
        StartTest.login("cell_admin", "cell_admin_pw");
        Console.waitFor(() -> "cell_admin".equals(JEnconsole.state.getCurrentPrincipal())
                && JEnconsole.state.getState() == GlobalState.State.CONNECTED);
        CommandStatusListener quiet = HistoryTest.keeps(new StringBuffer());
        ServerStartWindow[] ss = new ServerStartWindow[1];
        // The call waits on the password prompt, so it runs on its own thread while this one
        // answers the prompt.
        Thread t = Ui.run(() -> ss[0] = ServerStartWindow.getCellPrincipalsAndPasswords(
                JEnconsole.state.getCell(), JEnconsole.mainWindow.frame, quiet));
        password("admin_pw");                              // the Encina administrator's, asked as before
        // The join is bounded; if the thread is still running, ss[0] is null and the next line
        // fails instead of hanging.
        t.join(10000);
        assertEquals("cell_admin", ss[0].getDCEAdminPrincipal());
        assertEquals("cell_admin_pw", ss[0].getDCEAdminPwd());
    }
}
