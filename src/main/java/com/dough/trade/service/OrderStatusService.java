/*
 * Loads the order history of several accounts from the server one page at a time, newest first.
 * The first-page call turns its filters into a map of strings, which is kept on the returned
 * TwPage. The next-page call reads that map back from the previous page's pagination params, so
 * the filters travel with the pages and not with this service. fetch parses the map into typed
 * request arguments, starts the request and returns the page at once; the page loads or takes the
 * error later. An order whose id the account already holds live maps to that same status, and any
 * other order maps to a new one.
 */
package com.dough.trade.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.Security;
import com.dough.tw.net.AppTwSession;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.net.TwPage;
import com.dough.tw.util.TwOrderUtil;
import com.dough.util.PaginatedResponse;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.OrderData;

/** Pages through the accounts' order history, newest first; an order the account has live is that same status. */
@Singleton
public class OrderStatusService {
    private final TwApiClient api;
    private final AppTwSession session;

    @Inject
    public OrderStatusService(TwApiClient api, AppTwSession session) {
        this.api = api;
        this.session = session;
    }

    /** The first page of the accounts' orders received from start to end, on the underlying (if given), in the states. */
    @NonNull
    public PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, @NonNull Collection<Account> accounts,
                                                                    @NonNull Date start, @NonNull Date end,
                                                                    @Nullable Security underlying,
                                                                    @NonNull Collection<OrderStatusState> states) {
        // The values are strings because fetch parses this same map again for later pages: account
        // numbers and states are joined with commas, and the dates are epoch milliseconds.
        final Map<String, String> query = new LinkedHashMap<>();
        final List<String> numbers = new ArrayList<>();
        accounts.forEach(account -> numbers.add(account.getAccountId()));
        query.put("account-numbers", String.join(",", numbers));
        query.put("start-at", String.valueOf(start.getTime()));
        query.put("end-at", String.valueOf(end.getTime()));
        if (null != underlying) {
            // Filters by the symbol of the given security's underlying, not by the given symbol
            // itself.
            query.put("underlying-symbol", underlying.getUnderlyingSecurity().getSymbol());
        }
        query.put("status", String.join(",", TwOrderUtil.toApiStatuses(states)));
        return fetch(query, perPage, 0);
    }

    /** The page after the given one; null when that was the last. */
    @Nullable
    public PaginatedResponse<OrderStatus> getOrderStatusesNextPage(@NonNull PaginatedResponse<OrderStatus> previous) {
        // Only a TwPage carries a query to go on from, so any other page has no next page.
        if (!(previous instanceof TwPage) || previous.isLastPage()) {
            return null;
        }
        final Map<String, String> params = previous.getNextPaginationParams();
        // 25 is the page size used when the params name none.
        return fetch(TwPage.queryOf(params), TwPage.perPage(params, 25), TwPage.pageOffset(params));
    }

    private TwPage<OrderStatus> fetch(Map<String, String> query, int perPage, int pageOffset) {
        final TwPage<OrderStatus> page = new TwPage<>(query);
        // The splits undo the comma joins made for the first page.
        final Set<String> numbers = new HashSet<>(List.of(query.get("account-numbers").split(",")));
        final Set<String> statuses = new HashSet<>(List.of(query.get("status").split(",")));
        final Instant from = Instant.ofEpochMilli(Long.parseLong(query.get("start-at")));
        final Instant to = Instant.ofEpochMilli(Long.parseLong(query.get("end-at")));
        final String underlying = query.get("underlying-symbol");
        this.api.request((server, token) -> server.orders(token, numbers, from, to, underlying, statuses, perPage, pageOffset))
                .thenAccept(answer -> page.setLoaded(answer, this::toOrderStatus))
                .onError(page::syncWithAnotherRequest);
        return page;
    }

    private OrderStatus toOrderStatus(OrderData data) {
        final Account account = this.session.getAccounts().findByKey(data.accountNumber);
        // Returns the very object the account already holds for that order id, so the history row
        // and the account show the same status.
        final OrderStatus live = account.getOrderStatuses().findByKey(String.valueOf(data.id));
        return null != live ? live : TwOrderUtil.toOrderStatus(account, data);
    }
}
