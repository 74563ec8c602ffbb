/*
 * Keeps a list of order books. Each book is fetched once when it is handed out, and after that one
 * shared run-loop interval refetches every book in the list each period. Releasing a book removes
 * it from the list, and the interval is cancelled once none remain. Each answer is merged into its
 * book, so price levels missing from the answer are set to zero sizes rather than left with old
 * ones.
 */
package com.dough.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Security;
import com.dough.trade.model.orderbook.OrderBook;
import com.dough.tw.net.TwApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.BookData;
import standin.StandInModel.BookLevelData;

import tasty.runloop.Interval;
import tasty.runloop.RunLoop;

/** The depth of market of securities: each book held is fetched at once and then every second until released. */
@Singleton
public class OrderBookService {
    static final long REFRESH_PERIOD = 1000L;

    private final TwApiClient api;
    private final List<OrderBook> books = new ArrayList<>();
    private final Interval refresh;

    @Inject
    public OrderBookService(RunLoop runLoop, TwApiClient api) {
        this.api = api;
        // The interval body reads the list at each tick, so books added later are refreshed
        // without a new interval.
        this.refresh = runLoop.interval(REFRESH_PERIOD, () -> this.books.forEach(this::fetch));
    }

    /** The book of the security, kept up to date until {@link #unsubscribeOrderBook}. */
    @NonNull
    public OrderBook getOrderBook(@NonNull Security security) {
        // Every call creates a new book, even for a security already held. Two holders of one
        // symbol therefore cause two fetches per period, and each book must be released on its
        // own.
        final OrderBook book = new OrderBook(security, 2);
        this.books.add(book);
        fetch(book);
        // Scheduling happens on every call; it follows the immediate fetch, so the first data does
        // not wait a full period.
        this.refresh.schedule();
        return book;
    }

    public void unsubscribeOrderBook(@Nullable OrderBook book) {
        // Releasing null or a book not in the list changes nothing; the interval is cancelled only
        // if the list is then empty.
        this.books.remove(book);
        if (this.books.isEmpty()) {
            this.refresh.cancel();
        }
    }

    private void fetch(OrderBook book) {
        final String symbol = book.getSecurity().getSymbol();
        this.api.request((server, token) -> server.orderBook(symbol)).thenAccept(data -> apply(book, data));
    }

    /** Sets the book's levels to the answer's; levels gone from it are emptied. */
    private static void apply(OrderBook book, BookData data) {
        final Map<String, double[]> levels = new HashMap<>();
        // Every level the book already has starts as {price, 0 bid, 0 ask}, so a level that the
        // answer omits ends with both sizes at zero.
        book.getOrdersArray().forEach(order -> levels.put(book.keyForDouble(order.getPrice()), new double[]{order.getPrice(), 0, 0}));
        for (BookLevelData bid : data.bids) {
            // Bids set slot 1 and asks slot 2 of the same entry, so one price can carry both. For
            // example, a level at 10.5 that appears only among the bids with size 300 ends as
            // {10.5, 300, 0}.
            levels.computeIfAbsent(book.keyForDouble(bid.price), key -> new double[]{bid.price, 0, 0})[1] = bid.size;
        }
        for (BookLevelData ask : data.asks) {
            levels.computeIfAbsent(book.keyForDouble(ask.price), key -> new double[]{ask.price, 0, 0})[2] = ask.size;
        }
        // Every merged level is written back through book.update, both new ones and those zeroed.
        levels.values().forEach(level -> book.update(level[0], level[1], level[2]));
    }
}
