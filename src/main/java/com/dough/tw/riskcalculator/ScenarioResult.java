package com.dough.tw.riskcalculator;

/** A position at one price scenario: its profit/loss against now and its greeks there. */
public class ScenarioResult {
    private final double scenarioPercent;
    private final double profitLoss;
    private final double delta;
    private final double gamma;
    private final double theta;
    private final double vega;

    public ScenarioResult(double scenarioPercent, double profitLoss, double delta, double gamma, double theta, double vega) {
        this.scenarioPercent = scenarioPercent;
        this.profitLoss = profitLoss;
        this.delta = delta;
        this.gamma = gamma;
        this.theta = theta;
        this.vega = vega;
    }

    /** The price change as a decimal, as requested. */
    public double getScenarioPercent() {
        return this.scenarioPercent;
    }

    public double getProfitLoss() {
        return this.profitLoss;
    }

    public double getDelta() {
        return this.delta;
    }

    public double getGamma() {
        return this.gamma;
    }

    public double getTheta() {
        return this.theta;
    }

    public double getVega() {
        return this.vega;
    }
}
