package com.dough.boule.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Tells a callback the items that leave and join its source array, change by change. The source is observed weakly:
 * keep this observer (callers hold it in a field).
 */
public class BouleArrayObserver<T> implements TearDownable {
    public interface Callback<T> {
        /** The items that left the source, from {@code startIndex} (inclusive) to {@code endIndex} (exclusive). */
        void removedItems(List<T> items, int startIndex, int endIndex);

        /** The items that joined the source, now from {@code startIndex} (inclusive) to {@code endIndex} (exclusive). */
        void addedItems(List<T> items, int startIndex, int endIndex);
    }

    private final Callback<T> callback;
    private final Observer<ArrayEvent<T>> observer = this::handle;
    private final WeakObserver<ArrayEvent<T>> weakObserver = new WeakObserver<>(this.observer);
    private BouleArray<T> source;

    public BouleArrayObserver(@NonNull Callback<T> callback) {
        this.callback = callback;
    }

    /** An observer of {@code source} that starts by telling its current items as added. */
    public static <T> BouleArrayObserver<T> from(@Nullable BouleArray<T> source,
                                                 @NonNull Consumer<? super List<T>> removed,
                                                 @NonNull Consumer<? super List<T>> added) {
        final BouleArrayObserver<T> arrayObserver = new BouleArrayObserver<>(new Callback<T>() {
            @Override
            public void removedItems(List<T> items, int startIndex, int endIndex) {
                removed.accept(items);
            }

            @Override
            public void addedItems(List<T> items, int startIndex, int endIndex) {
                added.accept(items);
            }
        });
        arrayObserver.setSource(source, true);
        return arrayObserver;
    }

    @Nullable
    public BouleArray<T> getSource() {
        return this.source;
    }

    /** Observes {@code source} from now on, without telling the items it holds already. */
    public void setSource(@Nullable BouleArray<T> source) {
        setSource(source, false);
    }

    /** With {@code notify}, the old source's items are told as removed and the new source's items as added. */
    public void setSource(@Nullable BouleArray<T> source, boolean notify) {
        final BouleArray<T> old = this.source;
        if (null != old) {
            old.removeArrayObserver(this.weakObserver);
        }
        this.source = source;
        if (null != source) {
            source.addArrayObserver(this.weakObserver);
        }
        if (notify) {
            if (null != old && !old.isEmpty()) {
                this.callback.removedItems(new ArrayList<>(old), 0, old.size());
            }
            if (null != source && !source.isEmpty()) {
                this.callback.addedItems(new ArrayList<>(source), 0, source.size());
            }
        }
    }

    private void handle(ArrayEvent<T> event) {
        final int start = event.getStartIndex();
        final List<T> removed = event.toRemovedIterable();
        if (!removed.isEmpty()) {
            this.callback.removedItems(removed, start, start + removed.size());
        }
        final List<T> added = event.toAddedIterable();
        if (!added.isEmpty()) {
            this.callback.addedItems(added, start, start + added.size());
        }
    }

    /** Stops observing, without telling anything. */
    @Override
    public void tearDown() {
        setSource(null);
    }
}
