/*
 * Sums position statistics into one record for a target. A sum starts either from the public
 * constructor (any underlyings) or from a singleUnderlying factory, and is fed through the adjust
 * overloads, each returning this so calls can be chained. Money goes into one CostBuilder per
 * COSTS key; greeks, extrinsic value and beta-weighted delta go into plain doubles; beta, count,
 * the quantity gcd and the dates are tracked as values arrive. Once everything is added, apply
 * writes the sums, the derived percent changes and the per-quantity values into a
 * MutableBouleablePositionStatistics.
 */
package com.dough.trade.position;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * Sums the statistics of positions, groups or other sums. Money, greeks and extrinsic value add up; the
 * beta-weighted delta adds each delta times the beta weight given with it. For a single underlying the
 * per-quantity values are the sums divided by the greatest common divisor of the quantities (one "unit" of the
 * strategy), and the beta is the one weight given for all.
 */
public class SimplePositionStatisticsAcc {
    /**
     * Each key here gets a builder in the constructor and a getter in costOf, and apply has to set
     * it on the target; a key added here needs all three, because costOf returns null for any key
     * it has no case for.
     */
    private static final PositionStatistics.Property[] COSTS = {
            PositionStatistics.Property.cost, PositionStatistics.Property.currentValue, PositionStatistics.Property.gain,
            PositionStatistics.Property.dayGain, PositionStatistics.Property.unrealizedDayGain,
            PositionStatistics.Property.realizedDayGain, PositionStatistics.Property.realizedToday,
            PositionStatistics.Property.realizedGain, PositionStatistics.Property.yearGain,
            PositionStatistics.Property.unrealizedYearGain, PositionStatistics.Property.yearGainWithFees,
            PositionStatistics.Property.yearlyCost, PositionStatistics.Property.commissions,
            PositionStatistics.Property.fees};

    /**
     * When false, getBeta is NaN and unitCount is 0, so apply writes zero for every per-quantity
     * value.
     */
    private final boolean singleUnderlying;
    private final Security underlyingSecurity;
    /**
     * Filled for every COSTS key in the constructor, so costs.get(key) in add and adjust never
     * returns null for those keys.
     */
    private final Map<PositionStatistics.Property, CostBuilder> costs = new EnumMap<>(PositionStatistics.Property.class);
    /**
     * Stays null until a non-null requirement arrives, so apply can pass null (no requirement)
     * rather than a zero cost.
     */
    private CostBuilder marginRequirement;
    private double deltaNet, thetaNet, gammaNet, vegaNet, betaWeightedDeltaNet, extrinsicValue;
    /**
     * Starts as NaN and takes the first weight added. It keeps that weight while every later
     * weight matches under Double.compare, and otherwise becomes NaN for good: adding 1.2 and 1.2
     * gives 1.2, but adding 1.2 then 0.9 gives NaN, and a later 0.9 still compares unequal to NaN.
     */
    private double beta = Double.NaN;
    /**
     * Starts at zero because gcd(0, n) is n, so the first whole quantity becomes the gcd; it stays
     * zero when no whole quantity is ever added.
     */
    private BigInteger quantityGcd = BigInteger.ZERO;
    private boolean fractional;
    /**
     * Counts the records passed to add (a group counts as one) plus other sums' counts; while it
     * is zero, the next beta is taken as is.
     */
    private int count;
    private Date expirationDate;
    /**
     * -1 means unknown, for both day counts; addDates ignores negative days to expiration, and
     * Math.max replaces -1 with any real count.
     */
    private int daysToExpiration = -1;
    private int daysSinceCreated = -1;

    /** A sum over positions of any underlyings (an account, a totals row): no per-quantity values, no beta. */
    public SimplePositionStatisticsAcc() {
        this(false, null);
    }

    private SimplePositionStatisticsAcc(boolean singleUnderlying, @Nullable Security underlyingSecurity) {
        this.singleUnderlying = singleUnderlying;
        this.underlyingSecurity = underlyingSecurity;
        for (PositionStatistics.Property key : COSTS) {
            this.costs.put(key, new CostBuilder());
        }
    }

