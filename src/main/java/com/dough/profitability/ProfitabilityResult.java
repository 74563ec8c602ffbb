/*
 * Computes profit/loss at expiration with GainCalculator at price 0 and at every option strike,
 * where the payoff can bend. It also evaluates one point above the last strike to get the slope
 * beyond it. The largest gain and loss come from those points, unless that slope makes one of them
 * unlimited, in which case it is null. Zones split the price axis at breakevens found by linear
 * interpolation; each zone is tagged with the cost effect of its midpoint and with whether its
 * extreme lies on a flat stretch. Having no entries returns CANNOT_CALCULATE, which has no zones.
 */
package com.dough.profitability;

import androidx.annotation.Nullable;

import com.dough.math.util.GainCostEquation;
import com.dough.pricing.GainCalculator;
import com.dough.trade.model.Cost;
import com.dough.trade.model.SecurityEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import tasty.common.Quantity;

/**
 * The profit/loss at expiration of a set of entries and what was paid for them: its extremes and its profit and
 * loss zones. The profit/loss is linear between strikes, so it is evaluated there exactly.
 */
public class ProfitabilityResult {
    /**
     * Null extremes, no zones (so hasResult is false), zero cost and a multiplier of one.
     */
    public static final ProfitabilityResult CANNOT_CALCULATE =
        new ProfitabilityResult(null, null, Collections.emptyList(), Cost.ZERO, Quantity.ONE);

    /**
     * Tolerance below which a slope, or a difference between values, counts as zero.
     */
    private static final double FLAT = 1e-9;

    @Nullable
    private final Cost maxGain;
    @Nullable
    private final Cost maxLoss;
    private final List<ProfitabilityZone> profitabilityZones;
    private final Cost initialCost;
    private final Quantity notionalMultiplier;

    ProfitabilityResult(@Nullable Cost maxGain, @Nullable Cost maxLoss, List<ProfitabilityZone> profitabilityZones,
                        Cost initialCost, Quantity notionalMultiplier) {
        this.maxGain = maxGain;
        this.maxLoss = maxLoss;
        this.profitabilityZones = profitabilityZones;
        this.initialCost = initialCost;
        this.notionalMultiplier = notionalMultiplier;
    }

    /** The result of holding the entries after paying (debit) or receiving (credit) the initial cost. */
    public static ProfitabilityResult calculate(List<? extends SecurityEntry> entries, Cost initialCost, Quantity notionalMultiplier) {
        if (entries.isEmpty()) {
            return CANNOT_CALCULATE;
        }
        // The TreeSet sorts the strikes and merges duplicates. Price 0 is included because the
        // price axis starts there.
        final TreeSet<Double> kinks = new TreeSet<>();
        kinks.add(0.0);
        for (SecurityEntry entry : entries) {
            if (entry.isOptionLike()) {
                kinks.add(entry.getStrikePrice());
            }
        }
        final List<Double> xs = new ArrayList<>(kinks);
        final double[] ys = new double[xs.size()];
        for (int i = 0; i < ys.length; i++) {
            ys[i] = valueAt(entries, initialCost, xs.get(i), notionalMultiplier);
        }
        final double last = xs.get(xs.size() - 1);
        // Past the last strike every payoff is linear, so the value change over one unit of price
        // is the slope to infinity; one long call with deliverable quantity 100 gives 100.
        final double slopeAtInfinity = valueAt(entries, initialCost, last + 1, notionalMultiplier) - ys[ys.length - 1];

        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        for (double y : ys) {
            max = Math.max(max, y);
            min = Math.min(min, y);
        }
        // A rising tail makes the gain unlimited and a falling tail makes the loss unlimited;
        // otherwise the extreme sits at a sampled kink. For example, a long call at 100 with
        // initial -300 gives a null maxGain and a maxLoss of -300.
        final Cost maxGain = slopeAtInfinity > FLAT ? null : Cost.fromSigned(max);
        final Cost maxLoss = slopeAtInfinity < -FLAT ? null : Cost.fromSigned(min);
        return new ProfitabilityResult(maxGain, maxLoss, createZones(xs, ys, slopeAtInfinity), initialCost, notionalMultiplier);
    }

    /**
     * Each call runs a full GainCalculator pass over all entries.
     */
    private static double valueAt(List<? extends SecurityEntry> entries, Cost initialCost, double price, Quantity notional) {
        return GainCalculator.calculate(entries, initialCost, price, notional).getSignedValue();
    }

