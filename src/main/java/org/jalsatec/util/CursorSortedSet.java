package org.jalsatec.util;

import java.util.SortedSet;

/**
 * Interface for a sorted set similar to <code>java.util.SortedSet</code>
 * but that permits multiple cursors moving arbitrarily within the set.
 * Upon cursor creation, the parameterless cursor method
 * is guaranteed to be positioned at the start of the set.
 * @see SortedSetCursor
 */
public interface CursorSortedSet<E> extends SortedSet<E> {
    /**
     * Create a cursor at the first element.
     * @return The cursor.
     */
    SortedSetCursor<E> cursor();

    /**
     * Create a cursor positioned at a specified element.
     * @param o The key value.
     * @return The cursor.
     */
    SortedSetCursor<E> cursor(E o);
}
