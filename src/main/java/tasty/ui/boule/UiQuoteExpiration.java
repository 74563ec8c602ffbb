/*
 * Defines the single display field for an expiration's implied volatility, keyed on that property
 * and formatted with DataFormatUtil.ivIndex.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.util.DataFormatUtil;

import jsinterop.annotations.JsType;

@JsType
public enum UiQuoteExpiration implements UiBouleField<QuoteExpiration> {
	/**
	 * The raw implied volatility is passed to ivIndex unchanged, and any scaling or rounding is
	 * left to that method.
	 */
	IMPLIED_VOLATILITY(QuoteExpiration.Property.impliedVolatility, quoteExpiration -> DataFormatUtil.ivIndex(quoteExpiration.getImpliedVolatility())),
	;
	
	private final Key key;
	private final UiFormatter<QuoteExpiration> formatter;
	
	UiQuoteExpiration(Key key, UiFormatter<QuoteExpiration> formatter) {
		this.key = key;
		this.formatter = formatter;
	}

	@Override
	public Key getKey() {
		return key;
	}

	@Override
	public UiFormatter<QuoteExpiration> getFormatter() {
		return formatter;
	}
}
