/*
 * Formats a price as whole units, an apostrophe and 32nds, and parses that form or a plain decimal
 * back. Non-finite prices print the missing marker, and unreadable text parses to NaN. The sign is
 * removed before splitting and put back in front, so both halves come from the absolute value.
 */
package com.dough.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.Security;

import java.math.BigDecimal;

/**
 * Prices in 32nds, as US treasury futures are quoted: 120.5 is "120'16", 120.515625 (16.5/32) is "120'16.5".
 * Text is read back the same way, or as a plain decimal.
 */
public class FractionalPriceFormatter implements PriceFormatter {
    private static final int DENOMINATOR = 32;

    @Override
    public String toString(double price, @Nullable Security security) {
        if (!Double.isFinite(price)) {
            return NumberFormatUtil.MISSING;
        }
        final BigDecimal abs = BigDecimal.valueOf(Math.abs(price));
        final BigDecimal whole = abs.setScale(0, java.math.RoundingMode.DOWN);
        // The fraction times 32, kept to 4 decimals with the shared rounding mode and trailing
        // zeros dropped: 0.515625 × 32 = 16.5, so 120.515625 gives "120'16.5".
        final BigDecimal parts = abs.subtract(whole).multiply(BigDecimal.valueOf(DENOMINATOR))
                .setScale(4, StringBuilderUtil.ROUND_MODE).stripTrailingZeros();
        final String partsText = parts.toPlainString();
        final int point = partsText.indexOf('.');
        final String integerPart = point < 0 ? partsText : partsText.substring(0, point);
        final StringBuilder text = new StringBuilder(price < 0 ? "-" : "").append(whole.toPlainString()).append('\'');
        // Pads the 32nds to two whole digits: 120.125 gives 4, printed "120'04".
        if (integerPart.length() < 2) {
            text.append('0');
        }
        return text.append(partsText).toString();
    }

    @Override
    public double toDouble(@Nullable String text, @Nullable Security security) {
        if (null == text) {
            return Double.NaN;
        }
        final String clean = text.replaceAll("[\\s,$]", "");
        final int tick = clean.indexOf('\'');
        try {
            if (tick < 0) {
                return clean.isEmpty() ? Double.NaN : Double.parseDouble(clean);
            }
            final double whole = Double.parseDouble(clean.substring(0, tick));
            final String partsText = clean.substring(tick + 1);
            final double parts = partsText.isEmpty() ? 0 : Double.parseDouble(partsText);
            // Rejects 32 or more 32nds, such as "120'32".
            if (parts < 0 || parts >= DENOMINATOR) {
                return Double.NaN;
            }
            final double fraction = parts / DENOMINATOR;
            // The sign sits on the whole part, so for "-120'16" the fraction is subtracted: -120 -
            // 0.5 = -120.5.
            return clean.startsWith("-") ? whole - fraction : whole + fraction;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
