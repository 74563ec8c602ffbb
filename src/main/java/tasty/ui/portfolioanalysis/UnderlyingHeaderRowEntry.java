/*
 * Header row for an underlying. It keeps the quote typed as UnderlyingQuote, forwards raw min and
 * max slice-percent text to the group, and gives the underlying's symbol translated by
 * TwSymbolUtil.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.Nullable;

import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.TwSymbolUtil;

public class UnderlyingHeaderRowEntry extends BasePortfolioRiskAnalysisRowEntry {

	private final UnderlyingQuote underlyingQuote;

	public UnderlyingHeaderRowEntry(PriceSliceGroup priceSliceGroup, UnderlyingQuote underlyingQuote) {
		super(priceSliceGroup, underlyingQuote);
		this.underlyingQuote = underlyingQuote;
	}

	@Nullable
	@Override
	public UnderlyingQuote getQuote() {
		return underlyingQuote;
	}

	@Override
	public BasePriceCell getPriceCell(int sliceIndex) {
		// The header has no per-slice cells, so every index yields null.
		return null;
	}

	public String updateMinPriceSlicePercent(String rawTargetPercent) {
		return priceSliceGroup.updateMinPriceSlicePercent(rawTargetPercent);
	}

	public String updateMaxPriceSlicePercent(String rawTargetPercent) {
		return priceSliceGroup.updateMaxPriceSlicePercent(rawTargetPercent);
	}

	public String getUnderlyingSymbol() {
		return TwSymbolUtil.INSTANCE.translate(getUnderlyingSecurity());
	}

}
