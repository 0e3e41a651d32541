/*
 * Checks the page actions. Save to file is driven through its modal JFileChooser by a Swing Timer,
 * and the test reads back what was written under each filter, name form and append setting. Copy
 * to clipboard must place the exact page text on the system clipboard. The scroll bar's own key
 * bindings must move the view.
 */
package org.jalsatec.lod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PageTest
{
    /**
     * A fresh directory for each test, deleted after it.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Clicks Save and, from a timer while the modal dialog is up, approves the file under the text
     * files filter or the chooser's own all-files one.
     */
    private static void saveAs(LODFrame frame, File file, boolean textFilter, boolean append) throws Exception
    {
        // Needed because clicking Save opens a modal dialog: doClick does not return until the
        // dialog closes, so the test thread waits inside onEdt. The timer's ticks still run on the
        // event thread through the dialog's own event loop, where they find and approve the
        // chooser.
        final Timer timer = new Timer(100, null);
        timer.addActionListener((ActionEvent ev) -> {
            for (Window window : Window.getWindows())
            {
                if (!window.isShowing() || !(window instanceof JDialog))
                    continue;
                final JFileChooser chooser = Frames.find(((JDialog) window).getContentPane(), JFileChooser.class, null);
                if (chooser == null)
                    continue;
                // Stopped before approving, so a later tick cannot approve a second dialog.
                timer.stop();
                // The last filter whose description matches the wanted kind is chosen; with
                // textFilter false that is any filter not named "Text Files".
                for (FileFilter filter : chooser.getChoosableFileFilters())
                    if (filter.getDescription().startsWith("Text Files") == textFilter)
                        chooser.setFileFilter(filter);
                ((JCheckBox) chooser.getAccessory()).setSelected(append);
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        // Started before the click because the click blocks until the dialog closes.
        timer.start();
        Frames.click(frame, "Save to file");
    }

    private static List<String> lines(File file) throws Exception
    {
        // Read back with the platform's default charset.
        return Files.readAllLines(file.toPath(), Charset.defaultCharset());
    }

    @Test
    public void saveAsWritesThePageToATextFile() throws Exception
    {
        final File dir = folder.getRoot();
        final LODFrame frame = Frames.open();
        // Disabled on the home page; the lookup that follows enables it.
        assertFalse(Frames.enabled(frame, "Save to file"));
        Frames.lookUp(frame, "Stem");
        saveAs(frame, new File(dir, "page"), true, false);
        // The name typed as "page" was saved as "page.txt" under the text filter.
        final List<String> saved = lines(new File(dir, "page.txt"));
        // The empty line after the "not found" line is dropped.
        assertEquals(2, saved.size());
        assertEquals("Entry \"Stem\" not found.  Next entry follows:", saved.get(0));
        assertTrue(saved.get(1), saved.get(1).startsWith("stone, n. gunpo "));
        assertTrue(saved.get(1), saved.get(1).endsWith(" a small piece of rock."));
        assertFalse(new File(dir, "page").exists());

        // With append on, the same two lines are written again after the first two, giving four
        // lines.
        saveAs(frame, new File(dir, "page.txt"), true, true);
        final List<String> appended = lines(new File(dir, "page.txt"));
        assertEquals(saved, appended.subList(0, 2));
        assertEquals(saved, appended.subList(2, 4));

        // A trailing dot stops ".txt" from being added, and the dot itself is dropped from the
        // saved name.
        saveAs(frame, new File(dir, "plain."), true, false);
        assertEquals(saved, lines(new File(dir, "plain")));
        assertFalse(new File(dir, "plain.").exists());

        // Under the all-files filter the name is kept as typed.
        saveAs(frame, new File(dir, "raw"), false, false);
        assertEquals(saved, lines(new File(dir, "raw")));
    }

    @Test
    public void copyPutsThePageOnTheClipboard() throws Exception
    {
        final LODFrame frame = Frames.open();
        Frames.lookUp(frame, "river");
        Frames.click(frame, "Copy to clipboard");
        // The clipboard string must equal the page exactly, newlines included.
        assertEquals(Frames.page(frame),
            Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    /**
     * Invokes the action that the scroll bar binds to key in its focused-window input map, so no
     * focus or real key event is needed, and returns the bar's value afterwards.
     */
    private static int press(JScrollBar bar, KeyStroke key) throws Exception
    {
        return Frames.onEdt(() -> {
            final Object name = bar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(key);
            bar.getActionMap().get(name).actionPerformed(new ActionEvent(bar, ActionEvent.ACTION_PERFORMED, null));
            return bar.getValue();
        });
    }

    @Test
    public void scrollKeysMoveThePage() throws Exception
    {
        final LODFrame frame = Frames.open();
        final JScrollBar bar = Frames.onEdt(() -> {
            // A small frame makes the home page taller than the view so the bar can move; validate
            // lays out the frame at once.
            frame.setSize(300, 200);
            frame.validate();
            return Frames.find(frame.getContentPane(), JScrollPane.class, null).getVerticalScrollBar();
        });
        assertEquals(0, bar.getValue());
        final int down = press(bar, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        assertTrue(down > 0);
        assertTrue(press(bar, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0)) > down);
        // Ctrl+Page Up goes back to the top, value 0, from any position.
        assertEquals(0, press(bar, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, KeyEvent.CTRL_DOWN_MASK)));
    }
}
