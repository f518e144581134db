package com.elnovel.common.util;

import java.util.ArrayList;

/**
 * A list walked round in a circle: a current element, next() and previous() wrapping at the ends,
 * and reset() back to the initial element.
 */
public class CircularList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    /** Index of the current element */
    private int mIndex;

    /** Index that reset() goes back to */
    private int mInitial;

    /**
     * Makes an element the initial and the current one.
     *
     * @param item An element of the list; if it is not in the list, the first element is taken.
     */
    public void setInitial(T item) {
        mInitial = Math.max(0, indexOf(item));
        mIndex = mInitial;
    }

    /**
     * Goes back to the initial element.
     */
    public void reset() {
        mIndex = mInitial;
    }

    /**
     * @return The current element, null if the list is empty.
     */
    public T getCurrent() {
        return isEmpty() ? null : get(mIndex % size());
    }

    /**
     * Moves to the next element, from the last one to the first.
     *
     * @return The new current element, null if the list is empty.
     */
    public T next() {
        if (!isEmpty()) {
            mIndex = (mIndex + 1) % size();
        }
        return getCurrent();
    }

    /**
     * Moves to the previous element, from the first one to the last.
     *
     * @return The new current element, null if the list is empty.
     */
    public T previous() {
        if (!isEmpty()) {
            mIndex = (mIndex + size() - 1) % size();
        }
        return getCurrent();
    }

    /**
     * @return The index of the element, -1 if it is not in the list.
     */
    public int getIndexOf(T item) {
        return indexOf(item);
    }

    /**
     * Makes the element at an index the current one; an index outside the list is ignored.
     */
    public void setIndex(int index) {
        if (index >= 0 && index < size()) {
            mIndex = index;
        }
    }
}
