/*
 * Formats a security entry's quantity and option details through DataFormatUtil and
 * SecurityFormatter. No field here is tied to a property, so getKey returns null for every
 * constant.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.text.SecurityFormatter;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.DataFormatUtil;

import jsinterop.annotations.JsType;

@JsType
public enum UiSecurityEntry implements UiBouleField<SecurityEntry> {
	QUANTITY(DataFormatUtil::quantity),
	/**
	 * Expiration and days to expiration are both derived from the entry's security rather than
	 * from fields on the entry itself.
	 */
	EXPIRATION(entry -> SecurityFormatter.expirationDate(entry.getSecurity())),
	DAYS_TO_EXPIRATION(entry -> SecurityFormatter.daysToExpiration(entry.getSecurity())),
	/**
	 * The strike comes from the entry, and the security is passed along for formatting.
	 */
	STRIKE_PRICE(entry -> SecurityFormatter.strikePrice(entry.getStrikePrice(), entry.getSecurity())),
	OPTION_TYPE(entry -> SecurityFormatter.callOrPutShort(entry.getSecurity())),
	;
	
	
	private final UiFormatter<SecurityEntry> formatter;

	UiSecurityEntry(UiFormatter<SecurityEntry> formatter) {
		this.formatter = formatter;
	}
	
	@Override
	public Key getKey() {
		// n/a
		return null;
	}

	@Override
	public UiFormatter<SecurityEntry> getFormatter() {
		return formatter;
	}
}
