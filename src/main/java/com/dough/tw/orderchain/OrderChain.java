/*
 * Holds one position's history as an ordered node list plus server-computed totals, and derives
 * total gain from those totals and a current value the caller sets. The constructor and update
 * both replace the nodes and then run linkRemovals, so each order node points at the later
 * transactions that removed its options. The current value is kept both here and inside
 * ComputedData, and setCurrentValue and update keep the two equal. Every setter and update first
 * captures the old values, then swaps state, then fires change events, so observers read the new
 * values.
 */
package com.dough.tw.orderchain;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * The trade history of a position in one account and underlying: its orders, removals and what is still open,
 * oldest first, with the server's figures and the current value of the open part. Equal by id.
 */
public class OrderChain extends BouleObject implements OrderChainStatistics, HasDescription {
    private final String id;
    private final String accountNumber;
    private final Security underlyingSecurity;
    private String description;
    @NonNull
    private ComputedData computedData;
    private final BouleArray<OrderChainNode> nodes = new ArrayProxy<>();
    /**
     * Starts at zero until setCurrentValue is called; update keeps this value rather than taking
     * one from the newer copy, and the same holds for the per-unit value.
     */
    private Cost currentValue = Cost.ZERO;
    private Cost currentValuePerUnit = Cost.ZERO;

    public OrderChain(String id, String accountNumber, Security underlyingSecurity, String description,
                      @NonNull ComputedData computedData, Collection<OrderChainNode> nodes) {
        this.id = id;
        this.accountNumber = accountNumber;
        this.underlyingSecurity = underlyingSecurity;
        this.description = description;
        this.computedData = computedData;
        // The nodes must be in place before linkRemovals, which reads them by position.
        this.nodes.setAll(nodes);
        linkRemovals();
    }

    /** Takes over another copy of the same chain, e.g. a newer one from the streamer. */
    public void update(OrderChain newer) {
        setDescription(newer.description);
        // Old values are read before computedData is swapped, because every getter below reads the
        // current computedData; the totals are captured separately because they also depend on
        // currentValue.
        final ComputedData old = this.computedData;
        final Cost oldTotalGain = getTotalGain();
        final Cost oldTotalGainPerUnit = getTotalGainPerUnit();
        this.computedData = newer.computedData;
        // Writes this chain's current value into the incoming data, as setCurrentValue does, so
        // computedData and the currentValue field stay equal after the swap.
        this.computedData.setCurrentValue(this.currentValue);
        // Relinking must follow the node swap, because the removal lists on the order nodes have
        // to be rebuilt from the new list.
        this.nodes.setAll(newer.nodes);
        linkRemovals();
        // Each fire compares an old figure with its new one; none fires for currentValue, which
        // update leaves unchanged.
        fire(ComputedData.Property.open, old.isOpen(), this.computedData.isOpen());
        fire(ComputedData.Property.duration, old.getDuration(), this.computedData.getDuration());
        fire(ComputedData.Property.winnerRealizedWithFees, old.isWinnerRealizedWithFees(), this.computedData.isWinnerRealizedWithFees());
        fire(OrderChainStatistics.Property.realizedGain, old.getRealizedGain(), getRealizedGain());
        fire(OrderChainStatistics.Property.realizedGainWithFees, old.getRealizedGainWithFees(), getRealizedGainWithFees());
        fire(OrderChainStatistics.Property.totalFees, old.getTotalFees(), getTotalFees());
        fire(OrderChainStatistics.Property.totalCommissions, old.getTotalCommissions(), getTotalCommissions());
        fire(OrderChainStatistics.Property.totalCost, old.getTotalCost(), getTotalCost());
        fire(OrderChainStatistics.Property.totalCostPerUnit, old.getTotalCostPerUnit(), getTotalCostPerUnit());
        triggerTotalGain(oldTotalGain, oldTotalGainPerUnit);
    }

    /** Gives each order node the later removals of the options it traded. */
    private void linkRemovals() {
        // Copies the nodes to a plain list for index access. Only later nodes are searched, and a
        // removal matches when its security is one of the order's leg keys. Example: for the list
        // [order with legs A and B, removal of A, order with leg A, removal of B], the first order
        // gets [removal of A, removal of B] and the second gets none. Grouped removals are not
        // TransactionNodes and never match.
        final List<OrderChainNode> all = new ArrayList<>(this.nodes);
        for (int i = 0; i < all.size(); i++) {
            if (!(all.get(i) instanceof OrderNode)) {
                continue;
            }
            final OrderNode orderNode = (OrderNode) all.get(i);
            final List<TransactionNode> removals = new ArrayList<>();
            for (OrderChainNode later : all.subList(i + 1, all.size())) {
                if (later instanceof TransactionNode && orderNode.getLegs().containsKey(((TransactionNode) later).getSecurity())) {
                    removals.add((TransactionNode) later);
                }
            }
            // A fresh list is built each time, so links from an earlier run are dropped.
            orderNode.setOptionRemovalTransactions(removals);
        }
    }

