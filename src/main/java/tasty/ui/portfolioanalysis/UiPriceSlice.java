/*
 * Maps three price-slice property keys to formatters that produce display text, each returning
 * null for a null slice. The adjusted price-change percent and the adjusted price use the slice's
 * own text methods.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.Key;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

@JsType
public enum UiPriceSlice implements UiBouleField<PriceSlice> {

	ADJUSTED_PRICE_CHANGE_PERCENT(
		PriceSlice.Property.adjustedPriceChangePercent,
		slice -> {
			if (null == slice) {
				return null;
			}
			return slice.getAdjustedPriceChangePercentText();
		}
	),
	TARGET_PERCENT(
		PriceSlice.Property.targetPercent,
		slice -> {
			if (null == slice) {
				return null;
			}
			// Target percent is formatted by the shared slice-percent formatter rather than by the
			// slice itself.
			return PriceChangePercentUtil.formatPriceSlicePercent(slice.getTargetPercent());
		}
	),
	ADJUSTED_PRICE(
		PriceSlice.Property.adjustedPrice,
		price -> {
			if (null == price) {
				return null;
			}
			return price.getAdjustedPriceText();
		}
	),
	;

	private final Key key;
	private final UiFormatter<PriceSlice> formatter;

	UiPriceSlice(Key key, UiFormatter<PriceSlice> formatter) {
		this.key = key;
		this.formatter = formatter;
	}

	@Override
	public Key getKey() {
		return key;
	}

	@Override
	public UiFormatter<PriceSlice> getFormatter() {
		return formatter;
	}
}
