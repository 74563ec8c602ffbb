/*
 * Wraps the per-position results of one underlying's calculation and hands back the list it was
 * built with.
 */
package com.dough.tw.riskcalculator;

import java.util.List;

/** The results of one underlying's positions. */
public class UnderlyingCalculationResponse {
    private final List<PositionResult> positionResults;

    public UnderlyingCalculationResponse(List<PositionResult> positionResults) {
        this.positionResults = positionResults;
    }

    public List<PositionResult> getPositionResults() {
        return this.positionResults;
    }
}
