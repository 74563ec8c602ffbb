package com.dough.tw.riskcalculator;

import java.util.List;

/** The results of a risk analysis, one per requested underlying in the same order. */
public class RiskAnalysisCalculationResponse {
    private final List<UnderlyingCalculationResponse> underlyings;

    public RiskAnalysisCalculationResponse(List<UnderlyingCalculationResponse> underlyings) {
        this.underlyings = underlyings;
    }

    public List<UnderlyingCalculationResponse> getUnderlyings() {
        return this.underlyings;
    }
}
