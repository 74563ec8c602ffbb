/*
 * Keeps one account's position in one security and turns it into display statistics. The server's
 * values (quantity, side, average, close and yearly prices, creation time, realized gains) are set
 * from outside; recompute derives cost, value, gains, day and year gains, greeks and day counts
 * into a MutableBouleablePositionStatistics, which every statistics getter reads. recompute runs
 * on setQuantity and update but not after the price or side setters, so those take effect on the
 * next recompute. Realized gains, commissions and fees are read back from the statistics during
 * recompute, so they must be set before it runs to count.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.MutableBouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.util.KeyAccessor;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * A position of an account in one security. The service sets what the server knows (quantity, side, prices,
 * realized gains); {@link #update} works out the rest from the quote: value, gains, greeks.
 */
public class PositionEntry extends SecurityEntry implements BouleablePositionStatistics, BelongsToAccount {
    public enum Property implements Key {
        securityImmutable,
        quantity,
        positionType,
        averagePrice,
        closePrice
    }

    /**
     * Keys entries by security; set throws, so no keyed collection can move an entry to another
     * security.
     */
    public static final KeyAccessor<Security, PositionEntry> KEY_ACCESSOR = new KeyAccessor<Security, PositionEntry>() {
        @Override
        public Security get(PositionEntry entry) {
            return entry.getSecurity();
        }

        @Override
        public void set(PositionEntry entry, Security security) {
            throw new UnsupportedOperationException("a position keeps its security");
        }
    };

    /**
     * Milliseconds in one day, for the day counts in recompute.
     */
    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    private final Account account;
    private final Security security;
    /** The statistics, told through this entry's observers. */
    private final MutableBouleablePositionStatistics statistics = new MutableBouleablePositionStatistics(this);
    private final BouleNonNullProperty<Quantity> quantity = new BouleNonNullProperty<>(this, Property.quantity, Quantity.ZERO);
    private final BouleNonNullProperty<PositionType> positionType =
            new BouleNonNullProperty<>(this, Property.positionType, PositionType.NO_POSITION);
    private final BouleDoubleProperty averagePrice = new BouleDoubleProperty(this, Property.averagePrice, Double.NaN);
    private final BouleDoubleProperty closePrice = new BouleDoubleProperty(this, Property.closePrice, Double.NaN);
    /**
     * Not observable and NaN until set; recompute then uses the average price in its place.
     */
    private double yearlyClosePrice = Double.NaN;
    /**
     * Null means the value is looked up from the futures contract on each read.
     */
    private Quantity notionalMultiplier;
    private Date createdAt;
    /**
     * The last quotes given to update; either may be null, in which case recompute uses the close
     * price and zero greeks.
     */
    private Quote quote;
    private UnderlyingQuote underlyingQuote;

    public PositionEntry(@Nullable Account account, @NonNull Security security) {
        this.account = account;
        this.security = security;
    }

    @NonNull
    @Override
    public Security getSecurity() {
        return this.security;
    }

    @Nullable
    @Override
    public Account getAccount() {
        return this.account;
    }

    /** Open: a quantity other than zero (a position closed today stays with none). */
    public boolean isValid() {
        // Only the quantity decides; an entry set to zero stays in its collection but leaves the
        // crypto totals.
        return !getQuantity().isZero();
    }

    /** The group a delegated entry stands in; null for a plain position. */
    @Nullable
    public PositionGroup getPositionGroup() {
        // Always null in this class.
        return null;
    }

    // region what the server tells
    @NonNull
    @Override
    public Quantity getQuantity() {
        return this.quantity.get();
    }

    /** Sets the quantity and works out the statistics again for it. */
    public void setQuantity(@NonNull Quantity quantity) {
        this.quantity.set(quantity);
        // The statistics depend on the quantity, so they are worked out again at once with the
        // quotes last given.
        recompute();
    }

    public ReadOnlyProperty<Quantity> quantityProperty() {
        return this.quantity.getReadOnlyProperty();
    }

    @NonNull
    @Override
    public PositionType getPositionType() {
        return this.positionType.get();
    }

    public void setPositionType(@NonNull PositionType positionType) {
        // Does not recompute; the new side changes the money directions only on the next
        // recompute.
        this.positionType.set(positionType);
    }

    public ReadOnlyProperty<PositionType> positionTypeProperty() {
        return this.positionType.getReadOnlyProperty();
    }

    /** The average open price, per share. */
    public double getAveragePrice() {
        return this.averagePrice.getValue();
    }

    public void setAveragePrice(double averagePrice) {
        // Does not recompute either; the cost follows on the next recompute or update.
        this.averagePrice.setValue(averagePrice);
    }

