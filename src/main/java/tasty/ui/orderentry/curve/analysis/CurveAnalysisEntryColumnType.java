/*
 * Column definitions for the curve-analysis entries table: each constant pairs a display field
 * with a sort comparator. Every constant gets LARGE width and RIGHT alignment, because all of them
 * go through the two-argument constructors. Cost columns sort by debit-before-credit ordering on
 * their cost getter; the implied-volatility column sorts by the natural order of its value.
 */
package tasty.ui.orderentry.curve.analysis;

import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;

import java.util.Comparator;
import java.util.function.Function;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * Exposed to JavaScript through JsType.
 */
@JsType
public enum CurveAnalysisEntryColumnType implements BouleColumnType<CurveAnalysisSecurityEntry> {
	MARK(UiCurveAnalysisSecurityEntryDirection.MARK, CurveAnalysisSecurityEntry::getCurrentValuePerQuantity),
	COST(UiCurveAnalysisSecurityEntryDirection.COST, CurveAnalysisSecurityEntry::getCost),
	THEO_COST(UiCurveAnalysisSecurityEntryDirection.THEO_COST, CurveAnalysisSecurityEntry::getTheoCost),
	THEO_NET_LIQ(UiCurveAnalysisSecurityEntryDirection.THEO_NET_LIQ, CurveAnalysisSecurityEntry::getTheoNetLiq),
	THEO_NET_LIQ_CHANGE(UiCurveAnalysisSecurityEntryDirection.THEO_NET_LIQ_CHANGE, CurveAnalysisSecurityEntry::getTheoNetLiqChange),
	THEO_NET_LIQ_PER_QUANTITY(UiCurveAnalysisSecurityEntryDirection.THEO_NET_LIQ_PER_QUANTITY, CurveAnalysisSecurityEntry::getTheoNetLiqPerQuantity),
	THEO_PROFIT_LOSS(UiCurveAnalysisSecurityEntryDirection.THEO_PROFIT_LOSS, CurveAnalysisSecurityEntry::getTheoProfitLoss),
	THEO_PROFIT_LOSS_PER_QUANTITY(UiCurveAnalysisSecurityEntryDirection.THEO_PROFIT_LOSS_PER_QUANTITY, CurveAnalysisSecurityEntry::getTheoProfitLossPerQuantity),
	GAIN(UiCurveAnalysisSecurityEntryDirection.GAIN, CurveAnalysisSecurityEntry::getGain),
	/**
	 * Unlike the other constants, this one uses a field from UiCurveAnalysisSecurityEntry and
	 * passes a ready-made comparator, so it takes the comparator constructor directly.
	 */
	IMPLIED_VOLATILITY(UiCurveAnalysisSecurityEntry.IMPLIED_VOLATILITY, Comparator.comparing(CurveAnalysisSecurityEntry::getImpliedVolatility));

	private final UiBouleBaseField<?,CurveAnalysisSecurityEntry> bouleField;
	private final Comparator<? super CurveAnalysisSecurityEntry> comparator;
	private final WidthSize widthSize;
	private final TextAlignment textAlignment;

	/**
	 * Wraps a cost getter in CostComparators.debitBeforeCredit, so all cost columns share one
	 * ordering rule.
	 */
	CurveAnalysisEntryColumnType(UiBouleBaseField<?, CurveAnalysisSecurityEntry> bouleField, Function<CurveAnalysisSecurityEntry,Cost> costGetter) {
		this(bouleField, CostComparators.debitBeforeCredit(costGetter));
	}

	CurveAnalysisEntryColumnType(UiBouleBaseField<?, CurveAnalysisSecurityEntry> bouleField, Comparator<? super CurveAnalysisSecurityEntry> comparator) {
		// Applies the default layout that every constant ends up with.
		this(bouleField, comparator, WidthSize.LARGE, TextAlignment.RIGHT);
	}

	CurveAnalysisEntryColumnType(UiBouleBaseField<?, CurveAnalysisSecurityEntry> bouleField, Comparator<? super CurveAnalysisSecurityEntry> comparator, WidthSize widthSize, TextAlignment textAlignment) {
		this.bouleField = bouleField;
		this.comparator = comparator;
		this.widthSize = widthSize;
		this.textAlignment = textAlignment;
	}

	@Override
	public UiBouleBaseField<?,CurveAnalysisSecurityEntry> getBouleField() {
		return bouleField;
	}

	/**
	 * Marked nullable by the interface contract, though each constant here passes a comparator in.
	 */
	@Nullable
	@Override
	public Comparator<? super CurveAnalysisSecurityEntry> getComparator() {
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
