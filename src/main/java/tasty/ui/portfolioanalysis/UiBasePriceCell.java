/*
 * Binds the base price cell's theoNetLiqChange key to a formatter that returns the cell's net-liq
 * change text, or null for a null cell. UI code can then fetch a field's key and display text
 * through this enum constant.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.Key;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

@JsType
public enum UiBasePriceCell implements UiBouleField<BasePriceCell> {

	THEO_NET_LIQ_CHANGE(
		BasePriceCell.Property.theoNetLiqChange,
		priceCell -> {
			if (null == priceCell) {
				return null;
			}
			return priceCell.getTheoNetLiqChangeText();
		}
	),
	;

	private final Key key;
	private final UiFormatter<BasePriceCell> formatter;

	UiBasePriceCell(Key key, UiFormatter<BasePriceCell> formatter) {
		this.key = key;
		this.formatter = formatter;
	}

	@Override
	public Key getKey() {
		return key;
	}

	@Override
	public UiFormatter<BasePriceCell> getFormatter() {
		return formatter;
	}
}
