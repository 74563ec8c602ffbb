package com.dough.ui;

/** Which kinds of security entries a view shows. */
public interface SecurityEntryAssetTypeFilter {
    boolean includesStocks();

    boolean includesOptions();

    boolean includesFutures();

    boolean includesCrypto();

    boolean includesBonds();
}
