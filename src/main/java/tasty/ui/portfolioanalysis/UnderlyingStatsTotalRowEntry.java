/*
 * Totals row whose cells are the group's summary slice cells, so column i shows summary cell i. An
 * index outside that list throws IndexOutOfBoundsException.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.model.UnderlyingQuote;

public class UnderlyingStatsTotalRowEntry extends BasePortfolioRiskAnalysisRowEntry {

	private final UnderlyingQuote underlyingQuote;

	public UnderlyingStatsTotalRowEntry(PriceSliceGroup priceSliceGroup, UnderlyingQuote underlyingQuote) {
		super(priceSliceGroup, underlyingQuote);
		this.underlyingQuote = underlyingQuote;
	}

	@Override
	public UnderlyingQuote getQuote() {
		return underlyingQuote;
	}

	@Override
	public BasePriceCell getPriceCell(int sliceIndex) {
		return getPriceSliceGroup().getSummarySliceCells().get(sliceIndex);
	}
}
