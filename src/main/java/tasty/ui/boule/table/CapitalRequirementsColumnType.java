/*
 * Defines the columns of a capital requirements table, each pairing a display field with a row
 * comparator. The two short constructors both supply right alignment and medium width, so every
 * column ends up with that layout. Percent columns compare a Percent taken from the row, and cost
 * columns compare a Cost with CostComparators.CREDIT_BEFORE_DEBIT. The main constructor stores the
 * row comparator only after passing it through CapitalRequirementsUtil.createComparator.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;

import java.util.Comparator;
import java.util.function.Function;

import jsinterop.annotations.JsType;

import tasty.common.Percent;
import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiCapitalRequirementsRow;
import tasty.ui.position.CapitalRequirementsRow;
import tasty.ui.position.CapitalRequirementsUtil;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum CapitalRequirementsColumnType implements BouleColumnType<CapitalRequirementsRow> {
	/**
	 * Only this percent column uses the null-safe Percent comparator; the expected price range and
	 * point of no return columns use Percent.COMPARATOR.
	 */
	MARGIN_USAGE_PERCENT(UiCapitalRequirementsRow.MARGIN_USAGE_PERCENT, Percent.NULL_SAFE_COMPARATOR, CapitalRequirementsRow::getMarginUsagePercent),
	INITIAL_REQUIREMENT(UiCapitalRequirementsRow.INITIAL_REQUIREMENT, CapitalRequirementsRow::getInitialRequirement, CostComparators.CREDIT_BEFORE_DEBIT),
	MAINTENANCE(UiCapitalRequirementsRow.MAINTENANCE, CapitalRequirementsRow::getMaintenance, CostComparators.CREDIT_BEFORE_DEBIT),
	ALT_MIN(UiCapitalRequirementsRow.ALT_MIN, CapitalRequirementsRow::getAlternativeMinimumCharge, CostComparators.CREDIT_BEFORE_DEBIT),
	FINRA_ALT_MIN(UiCapitalRequirementsRow.FINRA_ALT_MIN, CapitalRequirementsRow::getFinraAlternativeMinimumCharge, CostComparators.CREDIT_BEFORE_DEBIT),
	ALT_MIN_VEGA(UiCapitalRequirementsRow.ALT_MIN_VEGA, CapitalRequirementsRow::getAlternativeVegaMinimumCharge, CostComparators.CREDIT_BEFORE_DEBIT),
	ALT_MIN_EXTRINSIC(UiCapitalRequirementsRow.ALT_MIN_EXTRINSIC, CapitalRequirementsRow::getAlternativeExtrinsicMinimumCharge, CostComparators.CREDIT_BEFORE_DEBIT),
	EPR_DOWN_PROFIT_LOSS(UiCapitalRequirementsRow.ERP_DOWN_PROFIT_LOSS, Percent.COMPARATOR, CapitalRequirementsRow::getExpectedPriceRangeDown),
	EPR_UP_PROFIT_LOSS(UiCapitalRequirementsRow.ERP_UP_PROFIT_LOSS, Percent.COMPARATOR, CapitalRequirementsRow::getExpectedPriceRangeUp),
	POINT_OF_NO_RETURN(UiCapitalRequirementsRow.POINT_OF_NO_RETURN, Percent.COMPARATOR, CapitalRequirementsRow::getPointOfNoReturn),
	;

	private final UiBouleField<CapitalRequirementsRow> bouleField;
	private final WidthSize widthSize;
	private final TextAlignment textAlignment;
	private final Comparator<CapitalRequirementsRow> comparator;

	/**
	 * Parameters take alignment before width, the opposite of the field order, so arguments must
	 * follow this signature and not the field list.
	 */
	CapitalRequirementsColumnType(
			UiBouleField<CapitalRequirementsRow> bouleField,
			TextAlignment textAlignment,
			WidthSize widthSize,
			Comparator<CapitalRequirementsRow> comparator
	) {
		this.bouleField = bouleField;
		this.widthSize = widthSize;
		this.textAlignment = textAlignment;
		this.comparator = CapitalRequirementsUtil.createComparator(comparator);
	}

	/**
	 * Percent form: Comparator.comparing applies the extractor to both rows and then orders the
	 * two Percent results with the given comparator.
	 */
	CapitalRequirementsColumnType(
			UiBouleField<CapitalRequirementsRow> bouleField,
			Comparator<Percent> comparator,
			Function<CapitalRequirementsRow, Percent> comparatorFunction
	) {
		this(
				bouleField,
				TextAlignment.RIGHT,
				WidthSize.MEDIUM,
				Comparator.comparing(comparatorFunction, comparator)
		);
	}

	/**
	 * Cost form takes the extractor first. Both extractor types erase to Function, so swapping the
	 * parameter order is what lets this overload and the Percent one both exist.
	 */
	CapitalRequirementsColumnType(
			UiBouleField<CapitalRequirementsRow> bouleField,
			Function<CapitalRequirementsRow, Cost> comparatorFunction,
			Comparator<Cost> comparator
	) {
		this(
				bouleField,
				TextAlignment.RIGHT,
				WidthSize.MEDIUM,
				Comparator.comparing(comparatorFunction, comparator)
		);
	}

	@Override
	public UiBouleField<CapitalRequirementsRow> getBouleField() {
		return bouleField;
	}

	@Nullable
	@Override
	public Comparator<CapitalRequirementsRow> getComparator() {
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
