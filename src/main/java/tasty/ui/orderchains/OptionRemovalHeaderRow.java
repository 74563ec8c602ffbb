/*
 * Header row for an option removal group node, of type NODE_HEADER, with the node as its
 * description source.
 */
package tasty.ui.orderchains;

import com.dough.tw.orderchain.HasDescription;
import com.dough.tw.orderchain.OptionRemovalGroupNode;
import com.dough.tw.orderchain.OrderChain;

public class OptionRemovalHeaderRow extends BaseChainRowEntry {
  public OptionRemovalHeaderRow(OrderChain orderChain, OptionRemovalGroupNode node) {
    super(orderChain, node, OrderChainRowType.NODE_HEADER);
  }

  @Override
  public OptionRemovalGroupNode getNode() {
    // The constructor only accepts this node type, so the narrowing cast matches what was stored.
    return (OptionRemovalGroupNode) super.getNode();
  }

  @Override
  public HasDescription getDescriptionSource() {
    return this.getNode();
  }
}
