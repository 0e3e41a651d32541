package org.jalsatec.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This extension to java.util.TreeSet provides cursor method as
 * defined by the CursorSortedSet interface.
 */
public class TreeCursorSet<E> extends TreeSet<E> implements CursorSortedSet<E> {
    /**
     * This serves the same purpose as java.util.TreeSet but
     * provides cursor methods.
     */
    public TreeCursorSet() {
    }

    /**
     * This is usage as java.util.TreeSet with additional
     * cursor methods.
     *
     * @param c The comparator.
     */
    public TreeCursorSet(Comparator<E> c) {
        // Element order, and thus the meaning of cursor(o) matching a key, follows this
        // comparator.
        super(c);
    }

    /**
     * This is usage as java.util.TreeSet with additional
     * cursor methods.
     *
     * @param c The unsorted collection value.
     */
    public TreeCursorSet(Collection<E> c) {
        super(c);
    }

    /**
     * This is usage as java.util.TreeSet with additional
     * cursor methods.
     *
     * @param s The sorted collection value.
     */
    public TreeCursorSet(SortedSet<E> s) {
        super(s);
    }

    /**
     * Construct a cursor positioned at the first item.
     * @return The cursor.
     */
    public SortedSetCursor<E> cursor() {
        return new ConcreteSortedSetCursor<E>(this);
    }

    /**
     * Construct a cursor positioned at a specified element.
     * @param o The key value.
     * @return The cursor.
     */
    public SortedSetCursor<E> cursor(E o) {
        // When o is not in the set the cursor starts with no current element, yet next() and
        // previous() reach the neighbouring elements.
        return new ConcreteSortedSetCursor<E>(this,o);
    }
}
