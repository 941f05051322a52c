package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Utility class to insert information in the title of a JFrame/JDialog window
 * which might be visible in some other windows title. add will insert the
 * information into the dependent window, and remove will remove the information.
 */
 class UpdateWindowTitle implements Runnable {
    private static final TraceComponent tc = Tr.register(UpdateWindowTitle.class);

    /**
     * Appended as " - (annotation)"; removal looks for exactly that text.
     */
    String annotation; // message to show within the ( )
    boolean add; // whether we are adding this info to the window's title
    Window window; // Window either a JFrame or JDialog

    private UpdateWindowTitle(JFrame frame, String annotation, boolean add) {
        this.window = frame;
        this.annotation = annotation;
        this.add = add;
    }

    private UpdateWindowTitle(JDialog dialog, String annotation, boolean add) {
        this.window = dialog;
        this.annotation = annotation;
        this.add = add;
    }

    /**
     * runs itself directly on the Swing thread, otherwise queues itself
     * on JEnconsole.invokeLaterQueue
     */
    private void update() {
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "Swing Thread");
                run();
            } else {
                if (tc.isDebugEnabled())
                    Tr.debug(tc, "Application Thread");
                JEnconsole.invokeLaterQueue.add(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tr.fatal(tc, "UpdateWindowTitle error " + e);
        }
    } // update()

    public void run() {
        if (add)
            addToTitle();
        else
            removeFromTitle();
    } // run()

    private void addToTitle() {
        String title = getTitle();
        // Adding the same annotation twice puts it in the title twice; each remove takes out only
        // the first copy.
        title = title + " - (" + annotation + ")";
        setTitle(title);
    } // addToTitle()

    private void removeFromTitle() {
        String title = getTitle();
        String anotStr = " - (" + annotation + ")";
        // If the annotation is not present, the title is left unchanged.
        int index = title.indexOf(anotStr);
        if (index != -1) {
            // Keeps the text before and after the annotation; for example, "Main - (busy) x"
            // becomes "Main x".
            String newTitle = "";
            if (index > 0)
                newTitle += title.substring(0, index);
            if (title.length() > index + anotStr.length())
                newTitle += title.substring(index + anotStr.length());
            setTitle(newTitle);
        }
    } // removeFromTitle()

    private String getTitle() {
        // Any window that is not a JFrame is treated as a JDialog; the constructors only accept
        // those two types.
        if (window instanceof JFrame)
            return ((JFrame) window).getTitle();
        else
            return ((JDialog) window).getTitle();
    } // getTitle()

    private void setTitle(String title) {
        if (window instanceof JFrame)
            ((JFrame) window).setTitle(title);
        else
            ((JDialog) window).setTitle(title);
    } // setTitle()

    /**
     * remove a message from the title of the window
     * 
     * @param frame the frame that we are trying to remove the title addition
     *            from
     * @param annotation the addition to the title
     */
    static void remove(JFrame frame, String annotation) {
        UpdateWindowTitle updateWin = new UpdateWindowTitle(frame, annotation, false);
        updateWin.update();
    } // remove()

    /**
     * remove a message from the title of the window
     * 
     * @param dialog the dialog that we are trying to remove the title addition
     *            from
     * @param annotation the addition to the title
     */
    static void remove(JDialog dialog, String annotation) {
        UpdateWindowTitle updateWin = new UpdateWindowTitle(dialog, annotation, false);
        updateWin.update();
    } // remove()

    /**
     * add a message to the title of the window
     * 
     * @param frame the frame that we are trying to add the title addition to
     * @param annotation the addition to the title
     */
    static void add(JFrame frame, String annotation) {
        UpdateWindowTitle updateWin = new UpdateWindowTitle(frame, annotation, true);
        updateWin.update();
    } // add()

    /**
     * add a message to the title of the window
     * 
     * @param dialog the dialog that we are trying to add the title addition
     *            to
     * @param annotation the addition to the title
     */
    static void add(JDialog dialog, String annotation) {
        UpdateWindowTitle updateWin = new UpdateWindowTitle(dialog, annotation, true);
        updateWin.update();
    } // add()
} // class
