/*
 * Serves as the base for each kind of history node, holding the time the step happened, which may
 * be null, and a fixed description; both are set once by a subclass constructor. The occurredAt
 * key names that time for observers.
 */
package com.dough.tw.orderchain;

import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.Key;

import java.util.Date;

/** One step in an order chain's history. */
public abstract class OrderChainNode extends BouleObject implements HasDescription {
    public enum Property implements Key {
        occurredAt
    }

    @Nullable
    private final Date occurredAt;
    private final String description;

    protected OrderChainNode(@Nullable Date occurredAt, String description) {
        this.occurredAt = occurredAt;
        this.description = description;
    }

    @Nullable
    public Date getOccurredAt() {
        return this.occurredAt;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
