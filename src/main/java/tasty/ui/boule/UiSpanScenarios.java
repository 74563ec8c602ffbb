/*
 * Defines the columns of a SPAN scenarios grid. Each constant holds a formatter that turns one
 * SpanScenariosUnderlyingGroup row into the text of its cell. The first three columns read the
 * underlying symbol, the formatted initial requirement and the volatility scan range label. The
 * other sixteen each ask the row for the display value of the SpanScenario with the same name. A
 * caller gets a cell's text by applying getFormatter() to a row.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.tw.amargination.SpanScenario;
import com.dough.tw.amargination.SpanScenariosUnderlyingGroup;

import jsinterop.annotations.JsType;

/**
 * SPAN Scenarios Grid Columns
 */
@JsType
public enum UiSpanScenarios implements UiBouleField<SpanScenariosUnderlyingGroup> {
	SYMBOL(SpanScenariosUnderlyingGroup::getUnderlyingSymbol),
	INITIAL_REQUIREMENTS(entry -> entry.getInitialRequirementFormula().getInitialRequirementFormatted()),
	SCENARIO_CURRENT_PRICE_VOLATILITY(SpanScenariosUnderlyingGroup::getVolatilityScanRangeLabel),
	/**
	 * Column names and SpanScenario constants line up one to one, so SCENARIO_5 shows
	 * entry.getDisplayValue(SpanScenario.SCENARIO_5). Adding a scenario column takes both a new
	 * constant here and its matching lambda.
	 */
	SCENARIO_1(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_1)),
	SCENARIO_2(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_2)),
	SCENARIO_3(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_3)),
	SCENARIO_4(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_4)),
	SCENARIO_5(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_5)),
	SCENARIO_6(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_6)),
	SCENARIO_7(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_7)),
	SCENARIO_8(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_8)),
	SCENARIO_9(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_9)),
	SCENARIO_10(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_10)),
	SCENARIO_11(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_11)),
	SCENARIO_12(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_12)),
	SCENARIO_13(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_13)),
	SCENARIO_14(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_14)),
	SCENARIO_15(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_15)),
	SCENARIO_16(entry -> entry.getDisplayValue(SpanScenario.SCENARIO_16)),
	
	;
	private final UiFormatter<SpanScenariosUnderlyingGroup> formatter;
	
	UiSpanScenarios(UiFormatter<SpanScenariosUnderlyingGroup> formatter) {
		this.formatter = formatter;
	}

	@Override
	public Key getKey() {
		// No column in this enum is tied to a property key, so every constant reports null here.
		return null;
	}
	
	@Override
	public UiFormatter<SpanScenariosUnderlyingGroup> getFormatter() {
		return formatter;
	}
}
