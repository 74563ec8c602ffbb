/*
 * Formats a settlement's close price as dollars and its yield to maturity with
 * NumberFormatUtil.percent. getKey returns null, so neither field names a property.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.model.SettlementPrice;
import com.dough.util.NumberFormatUtil;
import com.dough.util.NumberPriceFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiSettlementPrice implements UiBouleField<SettlementPrice> {
	/**
	 * The dollar formatter is given the price and null as its second argument.
	 */
	CLOSE_PRICE(entry -> NumberPriceFormatter.dollar().toString(entry.getPrice(), null)),
	/**
	 * Passes 3 to percent along with the yield to maturity.
	 */
	CLOSE_YIELD_TO_MATURITY(entry -> NumberFormatUtil.percent(entry.getYieldToMaturity(), 3)),
	;
	
	
	private final UiFormatter<SettlementPrice> formatter;

	UiSettlementPrice(UiFormatter<SettlementPrice> formatter) {
		this.formatter = formatter;
	}
	
	@Override
	public Key getKey() {
		// n/a
		return null;
	}

	@Override
	public UiFormatter<SettlementPrice> getFormatter() {
		return formatter;
	}
}
