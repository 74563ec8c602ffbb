/*
 * Turns every change event of the source array into a schedule call on one loop task. setSource
 * detaches the weak wrapper from the previous source before attaching it to the new one, so at
 * most one source drives the task; a null source just detaches.
 */
package com.dough.boule.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;

import tasty.runloop.LoopRunnable;

/** Schedules a loop task after each change of its source array; the source is observed weakly. */
public class SimpleArrayObserver<T> {
    private final LoopRunnable task;
    /**
     * Held in a field so this lambda stays reachable as long as this object does, while the arrays
     * are given only the weak wrapper.
     */
    private final Observer<ArrayEvent<T>> observer = event -> schedule();
    private final WeakObserver<ArrayEvent<T>> weakObserver = new WeakObserver<>(this.observer);
    private BouleArray<T> source;

    public SimpleArrayObserver(@NonNull LoopRunnable task) {
        this.task = task;
    }

    public void setSource(@Nullable BouleArray<T> source) {
        if (null != this.source) {
            this.source.removeArrayObserver(this.weakObserver);
        }
        this.source = source;
        if (null != source) {
            source.addArrayObserver(this.weakObserver);
        }
    }

    private void schedule() {
        this.task.schedule();
    }
}