    // region zones
    private static List<ProfitabilityZone> createZones(List<Double> xs, double[] ys, double slopeAtInfinity) {
        final int n = xs.size();
        final List<Double> borders = new ArrayList<>();
        borders.add(0.0);
        for (int i = 0; i + 1 < n; i++) {
            if (changesSign(ys[i], ys[i + 1])) {
                // Linear root between two kinks; for example, -300 at 100 and 700 at 110 give a
                // border at 100 + 10 * -300 / -1000 = 103.
                borders.add(xs.get(i) + (xs.get(i + 1) - xs.get(i)) * ys[i] / (ys[i] - ys[i + 1]));
            }
        }
        final double last = xs.get(n - 1);
        double end = last;
        // The tail crosses zero when its slope points toward zero; for example, a value of -300 at
        // 100 with slope 100 reaches zero at 103.
        if (changesSign(ys[n - 1], slopeAtInfinity)) {
            final double root = last - ys[n - 1] / slopeAtInfinity;
            borders.add(root);
            end = root;
        }
        // the last zone reaches well past the last strike or breakeven
        borders.add(end > 0 ? end * 2 : 1);

        // There are always at least two borders, so every calculated result has at least one zone;
        // the long call example gives [0, 103] and [103, 206].
        final List<ProfitabilityZone> zones = new ArrayList<>(borders.size() - 1);
        for (int i = 0; i + 1 < borders.size(); i++) {
            final double lo = borders.get(i);
            final double hi = borders.get(i + 1);
            // No sign change lies inside a zone, so the sign of the midpoint value stands for the
            // whole zone.
            final double value = valueOnLine(xs, ys, slopeAtInfinity, (lo + hi) / 2);
            // The last zone stands for everything up to infinity, so the tail slope matters there.
            final boolean lastZone = i + 2 == borders.size();
            zones.add(new ProfitabilityZone(lo, hi, GainCostEquation.toCostEffect(value),
                isFlatAtExtreme(xs, ys, slopeAtInfinity, lo, hi, lastZone)));
        }
        return Collections.unmodifiableList(zones);
    }

    /**
     * Touching zero without crossing it does not count, so it adds no border.
     */
    private static boolean changesSign(double a, double b) {
        return (a > 0 && b < 0) || (a < 0 && b > 0);
    }

    /**
     * Interpolates between kinks and extrapolates past the last one with the tail slope.
     */
    private static double valueOnLine(List<Double> xs, double[] ys, double slopeAtInfinity, double x) {
        final int n = xs.size();
        for (int i = 0; i + 1 < n; i++) {
            if (x <= xs.get(i + 1)) {
                return ys[i] + (ys[i + 1] - ys[i]) * (x - xs.get(i)) / (xs.get(i + 1) - xs.get(i));
            }
        }
        return ys[n - 1] + slopeAtInfinity * (x - xs.get(n - 1));
    }

    /** Whether the largest profit (or loss) in the zone is held over a flat stretch between strikes. */
    private static boolean isFlatAtExtreme(List<Double> xs, double[] ys, double slopeAtInfinity, double lo, double hi, boolean lastZone) {
        final int n = xs.size();
        // The extreme is the largest absolute value among the kinks inside the zone, starting from
        // 0.
        double extreme = 0;
        for (int i = 0; i < n; i++) {
            if (xs.get(i) >= lo && xs.get(i) <= hi) {
                extreme = Math.max(extreme, Math.abs(ys[i]));
            }
        }
        // An unbounded tail in the last zone has no flat extreme.
        if (lastZone && Math.abs(slopeAtInfinity) > FLAT) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            final double x0 = xs.get(i);
            final double x1 = i + 1 < n ? xs.get(i + 1) : Double.POSITIVE_INFINITY;
            final double slope = i + 1 < n ? ys[i + 1] - ys[i] : slopeAtInfinity;
            // A segment must lie inside the zone, have about zero slope and sit at the nonzero
            // extreme; in the last zone the open tail segment also qualifies.
            if (x0 >= lo && x1 <= (lastZone ? Double.POSITIVE_INFINITY : hi) && Math.abs(slope) <= FLAT
                && Math.abs(Math.abs(ys[i]) - extreme) <= FLAT && extreme > FLAT) {
                return true;
            }
        }
        return false;
    }
    // endregion

    /** The largest profit, or null when unlimited. */
    @Nullable
    public Cost getMaxGain() {
        return this.maxGain;
    }

    /** The largest loss (a debit), or null when unlimited. */
    @Nullable
    public Cost getMaxLoss() {
        return this.maxLoss;
    }

    public List<ProfitabilityZone> getProfitabilityZones() {
        return this.profitabilityZones;
    }

    /**
     * False only for CANNOT_CALCULATE, since calculate with entries always builds at least one
     * zone.
     */
    public boolean hasResult() {
        return !this.profitabilityZones.isEmpty();
    }

    /** What was paid (debit) or received (credit) for the entries, realized gains included. */
    public Cost getInitialCost() {
        return this.initialCost;
    }

    public Quantity getNotionalMultiplier() {
        return this.notionalMultiplier;
    }
}
