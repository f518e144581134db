package com.elnovel.common.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Class to manage {@link WeakReference}s as a <code>List</code>.
 */
public class WeakReferenceList<T> {

    /**
     * A Vector, so getCopy, which does not lock this object, still takes a consistent snapshot
     * through the Vector's own lock.
     */
    private List<WeakReference<T>> mList;

    /**
     * Create an empty <code>WeakReferenceList</code>.
     */
    public WeakReferenceList() {
        this.mList = new Vector<WeakReference<T>>();
    }

    /**
     * Add an object to the list. If the object previously has been added it will not be added twice.
     * 
     * @param object The object to add.
     */
    public synchronized void add(T object) {
        // The check and the add share one lock, so two threads cannot both add the same object.
        // Matching is by identity, not equals. A null object is never found by contains, so each
        // add(null) appends another entry.
        if (!contains(object)) {
            this.mList.add(new WeakReference<T>(object));
        }
    }

    /**
     * Remove an item from the list. If the item hasn't been added to the list nothing will be done.
     * 
     * @param object The item to remove.
     */
    public synchronized void remove(final Object object) {
        // Only the first entry holding the same instance is removed. Entries whose referent was
        // collected are skipped and stay in the list.
        List<WeakReference<T>> list = getCopy();
        final int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            final WeakReference<T> ref = list.get(i);

            if (!hasReference(ref)) {
                continue;
            }

            final T item = ref.get();
            if (item == object) {
                this.mList.remove(ref);
                break;
            }
        }
    }

    /**
     * Get a <code>List</code> containing all the items that hasn't been garbage collected.
     * 
     * @return {@link java.util.List List} containing all alive items.
     */
    public synchronized List<T> toList() {
        List<T> list = new ArrayList<T>();
        for (WeakReference<T> ref : getCopy()) {
            if (hasReference(ref)) {
                list.add(ref.get());
            }
        }
        return list;
    }

    /**
     * Check if the list contains the object.
     * 
     * @param object The object to look for.
     * @return True if the list contains the object, false otherwise.
     */
    public synchronized boolean contains(final T object) {
        boolean contains = false;
        for (WeakReference<T> ref : getCopy()) {
            if (hasReference(ref) && ref.get() == object) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * @return A copy of the internal list.
     */
    public List<WeakReference<T>> getCopy() {
        return new ArrayList<WeakReference<T>>(this.mList);
    }

    /**
     * False for a null reference and for one whose referent was collected.
     */
    public static final boolean hasReference(WeakReference<?> ref) {
        return ref != null && ref.get() != null;
    }
}
