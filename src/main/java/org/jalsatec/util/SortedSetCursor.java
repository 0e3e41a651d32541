package org.jalsatec.util;

/**
 * Interface describing a cursor for moving in a set. This differs from
 * java.util.Iterator in that hasNext, hasPrevious,current may be performed
 * arbitrarily. For example, current()
 * always returns the element most recently moved to by
 * next or previous.
 */
public interface SortedSetCursor<E> {
    /**
     * Return True if a next element exists.
     * @return True if a next element exists.
     */
    boolean hasNext();

    /**
     * Return next element.
     * @return The next element.
     */
    E next();

    /**
     * Return True if a previous element exists.
     * @return True if a previous element exists.
     */
    boolean hasPrevious();

    /**
     * Return previous element.
     * @return The previous element.
     */
    E previous();

    /**
	 * Return True if a current element exists. This is true if
     * any next/previous moved to an existing element,
	 * Representation must ensure that, if the set is not empty, there
	 * is a current element: a cursor at the startpoint should have the
	 * first element current before any motion takes place.
     * @return True if a current element exists.
     */
    boolean hasCurrent();

    /**
     * Return current element.
     *
     * @return The current element.
     */
    E current();

}
