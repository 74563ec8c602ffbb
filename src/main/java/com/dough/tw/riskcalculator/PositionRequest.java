package com.dough.tw.riskcalculator;

import androidx.annotation.Nullable;

import com.dough.trade.model.AssetType;

/** A position to analyse: its symbol, type, quantity and implied volatility (null: the market's). */
public class PositionRequest {
    final String symbol;
    final AssetType assetType;
    final double quantity;
    @Nullable
    final Double impliedVolatility;

    public PositionRequest(String symbol, AssetType assetType, double quantity, @Nullable Double impliedVolatility) {
        this.symbol = symbol;
        this.assetType = assetType;
        this.quantity = quantity;
        this.impliedVolatility = impliedVolatility;
    }
}
