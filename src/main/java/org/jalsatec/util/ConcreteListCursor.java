package org.jalsatec.util;

import java.util.ListIterator;

/**
 * Concrete implementation of the ListCursor interface. Objects of this class serve as
 * ListIterators returned by the listIterator method of the CursorList classes.
 */
final class ConcreteListCursor<E> implements ListCursor<E> {
    /** The underlying ListIterator. */
    private final ListIterator<E> i;

    /** The last movement performed,
     * 1=next,-1=previous,
     * 0=requires both prev/next but may have intervening modification.
     */
    private byte lastMovement;

    /**
     * True if modifications are allowed (set, remove).
     * Set to true on any next,prev, or current operation.
     * Set to false on any set or remove operation.
     */
    private boolean modsOK;

    /**
     * Constructor for arbitrary CursorList.
     * @param l The list.
     * @param index The initial index.
     */
    ConcreteListCursor(CursorList<E> l,int index) {
        // The cursor is kept one step off from a plain ListIterator: lastMovement records which
        // side of the iterator gap holds the current element.
        i=l.listIterator(index);
        // On a non-empty list, -1 treats the element at index as already current, so the first
        // next() steps over it; an empty list starts with no current element.
        lastMovement=(byte)(l.isEmpty()?0:-1);
        modsOK=false;
    }

    /**
     * True if next() would return another element.
     * @return True if a next element exists.
     */
    public boolean hasNext() {
        // After a previous(), the current element sits after the gap; stepping over it first makes
        // hasNext() look past the current element, not at it.
        if(lastMovement==-1) {
            i.next();
            lastMovement=1;
        }
        return i.hasNext();
    }

    /**
     * Return next element.
     * @return The next element.
     */
    public E next() {
        // The extra step skips the current element so next() never returns the element already
        // current.
        if(lastMovement==-1) {
            i.next();
        }
        lastMovement=1;
        modsOK=true;
        return i.next();
    }

    /**
     * True if previous() would return another element.
     * @return True if a previous element exists.
     */
    public boolean hasPrevious() {
        // Mirror of hasNext(): after a next(), step back over the current element so hasPrevious()
        // looks before it.
        if(lastMovement==1) {
            i.previous();
            lastMovement=-1;
        }
        return i.hasPrevious();
    }

    /**
     * Return previous element.
     * @return The previous element.
     */
    public E previous() {
        // Stepping back over the current element keeps previous() from returning it a second time.
        if(lastMovement==1) {
            i.previous();
        }
        lastMovement=-1;
        modsOK=true;
        return i.previous();
    }

    /**
     * True if current() would return an element.
     * @return True if a current element exists.
     */
    public boolean hasCurrent() {
        if(lastMovement!=0)
            return true;
        return false;
    }

    /**
     * Return current element.
     * @return The current element.
     */
    public E current() {
        // Reading the current element crosses the gap, so lastMovement flips to record the new
        // side; state 0 means a remove() left no current element.
        switch(lastMovement) {
            case -1:
                modsOK=true;
                lastMovement=1;
                return i.next();
            case 1:
                modsOK=true;
                lastMovement=-1;
                return i.previous();
        }
        throw new IllegalStateException(
            "Call to "+getClass().getName()+".current() "+
            "after call to "+getClass().getName()+".remove()");
    }

    /**
     * Index of element returned by next.
     * @return The next index.
     */
    public int nextIndex() {
        // With lastMovement -1 the current element lies after the gap, so the cursor's next
        // element is one index further on than the iterator's.
        switch(lastMovement) {
            case -1:
                return i.nextIndex()+1;
        }
        return i.nextIndex();
    }

    /**
     * Index of element returned by previous.
     * @return The previous index.
     */
    public int previousIndex() {
        // With lastMovement 1 the current element lies before the gap, so the cursor's previous
        // element is one index before the iterator's.
        switch(lastMovement) {
            case 1:
                return i.previousIndex()-1;
        }
        return i.previousIndex();
    }

    /**
     * Return the index of the current element.
     * @return The current index.
     */
    public int currentIndex() {
        // The current element is the one adjacent to the gap on the side lastMovement names.
        switch(lastMovement) {
            case -1:
                return i.nextIndex();
            case 1:
                return i.previousIndex();
        }
        throw new IllegalStateException(
            "Call to "+getClass().getName()+".currentIndex() "+
            "after call to "+getClass().getName()+".remove()");
    }

    /**
     * Remove the current element.<br><br>
     * This operation may precede a subsequent call to next() or previous(). In
     * that case, the calls to current()/currentIndex()/set() throw
     * IllegalStateException.
     * Also immediately following this operation, a
     * second call yields this exception. Any next()/previous() operation
     * also permits set() which replaces the object viewed by current().
     * @throws IllegalStateException If there the current element may
     * not be confidently removed. This happens immediately after a call
     * to remove() or set().
     */
    public void remove() {
        // modsOK is set only by a move or current(), so remove() and set() each need a fresh move;
        // the state 0 it leaves makes current() and currentIndex() throw.
        if(modsOK) {
            i.remove();
            modsOK=false;
            lastMovement=0;
            return;
        }
        throw new IllegalStateException(
            "Call to "+getClass().getName()+".remove() "+
            "after call to "+getClass().getName()+
            ".remove() or "+getClass().getName()+".set()");
    }

    /**
     * Replace the current element.
     * @param o The new element.
     * @throws IllegalStateException If there is no current
     * element. Guaranteed to happen when current() would.
     */
    public void set(E o) {
        // After set() the ListIterator still allows remove(), but clearing modsOK makes this
        // cursor refuse both.
        if(modsOK) {
            i.set(o);
            modsOK=false;
            return;
        }
        throw new IllegalStateException(
            "Call to "+getClass().getName()+".set (Object) "+
            "after call to "+getClass().getName()+
            ".remove() or "+getClass().getName()+".set()");
    }

    /**
     * Add a new element.
     * @param o The new element.
     */
    public void add(E o) {
        // Moving past the current element first puts the new element after it, as ListCursor.add()
        // requires; the new element becomes current, seen as the last one passed.
        if(lastMovement==-1)
            i.next();
        i.add(o);
        lastMovement=1;
    }

    /**
     * Return a debugging string that shows class and state information.
     * @return A debugging string.
     */
    public String toString() {
        return
            getClass().getName()+':'+
            i.toString()+'@'+i.previousIndex()+'/'+i.nextIndex()+
            ";lastMovement="+lastMovement+";modsOK="+modsOK;
    }
}
