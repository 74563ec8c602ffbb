/*
 * An observable list over an ArrayList: every mutating List method funnels into splice. Splice
 * snapshots the removed and added items into one event and tells the before observers. It then
 * edits the backing list, calls the changed hook for subclasses, tells the array observers and
 * updates the lazily created size property. setAll and sort pass only the differing middle, so
 * observers see a minimal change. The completed flag is independent of the items and is set only
 * by setLoaded.
 */
package com.dough.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Observer;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.function.Predicate;

/**
 * The {@link BouleArray}: every change is one splice (start index, removed items, added items), told to the before
 * observers ahead of the change and to the array observers after it.
 */
public class ArrayProxy<T> extends AbstractList<T> implements BouleArray<T>, RandomAccess {
    private boolean completed;
    private final List<T> items;
    private final List<Observer<? super ArrayEvent<T>>> observers = new ArrayList<>();
    private final List<Observer<? super ArrayEvent<T>>> beforeObservers = new ArrayList<>();
    /**
     * Null until sizeProperty first asks for it; splice skips updating it while null.
     */
    private BouleIntegerProperty count;

    public ArrayProxy() {
        this.items = new ArrayList<>();
    }

    public ArrayProxy(int initialCapacity) {
        this.items = new ArrayList<>(initialCapacity);
    }

    /** Keeps its items in the given list. */
    public ArrayProxy(@NonNull ArrayList<T> backingList) {
        // The given list is used as is, not copied, so changes made to it from outside reach
        // neither the observers nor the changed hook.
        this.items = backingList;
    }

    /** Starts with a copy of the given items. */
    public ArrayProxy(@NonNull Collection<? extends T> items) {
        this.items = new ArrayList<>(items);
    }

    // region observers
    @Override
    public <O extends Observer<? super ArrayEvent<T>>> O addArrayObserver(@NonNull O observer) {
        this.observers.add(observer);
        return observer;
    }

    @Override
    public void removeArrayObserver(Observer<? super ArrayEvent<T>> observer) {
        this.observers.remove(observer);
    }

    @Override
    public <O extends Observer<? super ArrayEvent<T>>> O addArrayBeforeObserver(@NonNull O observer) {
        this.beforeObservers.add(observer);
        return observer;
    }

    @Override
    public void removeArrayBeforeObserver(Observer<?> observer) {
        this.beforeObservers.remove(observer);
    }

    @SuppressWarnings("unchecked")
    private void notify(List<Observer<? super ArrayEvent<T>>> list, ArrayEvent<T> event) {
        // a copy: observers may add or remove observers while being notified
        for (Observer<? super ArrayEvent<T>> observer : list.toArray(new Observer[0])) {
            observer.observe(event);
        }
    }
    // endregion

    // region the one change
    /** Replaces {@code removeCount} items at {@code index} with {@code insert}, notifying around the change. */
    protected void splice(int index, int removeCount, @NonNull Collection<? extends T> insert) {
        // An empty change sends no event and leaves modCount alone.
        if (0 == removeCount && insert.isEmpty()) {
            return;
        }
        final List<T> range = this.items.subList(index, index + removeCount);
        // The removed items are copied before the list changes, because the subList view would be
        // emptied by the clear below.
        final List<T> removed = Collections.unmodifiableList(new ArrayList<>(range));
        final List<T> added = Collections.unmodifiableList(new ArrayList<>(insert));
        final ArrayEvent<T> event = new ArrayEvent<>(this, index, removed, added);
        notify(this.beforeObservers, event);
        this.items.subList(index, index + removeCount).clear();
        this.items.addAll(index, added);
        // Bumping modCount makes AbstractList iterators over this proxy fail fast once a splice
        // has happened during iteration.
        this.modCount++;
        // The hook runs before the array observers, so a subclass's own state, such as a key
        // index, is already current when they look.
        changed(removed, added);
        notify(this.observers, event);
        if (null != this.count) {
            this.count.setValue(size());
        }
    }

    /** Called after each change, before the array observers. */
    protected void changed(@NonNull List<T> removed, @NonNull List<T> added) {
    }
    // endregion

