/*
 * Holds the quote data of a security that options are written on, each field an observable
 * property keyed by a Property constant. Money-like doubles start as NaN, the liquidity rating as
 * 0, and objects as null. The two 30-day setters keep the derived IV-HV difference in step. The
 * halt accessors return constants here. Expirations is a per-quote keyed array of QuoteExpiration
 * objects, created on demand from an OptionExpiration, with a loaded flag that callers set.
 */
package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import java.util.Date;

import tasty.common.Percent;

/**
 * The quote of an instrument that options can be on: volatility figures, fundamentals, trading halts and
 * the implied volatility of each of its option expirations.
 */
public class UnderlyingQuote extends Quote {
    /**
     * The keys under which observers of this quote watch each value.
     */
    public enum Property implements Key {
        impliedVolatilityIndex, impliedVolatilityIndex5DayChange, impliedVolatilityRank, impliedVolatilityPercentile,
        impliedVolatility30Day, historicalVolatility30Day, historicalVolatility60Day, historicalVolatility90Day,
        ivHv30DayDifference, liquidityRating, dividendYield, beta, highLimitPrice, lowLimitPrice, yearLow, yearHigh,
        sector, industry, tradingHalted, tradingHaltedReason, tradingHaltedStartAt, tradingHaltedEndAt,
    }

    private final BouleProperty<Percent> impliedVolatilityIndex = percent(Property.impliedVolatilityIndex);
    private final BouleProperty<Percent> impliedVolatilityIndex5DayChange = percent(Property.impliedVolatilityIndex5DayChange);
    private final BouleProperty<Percent> impliedVolatilityRank = percent(Property.impliedVolatilityRank);
    private final BouleProperty<Percent> impliedVolatilityPercentile = percent(Property.impliedVolatilityPercentile);
    private final BouleProperty<Percent> impliedVolatility30Day = percent(Property.impliedVolatility30Day);
    private final BouleProperty<Percent> historicalVolatility30Day = percent(Property.historicalVolatility30Day);
    private final BouleProperty<Percent> historicalVolatility60Day = percent(Property.historicalVolatility60Day);
    private final BouleProperty<Percent> historicalVolatility90Day = percent(Property.historicalVolatility90Day);
    private final BouleProperty<Percent> ivHv30DayDifference = percent(Property.ivHv30DayDifference);
    /**
     * Starts at 0, the "unknown" value its getter's comment describes; the setter stores any int
     * as given.
     */
    private final BouleIntegerProperty liquidityRating = new BouleIntegerProperty(this, Property.liquidityRating, 0);
    private final BouleProperty<Percent> dividendYield = percent(Property.dividendYield);
    /**
     * NaN marks beta and the prices below as not known yet, so callers test with Double.isNaN
     * rather than comparing with zero.
     */
    private final BouleDoubleProperty beta = new BouleDoubleProperty(this, Property.beta, Double.NaN);
    private final BouleDoubleProperty highLimitPrice = new BouleDoubleProperty(this, Property.highLimitPrice, Double.NaN);
    private final BouleDoubleProperty lowLimitPrice = new BouleDoubleProperty(this, Property.lowLimitPrice, Double.NaN);
    private final BouleDoubleProperty yearLow = new BouleDoubleProperty(this, Property.yearLow, Double.NaN);
    private final BouleDoubleProperty yearHigh = new BouleDoubleProperty(this, Property.yearHigh, Double.NaN);
    private final BouleProperty<String> sector = new BouleProperty<>(this, Property.sector);
    private final BouleProperty<String> industry = new BouleProperty<>(this, Property.industry);
    /**
     * Created once per quote and never replaced, so observers of the returned Expirations stay
     * attached for the quote's lifetime.
     */
    private final Expirations expirations = new Expirations();

    public UnderlyingQuote(@NonNull Security security) {
        super(security);
    }

    /**
     * Builds a property with no explicit default, so every percent field starts out null.
     */
    private BouleProperty<Percent> percent(Property key) {
        return new BouleProperty<>(this, key);
    }

    // region volatility
    @Nullable
    public Percent getImpliedVolatilityIndex() {
        return this.impliedVolatilityIndex.get();
    }

    public void setImpliedVolatilityIndex(@Nullable Percent impliedVolatilityIndex) {
        this.impliedVolatilityIndex.set(impliedVolatilityIndex);
    }

    @Nullable
    public Percent getImpliedVolatilityIndex5DayChange() {
        return this.impliedVolatilityIndex5DayChange.get();
    }

    public void setImpliedVolatilityIndex5DayChange(@Nullable Percent change) {
        this.impliedVolatilityIndex5DayChange.set(change);
    }

    @Nullable
    public Percent getImpliedVolatilityRank() {
        return this.impliedVolatilityRank.get();
    }

    public void setImpliedVolatilityRank(@Nullable Percent impliedVolatilityRank) {
        this.impliedVolatilityRank.set(impliedVolatilityRank);
    }

    @Nullable
    public Percent getImpliedVolatilityPercentile() {
        return this.impliedVolatilityPercentile.get();
    }

    public void setImpliedVolatilityPercentile(@Nullable Percent impliedVolatilityPercentile) {
        this.impliedVolatilityPercentile.set(impliedVolatilityPercentile);
    }

    @Nullable
    public Percent getImpliedVolatility30Day() {
        return this.impliedVolatility30Day.get();
    }

    public void setImpliedVolatility30Day(@Nullable Percent impliedVolatility30Day) {
        this.impliedVolatility30Day.set(impliedVolatility30Day);
        // Recomputes the difference after every change of either 30-day figure, so it never lags
        // behind its inputs.
        updateIvHv30DayDifference();
    }

