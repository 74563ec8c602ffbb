/*
 * A chain node that lists the current positions in an ArrayProxyMap keyed by each entry's
 * security. The entries are loaded once in the constructor. The key accessor refuses to change a
 * key, and ArrayProxyMap.noCreator() is passed as the creator.
 */
package com.dough.tw.orderchain;

import com.dough.trade.model.Security;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import java.util.Collection;
import java.util.Date;

/** What the chain holds now, keyed by security. */
public class OpenPositionsNode extends OrderChainNode {
    private final ArrayProxyMap<Security, OpenPositionsEntry> positionsNodeEntries =
        new ArrayProxyMap<>(OpenPositionsEntry.class, new KeyAccessor<Security, OpenPositionsEntry>() {
            @Override
            public Security get(OpenPositionsEntry entry) {
                return entry.getSecurity();
            }

            @Override
            public void set(OpenPositionsEntry entry, Security key) {
                // The key is read from the entry's final security field, so the accessor refuses
                // any attempt to rekey an entry.
                throw new UnsupportedOperationException("an entry's security is fixed");
            }
        }, ArrayProxyMap.noCreator());

    public OpenPositionsNode(Date occurredAt, String description, Collection<OpenPositionsEntry> entries) {
        super(occurredAt, description);
        this.positionsNodeEntries.setAll(entries);
    }

    public ArrayProxyMap<Security, OpenPositionsEntry> getPositionsNodeEntries() {
        // Returns the node's own map, not a copy, so changes made by callers alter this node.
        return this.positionsNodeEntries;
    }
}
