/*
 * Header row for an open positions node, also closable. The node is the description source, and
 * the node's first entry stands in as the row's single entry.
 */
package tasty.ui.orderchains;

import com.dough.tw.orderchain.HasDescription;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OpenPositionsNode;
import com.dough.tw.orderchain.OrderChain;

public class OpenPositionsHeaderRow extends BaseChainRowEntry implements CloseablePositionRow {
  public OpenPositionsHeaderRow(OrderChain orderChain, OpenPositionsNode node) {
    super(orderChain, node, OrderChainRowType.NODE_HEADER);
  }

  @Override
  public OpenPositionsNode getNode() {
    return (OpenPositionsNode) super.getNode();
  }

  @Override
  public OpenPositionsEntry getOpenPositionsEntry() {
    // The first node entry is what getPositionEntry resolves for this header; it is cast from the
    // list's element type.
    return (OpenPositionsEntry) getNode().getPositionsNodeEntries().getFirstObject();
  }

  @Override
  public HasDescription getDescriptionSource() {
    return this.getNode();
  }
}
