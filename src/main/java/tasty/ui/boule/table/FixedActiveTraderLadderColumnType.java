/*
 * Defines the columns of an active trader price ladder. The constructor gives every column medium
 * width and centered text, so constants pass only a field and a comparator. Bid size, price and
 * ask size sort by a Double read from the row through ComparatorUtil.nullsLast. Volume and the buy
 * and sell order columns get ComparatorUtil.noop().
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import java.util.Comparator;
import java.util.function.Function;

import jsinterop.annotations.JsType;

import tasty.common.util.ComparatorUtil;
import tasty.ui.activetrader.ActiveTraderLadderRow;
import tasty.ui.boule.UiActiveTraderLadderRow;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum FixedActiveTraderLadderColumnType implements BouleColumnType<ActiveTraderLadderRow> {
	VOLUME(UiActiveTraderLadderRow.VOLUME, ComparatorUtil.noop()),
	BUY_ORDERS(UiActiveTraderLadderRow.BUY_ORDERS, ComparatorUtil.noop()),
	/**
	 * The explicit cast fixes the functional type of the method reference, so
	 * ComparatorUtil.nullsLast receives an extractor from row to Double.
	 */
	BID_SIZE(UiActiveTraderLadderRow.BID_SIZE, ComparatorUtil.nullsLast((Function<ActiveTraderLadderRow, Double>) ActiveTraderLadderRow::getBidSize)),
	PRICE(UiActiveTraderLadderRow.PRICE, ComparatorUtil.nullsLast((Function<ActiveTraderLadderRow, Double>) ActiveTraderLadderRow::getPrice)),
	ASK_SIZE(UiActiveTraderLadderRow.ASK_SIZE, ComparatorUtil.nullsLast((Function<ActiveTraderLadderRow, Double>) ActiveTraderLadderRow::getAskSize)),
	SELL_ORDERS(UiActiveTraderLadderRow.SELL_ORDERS, ComparatorUtil.noop()),
	;

	private final UiBouleBaseField<?,ActiveTraderLadderRow> bouleField;
	private final Comparator<? super ActiveTraderLadderRow> comparator;
	private final WidthSize widthSize;
	private final TextAlignment textAlignment;

	/**
	 * Width and alignment are constants here, so a column needing another layout means adding a
	 * constructor that takes them.
	 */
	FixedActiveTraderLadderColumnType(
			UiBouleBaseField<?,ActiveTraderLadderRow> bouleField,
			Comparator<? super ActiveTraderLadderRow> comparator
	) {
		this.bouleField = bouleField;
		this.comparator = comparator;
		this.widthSize = WidthSize.MEDIUM;
		this.textAlignment = TextAlignment.CENTER;
	}

	@Override
	public UiBouleBaseField<?, ActiveTraderLadderRow> getBouleField() {
		return bouleField;
	}

	@Nullable
	@Override
	public Comparator<? super ActiveTraderLadderRow> getComparator() {
		return comparator;
	}

	@Override
	public WidthSize getWidthSize() {
		return widthSize;
	}

	@Override
	public TextAlignment getTextAlignment() {
		return textAlignment;
	}
}
