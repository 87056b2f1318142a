/*
 * Keeps two groups of observers, a list of plain observers without duplicates and a set of link
 * observers, and calls update on them with this object and a data value. Plain observers are
 * notified on every notifyObservers call, link observers only after a subclass has called
 * setChanged, and the flag is cleared once they have been told. Each round copies its group into
 * an array under the lock and calls update outside it.
 */
package com.alibaba.wireless.mvvm.observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Observable {

    /**
     * Insertion order is kept, so plain observers are told in the order they were added;
     * addObserver skips one that is already present by equals.
     */
    List<Observer> observers = new ArrayList<>();
    private Set<LinkObserver> linkObservers = new HashSet<>();
    boolean changed = false;

    public void addLinkObserver(LinkObserver observer) {
        linkObservers.add(observer);
    }

    public void addObserver(Observer observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer))
                observers.add(observer);
        }
    }

    protected void clearChanged() {
        changed = false;
    }

    public int countObservers() {
        return observers.size() + linkObservers.size();
    }

    /**
     * The type decides the group: a LinkObserver is removed only from the link set, even one that
     * was added through addObserver.
     */
    public synchronized void deleteObserver(Observer observer) {
        if (observer instanceof LinkObserver) {
            linkObservers.remove(observer);
        }else{
            observers.remove(observer);
        }
    }

    public synchronized void deleteObservers() {
        observers.clear();
    }

    public synchronized void deleteLinkObservers() {
        linkObservers.clear();
    }

    public boolean hasChanged() {
        return changed;
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    public void notifyObservers(Collection observers, Object data) {
        Observer[] arrays;
        // The snapshot lets update callbacks add or remove observers without changing the array
        // being walked.
        synchronized (this) {
            arrays = new Observer[observers.size()];
            observers.toArray(arrays);
        }
        if (arrays != null) {
            for (Observer observer : arrays) {
                observer.update(this, data);
            }
        }
    }

    /**
     * Plain observers first, then link observers only while the changed flag is set.
     */
    public void notifyObservers(Object data) {
        notifyObservers(observers, data);
        if (hasChanged()) {
            notifyObservers(linkObservers, data);
            clearChanged();
        }
    }

    public void notifyLinkObservers(Object data) {
        if (hasChanged()) {
            notifyObservers(linkObservers, data);
            clearChanged();
        }
    }

    protected void setChanged() {
        changed = true;
    }
}
