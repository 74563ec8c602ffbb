/*
 * Defines a single-constant column type over quotes whose field, comparator, width size and text
 * alignment lookups all return null.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.trade.model.Quote;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

public enum FixedActiveSymbolDetailsColumnType implements BouleColumnType<Quote> {
	$;

	@Override
	public UiBouleBaseField<?, Quote> getBouleField() {
		// No field is bound to this column, so callers get null instead of a field for reading
		// quote values.
		return null;
	}

	@Nullable
	@Override
	public Comparator<? super Quote> getComparator() {
		return null;
	}

	@Override
	public WidthSize getWidthSize() {
		return null;
	}

	@Override
	public TextAlignment getTextAlignment() {
		return null;
	}
}
