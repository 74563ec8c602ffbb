/*
 * Declares the read-only statistics of a position, a group of positions or an account. Money
 * values come as Cost. Greeks, beta and extrinsic value come as doubles. Changes, rate of return
 * and pop come as nullable Percent, and the dates, days and futures details follow them. Property
 * gives each statistic a Key constant, while the security, the underlying and the totals flag have
 * none.
 */
package com.dough.trade.position;

import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.Security;

import java.util.Date;

import tasty.common.Percent;

/** The values shown for a position, a group of positions or an account: money as {@link Cost}, greeks as numbers. */
public interface PositionStatistics {
    /**
     * Each constant has the same name as a statistic getter below (cost for getCost, pop for
     * getPop, futuresContractDetails for getFuturesContractDetails), and every statistic getter
     * has one.
     */
    enum Property implements Key {
        beta, betaWeight, betaWeightedDeltaNet,
        commissions, fees,
        cost, costPerQuantity, currentValue, currentValuePerQuantity,
        dayGain, dayGainChange, dayGainPerQuantity, unrealizedDayGain, realizedDayGain, realizedToday,
        gain, gainChange, gainPerQuantity, realizedGain,
        yearGain, unrealizedYearGain, yearGainWithFees, yearlyCost,
        daysSinceCreated, daysToExpiration, expirationDate,
        deltaNet, deltaPerQuantity, thetaNet, thetaPerQuantity, gammaNet, gammaPerQuantity, vegaNet, vegaPerQuantity,
        extrinsicValue, extrinsicRateOfReturn, marginRequirement, pop, futuresContractDetails
    }

    @Nullable
    Security getSecurity();

    @Nullable
    Security getUnderlyingSecurity();

    /** True for a totals row, whose per-quantity values mean nothing. */
    boolean isTotals();

    // region money
    Cost getCost();

    Cost getCostPerQuantity();

    Cost getCurrentValue();

    Cost getCurrentValuePerQuantity();

    Cost getGain();

    Cost getGainPerQuantity();

    @Nullable
    Percent getGainChange();

    Cost getDayGain();

    Cost getDayGainPerQuantity();

    @Nullable
    Percent getDayGainChange();

    Cost getUnrealizedDayGain();

    Cost getRealizedDayGain();

    Cost getRealizedToday();

    Cost getRealizedGain();

    Cost getYearGain();

    Cost getUnrealizedYearGain();

    Cost getYearGainWithFees();

    Cost getYearlyCost();

    Cost getCommissions();

    Cost getFees();

    @Nullable
    Cost getMarginRequirement();
    // endregion

    // region greeks and more
    double getDeltaNet();

    /**
     * A Net value covers the whole position or group. A PerQuantity value is the same greek for
     * one unit, which isTotals says means nothing on a totals row.
     */
    double getDeltaPerQuantity();

    double getThetaNet();

    double getThetaPerQuantity();

    double getGammaNet();

    double getGammaPerQuantity();

    double getVegaNet();

    double getVegaPerQuantity();

    double getBeta();

    double getBetaWeight();

    double getBetaWeightedDeltaNet();

    double getExtrinsicValue();

    @Nullable
    Percent getExtrinsicRateOfReturn();

    @Nullable
    Percent getPop();

    int getDaysSinceCreated();

    int getDaysToExpiration();

    @Nullable
    Date getExpirationDate();

    @Nullable
    FuturesContract getFuturesContractDetails();
    // endregion
}
