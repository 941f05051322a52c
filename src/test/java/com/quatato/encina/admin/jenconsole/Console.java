package com.quatato.encina.admin.jenconsole;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the console as its own main does, against the stand-in cell of a seed
 * file, and finds and presses buttons of the dialogs it opens. Each test class runs in its own
 * JVM (surefire reuseForks=false), because the console keeps its state in statics.
 */
public class Console {

    /** Starts JEnconsole.main on its own thread with the seed and cell name given, and waits for its catalog. */
    public static Thread start(String seed, String cellName) throws Exception {
        // Both properties are process-wide and stay set. For that reason each test class needs its
        // own JVM.
        System.setProperty("encina.standin.config", seed);
        // A null cell name leaves any value set earlier in this JVM in place.
        if (cellName != null)
            System.setProperty("JEnconsole.cellName", cellName);
        // main runs on its own thread so the test thread stays free to drive the dialogs. It is a
        // daemon so it cannot keep the JVM alive.
        Thread t = new Thread(() -> JEnconsole.main(new String[0]), "console-main");
        t.setDaemon(true);
        t.start();
        // A non-null catalog is the sign that main has got far enough to open forms.
        waitFor(() -> JEnconsole.messages != null);
        return t;
    }

    /** Starts the console on the example seed and waits until it is connected. */
    public static void startConnected() throws Exception {
        start("stubs/cell.seed", "/.:/cell1");
        waitFor(() -> JEnconsole.state != null && JEnconsole.state.getState() == GlobalState.State.CONNECTED);
    }

    /** Waits up to 30 seconds for the condition. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polling every 100 ms up to a 30000 ms deadline gives about 300 checks before the test
        // fails.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            try {
                // A null result counts as false. A RuntimeException, such as state that is still
                // null, counts as not ready, while a checked exception ends the wait.
                if (Boolean.TRUE.equals(condition.call()))
                    return;
            } catch (RuntimeException e) {
                // not ready yet
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The showing dialog that contains a button with this text, or null. */
    public static JDialog dialogWithButton(String text) {
        // getWindows also returns hidden dialogs, so only showing ones are matched.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && button(w, text) != null)
                return (JDialog) w;
        return null;
    }

    /** Waits for a showing dialog with a button of this text, and presses it. */
    public static JDialog press(String text) throws Exception {
        waitFor(() -> dialogWithButton(text) != null);
        JDialog d = dialogWithButton(text);
        press(d, text);
        return d;
    }

    /** Presses the button of this text in the dialog. */
    public static void press(Container d, String text) throws Exception {
        AbstractButton b = button(d, text);
        // The click runs on the Swing thread, and invokeAndWait returns only after its listeners
        // have run. A missing button gives a NullPointerException here.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** The button with this text (mnemonic markers aside) inside the container, or null. */
    public static AbstractButton button(Container c, String text) {
        // The text must match getText exactly; the first match in layout order wins.
        for (AbstractButton b : find(c, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        return null;
    }

    /** The components of this class inside the container, in layout order. */
    public static <T> java.util.List<T> find(Container c, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        // The search is depth-first, so a container comes before the components inside it.
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                found.add(type.cast(k));
            if (k instanceof Container)
                found.addAll(find((Container) k, type));
        }
        return found;
    }

    /** Waits for a showing dialog whose text field, text area or message contains the given text. */
    public static JDialog dialogWithText(String text) throws Exception {
        // A one-element array lets the lambda hand the dialog back.
        JDialog[] hit = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    StringBuilder all = new StringBuilder();
                    for (javax.swing.text.JTextComponent t : find((Container) w, javax.swing.text.JTextComponent.class))
                        all.append(t.getText()).append('\n');
                    for (javax.swing.JOptionPane o : find((Container) w, javax.swing.JOptionPane.class))
                        all.append(o.getMessage()).append('\n');
                    // Substring match over all texts of the dialog, each followed by a newline, so
                    // a hit may span two fields.
                    if (all.toString().contains(text)) {
                        hit[0] = (JDialog) w;
                        return true;
                    }
                }
            return false;
        });
        return hit[0];
    }

    /** Runs the action on the Swing thread and waits for it. */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
