/*
 * Renders a quote alert's status and trigger time, and both fields use triggeredAt as their key.
 */
package tasty.ui.boule;

import com.dough.model.QuoteAlert;
import com.dough.text.QuoteAlertFormatter;

public enum UiQuoteAlert implements UiBouleField<QuoteAlert> {
	STATUS_NAME(QuoteAlert.Property.triggeredAt, UiQuoteAlert::formatStatusName),
	TRIGGERED_AT(QuoteAlert.Property.triggeredAt, QuoteAlertFormatter::triggeredAt)
	;
	
	private final QuoteAlert.Property key;
	private final UiFormatter<QuoteAlert> formatter;

	UiQuoteAlert(QuoteAlert.Property key, UiFormatter<QuoteAlert> formatter) {
		this.key = key;
		this.formatter = formatter;
	}

	@Override
	public QuoteAlert.Property getKey() {
		return key;
	}

	@Override
	public UiFormatter<QuoteAlert> getFormatter() {
		return formatter;
	}
	
	/**
	 * A null alert renders as an empty string. Otherwise isTriggered chooses between "TRIGGERED"
	 * and "ACTIVE".
	 */
	static String formatStatusName(QuoteAlert alert) {
		if(alert == null) {
			return "";
		} else if (alert.isTriggered()) {
			return "TRIGGERED";
		} else {
			return "ACTIVE";
		}
	}
}
