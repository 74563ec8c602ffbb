/*
 * Merges two observable arrays into a target. Each source change or source swap rebuilds the whole
 * merged list and hands it to the target's setAll. Primary items come first in their order,
 * including any duplicates. A secondary item is appended only when no primary item equals it. One
 * observer, wrapped once in a WeakObserver, is shared by both sources.
 */
package com.dough.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps a target array holding the primary source's items, then the secondary source's items that the primary does
 * not hold (by equals), after each change of either. The sources are observed weakly: keep the adapter.
 */
public class BouleArrayMergeAdapter<T> {
    private final BouleArray<T> target;
    /**
     * The field keeps the lambda reachable for as long as the adapter is, since the sources are
     * only given the weak wrapper.
     */
    private final Observer<ArrayEvent<T>> observer = event -> update();
    private final WeakObserver<ArrayEvent<T>> weakObserver = new WeakObserver<>(this.observer);
    private BouleArray<T> primarySource;
    private BouleArray<T> secondarySource;

    public BouleArrayMergeAdapter(@NonNull BouleArray<T> target) {
        this.target = target;
    }

    public void setPrimarySource(@Nullable BouleArray<T> source) {
        // Compared by identity: passing the current source does nothing, and null detaches it so
        // update drops its items.
        if (source != this.primarySource) {
            unobserve(this.primarySource);
            this.primarySource = observe(source);
            update();
        }
    }

    public void setSecondarySource(@Nullable BouleArray<T> source) {
        if (source != this.secondarySource) {
            unobserve(this.secondarySource);
            this.secondarySource = observe(source);
            update();
        }
    }

    @Nullable
    public BouleArray<T> getSecondarySource() {
        return this.secondarySource;
    }

    private BouleArray<T> observe(@Nullable BouleArray<T> source) {
        if (null != source) {
            source.addArrayObserver(this.weakObserver);
        }
        return source;
    }

    private void unobserve(@Nullable BouleArray<T> source) {
        if (null != source) {
            source.removeArrayObserver(this.weakObserver);
        }
    }

    // the target only tells the part that differs (ArrayProxy.setAll)
    private void update() {
        final List<T> merged = new ArrayList<>();
        if (null != this.primarySource) {
            merged.addAll(this.primarySource);
        }
        if (null != this.secondarySource) {
            // Secondary items are checked only against the primary ones, so repeats within the
            // secondary all stay. Example: primary [a,b] and secondary [b,c,c] give [a,b,c,c].
            final Set<T> primary = new HashSet<>(merged);
            for (T item : this.secondarySource) {
                if (!primary.contains(item)) {
                    merged.add(item);
                }
            }
        }
        this.target.setAll(merged);
    }
}
