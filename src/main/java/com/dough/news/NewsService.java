/*
 * Requests the news for a security's underlying symbol through the API client and turns each item
 * the server returns into a NewsItem, keeping the server's order.
 */
package com.dough.news;

import androidx.annotation.NonNull;

import com.dough.trade.model.Security;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Fetches the news about a security (of its underlying), newest first. */
@Singleton
public class NewsService {
    private final TwApiClient api;

    @Inject
    public NewsService(TwApiClient api) {
        this.api = api;
    }

    @NonNull
    public WrappedRequestState<List<NewsItem>> fetchNews(@NonNull Security security) {
        // Uses the underlying's symbol, so an option and its underlying get the same stories.
        final String symbol = security.getUnderlyingSecurity().getSymbol();
        // Only the symbol is sent; the token passed to the lambda is not used here.
        return this.api.request((server, token) -> server.news(symbol)).thenApply(items -> {
            final List<NewsItem> news = new ArrayList<>();
            // The publish time is converted by TwInstrumentUtil.toTime; the other fields are
            // copied as given.
            items.forEach(item -> news.add(new NewsItem(item.id, item.headline, item.source, item.summary,
                    TwInstrumentUtil.toTime(item.publishedAt))));
            return news;
        });
    }
}
