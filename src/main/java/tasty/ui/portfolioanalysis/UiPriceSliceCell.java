/*
 * Maps a price slice cell's theoPrice key to a formatter that returns the cell's theo price text,
 * or null when the cell is null.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.Key;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

public enum UiPriceSliceCell implements UiBouleField<PriceSliceCell> {
	THEO_PRICE(
		PriceSliceCell.Property.theoPrice,
		priceCell -> {
			if (null == priceCell) {
				return null;
			}
			return priceCell.getTheoPriceText();
		}
	),
	;

	private final Key key;
	private final UiFormatter<PriceSliceCell> formatter;

	UiPriceSliceCell(Key key, UiFormatter<PriceSliceCell> formatter) {
		this.key = key;
		this.formatter = formatter;
	}

	@Override
	public Key getKey() {
		return key;
	}

	@Override
	public UiFormatter<PriceSliceCell> getFormatter() {
		return formatter;
	}

}
