/*
 * Maps each display field of an order preflight result to the result property it reads and a
 * formatter that renders that property as text. The fee fields share formatFeeCalculationCost. It
 * picks one FeeCalculation from the result, then one Cost from that calculation, and formats it,
 * showing "--" when the calculation is absent. The buying power field states the impact's
 * direction in words, followed by a two-decimal currency amount. getKey and getFormatter expose
 * each key and formatter pair through the UiBouleField interface.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.orderEntry.model.BuyingPowerResult;
import com.dough.orderEntry.model.FeeCalculation;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Cost;
import com.dough.trade.util.CostFormatUtil;

import java.util.function.Function;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsType;

@JsType
public enum UiPreflightResult implements UiBouleField<PreflightResult> {
	COMMISSION(PreflightResult.Property.feeCalculation, result -> formatFeeCalculationCost(result, PreflightResult::getFeeCalculation, FeeCalculation::getCommission)),
	TRANSACTION_FEES(PreflightResult.Property.feeCalculation, result -> formatFeeCalculationCost(result, PreflightResult::getFeeCalculation, FeeCalculation::getTransactionFees)),
	ADDITIONAL_COST(PreflightResult.Property.feeCalculation, result -> formatFeeCalculationCost(result, PreflightResult::getFeeCalculation, FeeCalculation::getTotalFees)),
	/**
	 * Reads the same total fees as ADDITIONAL_COST but swaps the default formatFees for a
	 * two-decimal currency formatter.
	 */
	ADDITIONAL_COST_2DECIMAL(PreflightResult.Property.feeCalculation, result -> formatFeeCalculationCost(result, PreflightResult::getFeeCalculation, FeeCalculation::getTotalFees, CostFormatUtil.Field.costsAndCharges::formatCurrency2Decimal)),
	/**
	 * Each half is formatted on its own, so a missing fee calculation renders as "-- + --" rather
	 * than a single "--".
	 */
	COMMISSION_PLUS_TRANSACTION_FEES(PreflightResult.Property.feeCalculation, result -> {
		return formatFeeCalculationCost(result, PreflightResult::getFeeCalculation, FeeCalculation::getCommission) + " + "
				+ formatFeeCalculationCost(result, PreflightResult::getFeeCalculation, FeeCalculation::getTransactionFees);
	}),
	CLOSING_COST(PreflightResult.Property.closingFeeCalculation, result -> formatFeeCalculationCost(result, PreflightResult::getClosingFeeCalculation, FeeCalculation::getTotalFees)),
	/**
	 * Reads the total as a Cost directly and passes it straight to formatFees, without the "--"
	 * fallback that the FeeCalculation-based fields get.
	 */
	TOTAL_COST(PreflightResult.Property.totalFeeCalculation, result -> formatFees(result.getTotalFeeCalculation())),
	BUYING_POWER_EFFECT(PreflightResult.Property.buyingPowerResult, result -> {
		BuyingPowerResult bpResult = result.getBuyingPowerResult();
		if(bpResult == null) {
			return "--";
		}
		Cost bpImpact = bpResult.getImpact();
		// A credit impact reads as "Increased by " and anything else as "Reduced by ". The amount
		// that follows is formatted independently of this choice.
		String leftDetail = bpImpact.isCredit() ? "Increased by " : "Reduced by ";
		return leftDetail + CostFormatUtil.Field.buyingPower.formatCurrency2Decimal(bpImpact);
	})
	;
	
	private final Key key;
	private final UiFormatter<PreflightResult> formatter;

	/**
	 * Exposed to JavaScript, and also the default cost formatter used by the three-argument
	 * formatFeeCalculationCost.
	 */
	@JsMethod
	public static String formatFees(Cost fees) {
		return CostFormatUtil.Field.costsAndCharges.formatCurrency(fees);
	}
	
	UiPreflightResult(Key key, UiFormatter<PreflightResult> formatter) {
		this.key = key;
		this.formatter = formatter;
	}
	
	@Override
	public Key getKey() {
		return key;
	}
	
	@Override
	public UiFormatter<PreflightResult> getFormatter() {
		return formatter;
	}

	/**
	 * Overload that formats the picked cost with formatFees.
	 */
	private static String formatFeeCalculationCost(PreflightResult result, Function<PreflightResult, FeeCalculation> feeCalculationGetter, Function<FeeCalculation, Cost> costGetter) {
		return formatFeeCalculationCost(result, feeCalculationGetter, costGetter, UiPreflightResult::formatFees);
	}
	
	/**
	 * A null fee calculation returns "--" before costGetter runs, so costGetter never receives
	 * null. The Cost it returns is handed to costFormatter unchecked.
	 */
	private static String formatFeeCalculationCost(PreflightResult result, Function<PreflightResult, FeeCalculation> feeCalculationGetter, Function<FeeCalculation, Cost> costGetter, Function<Cost, String> costFormatter) {
		FeeCalculation feeCalculation = feeCalculationGetter.apply(result);
		if(feeCalculation == null) {
			return "--";
		} else {
			Cost cost = costGetter.apply(feeCalculation);
			return costFormatter.apply(cost);
		}
	}
}
