package com.dough.permission;

/** A kind of trading the platform may restrict, by the API's name of it. */
public enum TradeFlag {
    TRADE_FIXED_INCOME("trade-fixed-income");

    private final String apiName;

    TradeFlag(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return this.apiName;
    }
}
