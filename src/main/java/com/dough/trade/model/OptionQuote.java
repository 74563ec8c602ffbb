/*
 * Holds an option's streamed greeks, implied volatility and open interest as observable
 * properties, and derives further statistics from them. setGreeks stores one greeks event and then
 * recomputes the three probabilities from delta. setUnderlyingPrice stores the underlying's price
 * and recomputes the intrinsic value and then the extrinsic value. The price-change hook
 * recomputes only the extrinsic value, because the intrinsic value depends on the strike and the
 * underlying price, not on the option's own price. Extrinsic always reads the current intrinsic,
 * so intrinsic must be updated first.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.trade.model.option.OptionStatistics;

import tasty.common.Percent;
import tasty.common.util.NumberUtil;

/**
 * The quote of an option: greeks, implied volatility, open interest, and the statistics that follow from
 * them, the price and the underlying's price (set by whoever streams the underlying).
 */
public class OptionQuote extends Quote implements OptionStatistics {
    /**
     * Keys of the properties this class defines itself; the derived statistics use the
     * OptionStatistics.Property keys instead.
     */
    public enum Property implements Key {
        delta, gamma, theta, vega, impliedVolatility, openInterest, rateOfReturn,
    }

    /**
     * The greeks start as NaN, so before the first greeks event the getters return NaN rather than
     * a misleading zero.
     */
    private final BouleDoubleProperty delta = new BouleDoubleProperty(this, Property.delta, Double.NaN);
    private final BouleDoubleProperty gamma = new BouleDoubleProperty(this, Property.gamma, Double.NaN);
    private final BouleDoubleProperty theta = new BouleDoubleProperty(this, Property.theta, Double.NaN);
    private final BouleDoubleProperty vega = new BouleDoubleProperty(this, Property.vega, Double.NaN);
    private final BouleProperty<Percent> impliedVolatility = new BouleProperty<>(this, Property.impliedVolatility);
    private final BouleDoubleProperty openInterest = new BouleDoubleProperty(this, Property.openInterest, Double.NaN);
    private final BouleProperty<Percent> probabilityOfInTheMoney =
            new BouleProperty<>(this, OptionStatistics.Property.probabilityOfInTheMoney);
    private final BouleProperty<Percent> probabilityOfOutTheMoney =
            new BouleProperty<>(this, OptionStatistics.Property.probabilityOfOutTheMoney);
    private final BouleProperty<Percent> probabilityOfTouching =
            new BouleProperty<>(this, OptionStatistics.Property.probabilityOfTouching);
    private final BouleDoubleProperty intrinsic =
            new BouleDoubleProperty(this, OptionStatistics.Property.intrinsic, Double.NaN);
    private final BouleDoubleProperty extrinsic =
            new BouleDoubleProperty(this, OptionStatistics.Property.extrinsic, Double.NaN);
    private final BouleDoubleProperty theoreticalPrice =
            new BouleDoubleProperty(this, OptionStatistics.Property.theoreticalPrice, Double.NaN);
    /**
     * A plain field rather than an observed property: only setUnderlyingPrice changes it, and that
     * call recomputes intrinsic and extrinsic right away.
     */
    private double underlyingPrice = Double.NaN;

    public OptionQuote(@NonNull Security security) {
        super(security);
    }

    public int getMultiplier() {
        return getSecurity().getMultiplier();
    }

    // region greeks
    public double getDelta() {
        return this.delta.get();
    }

    public double getGamma() {
        return this.gamma.get();
    }

    /** Per share and day. */
    public double getTheta() {
        return this.theta.get();
    }

    public double getVega() {
        return this.vega.get();
    }

    @Nullable
    public Percent getImpliedVolatility() {
        return this.impliedVolatility.get();
    }

    @Override
    public double getTheoreticalPrice() {
        return this.theoreticalPrice.get();
    }

