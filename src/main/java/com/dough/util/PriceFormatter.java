package com.dough.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.Security;

/** Turns prices into text and back, in the notation of an instrument. */
public interface PriceFormatter {
    /** The price as text; "--" when it is NaN. */
    String toString(double price, @Nullable Security security);

    /** The price a text shows; NaN when it shows none. */
    double toDouble(@Nullable String text, @Nullable Security security);
}
