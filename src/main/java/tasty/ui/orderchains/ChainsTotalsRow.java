/*
 * Totals row across chains: it carries summary statistics, has no chain or node, and uses the
 * statistics as its description source.
 */
package tasty.ui.orderchains;

import com.dough.tw.orderchain.HasDescription;

import jsinterop.annotations.JsMethod;

public class ChainsTotalsRow extends BaseChainRowEntry {
  private final OrderChainsSummaryStatistics summaryStatistics;

  public ChainsTotalsRow(OrderChainsSummaryStatistics orderChainsStatistics) {
    // The chain and node are null for this row, so inherited members that read the chain need one
    // to be present.
    super(null, null, OrderChainRowType.CHAINS_TOTALS);
    this.summaryStatistics = orderChainsStatistics;
  }

  @JsMethod
  public OrderChainsSummaryStatistics getOrderChainsSummaryStatistics() {
    return summaryStatistics;
  }

  /**
   * Returns the statistics given to the constructor.
   */
  @Override
  public HasDescription getDescriptionSource() {
    return this.getOrderChainsSummaryStatistics();
  }
}
