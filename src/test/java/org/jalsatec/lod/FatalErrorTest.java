/*
 * Checks how load failures surface. A missing dictionary resource raises DictionaryError with a
 * path message. A frame given that message shows it as its page, with the lookup field disabled
 * and the text pane still enabled. A bad line in a primitives file raises AnalyzerError that
 * carries the rule message and the offending line.
 */
package org.jalsatec.lod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.JTextField;

import org.jalsatec.util.ProgressWindow;
import org.junit.Test;

public class FatalErrorTest
{
    @Test
    public void aDictionaryThatFailsToLoadIsShownInTheWindow() throws Exception
    {
        String message = null;
        try
        {
            new Dictionary("dict.none", null);
            fail();
        }
        catch (DictionaryError error)
        {
            message = error.getMessage();
        }
        // The message carries the name with a leading slash, the form used to look up a resource
        // from the root of the jar.
        assertEquals("/dict.none not found in jar", message);
        final String fatalError = message;
        final JavaLOD lod = Frames.lod();
        // JavaLOD hands on null for the dictionary that failed and for everything loaded after it.
        final LODFrame frame = Frames.onEdt(() -> new LODFrame(lod, null, null, null, fatalError, null));
        assertEquals(message, Frames.page(frame));
        // With a null tip, find returns the first JTextField in the frame, which is the lookup
        // field; the check runs on the event thread because it reads Swing state.
        assertFalse(Frames.onEdt(() -> Frames.find(frame.getContentPane(), JTextField.class, null).isEnabled()));
        assertTrue(Frames.onEdt(() -> Frames.pane(frame).isEnabled()));
    }

    @Test
    public void aBadPrimitiveFailsWithItsLineNumber() throws Exception
    {
        try
        {
            new Analyzer("bad.set", new ProgressWindow("Loading", 'a', 'z'));
            fail();
        }
        catch (AnalyzerError error)
        {
            // The message is the rule's text, a newline, the line number 2, a colon, then the raw
            // line with its tab-separated fields.
            assertEquals("Primitive \"agrun\" begins with a vowel\n2: 0000agrun\tagr\tbad", error.getMessage());
        }
    }
}
