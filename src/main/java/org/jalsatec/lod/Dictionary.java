/*
 * Loads a dictionary resource from the classpath into one byte array and renders its entries as
 * styled text. The constructor reads records made of a word, a comma and data ending at a line
 * feed or carriage return. It copies them byte for byte into the array and maps each lowercased
 * word to the offset where its record begins. ConcreteCursor walks the sorted keys; lookup stores
 * a key's offset in the pointer field and has Reader fetch bytes relative to it, turning
 * formatting bytes into styles. Because pointer belongs to the Dictionary, every cursor of one
 * dictionary shares it.
 */
package org.jalsatec.lod;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

import org.jalsatec.util.CursorSortedSet;
import org.jalsatec.util.ProgressWindow;
import org.jalsatec.util.SortedSetCursor;
import org.jalsatec.util.StyledDocumentBuilder;
import org.jalsatec.util.TreeCursorSet;

final class Dictionary
{
    /**
     * Reads bytes of the record that starts at pointer; masking with 0xff gives 0 to 255, so the
     * switch cases above 127 in lookup can match.
     */
    final class Reader
    {
        final int getByte(int offset) throws IOException, DictionaryError
        {
            return random[pointer + offset] & 0xff;
        }
    }

    /**
     * Capacity of the buffer holding one record's data part, up to and including its line end.
     */
    private static final int RECORD_SIZE = 8192;

    private final String fileName;
    /**
     * Lowercased word to the offset of its record's first byte in random; a later record whose
     * word lowercases to the same key replaces the earlier offset.
     */
    private final Map<String, Long> map = new TreeMap<String, Long>();
    /**
     * Sorted view of map's keys that cursors step through.
     */
    private final CursorSortedSet<String> keys;

    /**
     * Every record in input order; the offsets in map index into it.
     */
    private byte[] random;
    /**
     * Start of the record being rendered; lookup sets it before creating each Reader.
     */
    private int pointer;

    /**
     * Holds a position within keys and a flag that is true when the last lookup also rendered the
     * word's hyphenated companion entry, in which case the position is on that companion.
     */
    final class ConcreteCursor implements DictionaryCursor
    {
        private SortedSetCursor cursor;
        private boolean doubleEntry;

        ConcreteCursor()
        {
            cursor = keys.cursor();
            doubleEntry = false;
        }

        public final String getDictionaryName()
        {
            return fileName;
        }

        public final Dictionary getDictionary()
        {
            return Dictionary.this;
        }

