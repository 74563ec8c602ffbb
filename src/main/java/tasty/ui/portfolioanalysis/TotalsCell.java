/*
 * Price cell created with group, second argument and slice all null.
 */
package tasty.ui.portfolioanalysis;

public class TotalsCell extends BasePriceCell {

	public TotalsCell() {
		super(null, null, null);
	}

}
