/*
 * Summary cell bound to one price slice of a group, passing null as the base cell's second
 * argument.
 */
package tasty.ui.portfolioanalysis;

public class SummarySliceCell extends BasePriceCell {

	public SummarySliceCell(PriceSliceGroup priceSliceGroup, PriceSlice priceSlice) {
		super(priceSliceGroup, null, priceSlice);
	}

}