        /**
         * Renders the entry at the looked-up word, then any entry keyed by the word plus a hyphen,
         * and leaves the cursor on the last entry rendered.
         */
        public final StyledDocument lookup(JTextPane textPane, String word) throws DictionaryError
        {
            final String lcword = word.toLowerCase();
            cursor = keys.cursor(lcword);
            StyledDocumentBuilder output = new StyledDocumentBuilder(textPane);
            // No current key for the word: a bold notice is written and, when a following key
            // exists, the cursor moves to it so that entry is rendered instead.
            if (!cursor.hasCurrent())
            {
                doubleEntry = false;
                output.setCharStyle("bold");
                output.append("Entry \"" + word + "\" not found.");
                if (cursor.hasNext())
                {
                    output.append("  Next entry follows:");
                    cursor.next();
                }
                output.append("\n\n");
                output.endParagraph("bold");
            }
            if (cursor.hasCurrent())
            try
            {
                // A second cursor opened at the word looks ahead for a companion entry without
                // moving the main cursor.
                final SortedSetCursor peekCursor = keys.cursor(lcword);
                doubleEntry = false;
            definition:
                for (;;)
                {
                    // Each pass of this loop renders one record, starting in bold so the headword
                    // stands out until its first comma.
                    pointer = (int) map.get(cursor.current()).longValue();
                    final Reader reader = new Reader();
                    boolean inword = true;
                    int ch;
                    int nextCh;
                    int index = 0;
                    output.setCharStyle("bold");
                    // Reading stays inside the record because the constructor stores every record
                    // ending in byte 10 or 13, which always ends this loop.
                    for (;;)
                    {
                        // For a record cat,*foo bar ending in a line feed: cat, is bold, that
                        // comma switches to base, the asterisk starts blue, foo is blue, the space
                        // pops blue, bar is base and the line feed ends the paragraph.
                        ch = reader.getByte(index);
                        // a hyphen before a space or comma is dropped
                        if (   ch == '-'
                            && ((nextCh = reader.getByte(index+1)) == ' ' || nextCh == ','))
                        {
                            ++index;
                            continue;
                        }
                        // "&," is dropped entirely
                        if (ch == '&' && reader.getByte(index+1) == ',')
                        {
                            index += 2;
                            continue;
                        }
                        // translate the dictionary's formatting codes into styles and characters
                        switch (ch)
                        {
                        // Tabs, and hyphens not followed by a space or comma, become spaces.
                        case 9:
                        case '-':
                            output.append(' ');
                            break;
                        // The record's line end closes the paragraph; the entry is finished unless
                        // the next key is the word plus a hyphen, whose record is then rendered as
                        // well.
                        case 10:
                        case 13:
                            output.endParagraph("base");
                            if (peekCursor.hasNext())
                            {
                                final String peekWord = (String) peekCursor.next();
                                // Looking up run with a following key run- renders run- after a
                                // line break and sets doubleEntry.
                                if (peekWord.equals(lcword + '-'))
                                {
                                    output.append('\n');
                                    cursor.next();
                                    doubleEntry = true;
                                    continue definition;
                                }
                            }
                            break definition;
                        // A space or slash ends the blue run begun by an asterisk and is written
                        // itself.
                        case ' ':
                        case '/':
                            output.popCharStyle("blue");
                            output.append((char) ch);
                            break;
                        case '*':
                            output.pushCharStyle("blue");
                            break;
                        // These byte values only switch the current character style and add no
                        // text.
                        case 199:
                            output.setCharStyle("bold");
                            break;
                        case 214:
                            output.setCharStyle("italic");
                            break;
                        case 192:
                        case 200:
                            output.setCharStyle("base");
                            break;
                        case '|':
                            output.append(' ');
                            break;
                        default:
                            output.append((char) ch);
                            // Only the record's first comma ends the bold headword.
                            if (inword && ch == ',')
                            {
                                inword = false;
                                output.setCharStyle("base");
                            }
                            break;
                        // These byte values become single punctuation characters or, for 178, a
                        // line break followed by three spaces.
                        case 201:
                            output.append('\u2026');
                            break;
                        case 208:
                            output.append('-');
                            break;
                        case 209:
                            output.append('\u2014');
                            break;
                        case 95:
                            output.append('\u2013');
                            break;
                        case 178:
                            output.append("\n   ");
                            break;
                        case 179:
                            output.append(' ');
                        }
                        ++index;
                    }
                }
            }
            catch (IOException error)
            {
                // Read failures surface as DictionaryError with the same message.
                throw new DictionaryError(error.getMessage());
            }
            output.append('\n');
            return output.getDocument();
        }

        public final StyledDocument fallOff(JTextPane textPane) throws DictionaryError
        {
            // The last key followed by a space sorts after every key, so it is never a key itself
            // and lookup takes its not-found path.
            return lookup(textPane, keys.last() + " ");
        }

        public final String first()
        {
            // Replaces any earlier position with one at the start of keys.
            cursor = keys.cursor();
            return (String) cursor.current();
        }

        public final String last()
        {
            cursor = keys.cursor(keys.last());
            return (String) cursor.current();
        }

        public final boolean hasNext()
        {
            return cursor.hasNext();
        }

        public final boolean isDoubleEntry()
        {
            return doubleEntry;
        }

        public final String next()
        {
            return (String) cursor.next();
        }

        public final boolean hasPrevious()
        {
            return cursor.hasPrevious();
        }

        /**
         * With doubleEntry set the position is on the companion, so it steps back to the base word
         * to ask whether anything precedes that, then steps forward to restore the position.
         */
        public final boolean hasExtendedPrevious()
        {
            if (doubleEntry)
            {
                if (cursor.hasPrevious())
                {
                    cursor.previous();
                    final boolean result = cursor.hasPrevious();
                    cursor.next();
                    return result;
                }
                return false;
            }
            return cursor.hasPrevious();
        }

        public final String previous()
        {
            return (String) cursor.previous();
        }

        /**
         * Moves to the previous base entry, skipping companions; with keys a, b, b- and c, from b-
         * after a double lookup it steps to b then returns a, while from c it reaches b-, which
         * ends with a hyphen, and returns b.
         */
        public final String extendedPrevious()
        {
            final String result;
            if (doubleEntry)
            {
                cursor.previous();
                doubleEntry = false;
                result = (String) cursor.previous();
            }
            else
                result = (String) cursor.previous();
            if (result.endsWith("-"))
                return (String) cursor.previous();
            return result;
        }

        /**
         * Gives null instead of failing when the cursor has no current key.
         */
        public final String current()
        {
            if (cursor.hasCurrent())
                return (String) cursor.current();
            return null;
        }

        @Override
        public final String toString()
        {
            return "Cursor for " + getDictionaryName();
        }
    }