    /** One greeks event of the streamer. */
    public void setGreeks(double theoreticalPrice, @Nullable Percent impliedVolatility,
                          double delta, double gamma, double theta, double vega) {
        // All six values are stored before updateProbabilities runs, because that method reads the
        // new delta through getDelta.
        this.theoreticalPrice.set(theoreticalPrice);
        this.impliedVolatility.set(impliedVolatility);
        this.delta.set(delta);
        this.gamma.set(gamma);
        this.theta.set(theta);
        this.vega.set(vega);
        updateProbabilities();
    }
    // endregion

    public double getOpenInterest() {
        return this.openInterest.get();
    }

    public void setOpenInterest(double openInterest) {
        this.openInterest.set(openInterest);
    }

    /** The quote streamer tells no rate of return: null. */
    @Nullable
    public Percent getRateOfReturn() {
        return null;
    }

    // region statistics
    @Nullable
    @Override
    public Percent getProbabilityOfInTheMoney() {
        return this.probabilityOfInTheMoney.get();
    }

    @Nullable
    @Override
    public Percent getProbabilityOfOutTheMoney() {
        return this.probabilityOfOutTheMoney.get();
    }

    @Nullable
    @Override
    public Percent getProbabilityOfTouching() {
        return this.probabilityOfTouching.get();
    }

    @Override
    public double getIntrinsic() {
        return this.intrinsic.get();
    }

    @Override
    public double getExtrinsic() {
        return this.extrinsic.get();
    }

    /** The last price of the underlying, for the intrinsic value. */
    public void setUnderlyingPrice(double underlyingPrice) {
        this.underlyingPrice = underlyingPrice;
        updateIntrinsic();
    }

    private void updateProbabilities() {
        final double delta = getDelta();
        // An invalid delta (such as the initial NaN) clears all three probabilities, so none are
        // left over from an earlier delta.
        if (!NumberUtil.isValid(delta)) {
            this.probabilityOfInTheMoney.set(null);
            this.probabilityOfOutTheMoney.set(null);
            this.probabilityOfTouching.set(null);
            return;
        }
        // The absolute delta, capped at 1, stands for the chance of finishing in the money. For
        // example, delta -0.30 gives in the money 30%, out of the money 70% and touching 60%.
        // Delta 0.70 gives touching min(1, 1.4), which is 100%. The cap keeps out of the money
        // from going negative.
        final double itm = Math.min(1d, Math.abs(delta));
        this.probabilityOfInTheMoney.set(Percent.fromDecimal(itm));
        this.probabilityOfOutTheMoney.set(Percent.fromDecimal(1d - itm));
        this.probabilityOfTouching.set(Percent.fromDecimal(Math.min(1d, 2d * itm)));
    }

    private void updateIntrinsic() {
        final double strike = getSecurity().getStrikePrice();
        // Without a valid underlying price or strike, intrinsic becomes NaN, and extrinsic becomes
        // NaN through updateExtrinsic.
        if (!NumberUtil.isValid(this.underlyingPrice) || !NumberUtil.isValid(strike)) {
            this.intrinsic.set(Double.NaN);
        } else {
            // For example, with a strike of 100 and an underlying of 95, a put gives 5. A call
            // gives -5, which max clamps to 0.
            final double value = OptionType.PUT == getSecurity().getCallOrPut()
                    ? strike - this.underlyingPrice : this.underlyingPrice - strike;
            this.intrinsic.set(Math.max(0d, value));
        }
        // Runs on both branches, so a change in intrinsic always reaches extrinsic as well.
        updateExtrinsic();
    }

    @Override
    protected void onPriceChanged() {
        updateExtrinsic();
    }

    /** The price (mid, else last) less the intrinsic value. */
    private void updateExtrinsic() {
        final double price = getMidOrLast();
        final double intrinsic = getIntrinsic();
        // For example, a price of 3.20 and an intrinsic value of 2.50 give an extrinsic value of
        // 0.70. If either input is invalid, the result is NaN.
        this.extrinsic.set(NumberUtil.isValid(price) && NumberUtil.isValid(intrinsic) ? price - intrinsic : Double.NaN);
    }
    // endregion
}
