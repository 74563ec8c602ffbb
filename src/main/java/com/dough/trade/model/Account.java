/*
 * Keeps one brokerage account: its number and plain descriptive fields, a map of keyed balances,
 * the containers of its positions and orders, and the statistics summed from them. Keyed values
 * are written only through set, which asks BouleObject.willTrigger for a change event and, if one
 * comes back, stores the value and fires it, so observers hear each keyed change. The plain fields
 * (external id, dates, icon color, crypto flag) change silently. Reads fall back to a default when
 * a key is absent or null. updateStatistics reads the underlyings map, the bonds and the cash
 * value, and writes the position statistics, the current value and the day gain change back
 * through that same set path.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.computed.DerivedProperty;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.trade.position.MutableBouleablePositionStatistics;
import com.dough.trade.position.SimplePositionStatisticsAcc;
import com.dough.util.KeyAccessor;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tasty.common.Percent;

/**
 * A brokerage account: who it is, its balances as the server tells them, its positions and orders, and the
 * statistics of its positions ({@link #updateStatistics()}), told through this account's observers.
 */
public class Account extends BouleObject implements MutableBouleableAccountStatistics {
    /**
     * Keys for balances kept only by this class. The keys shared with the statistics interface,
     * such as cash value, display name and current value, come from
     * MutableAccountStatistics.Property and live in the same map. totalCryptoValue names the
     * derived property; no setter here stores it.
     */
    public enum Property implements Key {
        maintenanceExcessValue, marginValue, moneyMarketValue, mutualFundValue, bondValue, shortValue,
        longEquityValue, shortEquityValue, longEquityDerivativeValue, shortEquityDerivativeValue,
        longFuturesValue, shortFuturesValue, longFuturesDerivativeValue, shortFuturesDerivativeValue,
        longCryptocurrencyValue, shortCryptocurrencyValue, totalCryptoValue, effectiveCryptocurrencyBuyingPower,
        buyingPowerUsage, buyingPowerUsagePercent, roundTrips, pendingMarginInterest, settledCashBalance, sma,
        liquidityPoolRebate
    }

    /** Keys accounts by account number. */
    public static final KeyAccessor<String, Account> KEY_ACCESSOR = new KeyAccessor<String, Account>() {
        // The key is the final account number, so an account keeps the same key for its whole
        // life.
        @Override
        public String get(Account account) {
            return account.getAccountId();
        }

        @Override
        public void set(Account account, String accountId) {
            // Writing a key through the accessor always throws, since the number is final and set
            // only by the constructor.
            throw new UnsupportedOperationException("an account number does not change");
        }
    };

    /**
     * Non-null by the constructor's contract. It is the accessor key, the display-name fallback
     * and the whole of toString.
     */
    private final String accountId;
    /**
     * Holds every keyed balance, each boxed as the type its getter reads (Double, Integer, Cost or
     * Percent). value() casts without checking, so a key stored with another type fails where the
     * getter's result is used.
     */
    private final Map<Key, Object> values = new HashMap<>();
    /**
     * Position and order statuses are created once with this account as owner and never replaced,
     * so holders of the returned references keep seeing the live containers.
     */
    private final Position position = new Position(this);
    private final OrderStatuses orderStatuses = new OrderStatuses(this);
    private final ComplexOrderStatuses complexOrderStatuses = new ComplexOrderStatuses();
    private final UnderlyingPositionEntriesMap underlyingPositionsMap = new UnderlyingPositionEntriesMap();
    /**
     * One Statistics instance for the account's life; updateStatistics overwrites its totals in
     * place through acc.apply rather than replacing it.
     */
    private final Statistics positionStatistics = new Statistics();
    /**
     * Starts at 0 and is the sum of the long and short crypto values; the two keys listed last are
     * the inputs it depends on.
     */
    private final DerivedProperty<Double, Account> totalCryptoValue = new DerivedProperty<>(this, Property.totalCryptoValue, 0d,
            account -> account.getLongCryptocurrencyValue() + account.getShortCryptocurrencyValue(),
            Property.longCryptocurrencyValue, Property.shortCryptocurrencyValue);
    /**
     * These are plain fields, not map keys, so setting them fires no change event.
     */
    private String externalId;
    private Date openedAt;
    private Date fundingDate;
    private String iconColor;
    private boolean cryptoEnabled;
    /**
     * The net liquidating value as the server reports it. It is kept apart from getCurrentValue,
     * which updateStatistics computes locally from cash and positions.
     */
    private double accountValue = Double.NaN;

