package com.dough.trade.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


/**
 * A part of a position that a group holds: the source position's security, side and prices with a quantity of its
 * own, and the statistics that follow from them.
 */
public class PositionEntryDelegated extends PositionEntry {
    private final PositionEntry source;
    private final PositionGroup positionGroup;

    public PositionEntryDelegated(@NonNull PositionEntry source, @Nullable PositionGroup positionGroup) {
        super(source.getAccount(), source.getSecurity());
        this.source = source;
        this.positionGroup = positionGroup;
        setQuantity(source.getQuantity());
        refresh();
    }

    @NonNull
    public PositionEntry getSource() {
        return this.source;
    }

    @Nullable
    @Override
    public PositionGroup getPositionGroup() {
        return this.positionGroup;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && this.source.isValid();
    }

    /** Takes the source's side, prices and quotes again and works out the statistics for this quantity. */
    public void refresh() {
        setPositionType(this.source.getPositionType());
        setAveragePrice(this.source.getAveragePrice());
        setClosePrice(this.source.getClosePrice());
        setNotionalMultiplier(this.source.getNotionalMultiplier());
        update(this.source.getQuote(), this.source.getUnderlyingQuote());
    }
}
