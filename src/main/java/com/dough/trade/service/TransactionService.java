/*
 * Loads one account's transactions from the server a page at a time and turns each server record
 * into a Transaction. The first-page call builds a string query map from the dates and from an
 * optional type, underlying symbol and instrument type. fetch parses that map back into typed
 * request arguments. TransactionPage keeps the account with the query, because the next-page call
 * has only the previous page to go on and the request needs the account number. Each page is
 * returned before the server answers, and it loads or takes the error when the answer comes.
 */
package com.dough.trade.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.Security;
import com.dough.trade.model.Transaction;
import com.dough.trade.model.TransactionFilter;
import com.dough.trade.model.TransactionType;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.net.TwPage;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.tw.util.TwOrderUtil;
import com.dough.util.PaginatedResponse;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.TransactionData;

import tasty.common.Quantity;

/** Pages through an account's transactions (trades, money movements, deliveries), newest first. */
@Singleton
public class TransactionService {
    private final TwApiClient api;

    @Inject
    public TransactionService(TwApiClient api) {
        this.api = api;
    }

    /** The first page of the account's transactions of any type, executed from start to end, filtered by security and asset type. */
    @NonNull
    public PaginatedResponse<Transaction> getTransactionsFirstPage(int perPage, @NonNull Account account, @NonNull TransactionFilter filter,
                                                                   @NonNull Date start, @NonNull Date end, @Nullable Security security,
                                                                   @Nullable AssetType assetType) {
        // The cast to TransactionType selects the other overload, and its null type asks for every
        // type.
        return getTransactionsFirstPage(perPage, account, (TransactionType) null, start, end, security, assetType);
    }

    /** As above, of the one type (null for all). */
    @NonNull
    public PaginatedResponse<Transaction> getTransactionsFirstPage(int perPage, @NonNull Account account, @Nullable TransactionType type,
                                                                   @NonNull Date start, @NonNull Date end, @Nullable Security security,
                                                                   @Nullable AssetType assetType) {
        // Only the filters that are given become keys, and fetch takes a missing key as no filter.
        // Dates go in as epoch milliseconds.
        final Map<String, String> query = new LinkedHashMap<>();
        query.put("start-at", String.valueOf(start.getTime()));
        query.put("end-at", String.valueOf(end.getTime()));
        if (null != type) {
            query.put("type", type.getRaw());
        }
        if (null != security) {
            // Filters by the symbol of the security's underlying, not by the security's own
            // symbol.
            query.put("underlying-symbol", security.getUnderlyingSecurity().getSymbol());
        }
        if (null != assetType) {
            query.put("instrument-type", TwSymbolUtil.toTwAssetType(assetType));
        }
        return fetch(account, query, perPage, 0);
    }

    /** The page after the given one; null when that was the last. */
    @Nullable
    public PaginatedResponse<Transaction> getTransactionsNextPage(@NonNull PaginatedResponse<Transaction> previous) {
        // Only a TransactionPage knows its account, so no other page can be continued.
        if (!(previous instanceof TransactionPage) || previous.isLastPage()) {
            return null;
        }
        final Map<String, String> params = previous.getNextPaginationParams();
        return fetch(((TransactionPage) previous).account, TwPage.queryOf(params), TwPage.perPage(params, 25), TwPage.pageOffset(params));
    }

    /**
     * Extends TwPage only to keep the account with the page, for getTransactionsNextPage.
     */
    private static final class TransactionPage extends TwPage<Transaction> {
        final Account account;

        TransactionPage(Account account, Map<String, String> query) {
            super(query);
            this.account = account;
        }
    }

    private TransactionPage fetch(Account account, Map<String, String> query, int perPage, int pageOffset) {
        final TransactionPage page = new TransactionPage(account, query);
        final Instant from = Instant.ofEpochMilli(Long.parseLong(query.get("start-at")));
        final Instant to = Instant.ofEpochMilli(Long.parseLong(query.get("end-at")));
        // When no type was put in the query, null is passed rather than an empty set.
        final Set<String> types = query.containsKey("type") ? Set.of(query.get("type")) : null;
        this.api.request((server, token) -> server.transactions(token, account.getAccountId(), types, from, to,
                        query.get("underlying-symbol"), query.get("instrument-type"), perPage, pageOffset))
                .thenAccept(answer -> page.setLoaded(answer, data -> toTransaction(account, data)))
                .onError(page::syncWithAnotherRequest);
        return page;
    }

    /**
     * Maps one server record onto a new Transaction, field by field. The text of valueEffect picks
     * the effect: "Debit" and "Credit" map to theirs, and any other text, null included, maps to
     * NO_COST.
     */
    @NonNull
    static Transaction toTransaction(@NonNull Account account, @NonNull TransactionData data) {
        final Transaction transaction = new Transaction(String.valueOf(data.id), account);
        transaction.setExecutedAt(TwInstrumentUtil.toTime(data.executedAt));
        transaction.setAction(TwOrderUtil.toAction(data.action));
        transaction.setDescription(data.description);
        transaction.setValueWithoutFees(Cost.create(data.value, "Debit".equals(data.valueEffect) ? CostEffect.DEBIT
                : "Credit".equals(data.valueEffect) ? CostEffect.CREDIT : CostEffect.NO_COST));
        transaction.setCommission(Cost.debit(data.commission));
        // Clearing and regulatory fees are added into one debit, kept apart from the commission;
        // e.g. clearing 0.10 plus regulatory 0.02 gives a fee debit of 0.12.
        transaction.setTransactionFees(Cost.debit(data.clearingFees + data.regulatoryFees));
        transaction.setTransactionTypeRaw(data.transactionType);
        transaction.setTransactionSubTypeRaw(data.transactionSubType);
        // The security and the multiplier are set only when the record names a symbol.
        if (null != data.symbol) {
            final Security security = TwInstrumentUtil.toSecurity(data.symbol, data.instrumentType);
            transaction.setSecurity(security);
            transaction.setMultiplier(security.getMultiplier());
        }
        // BigDecimal.valueOf goes through the double's shortest decimal string, so a quantity of
        // 1.5 becomes exactly 1.5.
        transaction.setQuantity(Quantity.from(BigDecimal.valueOf(data.quantity)));
        transaction.setPrice(data.price);
        // A record with no order id leaves the order number null instead of turning it into the
        // text "null".
        transaction.setOrderNumber(null == data.orderId ? null : String.valueOf(data.orderId));
        return transaction;
    }
}