    /**
     * Only the number is needed; every keyed balance reads its default until set.
     */
    public Account(@NonNull String accountId) {
        this.accountId = accountId;
    }

    // region values
    @SuppressWarnings("unchecked")
    private <T> T value(Key key, T defaultValue) {
        // A key mapped to null reads the same as an absent key, so the default is returned in both
        // cases.
        final Object value = this.values.get(key);
        return null == value ? defaultValue : (T) value;
    }

    private double number(Key key) {
        // The Double default means a key read here must hold a Double, which the double setters
        // give by boxing.
        return value(key, 0d);
    }

    private void set(Key key, @Nullable Object value) {
        // willTrigger is given the key, the stored value and the new one. When it returns null,
        // nothing is stored or fired.
        final ChangeEvent<Object> event = willTrigger(key, this.values.get(key), value);
        if (null != event) {
            // The value is put before trigger, so an observer reading the getter during the event
            // sees the new value.
            this.values.put(key, value);
            trigger(event);
        }
    }
    // endregion

    // region who it is
    /** The account number. */
    @NonNull
    @Override
    public String getAccountId() {
        return this.accountId;
    }

    @Nullable
    public String getExternalId() {
        return this.externalId;
    }

    public void setExternalId(@Nullable String externalId) {
        this.externalId = externalId;
    }

    /** The nickname, else the account number. */
    @NonNull
    @Override
    public String getDisplayName() {
        // Because null reads as absent, setDisplayName(null) brings the account number back as the
        // display name.
        return value(MutableAccountStatistics.Property.displayName, this.accountId);
    }

    /**
     * Goes through set, so observers hear this change, unlike with the plain setters around it.
     */
    public void setDisplayName(@Nullable String displayName) {
        set(MutableAccountStatistics.Property.displayName, displayName);
    }

    @Nullable
    public Date getOpenedAt() {
        return this.openedAt;
    }

    public void setOpenedAt(@Nullable Date openedAt) {
        this.openedAt = openedAt;
    }

    @Nullable
    public Date getFundingDate() {
        return this.fundingDate;
    }

    public void setFundingDate(@Nullable Date fundingDate) {
        this.fundingDate = fundingDate;
    }

    /** The name of the color the user chose for the account, if any. */
    @Nullable
    public String getIconColor() {
        return this.iconColor;
    }

    public void setIconColor(@Nullable String iconColor) {
        this.iconColor = iconColor;
    }

    public boolean isCryptoEnabled() {
        return this.cryptoEnabled;
    }

    public void setCryptoEnabled(boolean cryptoEnabled) {
        this.cryptoEnabled = cryptoEnabled;
    }

    /** The server's margin accounts are all under Reg T rules. */
    public boolean isPortfolioMarginEnabled() {
        return false;
    }
    // endregion

    // region positions and orders
    @NonNull
    public Position getPosition() {
        return this.position;
    }

    @NonNull
    public UnderlyingPositionEntriesMap getUnderlyingPositionsMap() {
        return this.underlyingPositionsMap;
    }

    /**
     * Returns the same instance on each call; its values change in place on each updateStatistics.
     */
    @NonNull
    @Override
    public Statistics getPositionStatistics() {
        return this.positionStatistics;
    }

    @NonNull
    public OrderStatuses getOrderStatuses() {
        return this.orderStatuses;
    }

    @NonNull
    public ComplexOrderStatuses getComplexOrderStatuses() {
        return this.complexOrderStatuses;
    }