    @NonNull
    public static SimplePositionStatisticsAcc singleUnderlying() {
        // Without an underlying, getUnderlyingSecurity returns null.
        return singleUnderlying(null);
    }

    @NonNull
    public static SimplePositionStatisticsAcc singleUnderlying(@Nullable Security underlyingSecurity) {
        return new SimplePositionStatisticsAcc(true, underlyingSecurity);
    }

    // region adding
    /** Adds a position, with the weight its delta counts with in the beta-weighted delta. */
    @NonNull
    public SimplePositionStatisticsAcc adjust(@NonNull PositionEntry entry, double betaWeight) {
        // An invalid entry is skipped entirely: it adds no money, no greeks, no count and no
        // quantity.
        if (entry.isValid()) {
            add(entry, betaWeight);
            addQuantity(entry.getQuantity());
        }
        return this;
    }

    /** Adds a group of positions as one strategy. */
    @NonNull
    public SimplePositionStatisticsAcc adjust(@NonNull PositionGroup group, double betaWeight) {
        // The group is added as a single record, but every entry's quantity goes into the gcd
        // (entries are not checked for validity here). Legs of 2 and 4 give a gcd of 2, so the
        // group's per-quantity values are its sums divided by 2.
        add(group, betaWeight);
        for (PositionEntry entry : group.getEntries()) {
            addQuantity(entry.getQuantity());
        }
        return this;
    }

    /** Adds any statistics (an underlying's, an account's) without quantities. */
    @NonNull
    public SimplePositionStatisticsAcc adjust(@NonNull PositionStatistics statistics, double betaWeight) {
        // No quantity is added, so a sum made only of statistics keeps gcd 0 and, unless
        // fractional, writes zero per-quantity values.
        add(statistics, betaWeight);
        return this;
    }

    /** Adds another sum. */
    @NonNull
    public SimplePositionStatisticsAcc adjust(@NonNull SimplePositionStatisticsAcc other, double betaWeight) {
        for (PositionStatistics.Property key : COSTS) {
            this.costs.get(key).adjust(other.costs.get(key));
        }
        // Only touches the margin when the other sum has one, so "none" plus "none" stays null.
        if (null != other.marginRequirement) {
            adjustMarginRequirement(other.marginRequirement.toCost());
        }
        this.deltaNet += other.deltaNet;
        this.thetaNet += other.thetaNet;
        this.gammaNet += other.gammaNet;
        this.vegaNet += other.vegaNet;
        this.extrinsicValue += other.extrinsicValue;
        // A NaN weight keeps the other sum's own beta-weighted delta; otherwise the other's whole
        // delta is re-weighted. For example, a delta of 50 with weight 1.5 adds 75.
        this.betaWeightedDeltaNet += Double.isNaN(betaWeight) ? other.betaWeightedDeltaNet : other.deltaNet * betaWeight;
        // gcd with zero returns the other value, so merging an empty sum leaves the gcd unchanged.
        this.quantityGcd = this.quantityGcd.gcd(other.quantityGcd);
        this.fractional |= other.fractional;
        // An empty other sum leaves beta alone. This reads the other's beta field directly, not
        // getBeta, so the weight it tracked counts even for a sum that is not a single underlying.
        if (other.count > 0) {
            final double otherBeta = Double.isNaN(betaWeight) ? other.beta : betaWeight;
            this.beta = 0 == this.count || Double.compare(this.beta, otherBeta) == 0 ? otherBeta : Double.NaN;
        }
        // Added only after the beta test, so that a count of 0 there means this sum was empty.
        this.count += other.count;
        addDates(other.expirationDate, other.daysToExpiration, other.daysSinceCreated);
        return this;
    }

