package org.jalsatec.util;

import java.awt.Font;
import java.util.LinkedList;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

/**
 * Class to build style documents for the JTextPane class.
 */
public final class StyledDocumentBuilder {

    // The text pane, set-up with styles for rich-text access.
    final JTextPane
        textPane;

    final Font
        font;

    // The document to build upon.
    final DefaultStyledDocument
        document=new DefaultStyledDocument();

    // The element style currently in force.
    Style
        currentStyle=null;

    // Saved styles; each push stores the previous style, then the new one.
    LinkedList<Style>
        styleStack=new LinkedList<Style>();

    // The output buffer.
    StringBuilder
        buffer=new StringBuilder();

    // The current position of the start of the block in progress.
    int
        startPara=0,
        endPara=0;

    /* Lazy tests to determine which special symbols (En dash, Em dash, Ellipsis)
       the current font can display. For example, these are missing in the Courier
       font (maybe). */
    boolean
        enDashTested=false,
        enDashOK,
        emDashTested=false,
        emDashOK,
        ellipsisTested=false,
        ellipsisOK;

    public StyledDocumentBuilder(JTextPane tp) {
        textPane=tp;
        this.font=tp.getFont();
    }

    /*
     * Append current block in progress to the current style,
     * then reset buffer.
     */
    private void flushBuffer() {
        // Text is inserted at endPara, the end of what was flushed, so each block takes the style
        // in force when it was buffered.
        if(buffer.length()>0)
            try {
                document.insertString(endPara,buffer.toString(),currentStyle);
            } catch(BadLocationException ble) {
                String
                    msg=ble.getMessage();
                if(msg!=null)
                    System.err.println(msg);
                ble.printStackTrace(System.err);
            }
        // endPara follows the document length even when nothing was inserted, so paragraph ranges
        // stay right after an empty flush.
        endPara=document.getLength();
        buffer=new StringBuilder();
    }

    /**
     * For parameters of following calls to append(String),
     * use a specific text style. This is if separate
     * or segmented text is being added, each with a specific character style.
     * @param  styleName  The character style name.
     */
    public void setCharStyle(String styleName) {
        // Flushing first keeps the style change from applying to text appended earlier.
        flushBuffer();
        currentStyle=textPane.getStyle(styleName);
    }

    /**
     * Save current style, then set a new one.
     * @param styleName The new style name.
     */
    public void pushCharStyle(String styleName) {
        flushBuffer();
        // Each push adds two entries, previous style then the new one, so the top always names the
        // style in force and a pop removes exactly one pair.
        styleStack.addFirst(currentStyle);
        currentStyle=textPane.getStyle(styleName);
        styleStack.addFirst(currentStyle);
    }

    /**
     * Restore previous style when current style matches the parameter name.
     * @param styleName The style to terminate.
     */
    public void popCharStyle(String styleName) {
        if(!styleStack.isEmpty()) {
            Style
                peekStyle=styleStack.peek();
            // A pop naming a style other than the one on top is ignored, so unmatched pops leave
            // the style unchanged.
            if(peekStyle.getName().equals(styleName)) {
                flushBuffer();
                styleStack.remove();
                currentStyle=styleStack.remove();
            }
        }
    }

    /**
     * Append a single character, applying any necessary
     * substitutions for unsupported characters.
     * @param ch The character.
     */
    public void append(char ch) {
        switch(ch) {
            case '\u2013':
                // canDisplay() is asked once per symbol and the answer cached for this builder's
                // font.
                if(!enDashTested) {
                    enDashOK=font.canDisplay('\u2013');
                    enDashTested=true;
                }
                if(enDashOK)
                    buffer.append('\u2013');
                else
                    buffer.append('-');
                break;
            case '\u2014':
                if(!emDashTested) {
                    emDashOK=font.canDisplay('\u2014');
                    emDashTested=true;
                }
                if(emDashOK)
                    buffer.append('\u2014');
                else
                    buffer.append("--");
                break;
            case '\u2026':
                if(!ellipsisTested) {
                    ellipsisOK=font.canDisplay('\u2026');
                    ellipsisTested=true;
                }
                if(ellipsisOK)
                    buffer.append('\u2026');
                else
                    buffer.append("...");
                break;
            default:
                buffer.append(ch);
                break;
        }
    }

    /**
     * Set character style and append another character.
     * @param styleName Name of (character) style.
     * @param ch Character to append.
     */
    public void append(String styleName, char ch) {
        setCharStyle(styleName);
        append(ch);
    }

    /**
     * Append a String to the current character style.
     * @param st The string to append.
     */
    public void append(String st) {
        // A string is buffered as is, without the dash and ellipsis substitutions applied by
        // append(char).
        buffer.append(st);
    }

    /**
     * Set character style and append a
     * String.
     * @param styleName Name of (character) style.
     * @param st String to append.
     */
    public void append(String styleName, String st) {
        setCharStyle(styleName);
        append(st);
    }

    /**
     * Terminate a paragraph set with the current character style
     * in effect, then set a fresh one. Set character style with
     * an additional append(String) or append(String,String)
    */
    public void endParagraph() {
        flushBuffer();
        // The paragraph covers everything flushed since the last paragraph ended; replace false
        // merges the style into existing attributes. With no style set, none is merged.
        document.setParagraphAttributes(startPara,endPara-startPara,
            currentStyle==null?SimpleAttributeSet.EMPTY:currentStyle,false);
        startPara=endPara;
    }

    /**
     * Terminate a paragraph with a specific character style, after which
     * a fresh one is set. Set character style with
     * an additional call to append(String) or append(String,String)
     * @param styleName The paragraph style is the same as character style
     */
    public void endParagraph(String styleName) {
        // The named style is looked up afresh; the current character style is left unchanged.
        // A name with no style merges none.
        flushBuffer();
        Style
            style=textPane.getStyle(styleName);
        document.setParagraphAttributes(
            startPara,endPara-startPara,
            style==null?SimpleAttributeSet.EMPTY:style,false);
        startPara=endPara;
    }

    /**
     * Get result document.
     * @return The document.
     */
    public StyledDocument getDocument() {
        // Flushing here makes text still buffered appear in the returned document.
        flushBuffer();
        return document;
    }
}