    /**
     * Sums the statistics of the positions (each updated from its quotes before) by underlying and over the account,
     * and works out the net liquidating value: the cash plus what the positions are worth (futures: their gain).
     */
    public void updateStatistics() {
        // Collects the underlyings and bonds, then writes their totals into positionStatistics in
        // one step at the end.
        final SimplePositionStatisticsAcc acc = new SimplePositionStatisticsAcc();
        // Starts from the cash value as a credit, so setCashValue must already have run for the
        // result to include cash.
        final CostBuilder netLiq = new CostBuilder(Cost.credit(getCashValue()));
        for (UnderlyingPositionEntries underlying : this.underlyingPositionsMap) {
            // Each underlying refreshes its own statistics here, before its totals are added with
            // its beta.
            underlying.updateStatistics();
            acc.adjust(underlying, underlying.getBeta());
            for (PositionEntry entry : underlying.getFlattenedEntries()) {
                netLiq.adjust(entry.isFutures() ? entry.getGain() : entry.getCurrentValue());
            }
        }
        // Bonds come from the position rather than the underlyings map. Each is added with a beta
        // of zero and counted at its current value.
        for (PositionEntry bond : this.position.getBonds()) {
            acc.adjust(bond, 0d);
            netLiq.adjust(bond.getCurrentValue());
        }
        // This must run before the day gain is read below; read earlier, getDayGain would give the
        // totals from the previous update.
        acc.apply(this.positionStatistics);
        // Crypto totals are refreshed on each call, after the statistics have been applied.
        this.position.getStocks().updateCryptoTotals();
        final Cost currentValue = netLiq.toCost();
        // Stored through set, so observers of the current value hear the new net liquidating
        // value.
        setCurrentValue(currentValue);
        final Cost dayGain = this.positionStatistics.getDayGain();
        // This is the value at the start of the day. For example, a current value of 10,500 with a
        // day gain of 500 gives 10,000, and a change of 500 / 10,000 = 0.05, or 5%. A zero start
        // value gives null instead of dividing by zero.
        final Cost previous = currentValue.subtract(dayGain);
        set(MutableAccountStatistics.Property.dayGainChange,
                previous.isZero() ? null : Percent.fromDecimal(dayGain.getSignedValue() / previous.getValue()));
    }

    /** The account's position statistics, told through the account; its underlyings found by security. */
    public class Statistics extends MutableBouleablePositionStatistics {
        /**
         * Package-private, so instances come from this package. The owning account goes to the
         * superclass, and setTotals(true) is applied before any update.
         */
        Statistics() {
            super(Account.this);
            setTotals(true);
        }

        @Nullable
        public UnderlyingPositionEntries findByKey(@Nullable Security underlyingSecurity) {
            // A null security returns null without searching; otherwise the underlyings map does
            // the lookup.
            return null == underlyingSecurity ? null : Account.this.underlyingPositionsMap.findByKey(underlyingSecurity);
        }
    }
    // endregion

    // region balances
    // pending cash, money market and mutual fund values, pending margin interest and liquidity pool rebates stay zero:
    // the server's accounts have no such transfers, holdings or charges
    @NonNull
    @Override
    public Cost getCurrentValue() {
        // Cost.ZERO until updateStatistics or setCurrentValue first stores a value.
        return value(MutableAccountStatistics.Property.currentValue, Cost.ZERO);
    }

    public void setCurrentValue(@NonNull Cost currentValue) {
        set(MutableAccountStatistics.Property.currentValue, currentValue);
    }

    @Nullable
    public Percent getDayGainChange() {
        // Null until the first updateStatistics, and null afterwards whenever the start-of-day
        // value is zero.
        return value(MutableAccountStatistics.Property.dayGainChange, null);
    }

    /** The net liquidating value the server last told; NaN until then. */
    public double getAccountValue() {
        return this.accountValue;
    }

    public void setAccountValue(double accountValue) {
        this.accountValue = accountValue;
    }

    /**
     * Each balance getter reads its key with a default of zero, and each setter stores through
     * set, so observers hear every change.
     */
    @Override public double getCashValue() { return number(MutableAccountStatistics.Property.cashValue); }
    public void setCashValue(double value) { set(MutableAccountStatistics.Property.cashValue, value); }
    @Override public Cost getPendingCash() { return value(MutableAccountStatistics.Property.pendingCash, Cost.ZERO); }
    @Override public double getDayTradeExcessValue() { return number(MutableAccountStatistics.Property.dayTradeExcessValue); }
    public void setDayTradeExcessValue(double value) { set(MutableAccountStatistics.Property.dayTradeExcessValue, value); }
    @Override public double getStockBuyingPower() { return number(MutableAccountStatistics.Property.stockBuyingPower); }
    public void setStockBuyingPower(double value) { set(MutableAccountStatistics.Property.stockBuyingPower, value); }
    @Override public double getOptionBuyingPower() { return number(MutableAccountStatistics.Property.optionBuyingPower); }
    public void setOptionBuyingPower(double value) { set(MutableAccountStatistics.Property.optionBuyingPower, value); }
    /**
     * Stored as an Integer by its setter, matching the Integer default of 0.
     */
    @Override public int getCompletedTradesCount() { return value(MutableAccountStatistics.Property.completedTradesCount, 0); }
    public void setCompletedTradesCount(int value) { set(MutableAccountStatistics.Property.completedTradesCount, value); }

