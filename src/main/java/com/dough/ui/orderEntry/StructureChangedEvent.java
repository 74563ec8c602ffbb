package com.dough.ui.orderEntry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.trade.model.OrderEntry;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** The order entry's structure changed; tells which option coordinates moved, if any. */
public class StructureChangedEvent extends Event {
    public enum Property implements Key {
        structure
    }

    /** A coordinate of an option leg that changed (a leg replaced, added or removed counts as both). */
    public enum ChangeType {
        ExpirationDate,
        StrikePrice
    }

    private final OrderEntry orderEntry;
    private final Set<ChangeType> changeTypes;

    public StructureChangedEvent(@NonNull Object source, @Nullable OrderEntry orderEntry, @NonNull Set<ChangeType> changeTypes) {
        super(source, Property.structure);
        this.orderEntry = orderEntry;
        this.changeTypes = changeTypes.isEmpty() ? Collections.emptySet() : Collections.unmodifiableSet(EnumSet.copyOf(changeTypes));
    }

    /** The order entry after the change; null when there is none. */
    @Nullable
    public OrderEntry getOrderEntry() {
        return this.orderEntry;
    }

    public boolean contains(@NonNull ChangeType changeType) {
        return this.changeTypes.contains(changeType);
    }
}
