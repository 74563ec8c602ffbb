/*
 * Defines the fixed columns of an account table over MutableBouleableAccountStatistics, with a
 * display field, comparator, width and alignment given per constant. The display name and last
 * digits columns get ComparatorUtil.noop(). Net liquidity sorts by current value, and the day and
 * year gain columns delegate to PositionComparators on each row's position statistics. The buying
 * power columns compare doubles through forDouble.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionComparators;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.trade.position.MutableBouleableAccountStatistics;

import java.util.Comparator;
import java.util.function.ToDoubleFunction;

import jsinterop.annotations.JsType;

import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiAccount;
import tasty.ui.boule.UiAccountDirection;
import tasty.ui.boule.UiAccountPrivacyAware;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum FixedAccountColumnType implements BouleColumnType<MutableBouleableAccountStatistics> {
	DISPLAY_NAME_ONLY(UiAccountPrivacyAware.DISPLAY_NAME_ONLY, ComparatorUtil.noop(), WidthSize.LARGE, TextAlignment.LEFT),
	LAST_DIGITS(UiAccountPrivacyAware.LAST_DIGITS_ONLY, ComparatorUtil.noop(), WidthSize.SMALL, TextAlignment.LEFT),
	/**
	 * Rows that are not an Account give null here, and AccountColumnType.forCost decides where
	 * such rows sort.
	 */
	NET_LIQ(UiAccountPrivacyAware.NET_LIQ, AccountColumnType.forCost(acc -> acc instanceof Account ? ((Account) acc).getCurrentValue() : null), WidthSize.LARGE, TextAlignment.RIGHT),
	/**
	 * ComparatorUtil.delegated maps each row through getPositionStatistics and then orders the
	 * results with PositionComparators.DAY_GAIN.
	 */
	DAY_GAIN(UiAccountDirection.DAY_GAIN, ComparatorUtil.delegated(PositionComparators.DAY_GAIN, MutableAccountStatistics::getPositionStatistics), WidthSize.MEDIUM, TextAlignment.RIGHT),
	OPTION_BUYING_POWER(UiAccount.OPTION_BUYING_POWER, forDouble(acc -> acc.getOptionBuyingPower()), WidthSize.LARGE, TextAlignment.RIGHT),
	STOCK_BUYING_POWER(UiAccount.STOCK_BUYING_POWER, forDouble(acc -> acc.getStockBuyingPower()), WidthSize.LARGE, TextAlignment.RIGHT),
	YEAR_GAIN(UiAccountDirection.YEAR_GAIN, ComparatorUtil.delegated(PositionComparators.YEAR_GAIN, MutableAccountStatistics::getPositionStatistics), WidthSize.LARGE, TextAlignment.RIGHT),
	;

	private final UiBouleBaseField<?, MutableBouleableAccountStatistics> bouleField;
	/**
	 * The super wildcard lets constants hold comparators written for a supertype of the row type.
	 */
	private final Comparator<? super MutableBouleableAccountStatistics> comparator;
	private final WidthSize widthSize;
	private final TextAlignment textAlignment;

	FixedAccountColumnType(
			UiBouleBaseField<?, MutableBouleableAccountStatistics> bouleField,
			Comparator<? super MutableBouleableAccountStatistics> comparator,
			WidthSize widthSize,
			TextAlignment textAlignment
	) {
		this.bouleField = bouleField;
		this.comparator = comparator;
		this.widthSize = widthSize;
		this.textAlignment = textAlignment;
	}

	@Override
	public UiBouleBaseField<?, MutableBouleableAccountStatistics> getBouleField() {
		return bouleField;
	}

	@Override
	public Comparator<? super MutableBouleableAccountStatistics> getComparator() {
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

	/**
	 * comparingDouble alone would call the getter on a null row and throw, so the comparator is
	 * wrapped with ComparatorUtil.nullsLast. The type parameter lets the lambdas at the call sites
	 * infer their row type.
	 */
	private static <T extends MutableBouleableAccountStatistics> Comparator<T> forDouble(ToDoubleFunction<T> getter) {
		return ComparatorUtil.nullsLast(Comparator.comparingDouble(getter));
	}
}
