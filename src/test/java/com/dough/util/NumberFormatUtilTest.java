/*
 * Checks NumberFormatUtil's text forms: grouped currency with half-up rounding and explicit signs,
 * percents with fixed fraction digits, grouped decimals and integers, lenient integer parsing, and
 * K/M/B abbreviations. A missing percent, whether NaN or null, prints as two dashes.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;
import java.util.OptionalLong;

import org.junit.jupiter.api.Test;

import tasty.common.Percent;

class NumberFormatUtilTest {

    @Test
    void currencyGroupsRoundsHalfUpAndSigns() {
        assertEquals("$1,234,567.89", NumberFormatUtil.currency(1234567.891));
        assertEquals("$2.35", NumberFormatUtil.currency(2.345));
        assertEquals("-$0.50", NumberFormatUtil.currency(-0.5));
        // -0.001 rounds to zero cents and loses its minus sign. With the sign flag on, a positive
        // amount gets a plus before the dollar sign.
        assertEquals("$0.00", NumberFormatUtil.currency(-0.001));
        assertEquals("+$5.00", NumberFormatUtil.currency(new BigDecimal("5"), 2, 2, true));
        assertEquals("-$5.10", NumberFormatUtil.currency(new BigDecimal("-5.1"), 2, 2, true));
    }

    @Test
    void percentUsesFixedFractionDigits() {
        // Without a digit count, a percent rounds to whole units, so 12.5 gives 13. The decimal
        // 0.041255 is 4.1255%, which rounds to 4.126 at three digits.
        assertEquals("13%", NumberFormatUtil.percent(Percent.fromPercent(12.5)));
        assertEquals("4.126%", NumberFormatUtil.percent(Percent.fromDecimal(0.041255), 3));
        assertEquals("-12.3%", NumberFormatUtil.percentWithFraction(Percent.fromPercent(-12.34)));
        assertEquals("7.00%", NumberFormatUtil.percentWithFraction2(Percent.fromPercent(7)));
        assertEquals("--", NumberFormatUtil.percent(Percent.NaN, 3));
        assertEquals("--", NumberFormatUtil.percentWithFraction(null));
    }

    @Test
    void decimalsAndIntegers() {
        assertEquals("1,234.50", NumberFormatUtil.formatDecimal2(new BigDecimal("1234.5")));
        // formatDecimal2 pads 1234.5 to two digits, while formatDecimal0 rounds the half up to
        // 1,235.
        assertEquals("1,235", NumberFormatUtil.formatDecimal0(new BigDecimal("1234.5")));
        assertEquals("-1,000,000", NumberFormatUtil.formatInteger(-1000000L));
        assertEquals("Slice 3", NumberFormatUtil.formatInteger(new StringBuilder("Slice "), 3).toString());
        assertEquals("2.5", StringBuilderUtil.appendNumeric(new StringBuilder(), 2.5, false, false, 0, 2,
                StringBuilderUtil.ROUND_MODE).toString());
    }

    @Test
    void parseIntegerAcceptsGroupingAndRejectsFractions() {
        // Parsing trims spaces and accepts grouping commas but rejects any fraction or empty
        // input. getCleanInput strips the dollar sign and commas and keeps the decimal point.
        assertEquals(OptionalLong.of(1200L), NumberFormatUtil.parseInteger(" 1,200 "));
        assertEquals(OptionalLong.of(-3L), NumberFormatUtil.parseInteger("-3"));
        assertFalse(NumberFormatUtil.parseInteger("1.5").isPresent());
        assertFalse(NumberFormatUtil.parseInteger("").isPresent());
        assertEquals("1234.5", NumberFormatUtil.getCleanInput("$1,234.5").get());
    }

    @Test
    void magnitudeScalesRoundsAndCarries() {
        assertEquals("999", NumberFormatUtil.magnitude(999));
        assertEquals("1.5K", NumberFormatUtil.magnitude(1500));
        assertEquals("1.23M", NumberFormatUtil.magnitude(1234567));
        // 999995 is 999.995K, which rounds at two digits to 1000K and carries over to 1M. The
        // truncating variant instead cuts 1.299K to 1.2, returns number and suffix separately, and
        // gives an empty suffix below a thousand.
        assertEquals("1M", NumberFormatUtil.magnitude(999995));
        assertEquals("-2B", NumberFormatUtil.magnitude(-2000000000L));
        assertEquals("1.2", NumberFormatUtil.magnitudePartsTruncated(1299).getFirst());
        assertEquals("K", NumberFormatUtil.magnitudePartsTruncated(1299).getSecond());
        assertEquals("", NumberFormatUtil.magnitudePartsTruncated(42).getSecond());
    }
}
