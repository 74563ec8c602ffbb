package com.dough.ui.orderEntry.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.net.AppSession;
import com.dough.preference.trading.BracketOrderPreferences;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.Percent;

/** The defaults of new orders, from the user's trading preferences. */
@Reusable
public class OrderEntryPreferenceHelper {
    private final AppSession appSession;

    @Inject
    public OrderEntryPreferenceHelper(AppSession appSession) {
        this.appSession = appSession;
    }

    @Nullable
    public OrderType getDefaultOrderType() {
        return this.appSession.getTradingPreferences().getDefaultOrderType();
    }

    /** A day order; crypto trades around the clock, so good till canceled. */
    @NonNull
    public TimeInForce getDefaultOrderTimeInForce(@Nullable Security security) {
        return null != security && security.getAssetType().isCrypto() ? TimeInForce.GTC : TimeInForce.DAY;
    }

    /** Brackets guard a position for longer than a day. */
    @NonNull
    public TimeInForce getDefaultBracketOrderTimeInForce(@Nullable Security security) {
        return TimeInForce.GTC;
    }

    /** The option profit target of the preferences for options, the bracket default for the rest. */
    @NonNull
    public Percent getProfitTargetPercentFor(@NonNull AssetType assetType) {
        if (assetType.isOptionLike()) {
            final Percent target = this.appSession.getTradingPreferences().getOptionProfitTargetPercent();
            if (Percent.isPresent(target)) {
                return target;
            }
        }
        return BracketOrderPreferences.DEFAULT_UNDERLYING_PROFIT;
    }

    /** An option's stop at a loss as big as its price, the bracket default for the rest. */
    @NonNull
    public Percent getStopLossPercentFor(@NonNull AssetType assetType) {
        return assetType.isOptionLike() ? Percent.ONE_HUNDRED : BracketOrderPreferences.DEFAULT_UNDERLYING_LOSS;
    }
}
