/*
 * Supplies the five-day change of the implied volatility index as a percentage with a fraction. It
 * also supplies a numeric direction derived from the same value through PercentUtil.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;

import java.util.function.Function;

public enum UiUnderlyingQuoteDirection implements UiBouleDirectionField<Quote> {
	/**
	 * The key and the direction key are the same property, because both the text and the direction
	 * come from one value.
	 */
	IV_INDEX_5_DAY_CHANGE(UnderlyingQuote.Property.impliedVolatilityIndex5DayChange, UnderlyingQuote.Property.impliedVolatilityIndex5DayChange, quote -> NumberFormatUtil.percentWithFraction(quote.getImpliedVolatilityIndex5DayChange()), quote -> PercentUtil.toNumericDirection(quote.getImpliedVolatilityIndex5DayChange())),
	;
	
	private final Key key;
	private final Key directionKey;
	private final UiFormatter<Quote> formatter;
	private final Function<Quote, NumericDirection> directionGetter;
	
	UiUnderlyingQuoteDirection(final UnderlyingQuote.Property key, final UnderlyingQuote.Property directionKey, final UiFormatter<UnderlyingQuote> formatter, final Function<UnderlyingQuote, NumericDirection> directionGetter) {
		this.key = key;
		this.directionKey = directionKey;
		this.formatter = UiUnderlyingQuote.wrap(formatter);
		// Guards the direction getter the same way wrap guards the formatter. A quote that is not
		// an UnderlyingQuote, including null, gets a null direction instead of failing the cast.
		this.directionGetter = (quote) -> quote instanceof UnderlyingQuote ? directionGetter.apply((UnderlyingQuote)quote) : null;
	}



	@Override
	public Key getKey() {
		return key;
	}
	
	@Override
	public Key getDirectionKey() {
		return directionKey;
	}

	@Override
	public UiFormatter<Quote> getFormatter() {
		return formatter;
	}

	@Override
	public Function<Quote, NumericDirection> getDirectionGetter() {
		return directionGetter;
	}

}
