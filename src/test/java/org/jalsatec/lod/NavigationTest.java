/*
 * Checks window titles, dictionary switching, alphabet stepping and lookup history by clicking
 * buttons found through their tool tips. The tests follow the English dictionary's order: bread,
 * light, ..., walk, warm (a double entry), wind. History keeps each request together with its
 * dictionary, so going back can change the title as well as the page.
 */
package org.jalsatec.lod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NavigationTest
{
    static final String ENGLISH = "Jalsatec On-line Dictionary -- English to Jalsatec";
    static final String JALSATEC = "Jalsatec On-line Dictionary -- Jalsatec to English";
    /**
     * Tool tips by which Frames.button finds each control; they must match LODFrame's texts
     * exactly, or button returns null.
     */
    static final String TO_JALSATEC = "Use the English-to-Jalsatec dictionary";
    static final String TO_ENGLISH = "Use the Jalsatec-to-English dictionary";
    static final String BACKTRACK = "Back to previous lookup";
    static final String RETRACE = "Retrace lookups (after backing up)";
    static final String FIRST = "First word (a-z) in dictionary";
    static final String PREVIOUS = "Previous in the alphabet";
    static final String NEXT = "Next in the alphabet";
    static final String LAST = "Last word (a-z) in dictionary";

    /**
     * The page is passed as the assertion message so that a failure shows what was displayed.
     */
    static void assertShows(LODFrame frame, String start) throws Exception
    {
        final String page = Frames.page(frame);
        assertTrue(page, page.startsWith(start));
    }

    @Test
    public void switchingDictionaryChangesTheTitleAndTheNextLookup() throws Exception
    {
        final LODFrame frame = Frames.open();
        Frames.lookUp(frame, "stone");
        assertTrue(Frames.enabled(frame, NEXT));
        Frames.click(frame, TO_ENGLISH);
        assertEquals(JALSATEC, frame.getTitle());
        // The page shown is no longer the current dictionary's, so it cannot be stepped from.
        assertFalse(Frames.enabled(frame, NEXT));
        Frames.lookUp(frame, "gunpo");
        assertShows(frame, "gunpo, n. stone, rock ");
        // The menu item switches back just as the button would, and it also selects that button.
        Frames.choose(frame, "English To Jalsatec");
        assertEquals(ENGLISH, frame.getTitle());
        assertTrue(Frames.button(frame, TO_JALSATEC).isSelected());
        Frames.lookUp(frame, "gunpo");
        // "gunpo" is not an English headword, so the notice is followed by the next English entry
        // in order.
        assertShows(frame, "Entry \"gunpo\" not found.  Next entry follows:\n\nlight, ");
    }

    @Test
    public void steppingThroughTheAlphabetCountsADoubleEntryOnce() throws Exception
    {
        final LODFrame frame = Frames.open();
        Frames.click(frame, FIRST);
        assertShows(frame, "bread, ");
        // On the first entry there is nothing before it, so Previous is disabled; Last likewise
        // disables Next below.
        assertFalse(Frames.enabled(frame, PREVIOUS));
        Frames.click(frame, NEXT);
        assertShows(frame, "light, ");
        Frames.click(frame, PREVIOUS);
        assertShows(frame, "bread, ");
        Frames.click(frame, LAST);
        assertShows(frame, "wind, ");
        assertFalse(Frames.enabled(frame, NEXT));
        Frames.click(frame, PREVIOUS);
        // One step back from "wind" shows both "warm" records on one page, and the next step
        // reaches "walk", so the double entry is a single stop.
        assertShows(frame, "warm, adj. ");
        assertTrue(Frames.page(frame).contains("\nwarm, v. "));
        Frames.click(frame, PREVIOUS);
        assertShows(frame, "walk, ");
        Frames.click(frame, NEXT);
        assertShows(frame, "warm, adj. ");
        Frames.click(frame, NEXT);
        assertShows(frame, "wind, ");
    }

    @Test
    public void historyReturnsToEachRequestInItsDictionary() throws Exception
    {
        final LODFrame frame = Frames.open();
        // A fresh window holds only its home page, so there is nothing to go back to.
        assertFalse(Frames.enabled(frame, BACKTRACK));
        Frames.lookUp(frame, "sky");
        Frames.click(frame, TO_ENGLISH);
        Frames.lookUp(frame, "plozu");
        // Going back restores the English dictionary as well as the "sky" entry, as the title
        // shows.
        Frames.click(frame, BACKTRACK);
        assertShows(frame, "sky, ");
        assertEquals(ENGLISH, frame.getTitle());
        Frames.click(frame, RETRACE);
        assertShows(frame, "plozu, ");
        assertEquals(JALSATEC, frame.getTitle());
        assertFalse(Frames.enabled(frame, RETRACE));
        Frames.click(frame, BACKTRACK);
        // Back from "plozu" reaches "sky", and back once more reaches the home page at the start
        // of the history.
        Frames.click(frame, BACKTRACK);
        assertShows(frame, "Jalsatec On-line Dictionary\n");
        assertFalse(Frames.enabled(frame, BACKTRACK));
        // A new lookup drops the requests after the current one.
        Frames.lookUp(frame, "stone");
        assertFalse(Frames.enabled(frame, RETRACE));
        // The history is now the home page followed by "stone", with no trace of "sky" or "plozu".
        Frames.click(frame, BACKTRACK);
        assertShows(frame, "Jalsatec On-line Dictionary\n");
        Frames.click(frame, RETRACE);
        assertShows(frame, "stone, ");
        assertFalse(Frames.enabled(frame, RETRACE));
    }
}
