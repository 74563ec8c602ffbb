/*
 * Header row for a whole chain, with no node, that uses the chain itself as its description
 * source.
 */
package tasty.ui.orderchains;

import com.dough.tw.orderchain.HasDescription;
import com.dough.tw.orderchain.OrderChain;

public class OrderChainHeaderRow extends BaseChainRowEntry {
  public OrderChainHeaderRow(OrderChain orderChain) {
    super(orderChain, null, OrderChainRowType.CHAIN_HEADER);
  }

  @Override
  public HasDescription getDescriptionSource() {
    // Checked at run time, so the call throws ClassCastException if the chain does not implement
    // HasDescription.
    return (HasDescription) this.getOrderChain();
  }
}
