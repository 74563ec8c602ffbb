/*
 * Holds the orders of one account, looked up by order number, together with the loading state
 * inherited from RequestState. Every List and BouleArray method passes straight on to one
 * ArrayProxyMap, so index order, events and key lookup all come from that map; this class adds
 * only the account and findByKey. Observers added here are registered on the map itself, so they
 * hear of changes made through any of these methods, including iterators and sublists handed out
 * from it.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.Observer;
import com.dough.util.ArrayProxyMap;
import com.dough.util.RequestState;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Predicate;

/**
 * The live and recent orders of an account, by order number; also the state of their loading (an error when the
 * account's orders could not be loaded). Equal only to itself.
 */
public class OrderStatuses extends RequestState implements BouleArray<OrderStatus> {
    /**
     * Only returned by getAccount; adding an order does not compare it with this account.
     */
    private final Account account;
    /**
     * The single store behind every method below; OrderStatus.KEY_ACCESSOR supplies the key that
     * findByKey looks up.
     */
    private final ArrayProxyMap<String, OrderStatus> items =
            new ArrayProxyMap<>(OrderStatus.class, OrderStatus.KEY_ACCESSOR, ArrayProxyMap.noCreator());

    public OrderStatuses(@NonNull Account account) {
        this.account = account;
    }

    @NonNull
    public Account getAccount() {
        return this.account;
    }

    @Nullable
    public OrderStatus findByKey(String orderNumber) {
        // Returns null when no order has that key.
        return this.items.findByKey(orderNumber);
    }

    // region BouleArray
    @Override
    public <O extends Observer<? super ArrayEvent<OrderStatus>>> O addArrayObserver(@NonNull O observer) {
        // Returns what the map returns, typed as the observer passed in, so a caller can keep it
        // for removeArrayObserver.
        return this.items.addArrayObserver(observer);
    }

    @Override
    public void removeArrayObserver(Observer<? super ArrayEvent<OrderStatus>> observer) {
        this.items.removeArrayObserver(observer);
    }

    @Override
    public <O extends Observer<? super ArrayEvent<OrderStatus>>> O addArrayBeforeObserver(@NonNull O observer) {
        // Before-observers are a separate set from the plain ones and are removed with
        // removeArrayBeforeObserver.
        return this.items.addArrayBeforeObserver(observer);
    }

    @Override
    public void removeArrayBeforeObserver(Observer<?> observer) {
        this.items.removeArrayBeforeObserver(observer);
    }

    @NonNull
    @Override
    public BouleIntegerReadOnlyProperty sizeProperty() {
        // The map's own size property, so it follows every change made through this object.
        return this.items.sizeProperty();
    }

    @Override
    public void setAll(@NonNull Collection<? extends OrderStatus> items) {
        // Replaces the whole contents in one call on the map, which raises the events for it.
        this.items.setAll(items);
    }

    @Override
    public void remove(int from, int to) {
        this.items.remove(from, to);
    }
    // endregion

    // region List
    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return this.items.contains(o);
    }

    @NonNull
    @Override
    public Iterator<OrderStatus> iterator() {
        // Hands out the map's iterator, so removing through it acts on the same store.
        return this.items.iterator();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return this.items.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] a) {
        return this.items.toArray(a);
    }

    @Override
    public boolean add(OrderStatus orderStatus) {
        return this.items.add(orderStatus);
    }

    @Override
    public boolean remove(Object o) {
        return this.items.remove(o);
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> c) {
        return this.items.containsAll(c);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends OrderStatus> c) {
        return this.items.addAll(c);
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends OrderStatus> c) {
        return this.items.addAll(index, c);
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> c) {
        return this.items.removeAll(c);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> c) {
        return this.items.retainAll(c);
    }

    @Override
    public boolean removeIf(@NonNull Predicate<? super OrderStatus> filter) {
        return this.items.removeIf(filter);
    }

    @Override
    public void sort(@Nullable Comparator<? super OrderStatus> c) {
        this.items.sort(c);
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public OrderStatus get(int index) {
        return this.items.get(index);
    }

    @Override
    public OrderStatus set(int index, OrderStatus element) {
        return this.items.set(index, element);
    }

    @Override
    public void add(int index, OrderStatus element) {
        this.items.add(index, element);
    }

    @Override
    public OrderStatus remove(int index) {
        return this.items.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return this.items.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return this.items.lastIndexOf(o);
    }

    @NonNull
    @Override
    public ListIterator<OrderStatus> listIterator() {
        return this.items.listIterator();
    }

    @NonNull
    @Override
    public ListIterator<OrderStatus> listIterator(int index) {
        return this.items.listIterator(index);
    }

    @NonNull
    @Override
    public List<OrderStatus> subList(int fromIndex, int toIndex) {
        // A view on the map's list, not a copy.
        return this.items.subList(fromIndex, toIndex);
    }
    // endregion
}
