package com.dough.trade.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.orderEntry.model.BuyingPowerResult;
import com.dough.orderEntry.model.FeeCalculation;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwOrderUtil;
import com.dough.util.AllRequestState;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.OrderData;
import standin.StandInModel.OrderResultData;

/**
 * Sends orders to the server: dry runs (preflights) that tell fees, buying-power effect, warnings and errors;
 * placing, replacing and canceling. A placed entry completes (as a request state) once the server has it; the
 * order itself then follows on the account streamer.
 */
@Singleton
public class OrderEntryService {
    private final TwApiClient api;
    private final QuoteService quoteService;

    @Inject
    public OrderEntryService(TwApiClient api, QuoteService quoteService) {
        this.api = api;
        this.quoteService = quoteService;
    }

    // region dry runs

    /** A dry run of the order; the quotes given (else those held) are its legs' best bid and offer. */
    @NonNull
    public PreflightResult preflight(@NonNull Account account, @NonNull OrderEntry entry, @NonNull Map<Security, ? extends Quote> quotes) {
        return preflight(account, entry, quotes, null);
    }

    /** A dry run of replacing the order with the entry. */
    @NonNull
    public PreflightResult editOrderPreflight(@NonNull Account account, @NonNull OrderEntry entry, @NonNull OrderStatus original) {
        return preflight(account, entry, Map.of(), original);
    }

    private PreflightResult preflight(Account account, OrderEntry entry, Map<Security, ? extends Quote> quotes,
                                      @Nullable OrderStatus original) {
        final String error = check(account, entry);
        if (null != error) {
            return PreflightResult.simpleError(error);
        }
        final PreflightResult result = new PreflightResult();
        final List<Quote> nbbo = new ArrayList<>();
        for (OrderEntryLeg leg : entry.getLegs()) {
            final Quote quote = quotes.containsKey(leg.getSecurity()) ? quotes.get(leg.getSecurity()) : this.quoteService.peek(leg.getSecurity());
            if (null != quote) {
                nbbo.add(quote);
            }
        }
        result.getNbboQuotesRs().setLoaded(nbbo);
        final OrderData order = TwOrderUtil.toOrderData(entry);
        final String number = account.getAccountId();
        final WrappedRequestState<OrderResultData> answer = null == original
                ? this.api.request((server, token) -> server.placeOrder(token, number, order, true))
                : this.api.request((server, token) -> server.replaceOrder(token, number, orderId(original), order, true));
        answer.thenAccept(data -> fill(result, data)).onError(result::syncWithAnotherRequest);
        return result;
    }

    /** Completes the preflight with the server's dry-run answer. */
    static void fill(@NonNull PreflightResult result, @NonNull OrderResultData data) {
        result.setFeeCalculation(new FeeCalculation(Cost.debit(data.commission), Cost.debit(data.clearingFees + data.regulatoryFees)));
        result.setBuyingPowerResult(new BuyingPowerResult(Cost.fromSigned(data.changeInBuyingPower)));
        result.setWarningDetailMessages(messages(data.warnings));
        result.setErrorContainer(messages(data.errors));
        result.setLoaded();
    }

    private static List<PreflightResult.Message> messages(List<String> texts) {
        final List<PreflightResult.Message> messages = new ArrayList<>();
        texts.forEach(text -> messages.add(new PreflightResult.Message(null, text)));
        return messages;
    }

    /** What is wrong with the order before the server sees it; null when nothing is. */
    @Nullable
    static String check(@Nullable Account account, @NonNull OrderEntry entry) {
        if (null == account) {
            return "No account";
        }
        if (entry.getLegs().isEmpty()) {
            return "The order has no legs";
        }
        for (OrderEntryLeg leg : entry.getLegs()) {
            if (null == leg.getSecurity() || null == leg.getAction() || null == leg.getQuantity() || !leg.getQuantity().isGreaterThanZero()) {
                return "Each leg needs a security, an action and a quantity";
            }
        }
        return null;
    }

    // endregion

    // region placing

    /** Places the order; the entry completes when the server has it (or refused it). */
    @NonNull
    public OrderEntry place(@NonNull Account account, @NonNull OrderEntry entry) {
        final OrderData order = TwOrderUtil.toOrderData(entry);
        return send(entry, account, (server, token) -> server.placeOrder(token, account.getAccountId(), order, false));
    }

    /** Places the order past its warnings. */
    @NonNull
    public OrderEntry force(@NonNull Account account, @NonNull OrderEntry entry) {
        final OrderData order = TwOrderUtil.toOrderData(entry);
        return send(entry, account, (server, token) -> server.forceOrder(token, account.getAccountId(), order));
    }

    /** Replaces the working order with the entry. */
    @NonNull
    public OrderEntry edit(@NonNull Account account, @NonNull OrderStatus original, @NonNull OrderEntry entry) {
        final OrderData order = TwOrderUtil.toOrderData(entry);
        return send(entry, account, (server, token) -> server.replaceOrder(token, account.getAccountId(), orderId(original), order, false));
    }

    private OrderEntry send(OrderEntry entry, Account account, TwApiClient.Request<OrderResultData> request) {
        if (!entry.isLoading()) {
            entry.resetRequestState();
        }
        final String error = check(account, entry);
        if (null != error) {
            entry.setErrorMessage(error);
            return entry;
        }
        this.api.request(request).thenAccept(answer -> entry.setLoaded()).onError(entry::syncWithAnotherRequest);
        return entry;
    }

    static long orderId(@NonNull OrderStatus status) {
        return Long.parseLong(status.getOrderNumber());
    }

    // endregion

    // region canceling

    @NonNull
    public RequestState cancel(@NonNull Account account, @NonNull String orderNumber) {
        return this.api.request((server, token) -> server.cancelOrder(token, account.getAccountId(), Long.parseLong(orderNumber)));
    }

    /** Cancels every working order of the accounts (those of complex orders too). */
    @NonNull
    public RequestState cancelAll(@NonNull Collection<Account> accounts) {
        return cancelAll(accounts, null);
    }

    /** Cancels every working order of the accounts on the underlying. */
    @NonNull
    public RequestState cancelAll(@NonNull Collection<Account> accounts, @Nullable Security underlying) {
        final List<RequestState> cancels = new ArrayList<>();
        for (Account account : accounts) {
            for (OrderStatus status : new ArrayList<>(account.getOrderStatuses())) {
                if (status.isCancelable() && (null == underlying || Objects.equals(underlying, status.getUnderlyingSecurity()))) {
                    cancels.add(cancel(account, status.getOrderNumber()));
                }
            }
        }
        return AllRequestState.from(cancels);
    }

    // endregion
}
