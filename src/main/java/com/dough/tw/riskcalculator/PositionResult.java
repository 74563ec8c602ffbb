/*
 * Holds one position's outcome from the risk calculation: its symbol, its asset type mapped from
 * the server's instrument type, and one result per scenario in the order the server returned them.
 * All three are fixed at construction, and the list is stored as given.
 */
package com.dough.tw.riskcalculator;

import com.dough.trade.model.AssetType;

import java.util.List;

/** One position's results, scenario by scenario. */
public class PositionResult {
    private final String instrumentSymbol;
    private final AssetType instrumentType;
    private final List<ScenarioResult> scenarios;

    public PositionResult(String instrumentSymbol, AssetType instrumentType, List<ScenarioResult> scenarios) {
        this.instrumentSymbol = instrumentSymbol;
        this.instrumentType = instrumentType;
        this.scenarios = scenarios;
    }

    public String getInstrumentSymbol() {
        return this.instrumentSymbol;
    }

    public AssetType getInstrumentType() {
        return this.instrumentType;
    }

    public List<ScenarioResult> getScenarios() {
        return this.scenarios;
    }
}
