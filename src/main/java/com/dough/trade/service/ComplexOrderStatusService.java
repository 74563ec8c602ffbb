package com.dough.trade.service;

import androidx.annotation.NonNull;

import com.dough.trade.model.Account;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwOrderUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Fetches complex orders the account does not hold live (e.g. of past orders). */
@Singleton
public class ComplexOrderStatusService {
    private final TwApiClient api;

    @Inject
    public ComplexOrderStatusService(TwApiClient api) {
        this.api = api;
    }

    /** The complex order, loading until the server answers; it is not added to the account. */
    @NonNull
    public ComplexOrderStatus fetchComplexOrderOnly(@NonNull Account account, @NonNull String complexOrderId) {
        final ComplexOrderStatus status = new ComplexOrderStatus(account, complexOrderId);
        this.api.request((server, token) -> server.complexOrder(token, account.getAccountId(), Long.parseLong(complexOrderId)))
                .thenAccept(data -> TwOrderUtil.toComplexOrderStatus(status, data, order -> {
                    final OrderStatus live = account.getOrderStatuses().findByKey(String.valueOf(order.id));
                    return null != live ? live : TwOrderUtil.toOrderStatus(account, order);
                }))
                .onError(status::syncWithAnotherRequest);
        return status;
    }
}
