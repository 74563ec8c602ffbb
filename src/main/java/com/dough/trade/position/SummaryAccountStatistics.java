/*
 * Sums a set of accounts into one account-like object that its observers can read. update walks
 * the given collection once: it sums Costs in CostBuilders, adds doubles with NaN and infinite
 * values counted as zero, adds trade counts as ints, and feeds each account's position statistics
 * into a SimplePositionStatisticsAcc. Every total is written to its Boule property only after the
 * loop. Each call replaces all earlier sums, so an account left out of the collection drops out of
 * the totals.
 */
package com.dough.trade.position;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;

import java.util.Collection;

/** The sums of the balances and position statistics of the accounts it is given (e.g. the included accounts). */
public class SummaryAccountStatistics extends BouleObject implements MutableBouleableAccountStatistics {
    /**
     * Each property is bound to this object under its Property key. currentValue can never hold
     * null, and both it and pendingCash start at Cost.ZERO.
     */
    private final BouleProperty<String> displayName = new BouleProperty<>(this, Property.displayName);
    private final BouleNonNullProperty<Cost> currentValue = new BouleNonNullProperty<>(this, Property.currentValue, Cost.ZERO);
    private final BouleDoubleProperty cashValue = new BouleDoubleProperty(this, Property.cashValue);
    private final BouleProperty<Cost> pendingCash = new BouleProperty<>(this, Property.pendingCash, Cost.ZERO);
    private final BouleDoubleProperty dayTradeExcessValue = new BouleDoubleProperty(this, Property.dayTradeExcessValue);
    private final BouleDoubleProperty stockBuyingPower = new BouleDoubleProperty(this, Property.stockBuyingPower);
    private final BouleDoubleProperty optionBuyingPower = new BouleDoubleProperty(this, Property.optionBuyingPower);
    private final BouleIntegerProperty completedTradesCount = new BouleIntegerProperty(this, Property.completedTradesCount);
    /** Told through this summary's observers, as an account tells its statistics. */
    private final MutableBouleablePositionStatistics positionStatistics = new MutableBouleablePositionStatistics(this);

    public SummaryAccountStatistics(@Nullable String displayName) {
        this.displayName.set(displayName);
        // Set once here, so the position statistics of this summary are always a totals row.
        this.positionStatistics.setTotals(true);
    }

    /** Sums the balances and position statistics of the given accounts, and of those only. */
    public void update(@NonNull Collection<? extends Account> accounts) {
        final CostBuilder currentValue = new CostBuilder();
        final CostBuilder pendingCash = new CostBuilder();
        double cash = 0d;
        double dayTradeExcess = 0d;
        double stockBuyingPower = 0d;
        double optionBuyingPower = 0d;
        int completedTrades = 0;
        // Holds the running position statistics and writes them into positionStatistics only once,
        // in apply after the loop.
        final SimplePositionStatisticsAcc acc = new SimplePositionStatisticsAcc();
        for (Account account : accounts) {
            currentValue.adjust(account.getCurrentValue());
            pendingCash.adjust(account.getPendingCash());
            // real() keeps a single unusable balance from spoiling the whole sum; e.g. cash values
            // 100, NaN and 50 add up to 150, not NaN.
            cash += real(account.getCashValue());
            dayTradeExcess += real(account.getDayTradeExcessValue());
            stockBuyingPower += real(account.getStockBuyingPower());
            optionBuyingPower += real(account.getOptionBuyingPower());
            completedTrades += account.getCompletedTradesCount();
            acc.adjust(account.getPositionStatistics(), Double.NaN);
        }
        // With no accounts, the doubles and the count become 0 and each Cost is what an untouched
        // CostBuilder yields. No property ever holds a partial sum.
        this.currentValue.set(currentValue.toCost());
        this.pendingCash.set(pendingCash.toCost());
        this.cashValue.setValue(cash);
        this.dayTradeExcessValue.setValue(dayTradeExcess);
        this.stockBuyingPower.setValue(stockBuyingPower);
        this.optionBuyingPower.setValue(optionBuyingPower);
        this.completedTradesCount.setValue(completedTrades);
        acc.apply(this.positionStatistics);
    }

    private static double real(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? 0d : value;
    }

    @Nullable
    @Override
    public String getAccountId() {
        // A summary stands for several accounts, so it has no account id of its own.
        return null;
    }

    @Nullable
    @Override
    public String getDisplayName() {
        return this.displayName.get();
    }

    @NonNull
    @Override
    public Cost getCurrentValue() {
        return this.currentValue.get();
    }

    @Override
    public double getCashValue() {
        return this.cashValue.getValue();
    }

    @Nullable
    @Override
    public Cost getPendingCash() {
        return this.pendingCash.get();
    }

    @Override
    public double getDayTradeExcessValue() {
        return this.dayTradeExcessValue.getValue();
    }

    @Override
    public double getStockBuyingPower() {
        return this.stockBuyingPower.getValue();
    }

    @Override
    public double getOptionBuyingPower() {
        return this.optionBuyingPower.getValue();
    }

    @Override
    public int getCompletedTradesCount() {
        return this.completedTradesCount.getValue();
    }

    @NonNull
    @Override
    public MutableBouleablePositionStatistics getPositionStatistics() {
        return this.positionStatistics;
    }
}
