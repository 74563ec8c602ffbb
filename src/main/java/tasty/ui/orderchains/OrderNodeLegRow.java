/*
 * Pill-view row for one leg of an order node; it shows that leg and takes its description from it.
 */
package tasty.ui.orderchains;

import com.dough.trade.model.SecurityEntry;
import com.dough.tw.orderchain.HasDescription;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderNode;
import com.dough.tw.orderchain.OrderNodeLeg;
import com.dough.tw.orderchain.TransactionNode;

public class OrderNodeLegRow extends PillViewRow {
    private final OrderNodeLeg leg;

    public OrderNodeLegRow(OrderChain orderChain, OrderNode node, OrderNodeLeg leg) {
        super(orderChain, node);
        this.leg = leg;
    }

    @Override
    public HasDescription getDescriptionSource() {
        return leg;
    }

    @Override
    public OrderNode getNode() {
        return (OrderNode)super.getNode();
    }

    public OrderNodeLeg getLeg() {
        return leg;
    }

    @Override
    public boolean isLastOfGroup() {
        // Compared by equals against the node's final leg, so a leg equal to the last one also
        // counts as last of its group.
        return this.getLeg().equals(this.getNode().getLegs().getLastObject());
    }

    @Override
    public SecurityEntry getPillViewEntry() {return this.getLeg();}

    @Override
    public boolean isExpired() {
        SecurityEntry se = this.getPillViewEntry();
        // The leg counts as expired when any option-removal transaction on its node has an equal
        // security; with no such transactions the result is false.
        for (TransactionNode tn : this.getNode().getOptionRemovalTransactions()) {
            if (tn.getSecurity().equals(se.getSecurity())) {
                return true;
            }
        }
        return false;
    }
}
