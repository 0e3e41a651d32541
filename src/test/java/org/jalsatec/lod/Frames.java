/*
 * Test helpers that share one lazily made JavaLOD across every test class in the JVM. onEdt queues
 * a Callable on the Swing event thread and blocks the calling thread until it finishes, so each
 * control helper reads or drives Swing only from that thread. opened finds a new window by
 * comparing the frame list from before an action with the list after it. find and menuItem search
 * component and menu trees depth-first, and the remaining helpers wrap these lookups.
 */
package org.jalsatec.lod;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * Opens windows as JavaLOD.main does, all on one JavaLOD, and drives their own controls on the
 * event thread. No test closes the last window: JavaLOD would end the JVM.
 */
final class Frames
{
    /**
     * Static, so every window opened by any test belongs to this one instance.
     */
    private static JavaLOD lod;

    /**
     * Synchronized so that two first calls cannot build two JavaLOD instances.
     */
    static synchronized JavaLOD lod() throws Exception
    {
        if (lod == null)
            lod = new JavaLOD();
        return lod;
    }

    /**
     * Must be called from a thread other than the event thread: get would block that thread, and
     * the queued task could then never run.
     */
    static <T> T onEdt(Callable<T> call) throws Exception
    {
        final FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeLater(task);
        try
        {
            return task.get();
        }
        catch (ExecutionException error)
        {
            // An Error such as a failed assertion is rethrown as it is, so JUnit reports the real
            // failure. Callable can throw only Exception or unchecked types, so any other cause
            // casts to Exception.
            if (error.getCause() instanceof Error)
                throw (Error) error.getCause();
            throw (Exception) error.getCause();
        }
    }

    /** Runs the action on the event thread and returns the window that it opened. */
    static LODFrame opened(Runnable action) throws Exception
    {
        return onEdt(() -> {
            // A window that was already open before the action is never returned. If the action
            // opens several, the first new LODFrame in getFrames order wins.
            final List<Frame> before = Arrays.asList(Frame.getFrames());
            action.run();
            for (Frame frame : Frame.getFrames())
                if (frame instanceof LODFrame && !before.contains(frame))
                    return (LODFrame) frame;
            throw new AssertionError("no window opened");
        });
    }

    static LODFrame open() throws Exception
    {
        final JavaLOD lod = lod();
        return opened(() -> lod.createFrame(null));
    }

    /** The first component of the type, with the tool tip when tip is not null. */
    static <C extends Component> C find(Container container, Class<C> type, String tip)
    {
        // Pre-order and depth-first: a component is tested before its children, and an earlier
        // sibling's whole subtree is searched before any later sibling.
        for (Component component : container.getComponents())
        {
            if (type.isInstance(component)
                && (tip == null || tip.equals(((JComponent) component).getToolTipText())))
                return type.cast(component);
            if (component instanceof Container)
            {
                final C found = find((Container) component, type, tip);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static AbstractButton button(LODFrame frame, String tip)
    {
        return find(frame.getContentPane(), AbstractButton.class, tip);
    }

    /**
     * Recurses through every sub-element, so items inside a JMenu's popup are found; the first
     * item whose text matches exactly is returned.
     */
    static JMenuItem menuItem(MenuElement menu, String text)
    {
        for (MenuElement element : menu.getSubElements())
        {
            if (element instanceof JMenuItem && text.equals(((JMenuItem) element).getText()))
                return (JMenuItem) element;
            final JMenuItem found = menuItem(element, text);
            if (found != null)
                return found;
        }
        return null;
    }

    static JTextPane pane(LODFrame frame)
    {
        return find(frame.getContentPane(), JTextPane.class, null);
    }

    static void lookUp(LODFrame frame, String text) throws Exception
    {
        onEdt(() -> {
            final JTextField lookup = find(frame.getContentPane(), JTextField.class, null);
            lookup.setText(text);
            // Fires the field's action listeners as the Enter key would, so the lookup runs just
            // as it does for a user.
            lookup.postActionEvent();
            return null;
        });
    }

    static void click(LODFrame frame, String tip) throws Exception
    {
        // The lambda returns null only because onEdt needs a Callable.
        onEdt(() -> { button(frame, tip).doClick(); return null; });
    }

    static void choose(LODFrame frame, String menuText) throws Exception
    {
        onEdt(() -> { menuItem(frame.getJMenuBar(), menuText).doClick(); return null; });
    }

    static boolean enabled(LODFrame frame, String tip) throws Exception
    {
        return onEdt(() -> button(frame, tip).isEnabled());
    }

    static String page(LODFrame frame) throws Exception
    {
        return onEdt(() -> {
            final Document document = pane(frame).getDocument();
            // Returns the whole document text, including every newline.
            return document.getText(0, document.getLength());
        });
    }
}
