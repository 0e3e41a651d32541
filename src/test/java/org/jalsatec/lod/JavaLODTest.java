/*
 * Opens windows through Frames and checks what the text pane shows. The home page must list the
 * build stamps read from "/LOD.properties". Lookups must show formatted entries, the two records
 * of a double entry, and a notice followed by the next entry for an unknown word. An empty lookup
 * must bring back the home page.
 */
package org.jalsatec.lod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Properties;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class JavaLODTest
{
    @Test
    public void startShowsTheHomePageWithTheStampsOfTheJar() throws Exception
    {
        final Properties stamps = new Properties();
        // The stamps are keyed by package path and data file name, and the home page must show
        // each value after a tab, ending its line.
        stamps.load(JavaLOD.class.getResourceAsStream("/LOD.properties"));
        final LODFrame frame = Frames.open();
        final String page = Frames.page(frame);
        assertTrue(frame.isShowing());
        assertEquals("Jalsatec On-line Dictionary -- English to Jalsatec", frame.getTitle());
        assertTrue(page.startsWith("Jalsatec On-line Dictionary\n"));
        assertTrue(page.contains("LOD Code:\t" + stamps.getProperty("org/jalsatec/lod") + "\n"));
        assertTrue(page.contains("Utility Code:\t" + stamps.getProperty("org/jalsatec/util") + "\n"));
        assertTrue(page.contains("English-to-Jalsatec dictionary:\t" + stamps.getProperty("dict.eng") + "\n"));
        assertTrue(page.contains("Jalsatec-to-English dictionary:\t" + stamps.getProperty("dict.log") + "\n"));
        assertTrue(page.contains("Jalsatec primitives file:\t" + stamps.getProperty("prim.set") + "\n"));
    }

    /**
     * Returns the attributes of the character run that covers offset, read on the event thread.
     */
    private static AttributeSet attributesAt(LODFrame frame, int offset) throws Exception
    {
        return Frames.onEdt(() -> Frames.pane(frame).getStyledDocument().getCharacterElement(offset).getAttributes());
    }

    @Test
    public void lookupShowsTheFormattedEntry() throws Exception
    {
        final LODFrame frame = Frames.open();
        // The capitalised "Wind" is shown as "wind", so this lookup matches regardless of case.
        Frames.lookUp(frame, "Wind");
        final String page = Frames.page(frame);
        assertTrue(page, page.startsWith("wind, n. zalfe "));
        assertTrue(page, page.endsWith(" moving air; a well-known saying: no wind, no sail.\n"));
        // Offset 0 is the headword, which is bold; the part of speech is italic, the translation
        // blue, the definition plain black, and the quoted saying at the end italic again.
        assertTrue(StyleConstants.isBold(attributesAt(frame, 0)));
        assertTrue(StyleConstants.isItalic(attributesAt(frame, page.indexOf("n."))));
        assertEquals(Color.BLUE, StyleConstants.getForeground(attributesAt(frame, page.indexOf("zalfe"))));
        assertEquals(Color.BLACK, StyleConstants.getForeground(attributesAt(frame, page.indexOf("moving"))));
        assertFalse(StyleConstants.isItalic(attributesAt(frame, page.indexOf("moving"))));
        assertTrue(StyleConstants.isItalic(attributesAt(frame, page.indexOf("no sail"))));
    }

    @Test
    public void lookupOfADoubleEntryShowsBothRecords() throws Exception
    {
        final LODFrame frame = Frames.open();
        Frames.lookUp(frame, "warm");
        final String page = Frames.page(frame);
        assertTrue(page, page.startsWith("warm, adj. jupte "));
        // The adjective and verb records appear one after another, each ending with its own
        // newline.
        assertTrue(page, page.contains(" pleasantly hot.\nwarm, v. jupte "));
        assertTrue(page, page.endsWith(" to make or grow warm, as by tivno/zalfe etc.\n"));
    }

    @Test
    public void lookupOfAnUnknownWordShowsTheNextEntry() throws Exception
    {
        final LODFrame frame = Frames.open();
        Frames.lookUp(frame, "Stem");
        final String page = Frames.page(frame);
        // "Stem" falls between entries, so the entry after it, "stone", follows the notice and a
        // blank line.
        assertTrue(page, page.startsWith("Entry \"Stem\" not found.  Next entry follows:\n\nstone, n. gunpo "));
        Frames.lookUp(frame, "zebra");
        // "zebra" lies past the last entry, so only the notice and three newlines are shown.
        assertEquals("Entry \"zebra\" not found.\n\n\n", Frames.page(frame));
    }

    @Test
    public void anEmptyLookupShowsTheHomePageAgain() throws Exception
    {
        final LODFrame frame = Frames.open();
        final String home = Frames.page(frame);
        Frames.lookUp(frame, "sky");
        assertTrue(Frames.page(frame).startsWith("sky, n. plozu "));
        Frames.lookUp(frame, "");
        // Compared with the exact text saved before the lookup, not only its first line.
        assertEquals(home, Frames.page(frame));
    }
}
