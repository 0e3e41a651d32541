/*
 * Contract for moving through one dictionary's sorted keys, rendering an entry into a styled
 * document, and telling whether the last lookup also showed a hyphenated companion entry.
 */
package org.jalsatec.lod;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

interface DictionaryCursor
{
    String getDictionaryName();
    Dictionary getDictionary();
    StyledDocument lookup(JTextPane textPane, String word) throws DictionaryError;
    StyledDocument fallOff(JTextPane textPane) throws DictionaryError;
    String first();
    String last();
    boolean hasNext();
    boolean isDoubleEntry();
    String next();
    boolean hasPrevious();
    boolean hasExtendedPrevious();
    String previous();
    String extendedPrevious();
    String current();
}
