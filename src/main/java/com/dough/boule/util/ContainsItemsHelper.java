/*
 * Keeps a list of items and a flag that is true only when that list is nonempty and every item is
 * in the container array. The flag is recomputed after each setItems call and after each container
 * change. The container holds only a weak observer, while this helper keeps the strong one.
 */
package com.dough.boule.util;

import androidx.annotation.NonNull;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.WeakObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Holds some items and tells whether they are present in a container array: all of them, and at least one. It follows
 * changes of the items and of the container (observed weakly: keep the helper).
 */
public class ContainsItemsHelper<T> extends BouleObject {
    public enum Property implements Key {
        items,
        itemsPresent
    }

    private final BouleArray<T> container;
    private final BouleProperty<List<T>> items = new BouleProperty<>(this, Property.items, Collections.emptyList());
    private final BouleBooleanProperty itemsPresent = new BouleBooleanProperty(this, Property.itemsPresent);
    /**
     * Kept in a field so the container's weak reference lives as long as the helper does.
     */
    private final Observer<ArrayEvent<T>> containerObserver = event -> update();

    ContainsItemsHelper(@NonNull BouleArray<T> container) {
        this.container = container;
        container.addArrayObserver(new WeakObserver<>(this.containerObserver));
    }

    public void setItem(T item) {
        setItems(Collections.singletonList(item));
    }

    public void setItems(@NonNull Collection<? extends T> items) {
        // Copied and made unmodifiable so callers can't change the stored list afterwards; it is
        // stored before update() reads it.
        this.items.set(Collections.unmodifiableList(new ArrayList<>(items)));
        update();
    }

    public void clearItems() {
        setItems(Collections.emptyList());
    }

    @NonNull
    public ReadOnlyProperty<List<T>> itemsProperty() {
        return this.items.getReadOnlyProperty();
    }

    public boolean areItemsPresent() {
        return this.itemsPresent.getValue();
    }

    @NonNull
    public BouleBooleanReadOnlyProperty itemsPresentProperty() {
        return this.itemsPresent.getReadOnlyProperty();
    }

    private void update() {
        final List<T> current = this.items.get();
        // An empty list gives false. The check uses a set of the container, so duplicates count
        // once: items [a, a] with container [a] give true.
        this.itemsPresent.setValue(!current.isEmpty() && new HashSet<>(this.container).containsAll(current));
    }
}