    public ReadOnlyProperty<Double> averagePriceProperty() {
        return this.averagePrice.getReadOnlyProperty();
    }

    /** The previous day's close, the base of the day gain. */
    public double getClosePrice() {
        return this.closePrice.getValue();
    }

    public void setClosePrice(double closePrice) {
        this.closePrice.setValue(closePrice);
    }

    /** The price at the end of last year (or the open price when opened this year), the base of the year gain. */
    public void setYearlyClosePrice(double yearlyClosePrice) {
        this.yearlyClosePrice = yearlyClosePrice;
    }

    public void setCreatedAt(@Nullable Date createdAt) {
        this.createdAt = createdAt;
    }

    /** Of a future: its contract's (price times this is its value); else 1, unless set. */
    @NonNull
    public Quantity getNotionalMultiplier() {
        return null != this.notionalMultiplier ? this.notionalMultiplier : FuturesContract.lookupNotionalMultiplier(getSecurity());
    }

    public void setNotionalMultiplier(@Nullable Quantity notionalMultiplier) {
        this.notionalMultiplier = notionalMultiplier;
    }
    // endregion

    // region statistics
    public ReadOnlyProperty<Cost> costProperty() {
        // A read-only view of one statistic, keyed so it changes when the statistics report that
        // key.
        return this.statistics.view(PositionStatistics.Property.cost, this::getCost);
    }

    public ReadOnlyProperty<Cost> gainProperty() {
        return this.statistics.view(PositionStatistics.Property.gain, this::getGain);
    }

    public ReadOnlyProperty<Cost> currentValueProperty() {
        return this.statistics.view(PositionStatistics.Property.currentValue, this::getCurrentValue);
    }

    public ReadOnlyProperty<Cost> currentValuePerQuantityProperty() {
        return this.statistics.view(PositionStatistics.Property.currentValuePerQuantity, this::getCurrentValuePerQuantity);
    }

    @Nullable
    public Quote getQuote() {
        return this.quote;
    }

    @Nullable
    public UnderlyingQuote getUnderlyingQuote() {
        return this.underlyingQuote;
    }

    /** Takes the latest quotes (either may be null) and works out the statistics again. */
    public void update(@Nullable Quote quote, @Nullable UnderlyingQuote underlyingQuote) {
        // Both are stored before recompute reads them; passing null drops an earlier quote.
        this.quote = quote;
        this.underlyingQuote = underlyingQuote;
        recompute();
    }

