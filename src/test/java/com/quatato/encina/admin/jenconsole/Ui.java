package com.quatato.encina.admin.jenconsole;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Test helper for the views: finds dialogs, tables and buttons by what the user sees. */
class Ui {

    /** The label of a button or message as the console shows it. */
    static String t(String key) {
        // Keys go through the console's messages, so the tests follow its labels in any language.
        return JEnconsole.messages.get(key);
    }

    /** The texts of the labels, text components and option panes inside the container. */
    static String text(Container c) {
        // Option pane messages are included, so dialog() can find a JOptionPane by its message.
        StringBuilder b = new StringBuilder();
        for (JLabel l : Console.find(c, JLabel.class))
            b.append(l.getText()).append('\n');
        for (JTextComponent l : Console.find(c, JTextComponent.class))
            b.append(l.getText()).append('\n');
        for (JOptionPane p : Console.find(c, JOptionPane.class))
            b.append(p.getMessage()).append('\n');
        return b.toString();
    }

    /** The showing dialog whose title or text contains this string, or null. */
    static JDialog find(String s) {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing()
                    && (String.valueOf(((JDialog) w).getTitle()).contains(s) || text((JDialog) w).contains(s)))
                return (JDialog) w;
        return null;
    }

    /** Waits for a showing dialog whose title or text contains this string. */
    static JDialog dialog(String s) throws Exception {
        Console.waitFor(() -> find(s) != null);
        // find runs again, so a dialog that closed in between gives null.
        return find(s);
    }

    /** Clicks the button later on the Swing thread, for buttons that open a modal dialog. */
    static void click(Container c, String label) throws Exception {
        AbstractButton b = Console.button(c, label);
        if (b == null)
            throw new AssertionError("no button " + label);
        Console.waitFor(b::isEnabled);
        // invokeLater returns before the click, so a modal dialog it opens does not block the test
        // thread.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** The n-th table of the window. */
    static JTable table(Container c, int n) {
        return Console.find(c, JTable.class).get(n);
    }

    /** The text of one cell of a table, trimmed. */
    static String cell(JTable t, int row, int col) {
        // String.valueOf turns a null cell into "null"; trimming drops the indent of tree rows.
        return String.valueOf(t.getValueAt(row, col)).trim();
    }

    /** The first row whose first column equals this text (trimmed), or -1. */
    static int row(JTable t, String first) {
        for (int r = 0; r < t.getRowCount(); r++)
            if (cell(t, r, 0).equals(first))
                return r;
        return -1;
    }

    /** Whether some row shows a text containing this one in column col. */
    static boolean has(JTable t, int col, String text) {
        for (int r = 0; r < t.getRowCount(); r++)
            if (cell(t, r, col).contains(text))
                return true;
        return false;
    }

    /** Waits until the row with this first column shows this text in column col. */
    static void waitCell(JTable t, String first, int col, String text) throws Exception {
        Console.waitFor(() -> row(t, first) >= 0 && cell(t, row(t, first), col).equals(text));
    }

    static void select(JTable t, int row) throws Exception {
        Console.onEdt(() -> t.setRowSelectionInterval(row, row));
    }

    /** Selects the row and double-clicks it, as the user does. */
    static void doubleClick(JTable t, int row) throws Exception {
        select(t, row);
        // Only MOUSE_CLICKED with a click count of 2 is sent, at x 5 and 2 pixels below the row's
        // top.
        SwingUtilities.invokeLater(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, t.getCellRect(row, 0, true).y + 2, 2, false)));
    }

    /** Waits for the file chooser of a Save and approves this file in it. */
    static void save(File f) throws Exception {
        JFileChooser[] fc = new JFileChooser[1];
        Console.waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Container && !Console.find((Container) w, JFileChooser.class).isEmpty())
                    return (fc[0] = Console.find((Container) w, JFileChooser.class).get(0)) != null;
            return false;
        });
        Console.onEdt(() -> {
            fc[0].setSelectedFile(f);
            // approveSelection acts as the chooser's Save button.
            fc[0].approveSelection();
        });
    }

    /** Runs a menu action's do-method off the Swing thread, as the menu does. */
    static Thread run(Runnable r) {
        Thread t = new Thread(r, "menu-action");
        // A daemon thread left stuck in a modal dialog does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }
}
