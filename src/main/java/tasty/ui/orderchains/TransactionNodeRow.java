/*
 * Row for a transaction node in a chain; it uses the same NODE_HEADER row type as order-node
 * headers and takes its description from the node.
 */
package tasty.ui.orderchains;

import com.dough.tw.orderchain.HasDescription;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.TransactionNode;

public class TransactionNodeRow extends BaseChainRowEntry {
    public TransactionNodeRow(OrderChain orderChain, TransactionNode transactionNode) {
        super(orderChain, transactionNode, OrderChainRowType.NODE_HEADER);
    }

    @Override
    public TransactionNode getNode() {
        return (TransactionNode)super.getNode();
    }

    @Override
    public HasDescription getDescriptionSource() {
        return getNode();
    }
}
