package com.dough.pop;

import androidx.annotation.Nullable;

import com.dough.pricing.PricingUtil;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;

import java.util.Date;
import java.util.List;
import java.util.function.Function;

/** Which positions a portfolio profit/loss can include, and what it is measured against. */
public final class PopUtil {
    private PopUtil() {}

    /** Stocks, futures and options on either: what can be priced from an underlying quote. */
    public static boolean isSupported(@Nullable PositionEntry positionEntry) {
        if (null == positionEntry || null == positionEntry.getSecurity()) {
            return false;
        }
        final AssetType assetType = positionEntry.getSecurity().getAssetType();
        return assetType.isStock() || assetType.isFutures() || assetType.isOptionLike();
    }

    /**
     * The account's beta quote (else the first entry's underlying quote) and the furthest expiration after now
     * (else the default horizon).
     */
    public static PopInputs determinePopInputs(@Nullable UnderlyingQuote accountBetaQuote, List<PositionEntry> entries, long now,
                                               Function<Security, UnderlyingQuote> underlyingQuoteLookup) {
        UnderlyingQuote betaQuote = accountBetaQuote;
        if (null == betaQuote && !entries.isEmpty()) {
            betaQuote = underlyingQuoteLookup.apply(entries.get(0).getUnderlyingSecurity());
        }
        Date furthest = null;
        for (PositionEntry entry : entries) {
            final Date expiration = entry.isOptionLike() ? entry.getExpirationDate() : null;
            if (null != expiration && PricingUtil.expirationMillis(expiration) > now && (null == furthest || expiration.after(furthest))) {
                furthest = expiration;
            }
        }
        return new PopInputs(betaQuote, null == furthest ? PopService.createDefaultExpirationDate(now) : new Date(PricingUtil.expirationMillis(furthest)));
    }
}
