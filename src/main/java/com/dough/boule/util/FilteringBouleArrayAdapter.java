package com.dough.boule.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Keeps a result array holding the items of its source array that the filter accepts, in source order, after each
 * change of the source. The source is observed weakly: keep the adapter.
 */
public class FilteringBouleArrayAdapter<T> {
    private final Predicate<? super T> filter;
    private final ArrayProxy<T> result = new ArrayProxy<>();
    private final Observer<ArrayEvent<T>> observer = event -> update();
    private final WeakObserver<ArrayEvent<T>> weakObserver = new WeakObserver<>(this.observer);
    private BouleArray<T> source;

    public FilteringBouleArrayAdapter(@NonNull Predicate<? super T> filter) {
        this.filter = filter;
    }

    public void setSourceArray(@Nullable BouleArray<T> source) {
        if (null != this.source) {
            this.source.removeArrayObserver(this.weakObserver);
        }
        this.source = source;
        if (null != source) {
            source.addArrayObserver(this.weakObserver);
        }
        update();
    }

    @NonNull
    public BouleArray<T> getResultArray() {
        return this.result;
    }

    public boolean isEmpty() {
        return this.result.isEmpty();
    }

    // the result only tells the part that differs (ArrayProxy.setAll)
    private void update() {
        final List<T> accepted = new ArrayList<>();
        if (null != this.source) {
            for (T item : this.source) {
                if (this.filter.test(item)) {
                    accepted.add(item);
                }
            }
        }
        this.result.setAll(accepted);
    }
}
