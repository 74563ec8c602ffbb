package com.dough.util;

import androidx.annotation.NonNull;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a target array holding the items of all its sources, source after source in the order they were added, after
 * each change of any of them. The sources are observed weakly: keep the adapter.
 */
public class BouleArrayMultiMergeAdapter<T> implements TearDownable {
    private final BouleArray<T> target;
    private final List<BouleArray<T>> sources = new ArrayList<>();
    private final Observer<ArrayEvent<T>> observer = event -> update();
    private final WeakObserver<ArrayEvent<T>> weakObserver = new WeakObserver<>(this.observer);

    public BouleArrayMultiMergeAdapter(@NonNull BouleArray<T> target) {
        this.target = target;
    }

    public void addSource(@NonNull BouleArray<T> source) {
        if (indexOf(source) < 0) {
            this.sources.add(source);
            source.addArrayObserver(this.weakObserver);
            update();
        }
    }

    public void removeSource(@NonNull BouleArray<T> source) {
        final int index = indexOf(source);
        if (index >= 0) {
            this.sources.remove(index);
            source.removeArrayObserver(this.weakObserver);
            update();
        }
    }

    // by identity: arrays are lists, equal when their items are
    private int indexOf(BouleArray<T> source) {
        for (int i = 0; i < this.sources.size(); i++) {
            if (this.sources.get(i) == source) {
                return i;
            }
        }
        return -1;
    }

    /** Stops following the sources; the target keeps its items. */
    @Override
    public void tearDown() {
        for (BouleArray<T> source : this.sources) {
            source.removeArrayObserver(this.weakObserver);
        }
        this.sources.clear();
    }

    // the target only tells the part that differs (ArrayProxy.setAll)
    private void update() {
        final List<T> merged = new ArrayList<>();
        for (BouleArray<T> source : this.sources) {
            merged.addAll(source);
        }
        this.target.setAll(merged);
    }
}
