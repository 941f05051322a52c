/*
 * Drives the console through a whole cell life cycle from a seed with no cell manager: it starts
 * unconnected, defines the cell, reads a volume back through Query/Modify, then deletes the cell,
 * checking the console state and the cell model at each step.
 */
package com.quatato.encina.admin.jenconsole;

import static com.quatato.encina.admin.jenconsole.Forms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JDialog;

import org.junit.Test;

import com.quatato.encina.admin.standin.CellModel;

/** Define Cell, Query/Modify Cell while it is only defined, and Delete Cell, from a cell that has no cell manager yet. */
public class DefineCellTest {

    /**
     * True when the cell model lists /.:/cell9 among its cell manager names, which tells the test
     * whether the define or delete reached the model.
     */
    static boolean hasCell() {
        return CellModel.model().names("enc_typeCellManager").contains("/.:/cell9");
    }

    @Test
    public void defineCellQueryModifyItThenDeleteIt() throws Exception {
        Console.start("src/test/resources/nocell.seed", "/.:/cell9");
        Console.press(Ui.t("YES"));   // "failed to connect to the cell": go on
        Console.waitFor(() -> JEnconsole.state.getState() == GlobalState.State.LOGGED_IN);
        MainWindow w = JEnconsole.mainWindow;
        menu(w.actionsDefineCellAction);
        JDialog d = dialog(JEnconsole.messages.get("Cell_Manager"));
        set(section(d, "Log_Volume072"), "Disk_Name072", "/dev/c1");
        set(section(d, "Data_Volume072"), "Disk_Name072", "/dev/c2");
        click(d, "OK");
        // Both conditions must hold in the same check, so the test goes on only once the console
        // state and the model agree.
        Console.waitFor(() -> JEnconsole.state.getState() == GlobalState.State.CELL_DEFINED && hasCell());
        menu(w.actionsQueryModifyCellAction);
        JDialog m = dialog(JEnconsole.messages.get("Cell_Manager"));
        assertEquals("/dev/c2", text(section(m, "Data_Volume072"), "Disk_Name072"));
        click(m, "OK");
        assertEquals("Successful", StartStopEraseTest.result());
        menu(w.actionsDeleteCellAction);
        Console.waitFor(() -> JEnconsole.state.getState() == GlobalState.State.LOGGED_IN);
        assertFalse(hasCell());
    }
}