    private void add(PositionStatistics statistics, double betaWeight) {
        for (PositionStatistics.Property key : COSTS) {
            this.costs.get(key).adjust(costOf(statistics, key));
        }
        adjustMarginRequirement(statistics.getMarginRequirement());
        // Greeks pass through real, so a NaN or infinite value from one position counts as zero
        // instead of spoiling the whole sum.
        this.deltaNet += real(statistics.getDeltaNet());
        this.thetaNet += real(statistics.getThetaNet());
        this.gammaNet += real(statistics.getGammaNet());
        this.vegaNet += real(statistics.getVegaNet());
        this.extrinsicValue += real(statistics.getExtrinsicValue());
        // A NaN weight means the statistics' own beta-weighted delta is used; otherwise their
        // delta is scaled by the weight.
        this.betaWeightedDeltaNet += Double.isNaN(betaWeight)
                ? real(statistics.getBetaWeightedDeltaNet())
                : real(statistics.getDeltaNet()) * betaWeight;
        this.beta = 0 == this.count || Double.compare(this.beta, betaWeight) == 0 ? betaWeight : Double.NaN;
        this.count++;
        addDates(statistics.getExpirationDate(), statistics.getDaysToExpiration(), statistics.getDaysSinceCreated());
    }

    private void adjustMarginRequirement(@Nullable Cost requirement) {
        if (null != requirement) {
            // Created on the first non-null requirement.
            this.marginRequirement = null == this.marginRequirement ? new CostBuilder() : this.marginRequirement;
            this.marginRequirement.adjust(requirement);
        }
    }

    /** The earliest expiration and the oldest creation. */
    private void addDates(@Nullable Date expiration, int daysToExpiration, int daysSinceCreated) {
        // Keeps the earliest expiration; a null expiration never replaces one already held.
        if (null != expiration && (null == this.expirationDate || expiration.before(this.expirationDate))) {
            this.expirationDate = expiration;
        }
        // Keeps the smallest non-negative day count; a negative one is treated as unknown and
        // ignored.
        if (daysToExpiration >= 0 && (this.daysToExpiration < 0 || daysToExpiration < this.daysToExpiration)) {
            this.daysToExpiration = daysToExpiration;
        }
        this.daysSinceCreated = Math.max(this.daysSinceCreated, daysSinceCreated);
    }

    private void addQuantity(@Nullable Quantity quantity) {
        // Null and zero quantities affect neither the gcd nor fractional.
        if (null == quantity || quantity.isZero()) {
            return;
        }
        // abs makes short quantities count like long ones. stripTrailingZeros turns 3.00 into 3
        // with scale 0, so it counts as whole; 100 becomes 1E+2 with scale -2, which still counts
        // as whole, and toBigIntegerExact gives 100.
        final BigDecimal value = quantity.getValue().abs().stripTrailingZeros();
        if (value.scale() > 0) {
            this.fractional = true;
        } else {
            this.quantityGcd = this.quantityGcd.gcd(value.toBigIntegerExact());
        }
    }

    private static Cost costOf(PositionStatistics statistics, PositionStatistics.Property key) {
        switch (key) {
            case cost: return statistics.getCost();
            case currentValue: return statistics.getCurrentValue();
            case gain: return statistics.getGain();
            case dayGain: return statistics.getDayGain();
            case unrealizedDayGain: return statistics.getUnrealizedDayGain();
            case realizedDayGain: return statistics.getRealizedDayGain();
            case realizedToday: return statistics.getRealizedToday();
            case realizedGain: return statistics.getRealizedGain();
            case yearGain: return statistics.getYearGain();
            case unrealizedYearGain: return statistics.getUnrealizedYearGain();
            case yearGainWithFees: return statistics.getYearGainWithFees();
            case yearlyCost: return statistics.getYearlyCost();
            case commissions: return statistics.getCommissions();
            case fees: return statistics.getFees();
            default: return null;
        }
    }

    /**
     * Maps NaN and infinities to zero so they cannot spread through the sums.
     */
    private static double real(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? 0d : value;
    }
    // endregion

    // region results
    /** The one beta weight all were added with (single underlying), else NaN. */
    public double getBeta() {
        // Only a single-underlying sum reports a beta; for other sums the tracked beta is hidden.
        return this.singleUnderlying ? this.beta : Double.NaN;
    }

    @Nullable
    public Security getUnderlyingSecurity() {
        return this.underlyingSecurity;
    }

    @NonNull
    private Cost getCost(@NonNull PositionStatistics.Property key) {
        final CostBuilder builder = this.costs.get(key);
        // Returns Cost.ZERO for a key that has no builder.
        return null == builder ? Cost.ZERO : builder.toCost();
    }

