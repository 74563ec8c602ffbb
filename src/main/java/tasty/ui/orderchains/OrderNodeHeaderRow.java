/*
 * Header row for an order node in a chain: it tags the node with the NODE_HEADER row type and uses
 * the node itself as its description source.
 */
package tasty.ui.orderchains;

import com.dough.tw.orderchain.HasDescription;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderNode;

public class OrderNodeHeaderRow extends BaseChainRowEntry {
    public OrderNodeHeaderRow(OrderChain orderChain, OrderNode orderNode) {
        super(orderChain, orderNode, OrderChainRowType.NODE_HEADER);
    }

    @Override
    public OrderNode getNode() {
        // The cast holds because the constructor only accepts an OrderNode.
        return (OrderNode)super.getNode();
    }

    @Override
    public HasDescription getDescriptionSource() {
        return getNode();
    }
}
