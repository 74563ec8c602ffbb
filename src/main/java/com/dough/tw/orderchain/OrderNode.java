/*
 * Stores an order node's legs in a map keyed by each leg's security, which OrderChain uses to
 * match later removal transactions to this order. The removal list starts empty and is replaced by
 * OrderChain, through the package-private setter, whenever the chain links its nodes.
 */
package com.dough.tw.orderchain;

import androidx.annotation.Nullable;

import com.dough.trade.model.Security;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** A filled order of the chain, with its legs and the market when it filled. */
public class OrderNode extends OrderChainNode {
    /**
     * Keys are read from each leg's own security, and changing one throws, because a leg's
     * security field is final.
     */
    private final ArrayProxyMap<Security, OrderNodeLeg> legs =
        new ArrayProxyMap<>(OrderNodeLeg.class, new KeyAccessor<Security, OrderNodeLeg>() {
            @Override
            public Security get(OrderNodeLeg leg) {
                return leg.getSecurity();
            }

            @Override
            public void set(OrderNodeLeg leg, Security key) {
                throw new UnsupportedOperationException("a leg's security is fixed");
            }
        }, ArrayProxyMap.noCreator());
    @Nullable
    private final MarketStateSnapshot marketStateSnapshot;
    /**
     * Stays empty until the owning chain links removals, so a node outside any chain keeps this
     * empty list.
     */
    private List<TransactionNode> optionRemovalTransactions = Collections.emptyList();

    public OrderNode(Date occurredAt, String description, Collection<OrderNodeLeg> legs,
                     @Nullable MarketStateSnapshot marketStateSnapshot) {
        super(occurredAt, description);
        this.legs.setAll(legs);
        this.marketStateSnapshot = marketStateSnapshot;
    }

    public ArrayProxyMap<Security, OrderNodeLeg> getLegs() {
        return this.legs;
    }

    @Nullable
    public MarketStateSnapshot getMarketStateSnapshot() {
        return this.marketStateSnapshot;
    }

    /** The later removals (expirations, assignments, exercises) of this order's options. */
    public List<TransactionNode> getOptionRemovalTransactions() {
        return this.optionRemovalTransactions;
    }

    /**
     * Stores the list as given; the chain builds a new list on each link.
     */
    void setOptionRemovalTransactions(List<TransactionNode> optionRemovalTransactions) {
        this.optionRemovalTransactions = optionRemovalTransactions;
    }
}
