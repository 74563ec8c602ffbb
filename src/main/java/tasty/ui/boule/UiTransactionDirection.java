/*
 * Pairs a transaction's enriched description text with a numeric direction taken from its action,
 * for fields that show both a value and a direction. Each constant holds the property key for the
 * text, the key for the direction, a formatter and a direction getter. Both constants read the
 * description and action properties.
 */
package tasty.ui.boule;

import com.dough.trade.model.Action;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Transaction;
import com.dough.trade.util.PositionUtil;
import com.dough.util.TransactionFormatUtil;

import java.util.function.Function;

import jsinterop.annotations.JsType;

@JsType
public enum UiTransactionDirection implements UiBouleDirectionField<Transaction> {
	ENRICHED_DESCRIPTION(Transaction.Property.description, Transaction.Property.action, TransactionFormatUtil::enrichedDescription, UiTransactionDirection::getNumericDirection ),
	/**
	 * Same as ENRICHED_DESCRIPTION, except that it passes true as the second argument to
	 * enrichedDescription.
	 */
	ENRICHED_DESCRIPTION_WITH_SYMBOL(Transaction.Property.description, Transaction.Property.action, (target) ->TransactionFormatUtil.enrichedDescription(target, true), UiTransactionDirection::getNumericDirection),
	;

	/**
	 * Returns null when the transaction has no action. Otherwise it converts the action's position
	 * type through PositionUtil.
	 */
	private static NumericDirection getNumericDirection(final Transaction target) {
		final Action action = target.getAction();
		if (null == action) {
			return null;
		}
		return PositionUtil.getNumericDirection(action.getPositionType());
	}
	
	private final Transaction.Property key;
	/**
	 * The property the direction is read from, kept apart from the key used for the text.
	 */
	private final Transaction.Property directionKey;
	private final UiFormatter<Transaction> formatter;
	private final Function<Transaction, NumericDirection> directionGetter;
	
	UiTransactionDirection(final Transaction.Property key, final Transaction.Property directionKey, final UiFormatter<Transaction> formatter, final Function<Transaction, NumericDirection> directionGetter) {
		this.key = key;
		this.directionKey = directionKey;
		this.formatter = formatter;
		this.directionGetter = directionGetter;
	}

	@Override
	public Transaction.Property getKey() {
		return key;
	}
	
	@Override
	public Transaction.Property getDirectionKey() {
		return directionKey;
	}

	@Override
	public UiFormatter<Transaction> getFormatter() {
		return formatter;
	}

	@Override
	public Function<Transaction, NumericDirection> getDirectionGetter() {
		return directionGetter;
	}

}
