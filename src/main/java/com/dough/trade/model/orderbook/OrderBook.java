package com.dough.trade.model.orderbook;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** The order book of a security: its price levels, keyed by their price at the book's precision. */
public class OrderBook {
    private final Security security;
    private final int decimals;
    private final ArrayProxyMap<String, DomOrder> orders;

    /** A book whose prices have {@code decimals} digits after the point. */
    public OrderBook(@NonNull Security security, int decimals) {
        this.security = security;
        this.decimals = decimals;
        this.orders = new ArrayProxyMap<>(DomOrder.class, new KeyAccessor<String, DomOrder>() {
            @Override
            public String get(DomOrder object) {
                return keyForDouble(object.getPrice());
            }

            @Override
            public void set(DomOrder object, String key) {
                throw new UnsupportedOperationException("a price level does not move");
            }
        }, key -> new DomOrder(Double.parseDouble(key)));
    }

    @NonNull
    public Security getSecurity() {
        return this.security;
    }

    /** The key of the level of a price: the price rounded to the book's precision, e.g. {@code "101.25"}. */
    @NonNull
    public String keyForDouble(double price) {
        return BigDecimal.valueOf(price).setScale(this.decimals, RoundingMode.HALF_UP).toPlainString();
    }

    @NonNull
    public BouleArray<DomOrder> getOrdersArray() {
        return this.orders;
    }

    /** Sets the sizes at a price, adding its level when the book has none yet. */
    public void update(double price, double bidSize, double askSize) {
        final DomOrder order = this.orders.findByKeyElseCreate(keyForDouble(price));
        order.setBidSize(bidSize);
        order.setAskSize(askSize);
    }
}
