package com.dough.trade.util;

import androidx.annotation.Nullable;

import com.dough.trade.model.Security;

/** Writes a security as the symbol of one symbology (tastytrade's, the chart feed's...). */
public interface SymbolTranslator {
    String translate(@Nullable Security security);
}