    public double getMaintenanceExcessValue() { return number(Property.maintenanceExcessValue); }
    public void setMaintenanceExcessValue(double value) { set(Property.maintenanceExcessValue, value); }
    public double getMarginValue() { return number(Property.marginValue); }
    public void setMarginValue(double value) { set(Property.marginValue, value); }
    public double getMoneyMarketValue() { return number(Property.moneyMarketValue); }
    public double getMutualFundValue() { return number(Property.mutualFundValue); }
    public double getBondValue() { return number(Property.bondValue); }
    public void setBondValue(double value) { set(Property.bondValue, value); }
    public double getShortValue() { return number(Property.shortValue); }
    public void setShortValue(double value) { set(Property.shortValue, value); }
    public double getLongEquityValue() { return number(Property.longEquityValue); }
    public void setLongEquityValue(double value) { set(Property.longEquityValue, value); }
    public double getShortEquityValue() { return number(Property.shortEquityValue); }
    public void setShortEquityValue(double value) { set(Property.shortEquityValue, value); }
    public double getLongEquityDerivativeValue() { return number(Property.longEquityDerivativeValue); }
    public void setLongEquityDerivativeValue(double value) { set(Property.longEquityDerivativeValue, value); }
    public double getShortEquityDerivativeValue() { return number(Property.shortEquityDerivativeValue); }
    public void setShortEquityDerivativeValue(double value) { set(Property.shortEquityDerivativeValue, value); }
    public double getLongFuturesValue() { return number(Property.longFuturesValue); }
    public void setLongFuturesValue(double value) { set(Property.longFuturesValue, value); }
    public double getShortFuturesValue() { return number(Property.shortFuturesValue); }
    public void setShortFuturesValue(double value) { set(Property.shortFuturesValue, value); }
    public double getLongFuturesDerivativeValue() { return number(Property.longFuturesDerivativeValue); }
    public void setLongFuturesDerivativeValue(double value) { set(Property.longFuturesDerivativeValue, value); }
    public double getShortFuturesDerivativeValue() { return number(Property.shortFuturesDerivativeValue); }
    public void setShortFuturesDerivativeValue(double value) { set(Property.shortFuturesDerivativeValue, value); }
    public double getLongCryptocurrencyValue() { return number(Property.longCryptocurrencyValue); }
    public void setLongCryptocurrencyValue(double value) { set(Property.longCryptocurrencyValue, value); }
    public double getShortCryptocurrencyValue() { return number(Property.shortCryptocurrencyValue); }
    public void setShortCryptocurrencyValue(double value) { set(Property.shortCryptocurrencyValue, value); }
    /**
     * Returns the derived property itself; the total has no getter or setter of its own here and
     * is read through this object.
     */
    public DerivedProperty<Double, Account> getTotalCryptoValueComputer() { return this.totalCryptoValue; }
    public double getEffectiveCryptocurrencyBuyingPower() { return number(Property.effectiveCryptocurrencyBuyingPower); }
    public void setEffectiveCryptocurrencyBuyingPower(double value) { set(Property.effectiveCryptocurrencyBuyingPower, value); }
    public double getPendingMarginInterest() { return number(Property.pendingMarginInterest); }
    public double getLiquidityPoolRebate() { return number(Property.liquidityPoolRebate); }
    /**
     * Unlike the number balances, these Cost and Percent values read null until set, so callers
     * must handle null.
     */
    @Nullable public Cost getSettledCashBalance() { return value(Property.settledCashBalance, null); }
    public void setSettledCashBalance(@Nullable Cost value) { set(Property.settledCashBalance, value); }
    @Nullable public Cost getSma() { return value(Property.sma, null); }
    public void setSma(@Nullable Cost value) { set(Property.sma, value); }
    @Nullable public Cost getBuyingPowerUsage() { return value(Property.buyingPowerUsage, null); }
    public void setBuyingPowerUsage(@Nullable Cost value) { set(Property.buyingPowerUsage, value); }
    @Nullable public Percent getBuyingPowerUsagePercent() { return value(Property.buyingPowerUsagePercent, null); }
    public void setBuyingPowerUsagePercent(@Nullable Percent value) { set(Property.buyingPowerUsagePercent, value); }
    /**
     * Stored as an Integer and read with a default of 0.
     */
    public int getRoundTrips() { return value(Property.roundTrips, 0); }
    public void setRoundTrips(int value) { set(Property.roundTrips, value); }
    // endregion

    @Override
    public String toString() {
        // Gives the account number only, never the nickname.
        return this.accountId;
    }
}
