/*
 * Maps the group's underlyingLastPrice key to its text through a method reference. This enum has
 * no null guard, so formatting a null group throws NullPointerException.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.Key;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

public enum UiPriceSliceGroup implements UiBouleField<PriceSliceGroup> {

	UNDERLYING_LAST_PRICE(PriceSliceGroup.Property.underlyingLastPrice, PriceSliceGroup::getUnderlyingLastPriceText),
	;

	private final Key key;
	private final UiFormatter<PriceSliceGroup> formatter;

	UiPriceSliceGroup(Key key, UiFormatter<PriceSliceGroup> formatter) {
		this.key = key;
		this.formatter = formatter;
	}

	@Override
	public Key getKey() {
		return key;
	}

	@Override
	public UiFormatter<PriceSliceGroup> getFormatter() {
		return formatter;
	}
}
