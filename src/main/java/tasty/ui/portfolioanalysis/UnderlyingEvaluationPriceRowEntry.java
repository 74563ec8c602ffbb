/*
 * Row for editing the underlying's evaluation price; it forwards raw text to the group and returns
 * the group's result. Because it has no slice cells, getPriceCell returns null for every index.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.model.Quote;

public class UnderlyingEvaluationPriceRowEntry extends BasePortfolioRiskAnalysisRowEntry {


	public UnderlyingEvaluationPriceRowEntry(PriceSliceGroup priceSliceGroup, Quote quote) {
		super(priceSliceGroup, quote);
	}

	@Override
	public BasePriceCell getPriceCell(int index) {
		return null;
	}

	public String updateUnderlyingLastPrice(String rawPrice) {
		return priceSliceGroup.updateUnderlyingLastPrice(rawPrice);
	}

}
