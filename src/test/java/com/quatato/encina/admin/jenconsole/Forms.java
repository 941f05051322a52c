package com.quatato.encina.admin.jenconsole;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;
import com.quatato.encina.admin.standin.CellModel;

/**
 * Test helper for the Define and Query/Modify forms: finds a form by its title, fills its fields
 * by their labels, presses its buttons as a user would, and reads the stand-in's model.
 */
class Forms {

    /** Runs a menu action as the menu item does (on the console's thread pool). */
    static void menu(JEnconsoleAction action) {
        action.actionPerformed(null);
    }

    /** Waits for the showing dialog whose title starts with this text, and returns it. */
    static JDialog dialog(String title) throws Exception {
        JDialog[] found = new JDialog[1];
        // The one-element array lets the lambda hand back the dialog it found on the poll that
        // succeeded.
        Console.waitFor(() -> (found[0] = find(title)) != null);
        return found[0];
    }

    /**
     * Titles are matched by prefix so that titles with a ": /.:/cell1" suffix are found. The first
     * match in window order wins, and null means nothing is showing.
     */
    static JDialog find(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith(title))
                return (JDialog) w;
        return null;
    }

    /** The component laid out right after the label with this message key. */
    static Component field(Container c, String labelKey) {
        // The label is looked up by its message text, so the tests follow the console's message
        // file.
        String text = JEnconsole.messages.get(labelKey);
        Component[] k = c.getComponents();
        for (int i = 0; i < k.length; i++) {
            // Only the next sibling in the same container is returned, so a label that is last in
            // its container is passed over. The search is depth first in component order and stops
            // at the first match.
            if (k[i] instanceof JLabel && text.equals(((JLabel) k[i]).getText()) && i + 1 < k.length)
                return k[i + 1];
            if (k[i] instanceof Container) {
                Component f = field((Container) k[i], labelKey);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /** Types the value into the text field or editable combo box with this label. */
    static void set(Container c, String labelKey, String value) throws Exception {
        Component l = field(c, labelKey);
        // A component that is neither a combo box nor a text component is taken as a panel, and
        // the first text component inside it is used.
        Component f = l instanceof JComboBox || l instanceof JTextComponent ? l : textField((Container) l);
        Console.onEdt(() -> {
            if (f instanceof JComboBox)
                ((JComboBox) f).setSelectedItem(value);
            else
                ((JTextComponent) f).setText(value);
        });
    }

    static JTextComponent textField(Container c) {
        return Console.find(c, JTextComponent.class).get(0);
    }

    static String text(Container c, String labelKey) throws Exception {
        Component f = field(c, labelKey);
        // For a combo box the selected item is trimmed, and String.valueOf turns no selection into
        // "null".
        return f instanceof JComboBox ? String.valueOf(((JComboBox) f).getSelectedItem()).trim()
                                      : ((JTextComponent) f).getText();
    }

    /** Clicks the button with this message key; the click runs later on the event thread. */
    static void click(Container c, String key) throws Exception {
        AbstractButton b = Console.button(c, JEnconsole.messages.get(key));
        if (b == null)
            throw new AssertionError("no button " + key);
        // The click is queued rather than run here, so a modal dialog it opens does not block the
        // test thread. The empty task is queued behind the click.
        SwingUtilities.invokeLater(b::doClick);
        Console.onEdt(() -> { });
    }

    /** Selects the row of the first list in the container. */
    static void select(Container c, int row) throws Exception {
        // Only the first JList found in the container is used.
        Console.onEdt(() -> list(c).setSelectedIndex(row));
    }

    /** The part of the form framed by a border titled with this message key. */
    static Container section(Container c, String titleKey) {
        String text = JEnconsole.messages.get(titleKey);
        // The first component whose TitledBorder title matches is returned, or null when none
        // matches.
        for (JComponent k : Console.find(c, JComponent.class))
            if (k.getBorder() instanceof TitledBorder && text.equals(((TitledBorder) k.getBorder()).getTitle()))
                return k;
        return null;
    }

    /** Picks the named object in the showing Choose Object dialog and presses OK. */
    static void choose(String name) throws Exception {
        JDialog d = dialog(JEnconsole.messages.get("Choose_Object"));
        Console.onEdt(() -> list(d).setSelectedValue(name, true));
        click(d, "OK");
    }

    static JList list(Container c) {
        return Console.find(c, JList.class).get(0);
    }

    /** Waits until the dialog has closed. */
    static void closed(JDialog d) throws Exception {
        Console.waitFor(() -> !d.isShowing());
    }

    /** The state the server table shows for this server, or null. */
    static String serverState(String name) {
        ObjectState o = (ObjectState) JEnconsole.state.getServerStateMonitor().getCurrentStates().get(name);
        return o == null ? null : o.getStringValue("serverState");
    }

    /** Whether some label or text in the container contains this text. */
    static boolean hasText(Container c, String text) {
        // String.valueOf covers labels whose text is null.
        for (JLabel l : Console.find(c, JLabel.class))
            if (String.valueOf(l.getText()).contains(text))
                return true;
        for (JTextComponent t : Console.find(c, JTextComponent.class))
            if (t.getText().contains(text))
                return true;
        return false;
    }

    /** The showing Command Status dialogs. */
    static java.util.List<JDialog> statusDialogs() {
        // Titles are matched by prefix as in find, but every showing match is collected, not just
        // the first.
        java.util.List<JDialog> l = new java.util.ArrayList<>();
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing()
                && ((JDialog) w).getTitle().startsWith(JEnconsole.messages.get("Command_Status")))
                l.add((JDialog) w);
        return l;
    }

    /** The object's attributes as the stand-in holds them, or null if it does not exist. */
    static AttributeSet model(String type, String name) {
        CellModel m = CellModel.model();
        if (m.state(type, name) == null)
            return null;
        return JlibAttrSetParser.stringToAttributeSet(m.show(type, name));
    }

    /** Waits until the object exists in the stand-in and returns its attributes. */
    static AttributeSet defined(String type, String name) throws Exception {
        // The model is read again after the wait and is not null, because the wait only ends once
        // it is present.
        Console.waitFor(() -> model(type, name) != null);
        return model(type, name);
    }
}
