package com.dough.trade.util.pricestep;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import java.math.BigDecimal;
import java.util.List;

/** The price step configs of the instruments: US equities, equity options, futures by contract, crypto, currency pairs. */
public final class PriceStepConfigUtil {
    private static final BigDecimal PENNY = new BigDecimal("0.01");

    /** Stocks: 0.0001 below 1.00, 0.01 from 1.00 on. */
    public static final PriceStepConfig EQUITY = new PriceStepConfig(
            new BigDecimal[]{new BigDecimal("0.0001"), PENNY}, new BigDecimal[]{BigDecimal.ONE}, PENNY);
    /** Equity and index options: 0.05 below 3.00, 0.10 from 3.00 on; complex orders in pennies. */
    public static final PriceStepConfig EQUITY_OPTIONS_DEFAULT = new PriceStepConfig(
            new BigDecimal[]{new BigDecimal("0.05"), new BigDecimal("0.10")}, new BigDecimal[]{new BigDecimal("3")}, PENNY);
    /** Currency pairs: a tenth of a pip. */
    private static final PriceStepConfig PIPETTES = PriceStepConfig.fixed(new BigDecimal("0.00001"));
    /** Prices in dollars and cents, e.g. a spread between two instruments. */
    public static final PriceStepConfig PENNIES = PriceStepConfig.fixed(PENNY);

    private PriceStepConfigUtil() {
    }

    /** The config of a security; marketPrice (NaN when unknown) sizes the ticks of a cryptocurrency. */
    @NonNull
    public static PriceStepConfig getPriceStepConfig(@Nullable Security security, boolean complexOrder, double marketPrice) {
        if (null == security) {
            return complexOrder ? PENNIES : EQUITY;
        }
        if (security.getAssetType().isUnderlyingFutures()) {
            return getPriceStepConfig(security, FuturesContract.lookupContract(security.getUnderlyingSecurity()), complexOrder);
        }
        if (security.getAssetType().isCrypto()) {
            return PriceStepConfig.fixed(cryptoStep(marketPrice));
        }
        if (security.getAssetType().isCurrencyPair()) {
            return PIPETTES;
        }
        final PriceStepConfig config = security.getAssetType().isOptionLike() ? EQUITY_OPTIONS_DEFAULT : EQUITY;
        return complexOrder ? PENNIES : config;
    }

    /** A futures security steps by its contract's tick size; anything else as {@link #getPriceStepConfig(Security, boolean, double)}. */
    @NonNull
    public static PriceStepConfig getPriceStepConfig(@Nullable Security security, @Nullable FuturesContract futuresContract,
                                                     boolean complexOrder) {
        if (null != futuresContract && null != futuresContract.getTickSizeDecimal()) {
            return PriceStepConfig.fixed(futuresContract.getTickSizeDecimal());
        }
        if (null != security && security.getAssetType().isUnderlyingFutures()) {
            return PENNIES;
        }
        return getPriceStepConfig(security, complexOrder, Double.NaN);
    }

    @NonNull
    public static PriceStepConfig getPriceStepConfig(@NonNull Quote quote, boolean complexOrder) {
        return getPriceStepConfig(quote.getSecurity(), complexOrder, quote.getMidOrLast());
    }

    /** The config of an order: that of its first leg (a complex order steps by the complex tick). */
    @NonNull
    public static PriceStepConfig determineConfig(@Nullable OrderEntry orderEntry) {
        if (null == orderEntry || orderEntry.getLegs().isEmpty()) {
            return EQUITY;
        }
        return determineConfig(orderEntry.getLegs());
    }

    /** The config of entries traded together: options' if any is an option, else the first entry's. */
    @NonNull
    public static PriceStepConfig determineConfig(@NonNull List<? extends SecurityEntry> entries) {
        Security chosen = null;
        for (SecurityEntry entry : entries) {
            final Security security = entry.getSecurity();
            if (null != security && (null == chosen || security.getAssetType().isOptionLike())) {
                chosen = security;
            }
        }
        return getPriceStepConfig(chosen, false, Double.NaN);
    }

    /** A futures spread (e.g. a roll) steps by the source contract's tick size. */
    @NonNull
    public static PriceStepConfig determineConfig(@NonNull List<? extends SecurityEntry> entries,
                                                  @Nullable FuturesContract sourceContract) {
        if (null != sourceContract && null != sourceContract.getTickSizeDecimal()) {
            return PriceStepConfig.fixed(sourceContract.getTickSizeDecimal());
        }
        return determineConfig(entries);
    }

    // 0.01 from 1.00 on; below, four significant digits (0.05 steps by 0.00001)
    private static BigDecimal cryptoStep(double marketPrice) {
        if (!Double.isFinite(marketPrice) || marketPrice <= 0 || marketPrice >= 1) {
            return PENNY;
        }
        final int magnitude = (int) Math.floor(Math.log10(marketPrice));
        return BigDecimal.ONE.movePointLeft(Math.min(-magnitude + 3, 10));
    }
}
