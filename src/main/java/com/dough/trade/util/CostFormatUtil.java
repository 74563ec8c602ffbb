package com.dough.trade.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Security;
import com.dough.trade.position.PositionStatistics;
import com.dough.util.QuotePriceFormatter;
import com.dough.util.StringBuilderUtil;

/**
 * en-US texts of money amounts (costs). A cost is signed by its effect: a credit is positive, a debit negative.
 * "--" when there is no cost.
 */
public final class CostFormatUtil {
    private static final String MISSING = "--";

    private CostFormatUtil() {
    }

    /** How the amounts of a kind of field are written. */
    public enum Field {
        /** Profit and loss, net liquidating value: "-1,234.50". */
        gain(false, false),
        /** Current value of positions: "1,234.50". */
        mark(false, false),
        /** Cost basis and commissions: a debit is negative. */
        positionCost(false, false),
        transactionFees(false, false),
        /** A requirement is shown as the amount held: "1,234.50". */
        marginRequirement(true, false),
        /** "$1,234.50", negative when it is used up. */
        buyingPower(false, true),
        /** Fees as the amount to pay: "$1.25". */
        costsAndCharges(true, true);

        private final boolean absolute;
        private final boolean currency;

        Field(boolean absolute, boolean currency) {
            this.absolute = absolute;
            this.currency = currency;
        }

        /** Two decimals, grouped. */
        public String format(@Nullable Cost cost) {
            return money(value(cost), 2, 2, this.currency, false);
        }

        /** A per-unit amount, with as many decimals as the security's prices show (at least two). */
        public String format(@Nullable Cost cost, @Nullable Security security) {
            if (null == cost) {
                return MISSING;
            }
            final String price = QuotePriceFormatter.format(Math.abs(value(cost)), security);
            final String signed = value(cost) < 0 && !isZero(price) ? "-" + price : price;
            return this.currency ? withDollar(signed) : signed;
        }

        public String format(@Nullable Cost cost, @Nullable PositionStatistics statistics) {
            return format(cost, null == statistics ? null : statistics.getSecurity());
        }

        /** Up to four decimals with a dollar sign: "$0.052". */
        public String formatCurrency(@Nullable Cost cost) {
            return money(value(cost), 2, 4, true, false);
        }

        public String formatCurrency2Decimal(@Nullable Cost cost) {
            return money(value(cost), 2, 2, true, false);
        }

        /** A total or an effect, signed either way: "+$1,234.50", "-$12.00". */
        public String formatTotal(@Nullable Cost cost) {
            return money(value(cost), 2, 2, true, true);
        }

        public String formatTotalNoDecimal(@Nullable Cost cost) {
            return money(value(cost), 0, 0, true, true);
        }

        /** UP for a credit, DOWN for a debit, SAME for none. */
        public NumericDirection direction(@Nullable Cost cost) {
            final double value = null == cost ? Double.NaN : cost.getValueWithEffect();
            return value > 0 ? NumericDirection.UP : value < 0 ? NumericDirection.DOWN : NumericDirection.SAME;
        }

        private double value(@Nullable Cost cost) {
            if (null == cost) {
                return Double.NaN;
            }
            return this.absolute ? cost.getValue() : cost.getValueWithEffect();
        }
    }

    // region whole amounts

    /** "$1,234.50"; a debit is negative, or positive when debitPositive (a requirement, an allocation). */
    public static String currency2Decimal(@Nullable Cost cost, boolean debitPositive) {
        return money(signed(cost, debitPositive), 2, 2, true, false);
    }

    /** As currency2Decimal, with a "+" on a positive amount. */
    public static String currency2SignedDecimal(@Nullable Cost cost, boolean debitPositive) {
        return money(signed(cost, debitPositive), 2, 2, true, true);
    }

    /** The magnitude alone, without a sign or a dollar sign, in the security's price notation (two decimals without one). */
    public static String costValueOnly(@Nullable Cost cost, @Nullable Security security) {
        if (null == cost) {
            return MISSING;
        }
        return null == security ? money(cost.getValue(), 2, 2, false, false) : QuotePriceFormatter.format(cost.getValue(), security);
    }

    // endregion

    private static double signed(@Nullable Cost cost, boolean debitPositive) {
        if (null == cost) {
            return Double.NaN;
        }
        return debitPositive ? -cost.getValueWithEffect() : cost.getValueWithEffect();
    }

    static String money(double value, int minFractionDigits, int maxFractionDigits, boolean currency, boolean showPlusSign) {
        if (!Double.isFinite(value)) {
            return MISSING;
        }
        final String number = StringBuilderUtil.appendNumeric(new StringBuilder(), value, true, showPlusSign,
                minFractionDigits, maxFractionDigits, StringBuilderUtil.ROUND_MODE).toString();
        return currency ? withDollar(number) : number;
    }

    // "$" after the sign: "-$1.00", "+$1.00"
    private static String withDollar(String number) {
        final boolean signed = number.startsWith("-") || number.startsWith("+");
        return signed ? number.charAt(0) + "$" + number.substring(1) : "$" + number;
    }

    private static boolean isZero(String text) {
        return text.replaceAll("[0.,']", "").isEmpty();
    }
}
