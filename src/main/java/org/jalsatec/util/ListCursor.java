package org.jalsatec.util;

/**
 * Interface describing a cursor for moving in a list. This differs from
 * ListIterator in that hasNext,hasPrevious,current,remove,set,index
 * may be performed arbitrarily. For example, current()
 * always returns the element most recently moved to by
 * next or previous.
 */
public interface ListCursor<E> {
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
     * any next/previous moved to an existing element, and if a remove() operation
     * did not immediately follow.
     * Representation must ensure that, if the list is not empty, there
     * is a current element: a cursor at the startpoint should have the
     * first element current before any motion takes place.
     * @return True if a current element exists.
     */
    boolean hasCurrent();

    /**
     * Return current element. This is the element on which
     * any remove or set operation occurs.
     *
     * @return The current element.
     */
    E current();

    /**
     * Return the index of the element returned by next.
     * This is the same value returned by listIterator().nextIndex().
     * @return The next index.
     */
    int nextIndex();

    /**
     * Return the index of the element returned by previous.
     * This is the same value returned by listIterator().previousIndex().
     * @return The previous index.
     */
    int previousIndex();

    /**
     * Return the index of the the current element.
     * @return The current index.
     */
    int currentIndex();

    /**
     * Remove the current element.<br><br>
     * This operation may precede a subsequent call to next() or previous(). In
     * that case, the calls to current()/currentIndex()/set() throw
     * IllegalStateException.
     * Also immediately following this operation, a
     * second call yields this exception. Any next()/previous() operation
     * also permits set() which replaces the object viewed by current().
     *
     * @throws IllegalStateException If there the current element may
     * not be confidently removed. This happens immediately after a call
     * to remove() or set().
     */
    void remove();

    /**
     * Replace the current element.
     *
     * @param o The new element.
     * @throws IllegalStateException If there is no current element.
     */
    void set(E o);

    /**
     * Inject a new element after the current element, inheriting the
     * nextElement reference of the current element. The
     * next element must be moved to. This one can be viewed
     * as the current element but it may not be removed or replaced.
     *
     * @param o The new element.
     */
    void add(E o);
}
