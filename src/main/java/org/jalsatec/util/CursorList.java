package org.jalsatec.util;

import java.util.List;

/**
 * Interface for a list that permits multiple cursors moving
 * arbitrarily within the list.
 */
public interface CursorList<E> extends List<E> {

    /**
     * Create a list cursor at the start of the list.
     * This is equivalent to listCursor(0).
     * @return The list cursor.
     */
    ListCursor<E> listCursor();

    /**
     * Create a list cursor at some specified index.
     * @param index The index.
     */
    ListCursor<E> listCursor(int index);
}
