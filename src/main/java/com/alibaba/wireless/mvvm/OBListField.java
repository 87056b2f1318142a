package com.alibaba.wireless.mvvm;

import java.util.Iterator;
import java.util.List;

/**
 * Observable list field. Every single-step change runs under one per-instance lock and sends a
 * ChangeData with the state, start index and count.
 */
public class OBListField extends OBField<List> {
    private final Object lock = new Object();

    public void add(Object object) {
        synchronized (lock) {
            // Taken before adding, so it is the new item's position; for a list of 3 the event is
            // (INSERT, 3, 1).
            int index = value.size();
            if (value.add(object)) {
                notifyListChange(IObserableListField.ChangeState.INSERT, index, 1);
            }
        }
    }

    public void add(int index, Object object) {
        synchronized (lock) {
            // An out-of-range index throws from the list before any notification is sent.
            value.add(index, object);
            notifyListChange(IObserableListField.ChangeState.INSERT, index, 1);
        }
    }

    /**
     * Stores all elements contained in some collection into the list.
     *
     * @param items to add to the end of the list
     * @throws NullPointerException if the given {@link List} is {@code null}
     */
    public void addAll(List items) {
        synchronized (lock) {
            // Start of the appended block. An empty list makes addAll return false, so no event is
            // sent.
            int index = value.size();
            if (value.addAll(items)) {
                notifyListChange(IObserableListField.ChangeState.INSERT, index, items.size());
            }
        }
    }

    /**
     * Stores all elements contained in some collection starting at position {@code
     * index} into the list. When this method returns, the element at position {@code index} is
     * the first element from the given collection.
     *
     * @param index the position where to insert the elements into the list
     * @param items the elements to put into the list
     * @throws NullPointerException if the given {@link List} is {@code null}
     */
    public void addAll(int index, List items) {
        synchronized (lock) {
            if (value.addAll(index, items)) {
                notifyListChange(IObserableListField.ChangeState.INSERT, index, items.size());
            }
        }
    }

    /**
     * Removes the specified object from it's container
     *
     * @param object The object to be removed
     */
    public void remove(Object object) {
        synchronized (lock) {
            // Looked up before removing because the element is gone afterwards; an absent object
            // makes remove return false and sends nothing.
            int index = value.indexOf(object);
            if (value.remove(object)) {
                notifyListChange(IObserableListField.ChangeState.REMOVE, index, 1);
            }
        }
    }

    /**
     * Removes the object at the specified location from it's container
     *
     * @param location The index of the object in the list to be removed
     */
    public void remove(int location) {
        synchronized (lock) {
            value.remove(location);
            notifyListChange(IObserableListField.ChangeState.REMOVE, location, 1);
        }
    }


    public void removeAll(List collection) {
        // Iteration itself runs outside the lock; only each removal and its event are locked.
        // Indices are taken at removal time, so later events already reflect the earlier shifts.
        Iterator<?> it = value.iterator();
        while (it.hasNext()) {
            Object cur = it.next();
            if (collection.contains(cur)) {
                synchronized (lock) {
                    int index = value.indexOf(cur);
                    it.remove();
                    notifyListChange(IObserableListField.ChangeState.REMOVE, index, 1);
                }
            }
        }
    }

    /**
     * Removes all the elements from this list, leaving it empty.
     */
    public void clear() {
        synchronized (lock) {
            int size = value.size();
            // An empty list sends no event; otherwise one REMOVE covers everything, e.g. 5 items
            // give (REMOVE, 0, 5).
            if (size > 0) {
                value.clear();
                notifyListChange(IObserableListField.ChangeState.REMOVE, 0, size);
            }
        }
    }

    public void notifyDataSetChanged(){
        // Carries no range (0, 0); observers get only the CHANGE state.
        notifyListChange(IObserableListField.ChangeState.CHANGE, 0 ,0);
    }

    public void notifyListChange(IObserableListField.ChangeState changeState, int index, int size) {
        setChanged();
        notifyObservers(new ChangeData(changeState, index, size));
    }


    /**
     * One change event, fixed at construction and handed to observers as the notification data.
     */
    private class ChangeData implements IObserableListField {
        private ChangeState changeState;
        private int startPosition;
        private int itemCount;

        public ChangeData(ChangeState changeState, int startPosition, int itemCount) {
            this.changeState = changeState;
            this.startPosition = startPosition;
            this.itemCount = itemCount;
        }

        @Override
        public ChangeState changeState() {
            return changeState;
        }

        @Override
        public int startPosition() {
            return startPosition;
        }

        @Override
        public int itemCount() {
            return itemCount;
        }
    }
}