    @NonNull
    @Override
    public BouleIntegerReadOnlyProperty sizeProperty() {
        if (null == this.count) {
            this.count = new BouleIntegerProperty(new BouleObject(), ArrayKey.size, size());
        }
        return this.count.getReadOnlyProperty();
    }

    /** True once the array holds what its loader fetched. */
    public boolean isCompleted() {
        return this.completed;
    }

    public void setLoaded() {
        this.completed = true;
    }

    /** The list that holds the items; changing it directly bypasses the observers. */
    @NonNull
    public List<T> values() {
        return this.items;
    }

    // region List
    @Override
    public T get(int index) {
        return this.items.get(index);
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public T set(int index, T item) {
        final T old = this.items.get(index);
        // Compared by identity: setting the same instance sends no event, while an equal but
        // distinct object still splices.
        if (old != item) {
            splice(index, 1, Collections.singletonList(item));
        }
        return old;
    }

    @Override
    public void add(int index, T item) {
        // Checked here because splice would otherwise act on a bad index only when it reaches
        // subList.
        if (index < 0 || index > size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        splice(index, 0, Collections.singletonList(item));
    }

    @Override
    public T remove(int index) {
        final T old = this.items.get(index);
        splice(index, 1, Collections.emptyList());
        return old;
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> items) {
        return addAll(size(), items);
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends T> items) {
        // The check matters for an empty collection, since splice returns early and would
        // otherwise let an invalid index pass silently.
        if (index < 0 || index > size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
        }
        splice(index, 0, items);
        return !items.isEmpty();
    }

    @Override
    protected void removeRange(int from, int to) {
        remove(from, to);
    }

    @Override
    public void remove(int from, int to) {
        // from equal to to is allowed and ends in splice's empty-change return.
        Objects.checkFromToIndex(from, to, size());
        splice(from, to - from, Collections.emptyList());
    }

    @Override
    public void clear() {
        remove(0, size());
    }

    /** Removes each run of matching items in one change. */
    @Override
    public boolean removeIf(@NonNull Predicate<? super T> filter) {
        boolean removedAny = false;
        // Scans from the end so removing a run never shifts the indexes still to check. Example:
        // [a,x,x,b,x] with filter x removes [4,5) and then [1,3), two events.
        int end = size();
        while (end > 0) {
            while (end > 0 && !filter.test(this.items.get(end - 1))) {
                end--;
            }
            int start = end;
            // The run is extended backward while items still match; its start is where scanning
            // resumes.
            while (start > 0 && filter.test(this.items.get(start - 1))) {
                start--;
            }
            if (start < end) {
                remove(start, end);
                removedAny = true;
            }
            end = start;
        }
        return removedAny;
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> items) {
        return removeIf(items::contains);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> items) {
        return removeIf(item -> !items.contains(item));
    }

    @Override
    public void sort(@Nullable Comparator<? super T> comparator) {
        // The copy is sorted and passed to setAll, so observers get one splice covering only the
        // span whose order changed.
        final List<T> sorted = new ArrayList<>(this.items);
        sorted.sort(comparator);
        setAll(sorted);
    }
    // endregion

    /** Replaces all items; only the part that differs (between a common head and tail) is told as changed. */
    @Override
    public void setAll(@NonNull Collection<? extends T> items) {
        // Non-list collections are copied to get index access.
        final List<? extends T> next = items instanceof List ? (List<? extends T>) items : new ArrayList<>(items);
        final int size = size();
        int head = 0;
        while (head < size && head < next.size() && this.items.get(head) == next.get(head)) {
            head++;
        }
        int tail = 0;
        // The tail is bounded by what the head left on both sides, so head and tail never overlap.
        // Example: [a,b,c,d] to [a,x,d] gives head 1 and tail 1, then splice(1, 2, [x]).
        while (tail < size - head && tail < next.size() - head
                && this.items.get(size - 1 - tail) == next.get(next.size() - 1 - tail)) {
            tail++;
        }
        splice(head, size - head - tail, next.subList(head, next.size() - tail));
    }
}