    /**
     * Throws DictionaryError when the resource is missing, when input ends inside a record, or on
     * a read error; keys is built only after every record is read.
     */
    Dictionary(String fileName, ProgressWindow progress) throws DictionaryError
    {
        this.fileName = fileName;
        BufferedInputStream biStream = null;
        DataOutputStream doStream = null;
        try
        {
            final InputStream iStream
                = getClass().getResourceAsStream('/' + fileName);
            if (iStream == null)
                throw new DictionaryError('/' + fileName + " not found in jar");
            biStream = new BufferedInputStream(iStream);
            // The size is only an initial capacity; the stream grows as needed.
            final ByteArrayOutputStream baoStream
                = new ByteArrayOutputStream(2500000);
            doStream = new DataOutputStream(baoStream);
            final StringBuilder wordBuffer = new StringBuilder();
            final byte[] dataBuffer = new byte[RECORD_SIZE];
            // Count of input bytes consumed; at each record start it equals that record's offset
            // in random, since every consumed byte is written back out.
            long inpoint = 0;
            int ch;
            long wordpoint;
            int index;
            // Progress rises only when a record's first character exceeds every first character
            // seen so far, starting from a.
            int latest = 'a';
            for (;;)
            {
                wordBuffer.setLength(0);
                wordpoint = inpoint;
                ch = biStream.read();
                ++inpoint;
                if (ch == -1)
                    break;
                // Each byte 0 to 255 becomes one char, and writeBytes later writes each char's low
                // byte, so the word is copied byte for byte.
                wordBuffer.append((char) ch);
                if (ch > latest)
                {
                    progress.setValue(ch);
                    latest = ch;
                }
                // Collects the word up to but not including its comma; end of input here means a
                // truncated record.
                for (;;)
                {
                    ch = biStream.read();
                    ++inpoint;
                    if (ch == -1)
                        throw new DictionaryError(fileName + " premature EOF at " + inpoint);
                    if (ch == ',')
                        break;
                    wordBuffer.append((char) ch);
                }
                final String word = new String(wordBuffer);
                // The word and its comma are written back before the data bytes, keeping random
                // aligned with inpoint.
                doStream.writeBytes(word);
                doStream.writeByte(',');
                final Long wordPointer = Long.valueOf(wordpoint);
                final String lcWord = word.toLowerCase();
                map.put(lcWord, wordPointer);
                index = 0;
                // Reads one byte at a time until a line feed or carriage return, which is kept as
                // the record's last byte; for data abc then a line feed, index stops at 3 and four
                // bytes are written.
                for (;;)
                {
                    ch = biStream.read(dataBuffer, index, 1);
                    ++inpoint;
                    if (ch == -1)
                        throw new DictionaryError(fileName + " premature EOF at " + inpoint);
                    if (dataBuffer[index] == 10 || dataBuffer[index] == 13)
                        break;
                    ++index;
                }
                doStream.write(dataBuffer, 0, index+1);
            }
            // Streams are nulled after closing so the error path does not close them a second
            // time.
            biStream.close();
            biStream = null;
            doStream.close();
            doStream = null;
            random = baoStream.toByteArray();
            keys = new TreeCursorSet<String>(map.keySet());
        }
        catch (IOException error)
        {
            // On a read failure both open streams are closed before the error is wrapped; a close
            // failure is reported in its place.
            if (biStream != null)
                try
                {
                    biStream.close();
                    biStream = null;
                }
                catch (IOException closeError)
                {
                    throw new DictionaryError("JAR " + fileName + " close error: " + closeError);
                }
            if (doStream != null)
                try
                {
                    doStream.close();
                    doStream = null;
                }
                catch (IOException closeError)
                {
                    throw new DictionaryError("Temporary " + fileName + " close error: " + closeError);
                }
            throw new DictionaryError(fileName + " error: " + error);
        }
    }

    /**
     * Each call gives an independent position, though all cursors share this dictionary's pointer.
     */
    final DictionaryCursor cursor()
    {
        return new ConcreteCursor();
    }

    public final String getFileName()
    {
        return fileName;
    }

    /**
     * Releases the record bytes; lookups read random, so this belongs after the last lookup.
     */
    final void dispose()
    {
        random = null;
    }

    /**
     * Releases the record bytes when the object is finalized.
     */
    @Override
    public final void finalize() throws Throwable
    {
        dispose();
        super.finalize();
    }

    /**
     * Includes every key and offset, so the text grows with the dictionary.
     */
    @Override
    public final String toString()
    {
        return "Dictionary " + fileName + " " + map.toString();
    }
}
