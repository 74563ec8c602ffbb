package com.dough.tw.riskcalculator;

import java.util.Date;
import java.util.List;

/** A risk analysis of several underlyings' positions, evaluated at a date with an interest rate (decimal). */
public class RiskAnalysisCalculationRequest {
    final Date evaluateAt;
    final double interestRate;
    final List<UnderlyingCalculationRequest> underlyings;

    public RiskAnalysisCalculationRequest(Date evaluateAt, double interestRate, List<UnderlyingCalculationRequest> underlyings) {
        this.evaluateAt = evaluateAt;
        this.interestRate = interestRate;
        this.underlyings = underlyings;
    }
}
