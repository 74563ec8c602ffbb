/*
 * The two option sides, each carrying the one-letter code that getShortCode returns.
 */
package com.dough.trade.model;

public enum OptionType {
    CALL("C"),
    PUT("P"),
    ;

    private final String shortCode;

    OptionType(String shortCode) {
        this.shortCode = shortCode;
    }

    /** "C" or "P". */
    public String getShortCode() {
        return this.shortCode;
    }
}
