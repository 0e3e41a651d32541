/*
 * Tests StyledDocumentBuilder's character style stack and paragraph endings, using styles defined
 * on a JTextPane and reading the colours back at each offset.
 */
package org.jalsatec.util;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class StyledDocumentBuilderTest
{
    @Test
    public void aPopRestoresTheStyleBeforeThePushOnlyWhenItNamesThePushedStyle() throws Exception
    {
        final JTextPane pane = new JTextPane();
        final Style base = pane.addStyle("base", null);
        StyleConstants.setForeground(base, Color.BLACK);
        // "blue" inherits from "base" and overrides only the foreground colour.
        StyleConstants.setForeground(pane.addStyle("blue", base), Color.BLUE);
        final StyledDocumentBuilder builder = new StyledDocumentBuilder(pane);
        builder.setCharStyle("base");
        builder.append("a");
        builder.pushCharStyle("blue");
        builder.append("b");
        // "italic" is not the style on top, so this pop changes nothing and "c" stays blue.
        builder.popCharStyle("italic");
        builder.append("c");
        builder.popCharStyle("blue");
        builder.append("d");
        // Nothing pushed is left, so this second pop keeps "base" in effect for "e".
        builder.popCharStyle("blue");
        builder.append("e");
        final StyledDocument document = builder.getDocument();
        assertEquals("abcde", document.getText(0, document.getLength()));
        // One colour for each letter, a to e, at offsets 0 to 4.
        final Color[] expected = { Color.BLACK, Color.BLUE, Color.BLUE, Color.BLACK, Color.BLACK };
        for (int offset = 0; offset < expected.length; ++offset)
            assertEquals("at " + offset, expected[offset],
                StyleConstants.getForeground(document.getCharacterElement(offset).getAttributes()));
    }

    @Test
    public void aParagraphEndsWithNoStyleSetOrAnUndefinedOne() throws Exception
    {
        final StyledDocumentBuilder builder = new StyledDocumentBuilder(new JTextPane());
        builder.append("plain\n");
        // Neither call adds text or throws, with no style or with a style name that was never
        // defined, so the document holds only the appended strings.
        builder.endParagraph();
        builder.append("more\n");
        builder.endParagraph("undefined");
        final StyledDocument document = builder.getDocument();
        assertEquals("plain\nmore\n", document.getText(0, document.getLength()));
    }
}