    @Nullable
    public Percent getHistoricalVolatility30Day() {
        return this.historicalVolatility30Day.get();
    }

    public void setHistoricalVolatility30Day(@Nullable Percent historicalVolatility30Day) {
        this.historicalVolatility30Day.set(historicalVolatility30Day);
        // Same recomputation as for the implied side; setting this to null clears the difference.
        updateIvHv30DayDifference();
    }

    @Nullable
    public Percent getHistoricalVolatility60Day() {
        return this.historicalVolatility60Day.get();
    }

    public void setHistoricalVolatility60Day(@Nullable Percent historicalVolatility60Day) {
        this.historicalVolatility60Day.set(historicalVolatility60Day);
    }

    @Nullable
    public Percent getHistoricalVolatility90Day() {
        return this.historicalVolatility90Day.get();
    }

    public void setHistoricalVolatility90Day(@Nullable Percent historicalVolatility90Day) {
        this.historicalVolatility90Day.set(historicalVolatility90Day);
    }

    /** The 30 day implied volatility less the 30 day historical one, null unless both are known. */
    @Nullable
    public Percent getIvHv30DayDifference() {
        return this.ivHv30DayDifference.get();
    }

    /**
     * Reads both figures back through the getters, so the difference always pairs the values just
     * stored. Example: IV 35% and HV 28% give Percent.subtract(iv, hv), 7%. If either figure fails
     * Percent.isPresent, the difference becomes null.
     */
    private void updateIvHv30DayDifference() {
        final Percent iv = getImpliedVolatility30Day();
        final Percent hv = getHistoricalVolatility30Day();
        this.ivHv30DayDifference.set(Percent.isPresent(iv) && Percent.isPresent(hv) ? Percent.subtract(iv, hv) : null);
    }
    // endregion

    // region fundamentals
    /** 1 to 4, 0 while unknown. */
    public int getLiquidityRating() {
        return this.liquidityRating.get();
    }

    public void setLiquidityRating(int liquidityRating) {
        this.liquidityRating.set(liquidityRating);
    }

    @Nullable
    public Percent getDividendYield() {
        return this.dividendYield.get();
    }

    public void setDividendYield(@Nullable Percent dividendYield) {
        this.dividendYield.set(dividendYield);
    }

    public double getBeta() {
        return this.beta.get();
    }

    public void setBeta(double beta) {
        this.beta.set(beta);
    }

    public double getYearLow() {
        return this.yearLow.get();
    }

    public double getYearHigh() {
        return this.yearHigh.get();
    }

    /**
     * Stores the low first and then the high as two separate property writes, each under its own
     * key.
     */
    public void setYearRange(double yearLow, double yearHigh) {
        this.yearLow.set(yearLow);
        this.yearHigh.set(yearHigh);
    }

    @Nullable
    public String getSector() {
        return this.sector.get();
    }

    public void setSector(@Nullable String sector) {
        this.sector.set(sector);
    }

    @Nullable
    public String getIndustry() {
        return this.industry.get();
    }

    public void setIndustry(@Nullable String industry) {
        this.industry.set(industry);
    }
    // endregion

    // region limits and halts
    /** The highest price the exchange accepts now (limit up), NaN when there is none. */
    public double getHighLimitPrice() {
        return this.highLimitPrice.get();
    }

    public double getLowLimitPrice() {
        return this.lowLimitPrice.get();
    }

    /**
     * Takes the low before the high, the reverse of the getters' order above, so swapped arguments
     * store inverted limits without complaint.
     */
    public void setLimitPrices(double lowLimitPrice, double highLimitPrice) {
        this.lowLimitPrice.set(lowLimitPrice);
        this.highLimitPrice.set(highLimitPrice);
    }

    /** Trading on the server's market is never halted. */
    public boolean isTradingHalted() {
        // Constant false; together with the three halt getters below returning null, this class
        // never reports halt details.
        return false;
    }

    @Nullable
    public String getTradingHaltedReason() {
        return null;
    }

    @Nullable
    public Date getTradingHaltedStartAt() {
        return null;
    }

    @Nullable
    public Date getTradingHaltedEndAt() {
        return null;
    }
    // endregion

    @NonNull
    public Expirations getExpirations() {
        return this.expirations;
    }

    /** The quote data of the underlying's option expirations, by key; loaded once their data came. */
    public static class Expirations extends ArrayProxyMap<QuoteExpiration.Key, QuoteExpiration> {
        /**
         * The key comes from each QuoteExpiration, and set throws, so a stored expiration cannot
         * be moved to another key.
         */
        private static final KeyAccessor<QuoteExpiration.Key, QuoteExpiration> KEY = new KeyAccessor<>() {
            @Override
            public QuoteExpiration.Key get(QuoteExpiration expiration) {
                return expiration.getKey();
            }

            @Override
            public void set(QuoteExpiration expiration, QuoteExpiration.Key key) {
                throw new UnsupportedOperationException("the key of a quote expiration is fixed");
            }
        };

        /**
         * A plain field rather than a property, so setLoaded notifies no observer.
         */
        private boolean loaded;

        Expirations() {
            // QuoteExpiration::new is the factory findByKeyElseCreate calls for a key that has no
            // entry yet.
            super(QuoteExpiration.class, KEY, QuoteExpiration::new);
        }

        @NonNull
        public QuoteExpiration findOrCreate(@NonNull OptionExpiration expiration) {
            // Converts the option expiration to its key with QuoteExpiration.toKey. It returns the
            // existing entry for that key, or adds a new one, so repeated calls share one object.
            return findByKeyElseCreate(QuoteExpiration.toKey(expiration));
        }

        public boolean isLoaded() {
            return this.loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }
    }
}