    /**
     * Works out the statistics from the quantity, the prices and the last quotes. An open long position cost a
     * debit and is worth a credit; a short one the other way round. Without a quote the close price stands in.
     * Money counts the price times the multiplier (for futures also times the notional multiplier).
     */
    public void recompute() {
        final MutableBouleablePositionStatistics stats = this.statistics;
        // Example: a future with multiplier 50 and notional multiplier 1 gives 50; any other
        // security uses its multiplier alone.
        final double multiplier = isFutures() ? getMultiplier() * getNotionalMultiplier().toDouble() : getMultiplier();
        final double quantity = getQuantity().toDouble();
        final double units = quantity * multiplier;
        final int sign = getPositionType().getSign();
        // A positive side opens as a debit and is worth a credit, a negative one the reverse, and
        // a zero side costs nothing.
        final CostEffect openEffect = 0 == sign ? CostEffect.NO_COST : sign > 0 ? CostEffect.DEBIT : CostEffect.CREDIT;
        final CostEffect closeEffect = openEffect.getOpposite();
        final double close = getClosePrice();
        final double quoted = null == this.quote ? Double.NaN : this.quote.getMidOrLast();
        // Falls back to the close when the quote is missing or its mid-or-last is NaN or infinite;
        // with both missing, money values are worked out from NaN.
        final double mark = isReal(quoted) ? quoted : close;
        final double open = getAveragePrice();
        final double yearly = isReal(this.yearlyClosePrice) ? this.yearlyClosePrice : open;

        final Cost cost = Cost.create(open * units, openEffect);
        final Cost currentValue = Cost.create(mark * units, closeEffect);
        // Example: long 100 units bought at 10 and marked at 12 give a cost of 1000 debit and a
        // value of 1200 credit, and the gain is the two netted.
        final Cost gain = cost.adjust(currentValue);
        stats.setCost(cost);
        stats.setCostPerQuantity(Cost.create(open * multiplier, openEffect));
        stats.setCurrentValue(currentValue);
        stats.setCurrentValuePerQuantity(Cost.create(mark * multiplier, closeEffect));
        stats.setGain(gain);
        // A zero quantity gives a zero per-quantity gain instead of dividing by zero.
        stats.setGainPerQuantity(0 == quantity ? Cost.ZERO : gain.divide(quantity));
        // Null when nothing was paid; otherwise the signed gain over the size of the cost, so 200
        // over 1000 is 20%.
        stats.setGainChange(cost.isZero() ? null : Percent.fromDecimal(gain.getSignedValue() / cost.getValue()));

        // Per-unit move since the close, flipped for a negative side; no real close means no
        // unrealized day move. Example: long, close 11, mark 12 and 100 units give 100.
        final double dayMove = isReal(close) ? sign * (mark - close) : 0d;
        final Cost unrealizedDayGain = Cost.fromSigned(dayMove * units);
        // Reads the realized day gain already stored, so setRealizedDayGain has to come before
        // recompute to be counted.
        final Cost dayGain = unrealizedDayGain.adjust(stats.getRealizedDayGain());
        stats.setUnrealizedDayGain(unrealizedDayGain);
        stats.setDayGain(dayGain);
        stats.setDayGainPerQuantity(Cost.fromSigned(dayMove * multiplier));
        // Divides by the size of the position's value at the close; null when the close is missing
        // or that value is zero.
        stats.setDayGainChange(isReal(close) && 0 != close * units
                ? Percent.fromDecimal(dayGain.getSignedValue() / Math.abs(close * units)) : null);

        // The yearly base uses the same open effect as the cost, so the year gain nets it against
        // today's value just as the total gain does.
        final Cost yearlyCost = Cost.create(yearly * units, openEffect);
        final Cost unrealizedYearGain = yearlyCost.adjust(currentValue);
        stats.setYearlyCost(yearlyCost);
        stats.setUnrealizedYearGain(unrealizedYearGain);
        stats.setYearGain(unrealizedYearGain.adjust(stats.getRealizedGain()));
        // Commissions and fees are read from the statistics as already set and netted into the
        // year gain.
        stats.setYearGainWithFees(stats.getYearGain().adjust(stats.getCommissions()).adjust(stats.getFees()));

        // The per-quantity factor is the side's sign times the plain multiplier, without the
        // notional multiplier used for money.
        updateGreeks(sign * getMultiplier(), quantity);
        stats.setFuturesContractDetails(FuturesContract.lookupContract(getSecurity()));
        final Date now = new Date();
        final Date expiration = getExpirationDate();
        // Rounds the time left up to whole days and clamps at zero, with -1 for no expiration.
        // Example: 25 hours left gives 2, and an expiration already past gives 0.
        stats.setDaysToExpiration(null == expiration ? -1
                : (int) Math.max(0, (expiration.getTime() - now.getTime() + DAY_MILLIS - 1) / DAY_MILLIS));
        // Whole days since creation rounded toward zero, with -1 when the creation time is
        // unknown.
        stats.setDaysSinceCreated(null == this.createdAt ? -1 : (int) ((now.getTime() - this.createdAt.getTime()) / DAY_MILLIS));
    }

    /** Greeks per quantity (signed by side, times the multiplier) and net (times the quantity). */
    private void updateGreeks(double perQuantity, double quantity) {
        final MutableBouleablePositionStatistics stats = this.statistics;
        double delta = 0d;
        double gamma = 0d;
        double theta = 0d;
        double vega = 0d;
        double extrinsic = 0d;
        // Only an option quote carries greeks; any NaN or infinite greek counts as zero.
        if (this.quote instanceof OptionQuote) {
            final OptionQuote optionQuote = (OptionQuote) this.quote;
            delta = real(optionQuote.getDelta());
            gamma = real(optionQuote.getGamma());
            theta = real(optionQuote.getTheta());
            vega = real(optionQuote.getVega());
            extrinsic = real(optionQuote.getExtrinsic());
        } else if (isUnderlyingLike()) {
            delta = 1d;
        }
        stats.setDeltaPerQuantity(delta * perQuantity);
        stats.setGammaPerQuantity(gamma * perQuantity);
        stats.setThetaPerQuantity(theta * perQuantity);
        stats.setVegaPerQuantity(vega * perQuantity);
        // Example: a side of -1, multiplier 100, quantity 2 and delta 0.3 give -30 per quantity
        // and -60 net.
        stats.setDeltaNet(delta * perQuantity * quantity);
        stats.setGammaNet(gamma * perQuantity * quantity);
        stats.setThetaNet(theta * perQuantity * quantity);
        stats.setVegaNet(vega * perQuantity * quantity);
        // Taken as a size, so extrinsic value stays positive for a negative side too.
        stats.setExtrinsicValue(extrinsic * Math.abs(perQuantity * quantity));
        final double beta = null == this.underlyingQuote ? Double.NaN : this.underlyingQuote.getBeta();
        stats.setBeta(beta);
        // Without a real beta the net delta is passed through unweighted.
        stats.setBetaWeightedDeltaNet(isReal(beta) ? beta * stats.getDeltaNet() : stats.getDeltaNet());
    }

