package org.jalsatec.util;

import java.util.LinkedList;

/**
 * This extension to LinkedList provides the method listCursor
 * defined by the CursorList interface.
 * This is the only extension to the functionality of java.util.LinkedList.
 */
public class LinkedCursorList<E> extends LinkedList<E> implements CursorList<E> {
    /**
     * This serves the same purpose as java.util.LinkedList but
     * provides a method listCursor which returns a ListCursor.
     */
    public LinkedCursorList() {
    }

    /**
     * Construct a list cursor positioned before the first item.
     * @return A list view which permits add() to inject items
     * at its current position.
     */
    public ListCursor<E> listCursor() {
        // Index 0 puts the first element of a non-empty list in place as current before any move.
        return listCursor(0);
    }

    /**
     * Construct a list cursor positioned at some index.
     * @param index The specified index.
     * @return A list view which permits add() to inject items
     * at its current position.
     */
    public ListCursor<E> listCursor(int index) {
        // Each cursor wraps its own ListIterator, so changing the list outside this cursor
        // invalidates it like any LinkedList iterator.
        return new ConcreteListCursor<E>(this,index);
    }
}
