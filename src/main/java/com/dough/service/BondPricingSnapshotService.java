/*
 * Builds a BondPricingSnapshot from one server request made for an account, the entry's symbol and
 * a quantity. The answer supplies the quote time, the bid and ask sides and, when no details are
 * passed, the maturity date. Both public methods go through the one private fetch and differ only
 * in the quantity they send: the entry's own, or one.
 */
package com.dough.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.model.BondDetails;
import com.dough.model.BondPricingSnapshot;
import com.dough.trade.model.Account;
import com.dough.trade.model.SecurityEntry;
import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.util.WrappedRequestState;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.BondSideData;

import tasty.common.Percent;

/** What a bond order would trade at now: the bid and ask sides that can fill its quantity. */
@Singleton
public class BondPricingSnapshotService {
    private final TwApiClient api;

    @Inject
    public BondPricingSnapshotService(TwApiClient api) {
        this.api = api;
    }

    /** The snapshot for the entry's quantity. */
    @NonNull
    public WrappedRequestState<BondPricingSnapshot> getPricingSnapshot(@NonNull Account account, @NonNull SecurityEntry entry,
                                                                      @Nullable BondDetails details) {
        // An entry with a null quantity is priced for one unit, which gives the same request as
        // the lowest-quantity snapshot.
        return fetch(account, entry, details, null == entry.getQuantity() ? 1 : entry.getQuantity().toDouble());
    }

    /** The snapshot for the least quantity that can be traded. */
    @NonNull
    public WrappedRequestState<BondPricingSnapshot> getLowestQuantityPricingSnapshot(@NonNull Account account,
                                                                                    @NonNull SecurityEntry entry,
                                                                                    @Nullable BondDetails details) {
        return fetch(account, entry, details, 1);
    }

    private WrappedRequestState<BondPricingSnapshot> fetch(Account account, SecurityEntry entry, @Nullable BondDetails details,
                                                          double quantity) {
        final String symbol = entry.getSecurity().getSymbol();
        // The API client supplies the server and token. thenApply builds the snapshot only from a
        // successful answer, taking the maturity from the given details when there are any and
        // otherwise parsing the answer's own maturity date.
        return this.api.request((server, token) -> server.bondPricingSnapshot(token, account.getAccountId(), symbol, quantity))
                .thenApply(data -> new BondPricingSnapshot(entry, TwInstrumentUtil.toTime(data.date),
                        null != details ? details.getMaturityDate() : TwInstrumentUtil.toDate(data.maturityDate),
                        toSide(data.bid), toSide(data.ask)));
    }

    private static BondPricingSnapshot.Side toSide(BondSideData side) {
        // The casts cut sizes down to whole longs, so a size of 2.7 becomes 2. The yield goes
        // through Percent.fromDecimal, while the price goes both into the side as a double and
        // through Percent.fromPercent.
        return new BondPricingSnapshot.Side(side.price, (long) side.size, (long) side.minSize, Percent.fromDecimal(side.yieldToMaturity),
                Percent.fromPercent(side.price));
    }
}
