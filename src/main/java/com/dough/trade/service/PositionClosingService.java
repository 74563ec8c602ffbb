package com.dough.trade.service;

import androidx.annotation.NonNull;

import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.PositionClosingUtil;

import dagger.Reusable;

import javax.inject.Inject;

/** Makes the order leg that closes a position. */
@Reusable
public class PositionClosingService {
    @Inject
    public PositionClosingService() {
    }

    /** A leg on the position's security, with the closing action and the whole quantity. */
    @NonNull
    public OrderEntryLeg close(@NonNull PositionEntry position) {
        final OrderEntryLeg leg = new OrderEntryLeg(position.getSecurity());
        leg.setAction(PositionClosingUtil.getAction(position).getOppositePositionEffect());
        leg.setQuantity(position.getQuantity());
        return leg;
    }
}
