/*
 * Represents several options taken off the chain in one step, holding their entries in an
 * ArrayProxy that is filled from the given collection at construction and has no setter
 * afterwards.
 */
package com.dough.tw.orderchain;

import com.dough.boule.BouleArray;
import com.dough.util.ArrayProxy;

import java.util.Collection;
import java.util.Date;

/** Options removed together, e.g. all that expired on one date. */
public class OptionRemovalGroupNode extends OrderChainNode {
    private final BouleArray<OptionRemovalGroupEntry> entries;

    public OptionRemovalGroupNode(Date occurredAt, String description, Collection<OptionRemovalGroupEntry> entries) {
        super(occurredAt, description);
        this.entries = new ArrayProxy<>(entries);
    }

    public BouleArray<OptionRemovalGroupEntry> getEntries() {
        return this.entries;
    }
}