    /**
     * Returns true as soon as one order node has a snapshot; returns false for a chain with no
     * nodes or with only non-order nodes.
     */
    public boolean hasMarketSnapshots() {
        for (OrderChainNode node : this.nodes) {
            if (node instanceof OrderNode && null != ((OrderNode) node).getMarketStateSnapshot()) {
                return true;
            }
        }
        return false;
    }

    // region current value
    public void setCurrentValue(Cost currentValue) {
        // Total gains are read before the assignment because both derive from currentValue; the
        // change event is also built before it, while the old value is still in the field.
        final Cost oldTotalGain = getTotalGain();
        final Cost oldTotalGainPerUnit = getTotalGainPerUnit();
        final ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.currentValue, this.currentValue, currentValue);
        this.currentValue = currentValue;
        // ComputedData gets the same value so that its own figures match this object's.
        this.computedData.setCurrentValue(currentValue);
        trigger(event);
        triggerTotalGain(oldTotalGain, oldTotalGainPerUnit);
    }

    public void setCurrentValuePerUnit(Cost currentValuePerUnit) {
        final Cost oldTotalGain = getTotalGain();
        final Cost oldTotalGainPerUnit = getTotalGainPerUnit();
        final ChangeEvent<Cost> event = willTrigger(OrderChainStatistics.Property.currentValuePerUnit, this.currentValuePerUnit, currentValuePerUnit);
        // Only the per-unit gain can move here, but both totals are captured and passed to fire,
        // which sends nothing for the unchanged one.
        this.currentValuePerUnit = currentValuePerUnit;
        trigger(event);
        triggerTotalGain(oldTotalGain, oldTotalGainPerUnit);
    }

    private void triggerTotalGain(Cost oldTotalGain, Cost oldTotalGainPerUnit) {
        fire(OrderChainStatistics.Property.totalGain, oldTotalGain, getTotalGain());
        fire(OrderChainStatistics.Property.totalGainPerUnit, oldTotalGainPerUnit, getTotalGainPerUnit());
    }

    /** Notifies the key's observers when the value changed (the new value is already in place). */
    private <T> void fire(Key key, T oldValue, T newValue) {
        trigger(willTrigger(key, oldValue, newValue));
    }
    // endregion

    public String getId() {
        return this.id;
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    @Override
    public Security getUnderlyingSecurity() {
        return this.underlyingSecurity;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    private void setDescription(String description) {
        final ChangeEvent<String> event = willTrigger(HasDescription.Property.description, this.description, description);
        this.description = description;
        trigger(event);
    }

    @NonNull
    public ComputedData getComputedData() {
        return this.computedData;
    }

    public BouleArray<OrderChainNode> getNodes() {
        return this.nodes;
    }

    // region statistics
    @Override
    public Cost getRealizedGain() {
        return this.computedData.getRealizedGain();
    }

    @Override
    public Cost getRealizedGainWithFees() {
        return this.computedData.getRealizedGainWithFees();
    }

    @Override
    public Cost getTotalFees() {
        return this.computedData.getTotalFees();
    }

    @Override
    public Cost getTotalCommissions() {
        return this.computedData.getTotalCommissions();
    }

    @Override
    public Cost getTotalCost() {
        return this.computedData.getTotalCost();
    }

    @Override
    public Cost getTotalCostPerUnit() {
        return this.computedData.getTotalCostPerUnit();
    }

    @Override
    public Cost getCurrentValue() {
        return this.currentValue;
    }

    @Override
    public Cost getCurrentValuePerUnit() {
        return this.currentValuePerUnit;
    }

    /** Total cost plus current value. */
    @Override
    public Cost getTotalGain() {
        return getTotalCost().adjust(this.currentValue);
    }

    public Cost getTotalGainPerUnit() {
        // Works like getTotalGain, but uses the total cost per unit adjusted by the per-unit
        // current value, which, unlike currentValue, is not passed to ComputedData.
        return getTotalCostPerUnit().adjust(this.currentValuePerUnit);
    }
    // endregion

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the id, so copies of the same chain, such as one passed to
        // update, count as equal; update changes the other fields but never the id, so the hash
        // stays fixed while the object sits in a set or map.
        return this == o || (o instanceof OrderChain && Objects.equals(this.id, ((OrderChain) o).id));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.id);
    }
}
