package com.quatato.encina.admin.jenconsole;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start-up without an inherited DCE login: the user is told to log in from the Misc menu. */
public class NoLoginTest {

    @Test
    public void asksForALoginLater() throws Exception {
        // This seed starts the console with no inherited DCE login.
        Console.start("src/test/resources/nologin.seed", "/.:/cell1");
        Console.press(Console.dialogWithText(JEnconsole.messages.get("Initialization_will_continue_after_you_DCE_login_from_the_Misc_menu")),
                JEnconsole.messages.get("OK"));
        // Without a login the state stops at INITIALIZED.
        Console.waitFor(() -> JEnconsole.state.getState() == GlobalState.State.INITIALIZED);
        Console.waitFor(() -> JEnconsole.mainWindow.miscMenu.isEnabled());
        // Actions stay disabled until a login, while the DCE login action is enabled.
        assertFalse(JEnconsole.mainWindow.actionsMenu.isEnabled());
        assertTrue(JEnconsole.mainWindow.miscDCELoginAction.isEnabled());
    }
}
