/*
 * Carries the input for one underlying's risk calculation: the underlying security, its asset
 * type, its current price, the price changes to test and the positions held, all stored as given
 * in package-private final fields.
 */
package com.dough.tw.riskcalculator;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;

import java.util.List;

/** The positions of one underlying and the price changes (decimals) to analyse them at. */
public class UnderlyingCalculationRequest {
    final Security underlyingSecurity;
    final AssetType assetType;
    final double underlyingPrice;
    /**
     * Each scenario is a decimal change of underlyingPrice, so 0.05 tests a five percent rise and
     * -0.1 a ten percent fall.
     */
    final List<Double> scenarios;
    final List<PositionRequest> positions;

    public UnderlyingCalculationRequest(Security underlyingSecurity, AssetType assetType, double underlyingPrice, List<Double> scenarios,
                                        List<PositionRequest> positions) {
        this.underlyingSecurity = underlyingSecurity;
        this.assetType = assetType;
        this.underlyingPrice = underlyingPrice;
        this.scenarios = scenarios;
        this.positions = positions;
    }
}
