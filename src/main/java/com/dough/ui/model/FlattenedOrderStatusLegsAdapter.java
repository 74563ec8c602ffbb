/*
 * Concatenates the leg lists of every order status in a source array into one observable array, in
 * source order. A BouleArrayObserver follows the source: added statuses get the weak leg observer
 * and removed ones lose it. A change to the statuses or to any status's legs therefore runs
 * update, which rebuilds the whole flattened array.
 */
package com.dough.ui.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

/** Keeps the legs of all the order statuses of its source in one array, status after status. */
public class FlattenedOrderStatusLegsAdapter {
    private final ArrayProxy<OrderStatusLeg> orderStatusLegs = new ArrayProxy<>();
    private final Observer<ArrayEvent<OrderStatusLeg>> legsObserver = event -> update();
    /**
     * Leg arrays hold this wrapper; legsObserver is kept in a field so the wrapped lambda stays
     * referenced by the adapter.
     */
    private final WeakObserver<ArrayEvent<OrderStatusLeg>> weakLegsObserver = new WeakObserver<>(this.legsObserver);
    private final BouleArrayObserver<OrderStatus> sourceObserver = new BouleArrayObserver<>(
            new BouleArrayObserver.Callback<OrderStatus>() {
                @Override
                public void removedItems(List<OrderStatus> items, int startIndex, int endIndex) {
                    for (OrderStatus status : items) {
                        status.getOrderStatusLegs().removeArrayObserver(weakLegsObserver);
                    }
                    update();
                }

                @Override
                public void addedItems(List<OrderStatus> items, int startIndex, int endIndex) {
                    for (OrderStatus status : items) {
                        status.getOrderStatusLegs().addArrayObserver(weakLegsObserver);
                    }
                    update();
                }
            });

    @Nullable
    public BouleArray<OrderStatus> getSource() {
        return this.sourceObserver.getSource();
    }

    public void setSource(@Nullable BouleArray<OrderStatus> source) {
        this.sourceObserver.setSource(source, true);
        // update runs after the swap, so the array matches the new source even when that source is
        // null, which empties it.
        update();
    }

    @NonNull
    public BouleArray<OrderStatusLeg> getOrderStatusLegs() {
        return this.orderStatusLegs;
    }

    /**
     * Rebuilt from scratch each time, so the cost grows with the total number of legs rather than
     * with the size of the change.
     */
    private void update() {
        final List<OrderStatusLeg> legs = new ArrayList<>();
        final BouleArray<OrderStatus> source = getSource();
        if (null != source) {
            for (OrderStatus status : source) {
                legs.addAll(status.getOrderStatusLegs());
            }
        }
        this.orderStatusLegs.setAll(legs);
    }
}
