package com.dough.trade.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.util.NumberPriceFormatter;
import com.dough.util.PriceFormatter;
import com.dough.util.QuotePriceFormatter;

import java.math.BigDecimal;

import tasty.common.Quantity;
import tasty.common.util.Tuple;

/**
 * A pairs trade buys one instrument against another. Its equation adds the legs, a sold leg subtracted, each
 * weighted by its quantity times its notional multiplier: "AAPL-2·MSFT". Its value at the last prices is a debit
 * when it pays (the bought side is worth more) and a credit when it receives.
 */
public final class PairsTradingUtil {
    private PairsTradingUtil() {
    }

    /** The equation, each symbol written by the translator; "" until both legs have a security. */
    @NonNull
    public static String toPairsEquation(@Nullable String prefix, @NonNull String operator, @NonNull SymbolTranslator translator,
                                         @NonNull ActionSecurityEntry leftLeg, @NonNull Quantity leftNotional,
                                         @NonNull ActionSecurityEntry rightLeg, @NonNull Quantity rightNotional) {
        if (null == leftLeg.getSecurity() || null == rightLeg.getSecurity()) {
            return "";
        }
        final StringBuilder equation = new StringBuilder(null == prefix ? "" : prefix);
        if (isSold(leftLeg)) {
            equation.append('-');
        }
        appendTerm(equation, operator, translator, leftLeg, leftNotional);
        equation.append(isSold(rightLeg) ? '-' : '+');
        appendTerm(equation, operator, translator, rightLeg, rightNotional);
        return equation.toString();
    }

    private static boolean isSold(ActionSecurityEntry leg) {
        return null != leg.getAction() && leg.getAction().isShort();
    }

    private static void appendTerm(StringBuilder equation, String operator, SymbolTranslator translator,
                                   ActionSecurityEntry leg, Quantity notional) {
        final Quantity quantity = null == leg.getQuantity() ? Quantity.ONE : leg.getQuantity();
        final Quantity weight = quantity.multiply(notional);
        if (!Quantity.ONE.equals(weight)) {
            equation.append(weight.toHumanString()).append(operator);
        }
        equation.append(translator.translate(leg.getSecurity()));
    }

    /** The equation's value at the last prices (mid without a last); null while a price is missing. */
    @Nullable
    public static Cost calcRatio(@NonNull ActionSecurityEntry leftLeg, @Nullable Quote leftQuote, @NonNull Quantity leftNotional,
                                 @NonNull ActionSecurityEntry rightLeg, @Nullable Quote rightQuote, @NonNull Quantity rightNotional) {
        final double left = legValue(leftLeg, leftQuote, leftNotional);
        final double right = legValue(rightLeg, rightQuote, rightNotional);
        if (!Double.isFinite(left) || !Double.isFinite(right)) {
            return null;
        }
        // a bought leg is paid (debit, negative), a sold one received
        return Cost.fromSigned(-(left + right));
    }

    // signed value of a leg: + bought, - sold
    private static double legValue(ActionSecurityEntry leg, @Nullable Quote quote, Quantity notional) {
        if (null == quote || null == leg.getQuantity()) {
            return Double.NaN;
        }
        final double price = quote.getLastOrMid();
        final double value = price * leg.getQuantity().toDouble() * notional.toDouble();
        return isSold(leg) ? -value : value;
    }

    /**
     * How the equation's price steps and reads: with notional values it is money (pennies, dollars); without, the
     * points of the futures leg's contract; stocks step by the penny.
     */
    @NonNull
    public static Tuple<PriceStepConfig, PriceFormatter> determinePricingDetails(@NonNull ActionSecurityEntry leftLeg,
                                                                                  @NonNull ActionSecurityEntry rightLeg,
                                                                                  boolean includeNotional) {
        if (includeNotional) {
            return Tuple.of(PriceStepConfigUtil.PENNIES, NumberPriceFormatter.dollar());
        }
        PriceStepConfig config = PriceStepConfigUtil.PENNIES;
        for (ActionSecurityEntry leg : new ActionSecurityEntry[]{leftLeg, rightLeg}) {
            final Security security = leg.getSecurity();
            if (null != security && security.getAssetType().isFutures()) {
                final FuturesContract contract = FuturesContract.lookupContract(security);
                final PriceStepConfig legConfig = PriceStepConfigUtil.getPriceStepConfig(security, contract, false);
                if (legConfig.getStep() < config.getStep() || config == PriceStepConfigUtil.PENNIES) {
                    config = legConfig;
                }
            }
        }
        return Tuple.of(config, determinePriceFormatter(config));
    }

    /** Reads prices in the config's tick: 32nds for treasury ticks, else the tick's decimals (at least two). */
    @NonNull
    public static PriceFormatter determinePriceFormatter(@Nullable PriceStepConfig priceStepConfig) {
        if (null == priceStepConfig) {
            return NumberPriceFormatter.dollar();
        }
        return QuotePriceFormatter.forTickSize(BigDecimal.valueOf(priceStepConfig.getStep()));
    }
}
