package com.dough.boule.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Keeps a result array holding the mapped item of each item of its source array, at the same index. Only the items a
 * change adds are mapped; setting a source maps all its items afresh. The source is observed weakly: keep the adapter.
 */
public class MappingBouleArrayAdapter<S, T> {
    private final Function<? super S, ? extends T> mapper;
    private final ArrayProxy<T> result = new ArrayProxy<>();
    private final Observer<ArrayEvent<S>> observer = this::handle;
    private final WeakObserver<ArrayEvent<S>> weakObserver = new WeakObserver<>(this.observer);
    private BouleArray<S> source;

    public MappingBouleArrayAdapter(@NonNull Function<? super S, ? extends T> mapper) {
        this.mapper = mapper;
    }

    public void setSourceArray(@Nullable BouleArray<S> source) {
        if (null != this.source) {
            this.source.removeArrayObserver(this.weakObserver);
        }
        this.source = source;
        if (null != source) {
            source.addArrayObserver(this.weakObserver);
        }
        this.result.setAll(null == source ? List.of() : map(source));
    }

    @NonNull
    public BouleArray<T> getResultArray() {
        return this.result;
    }

    // the same splice on the result, told as one change
    private void handle(ArrayEvent<S> event) {
        final int start = event.getStartIndex();
        final List<T> next = new ArrayList<>(this.result);
        next.subList(start, start + event.toRemovedIterable().size()).clear();
        next.addAll(start, map(event.toAddedIterable()));
        this.result.setAll(next);
    }

    private List<T> map(Collection<? extends S> items) {
        final List<T> mapped = new ArrayList<>(items.size());
        for (S item : items) {
            mapped.add(this.mapper.apply(item));
        }
        return mapped;
    }
}
