/*
 * Tests LinkedCursorList through its ListCursor and TreeCursorSet through its SortedSetCursor. A
 * list cursor has a current element: add inserts after it and makes the new element current, and
 * remove deletes the current element and leaves none. A sorted set cursor placed at a missing key
 * has no current element but sits between that key's neighbours.
 */
package org.jalsatec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.NoSuchElementException;

import org.junit.Test;

public class CursorTest
{
    @Test
    public void aListCursorAddsAfterItsCurrentElementAndRemovesIt()
    {
        final LinkedCursorList<String> list = new LinkedCursorList<String>();
        final ListCursor<String> i = list.listCursor();
        assertFalse(i.hasCurrent());
        // Adding to an empty list makes the new element current, with nothing on either side.
        i.add("a");
        assertEquals("a", i.current());
        assertFalse(i.hasPrevious());
        assertFalse(i.hasNext());
        i.add("c");
        assertTrue(i.hasPrevious());
        // previous moves back and returns the element it lands on, which becomes current.
        assertEquals("a", i.previous());
        assertEquals(0, i.currentIndex());
        // Inserted after "a", the current element, and before "c", giving a, b, c.
        i.add("b");
        assertEquals(Arrays.asList("a", "b", "c"), list);
        assertEquals("b", i.current());
        assertTrue(i.hasNext());
        assertTrue(i.hasPrevious());
        assertEquals("c", i.next());
        // Removes "c", the current element, and leaves no current element until the cursor moves.
        i.remove();
        assertEquals(Arrays.asList("a", "b"), list);
        assertFalse(i.hasCurrent());
        try
        {
            i.remove();
            fail();
        }
        catch (IllegalStateException expected)
        { /* a second remove needs a move first */ }
        // After the removal, previous returns the element before the gap, and nothing lies after
        // it.
        assertEquals("b", i.previous());
        assertFalse(i.hasNext());

        // A cursor made at an index has that element current, as a copied history's has.
        final ListCursor<String> j = list.listCursor(1);
        assertEquals(1, j.currentIndex());
        assertEquals("b", j.current());
        assertTrue(j.hasPrevious());
        assertFalse(j.hasNext());
    }

    @Test
    public void aListCursorsIndexesNameTheElementsItWouldStepTo()
    {
        final LinkedCursorList<String> list = new LinkedCursorList<String>();
        list.addAll(Arrays.asList("a", "b", "c", "d"));
        // The cursor starts with "c", at index 2, current.
        final ListCursor<String> i = list.listCursor(2);
        assertEquals("b", i.previous());
        // From "b" at 1, the indexes name its neighbours: nextIndex 2 for "c" and previousIndex 0
        // for "a", never the current element itself.
        assertEquals(2, i.nextIndex());
        assertEquals(0, i.previousIndex());
        assertEquals("c", i.next());
        // Now on "c" at 2, so previousIndex is 1 and nextIndex is 3.
        assertEquals(1, i.previousIndex());
        assertEquals(3, i.nextIndex());
        assertEquals("b", i.previous());
    }

    @Test
    public void aSortedSetCursorOnAnEmptySetHasNothingBeforeIt()
    {
        // With no key, the cursor on an empty set has no element at all, so previous throws
        // NoSuchElementException.
        final SortedSetCursor<String> c = new TreeCursorSet<String>().cursor();
        assertFalse(c.hasPrevious());
        try
        {
            c.previous();
            fail();
        }
        catch (NoSuchElementException expected)
        { /* nothing lies before */ }
        assertFalse(c.hasNext());
    }

    @Test
    public void aSortedSetCursorOnAMissingKeyHasNoCurrentButReachesItsNeighbours()
    {
        final TreeCursorSet<String> set = new TreeCursorSet<String>(Arrays.asList("b", "d", "f"));
        // "c" falls between "b" and "d", so the cursor has no current element.
        SortedSetCursor<String> c = set.cursor("c");
        assertFalse(c.hasCurrent());
        try
        {
            c.current();
            fail();
        }
        catch (NoSuchElementException expected)
        { /* no current element */ }
        assertTrue(c.hasPrevious());
        assertEquals("d", c.next());
        assertEquals("d", c.current());
        assertEquals("b", c.previous());
        assertFalse(c.hasPrevious());
        assertEquals("d", c.next());
        // A fresh cursor at "c" also steps back to "b", so the gap lies before "d", not at it.
        assertEquals("b", set.cursor("c").previous());

        // "g" is past "f", the last element, so nothing lies after the cursor.
        c = set.cursor("g");
        assertFalse(c.hasNext());
        assertEquals("f", c.previous());
        c = set.cursor("d");
        assertEquals("d", c.current());
        assertEquals("f", c.next());
        assertFalse(c.hasNext());
        // A cursor made without a key starts on the first element.
        assertEquals("b", set.cursor().current());
    }
}