    /** The divisor of per-quantity values: the gcd of whole quantities, 1 with fractional ones, 0 when none. */
    private double unitCount() {
        if (!this.singleUnderlying) {
            return 0d;
        }
        // Any fractional quantity makes the divisor 1, so per-quantity values equal the totals.
        // Otherwise quantities 3 and 6 give a divisor of 3, and a cost of 600 becomes 200 per
        // unit.
        return this.fractional ? 1d : this.quantityGcd.doubleValue();
    }

    /** Writes the sums into the target (all but its beta and its probability of profit). */
    public void apply(@NonNull MutableBouleablePositionStatistics target) {
        final Cost cost = getCost(PositionStatistics.Property.cost);
        final Cost currentValue = getCost(PositionStatistics.Property.currentValue);
        final Cost gain = getCost(PositionStatistics.Property.gain);
        final Cost dayGain = getCost(PositionStatistics.Property.dayGain);
        target.setCost(cost);
        target.setCurrentValue(currentValue);
        target.setGain(gain);
        // Gain as a share of the cost; the change is null when the cost is zero.
        target.setGainChange(change(gain, cost));
        target.setDayGain(dayGain);
        // The base is the value at the start of the day (current value minus day gain). With a
        // current value of 1100 and a day gain of 100, the base is 1000 and the ratio is 0.1.
        target.setDayGainChange(change(dayGain, currentValue.subtract(dayGain)));
        target.setUnrealizedDayGain(getCost(PositionStatistics.Property.unrealizedDayGain));
        target.setRealizedDayGain(getCost(PositionStatistics.Property.realizedDayGain));
        target.setRealizedToday(getCost(PositionStatistics.Property.realizedToday));
        target.setRealizedGain(getCost(PositionStatistics.Property.realizedGain));
        target.setYearGain(getCost(PositionStatistics.Property.yearGain));
        target.setUnrealizedYearGain(getCost(PositionStatistics.Property.unrealizedYearGain));
        target.setYearGainWithFees(getCost(PositionStatistics.Property.yearGainWithFees));
        target.setYearlyCost(getCost(PositionStatistics.Property.yearlyCost));
        target.setCommissions(getCost(PositionStatistics.Property.commissions));
        target.setFees(getCost(PositionStatistics.Property.fees));
        target.setMarginRequirement(null == this.marginRequirement ? null : this.marginRequirement.toCost());
        target.setDeltaNet(this.deltaNet);
        target.setThetaNet(this.thetaNet);
        target.setGammaNet(this.gammaNet);
        target.setVegaNet(this.vegaNet);
        target.setBetaWeightedDeltaNet(this.betaWeightedDeltaNet);
        target.setExtrinsicValue(this.extrinsicValue);
        target.setExpirationDate(this.expirationDate);
        target.setDaysToExpiration(this.daysToExpiration);
        target.setDaysSinceCreated(this.daysSinceCreated);
        final double units = unitCount();
        // A divisor of 0 (no whole quantities, or not a single underlying) writes zeros here
        // instead of dividing by zero.
        final boolean perUnit = units > 0;
        target.setCostPerQuantity(perUnit ? cost.divide(units) : Cost.ZERO);
        target.setCurrentValuePerQuantity(perUnit ? currentValue.divide(units) : Cost.ZERO);
        target.setGainPerQuantity(perUnit ? gain.divide(units) : Cost.ZERO);
        target.setDayGainPerQuantity(perUnit ? dayGain.divide(units) : Cost.ZERO);
        target.setDeltaPerQuantity(perUnit ? this.deltaNet / units : 0d);
        target.setThetaPerQuantity(perUnit ? this.thetaNet / units : 0d);
        target.setGammaPerQuantity(perUnit ? this.gammaNet / units : 0d);
        target.setVegaPerQuantity(perUnit ? this.vegaNet / units : 0d);
    }

    /** {@code amount} as a share of {@code base}'s size; null when the base is zero. */
    @Nullable
    static Percent change(@NonNull Cost amount, @NonNull Cost base) {
        // A zero base, or one whose value is NaN, gives null instead of a division by zero.
        if (base.isZero() || Double.isNaN(base.getValue())) {
            return null;
        }
        return Percent.fromDecimal(amount.getSignedValue() / base.getValue());
    }
    // endregion
}
