/*
 * Checks windows opened from another window. The clone button opens a new LODFrame that copies the
 * model's page, dictionary and history but keeps its own cursor and history position, so moving in
 * one window leaves the other alone. A look-and-feel menu item installs the matching look and
 * feel, and Exit disposes only the window it belongs to.
 */
package org.jalsatec.lod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.UIManager;

import org.junit.Test;

public class WindowTest
{
    static final String NEW_WINDOW = "Clone another window like this one";

    static LODFrame cloneOf(LODFrame model) throws Exception
    {
        // The click runs inside opened, so the window returned is the one the click created.
        return Frames.opened(() -> Frames.button(model, NEW_WINDOW).doClick());
    }

    @Test
    public void aCloneOpensOnTheModelsEntryWithItsHistory() throws Exception
    {
        final LODFrame model = Frames.open();
        Frames.lookUp(model, "river");
        Frames.click(model, NavigationTest.TO_ENGLISH);
        Frames.lookUp(model, "drufi");
        // The model now shows "river" in English with "drufi" ahead in its history, and the clone
        // must copy both.
        Frames.click(model, NavigationTest.BACKTRACK);
        final LODFrame clone = cloneOf(model);
        assertEquals(Frames.page(model), Frames.page(clone));
        assertEquals(NavigationTest.ENGLISH, clone.getTitle());
        assertTrue(Frames.enabled(clone, NavigationTest.BACKTRACK));
        assertTrue(Frames.enabled(clone, NavigationTest.RETRACE));
        Frames.click(clone, NavigationTest.RETRACE);
        NavigationTest.assertShows(clone, "drufi, ");
        assertEquals(NavigationTest.JALSATEC, clone.getTitle());
        // Retracing in the clone left the model where it was.
        NavigationTest.assertShows(model, "river, ");
    }

    @Test
    public void aCloneStepsItsOwnCursorNotTheModelsOne() throws Exception
    {
        final LODFrame first = Frames.open();
        Frames.lookUp(first, "warm");
        final LODFrame clone = cloneOf(first);
        Frames.click(clone, NavigationTest.NEXT);
        NavigationTest.assertShows(clone, "wind, ");
        // Next in the clone moved only the clone; the first window then steps from its own
        // position to the same entry.
        NavigationTest.assertShows(first, "warm, ");
        Frames.click(first, NavigationTest.NEXT);
        NavigationTest.assertShows(first, "wind, ");
    }

    @Test
    public void aLookAndFeelItemInstallsThatLookAndFeel() throws Exception
    {
        final LODFrame frame = Frames.open();
        final String installed = UIManager.getLookAndFeel().getClass().getName();
        UIManager.LookAndFeelInfo other = null;
        UIManager.LookAndFeelInfo current = null;
        // The installed look and feel becomes current and the last other installed one becomes
        // other. At least two must be installed, or other stays null and the next line throws.
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
            if (info.getClassName().equals(installed))
                current = info;
            else
                other = info;
        // Menu items are named by each look and feel's display name.
        Frames.choose(frame, other.getName());
        assertEquals(other.getClassName(), UIManager.getLookAndFeel().getClass().getName());
        Frames.choose(frame, current.getName());
        assertEquals(installed, UIManager.getLookAndFeel().getClass().getName());
    }

    @Test
    public void exitClosesOnlyItsOwnWindow() throws Exception
    {
        final LODFrame model = Frames.open();
        final LODFrame clone = cloneOf(model);
        Frames.choose(clone, "Exit");
        // Not displayable means the clone was disposed; the model stays showing, so the JVM keeps
        // running.
        assertFalse(clone.isDisplayable());
        assertTrue(model.isShowing());
    }
}
