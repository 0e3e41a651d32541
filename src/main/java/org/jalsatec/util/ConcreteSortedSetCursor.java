package org.jalsatec.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.SortedSet;

/**
 * Concrete implementation of the
 * SortedSetCursor interface. Objects of this class serve as
 * cursors returned by the cursor methods of the CursorSortedSet classes.
 * Its {@link #hasNext} method caches an Iterator returned by the <code>tailSet</code>
 * method of the underlying CursorSortedSet, so calls including both a
 * {@link #hasNext} and a {@link #next} call are optimized.
 */
final class ConcreteSortedSetCursor<E> implements SortedSetCursor<E> {
    /**
     * The underlying CursorSortedSet.
     */
    private final CursorSortedSet<E> set;

    /**
     * A tailSet Iterator which may exist after a hasNext call
     * immediately preceding a next call.
     */
    private Iterator<E> i;

    /**
     * The current object.
     */
    private E o;

    /**
     * The head set, if it is needed. This may be computed after a call to
     * {@link #hasPrevious} or a call to {@link #previous}, or on construction
     * when the key value is not found.
     */
    private SortedSet<E> head;

    /**
     * Whether there is a current cursor, which may be false upon construction.
     */
    private boolean valid;

    /**
     * Create a cursor at the first element of a set.
     * @param set The set.
     */
    ConcreteSortedSetCursor(CursorSortedSet<E> set) {
        // A null head is recomputed from o by hasPrevious() or previous().
        this.set=set;
        head=null;
        i=set.iterator();
        // On an empty set o stays null and the cursor has no current element; the empty set
        // itself stands as the head set, as there is no o to compute one from.
        if(i.hasNext()) {
            o=i.next();
            valid=true;
        } else {
            o=null;
            valid=false;
            head=set;
        }
    }

    /**
     * Create a cursor at a specific part in a set.
     * @param set The set.
     * @param o The key value.
     */
    ConcreteSortedSetCursor(CursorSortedSet<E> set,E o) {
        this.set=set;
        SortedSet<E>
            tail=set.tailSet(o);
        i=tail.iterator();
        if(i.hasNext()) {
            // A second iterator inspects the first tail element so i keeps its position before it
            // unless it matches.
            Iterator<E>
                peek=tail.iterator();
            E
                peeked=peek.next();
            Comparator<? super E>
                c=set.comparator();
            // Equality follows the set's ordering: equals() only when there is no comparator, as
            // with natural ordering.
            if(c==null)
                valid=peeked.equals(o);
            else
                valid=c.compare(peeked,o)==0;
            if(valid)
                this.o=i.next();
        }else
            valid=false;
        if(valid)
            head=null;
        else {
            this.o=null;
            // With no match, the head set of the key gives previous() the elements below the key
            // even though there is no current element.
            head=set.headSet(o);
        }
    }

    /**
     * Returns True if next() would return an element.
     * @return True if a next element exists.
     */
    public boolean hasNext() {
        // A null i means previous() moved; rebuilding the tail iterator and skipping its first
        // element, which is o itself, places it just after the current element.
        if(i==null) {
            i=set.tailSet(o).iterator();
            i.next();
        }
        return i.hasNext();
    }

    /**
     * Return next element.
     * @return The next element.
     */
    public E next() {
        if(i==null) {
            i=set.tailSet(o).iterator();
            i.next();
        }
        o=i.next();
        valid=true;
        head=null;
        return o;
    }

    /**
     * Return True if previous() would return an element.
     * @return True if a previous element exists.
     */
    public boolean hasPrevious() {
        // The head set is cached until a move, so repeated hasPrevious() calls build it once.
        if(head==null)
            head=set.headSet(o);
        return !head.isEmpty();
    }

    /**
     * Return previous element.
     * @return The previous element.
     */
    public E previous() {
        if(head==null)
            head=set.headSet(o);
        // last() throws NoSuchElementException when nothing lies before the current element.
        o=head.last();
        valid=true;
        i=null;
        head=null;
        return o;
    }

    /**
     * Return True if a current element exists.
     * @return True if a current element exists.
     */
    public boolean hasCurrent() {
        return valid;
    }

    /**
     * Return current element.
     * @return The current element.
     * @throws NoSuchElementException If there is no current
     * element. this happens immediately after the cursor is created if
     * the set is empty, or a specified key value does not match any
     * item.
     */
    public E current() {
        if(valid)
            return o;
        throw new NoSuchElementException(getClass().getName()+"No current element");
    }

    /**
     * Return a debugging string that shows class and state information.
     * @return A debugging string.
     */
    public String toString() {
        return
            getClass().getName()+':'+
            i+'@'+o+'/'+head+
            ";valid="+valid;
    }
}
