/*
 * Builds a transaction's total as one gain-formatted figure from the value, fees and commission
 * keys.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.Transaction;
import com.dough.trade.util.CostFormatUtil;

import jsinterop.annotations.JsType;

@JsType
public enum UiTransactionFieldMulti implements UiBouleMultiField<Transaction> {
	/**
	 * Cost.nullSafeAdjust is applied twice. First the value without fees is adjusted by the
	 * transaction fees, then that result is adjusted by the commission.
	 */
	TOTAL(target -> CostFormatUtil.Field.gain.format(
			Cost.nullSafeAdjust(
					Cost.nullSafeAdjust(
							target.getValueWithoutFees(), target.getTransactionFees()), target.getCommission())
			), 
			Transaction.Property.commission, Transaction.Property.transactionFees, Transaction.Property.value),
	;
	
	private final Key[] keys;
	private final UiFormatter<Transaction> formatter;
	
	UiTransactionFieldMulti(final UiFormatter<Transaction> formatter, final Key... keys) {
		this.formatter = formatter;
		this.keys = keys;
	}
	
	public UiFormatter<Transaction> getFormatter() {
		return formatter;
	}

	@Override
	public Key[] getKeys() {
		return keys;
	}

}
