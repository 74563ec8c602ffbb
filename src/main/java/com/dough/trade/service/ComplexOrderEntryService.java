/*
 * Sends complex orders to the server. Preflight and send both validate first: the complex order's
 * type, then each member order plus any trigger order, using OrderEntryService.check. When the
 * order passes, it is converted once with TwOrderUtil and sent through TwApiClient by a Call
 * lambda, which chooses place or replace and the dry-run flag. Preflight returns a fresh
 * PreflightResult that OrderEntryService.fill completes when the answer arrives; send returns the
 * caller's own entry, whose request state follows the call.
 */
package com.dough.trade.service;

import androidx.annotation.NonNull;

import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Account;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderEntry;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwOrderUtil;
import com.dough.util.RequestState;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.ComplexOrderData;
import standin.StandInModel.OrderResultData;
import standin.StandInServer;

/** Sends complex orders (OTO, OCO, OTOCO, pairs) to the server: dry runs, placing, replacing and canceling. */
@Singleton
public class ComplexOrderEntryService {
    private final TwApiClient api;

    @Inject
    public ComplexOrderEntryService(TwApiClient api) {
        this.api = api;
    }

    @NonNull
    public PreflightResult preflight(@NonNull Account account, @NonNull ComplexOrderEntry entry) {
        // Dry-run flag true: the server places nothing and only answers with fees, buying-power
        // change, warnings and errors.
        return preflight(account, entry, (server, token, data) -> server.placeComplexOrder(token, account.getAccountId(), data, true));
    }

    /** A dry run of replacing the complex order with the entry. */
    @NonNull
    public PreflightResult editOrderPreflight(@NonNull Account account, @NonNull ComplexOrderEntry entry,
                                              @NonNull ComplexOrderStatus original) {
        // The id is parsed here, before validation or any request, so an id that is not a number
        // throws NumberFormatException from this call.
        final long id = Long.parseLong(original.getId());
        return preflight(account, entry, (server, token, data) -> server.replaceComplexOrder(token, account.getAccountId(), id, data, true));
    }

    @NonNull
    public ComplexOrderEntry place(@NonNull Account account, @NonNull ComplexOrderEntry entry) {
        // Dry-run flag false, so the order is actually placed.
        return send(account, entry, (server, token, data) -> server.placeComplexOrder(token, account.getAccountId(), data, false));
    }

    /** Places the complex order past its warnings. */
    @NonNull
    public ComplexOrderEntry force(@NonNull Account account, @NonNull ComplexOrderEntry entry) {
        // Goes through place, so it sends the same non-dry-run placement request.
        return place(account, entry);
    }

    @NonNull
    public ComplexOrderEntry edit(@NonNull Account account, @NonNull ComplexOrderStatus original, @NonNull ComplexOrderEntry entry) {
        final long id = Long.parseLong(original.getId());
        return send(account, entry, (server, token, data) -> server.replaceComplexOrder(token, account.getAccountId(), id, data, false));
    }

    @NonNull
    public RequestState cancel(@NonNull Account account, @NonNull String complexOrderId) {
        return this.api.request((server, token) -> server.cancelComplexOrder(token, account.getAccountId(), Long.parseLong(complexOrderId)));
    }

    /**
     * Lets preflight and send share their validation and conversion while the lambda picks the
     * endpoint, the order id and the dry-run flag.
     */
    private interface Call {
        OrderResultData send(StandInServer server, String token, ComplexOrderData data);
    }

    private PreflightResult preflight(Account account, ComplexOrderEntry entry, Call call) {
        final String error = check(account, entry);
        if (null != error) {
            // A local error returns at once, as a simple error result, with no request sent.
            return PreflightResult.simpleError(error);
        }
        final PreflightResult result = new PreflightResult();
        final ComplexOrderData data = TwOrderUtil.toComplexOrderData(entry);
        this.api.request((server, token) -> call.send(server, token, data))
                .thenAccept(answer -> OrderEntryService.fill(result, answer)).onError(result::syncWithAnotherRequest);
        return result;
    }

    private ComplexOrderEntry send(Account account, ComplexOrderEntry entry, Call call) {
        // The state is reset only when no request is in flight, so a second send made while
        // loading keeps the current loading state.
        if (!entry.isLoading()) {
            entry.resetRequestState();
        }
        final String error = check(account, entry);
        if (null != error) {
            // The error is set on the entry itself, and it is returned without any request.
            entry.setErrorMessage(error);
            return entry;
        }
        final ComplexOrderData data = TwOrderUtil.toComplexOrderData(entry);
        this.api.request((server, token) -> call.send(server, token, data))
                .thenAccept(ignore -> entry.setLoaded()).onError(entry::syncWithAnotherRequest);
        return entry;
    }

    private static String check(Account account, ComplexOrderEntry entry) {
        if (null == entry.getType()) {
            return "The complex order has no type";
        }
        // Copied so that adding the trigger order does not change the entry's own list.
        final java.util.List<OrderEntry> orders = new java.util.ArrayList<>(entry.getOrders());
        if (null != entry.getTriggerOrder()) {
            orders.add(entry.getTriggerOrder());
        }
        // Stops at the first order with an error, checking member orders before the trigger order.
        for (OrderEntry order : orders) {
            final String error = OrderEntryService.check(account, order);
            if (null != error) {
                return error;
            }
        }
        return null;
    }
}