    private static boolean isReal(double value) {
        // True only for finite numbers; NaN and both infinities are rejected.
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    private static double real(double value) {
        return isReal(value) ? value : 0d;
    }
    // endregion

    // region statistics, read
    @Override public boolean isTotals() { return false; }
    /**
     * Each getter returns what recompute or a setter last stored and does not recompute.
     */
    @Override public Cost getCost() { return this.statistics.getCost(); }
    @Override public Cost getCostPerQuantity() { return this.statistics.getCostPerQuantity(); }
    @Override public Cost getCurrentValue() { return this.statistics.getCurrentValue(); }
    @Override public Cost getCurrentValuePerQuantity() { return this.statistics.getCurrentValuePerQuantity(); }
    @Override public Cost getGain() { return this.statistics.getGain(); }
    @Override public Cost getGainPerQuantity() { return this.statistics.getGainPerQuantity(); }
    @Override public Percent getGainChange() { return this.statistics.getGainChange(); }
    @Override public Cost getDayGain() { return this.statistics.getDayGain(); }
    @Override public Cost getDayGainPerQuantity() { return this.statistics.getDayGainPerQuantity(); }
    @Override public Percent getDayGainChange() { return this.statistics.getDayGainChange(); }
    @Override public Cost getUnrealizedDayGain() { return this.statistics.getUnrealizedDayGain(); }
    @Override public Cost getRealizedDayGain() { return this.statistics.getRealizedDayGain(); }
    @Override public Cost getRealizedToday() { return this.statistics.getRealizedToday(); }
    @Override public Cost getRealizedGain() { return this.statistics.getRealizedGain(); }
    @Override public Cost getYearGain() { return this.statistics.getYearGain(); }
    @Override public Cost getUnrealizedYearGain() { return this.statistics.getUnrealizedYearGain(); }
    @Override public Cost getYearGainWithFees() { return this.statistics.getYearGainWithFees(); }
    @Override public Cost getYearlyCost() { return this.statistics.getYearlyCost(); }
    @Override public Cost getCommissions() { return this.statistics.getCommissions(); }
    @Override public Cost getFees() { return this.statistics.getFees(); }
    @Override public Cost getMarginRequirement() { return this.statistics.getMarginRequirement(); }
    @Override public double getDeltaNet() { return this.statistics.getDeltaNet(); }
    @Override public double getDeltaPerQuantity() { return this.statistics.getDeltaPerQuantity(); }
    @Override public double getThetaNet() { return this.statistics.getThetaNet(); }
    @Override public double getThetaPerQuantity() { return this.statistics.getThetaPerQuantity(); }
    @Override public double getGammaNet() { return this.statistics.getGammaNet(); }
    @Override public double getGammaPerQuantity() { return this.statistics.getGammaPerQuantity(); }
    @Override public double getVegaNet() { return this.statistics.getVegaNet(); }
    @Override public double getVegaPerQuantity() { return this.statistics.getVegaPerQuantity(); }
    @Override public double getBeta() { return this.statistics.getBeta(); }
    @Override public double getBetaWeight() { return this.statistics.getBetaWeight(); }
    @Override public double getBetaWeightedDeltaNet() { return this.statistics.getBetaWeightedDeltaNet(); }
    @Override public double getExtrinsicValue() { return this.statistics.getExtrinsicValue(); }
    @Override public Percent getExtrinsicRateOfReturn() { return this.statistics.getExtrinsicRateOfReturn(); }
    @Override public Percent getPop() { return this.statistics.getPop(); }
    @Override public int getDaysSinceCreated() { return this.statistics.getDaysSinceCreated(); }
    @Override public int getDaysToExpiration() { return this.statistics.getDaysToExpiration(); }
    @Override public FuturesContract getFuturesContractDetails() { return this.statistics.getFuturesContractDetails(); }
    // endregion

    // region statistics the server tells
    /** The gain realized today by closing part of the position (part of the day gain). */
    public void setRealizedDayGain(@NonNull Cost value) { this.statistics.setRealizedDayGain(value); }
    /**
     * Unlike the realized day gain, this value is not read by recompute.
     */
    public void setRealizedToday(@NonNull Cost value) { this.statistics.setRealizedToday(value); }
    // endregion

    @Override
    public String toString() {
        return getPositionType() + " " + getQuantity() + " " + getSecurity();
    }
}
