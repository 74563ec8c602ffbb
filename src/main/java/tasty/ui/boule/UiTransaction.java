/*
 * Maps Transaction fields to display text for transaction grid fields. Each constant pairs a
 * Transaction.Property key with a formatter that is applied directly to the Transaction.
 */
package tasty.ui.boule;

import com.dough.trade.model.Transaction;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.DateFormatter;
import com.dough.util.TransactionFormatUtil;

import jsinterop.annotations.JsType;

/**
 * Fields on Transaction
 */
@JsType
public enum UiTransaction implements UiBouleField<Transaction> {
	/**
	 * Each money field uses its own CostFormatUtil.Field style: gain for the value,
	 * transactionFees for the fees and positionCost for the commission.
	 */
	VALUE_WITHOUT_FEES(Transaction.Property.value, transaction -> CostFormatUtil.Field.gain.format(transaction.getValueWithoutFees())),
	TRANSACTION_FEES(Transaction.Property.transactionFees, transaction -> CostFormatUtil.Field.transactionFees.format(transaction.getTransactionFees())),
	COMMISSION(Transaction.Property.commission, transaction -> CostFormatUtil.Field.positionCost.format(transaction.getCommission())),
	DATE(Transaction.Property.executedAt, transaction -> DateFormatter.ORDER_STATUS_DATE_TIME.format(transaction.getExecutedAt())),
	DESCRIPTION(Transaction.Property.description, transaction -> TransactionFormatUtil.enrichedDescription(transaction)),
	/**
	 * SYMBOL, TRANSACTION_TYPE and CURRENCY have no property key, so getKey returns null for them.
	 */
	SYMBOL(null, transaction -> TransactionFormatUtil.symbolDescription(transaction)),
	TRANSACTION_TYPE(null, Transaction::getTransactionTypeRaw),
	CURRENCY(null, Transaction::getCurrency)
	;
	
	/**
	 * This field is typed narrower than Key, which lets getKey return Transaction.Property to its
	 * callers.
	 */
	private final Transaction.Property key;
	private final UiFormatter<Transaction> formatter;

	UiTransaction(final Transaction.Property key, final UiFormatter<Transaction> formatter) {
		this.key = key;
		this.formatter = formatter;
	}
	
	@Override
	public Transaction.Property getKey() {
		return key;
	}
	
	public UiFormatter<Transaction> getFormatter() {
		return formatter;
	}
}
