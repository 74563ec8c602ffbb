/*
 * Tests rules of the trade model. Action values are checked for their opposite side and position
 * effect. OrderEntry works out whether its limit price is a credit or a debit. OrderStatusState
 * values are checked for which ones are end states. OrderStatus is checked for when it can be
 * canceled or edited, which time it reports, and what its fills cost. newStatus builds the shared
 * fixture: a status received at time 1000 with one buy-to-open stock leg for quantity 2.
 */
package com.dough.trade.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class OrderRulesTest {
    private static final Security STOCK = new Security("AAPL", AssetType.STOCK);

    // region Action
    @Test
    void oppositeFlipsTheSideAndKeepsThePositionEffect() {
        // getOpposite changes the side only, so an opening action stays opening; BUY, which has no
        // position effect, maps to SELL.
        assertEquals(Action.SELL_TO_OPEN, Action.BUY_TO_OPEN.getOpposite());
        assertEquals(Action.BUY_TO_CLOSE, Action.SELL_TO_CLOSE.getOpposite());
        assertEquals(Action.SELL, Action.BUY.getOpposite());
    }

    @Test
    void oppositePositionEffectUndoesTheAction() {
        // getOppositePositionEffect changes both the side and open/close, giving the action that
        // undoes the position.
        assertEquals(Action.SELL_TO_CLOSE, Action.BUY_TO_OPEN.getOppositePositionEffect());
        assertEquals(Action.BUY_TO_CLOSE, Action.SELL_TO_OPEN.getOppositePositionEffect());
        assertEquals(Action.SELL_TO_OPEN, Action.BUY_TO_CLOSE.getOppositePositionEffect());
        // The loop covers every constant, including BUY and SELL, so each long action must map to
        // a short one and each short action to a long one.
        for (Action action : Action.values()) {
            assertEquals(action.isLong(), action.getOppositePositionEffect().isShort(), action.name());
        }
    }

    @Test
    void sideAndEffectOfActions() {
        assertTrue(Action.BUY_TO_CLOSE.isClose());
        assertFalse(Action.SELL_TO_OPEN.isClose());
        // SELL has no position effect, so it does not count as closing.
        assertFalse(Action.SELL.isClose());
        assertEquals(PositionType.LONG, Action.BUY_TO_CLOSE.getPositionType());
        assertEquals(PositionType.SHORT, Action.SELL_TO_OPEN.getPositionType());
        // Selling gives a credit, whether it opens or closes.
        assertEquals(CostEffect.CREDIT, Action.SELL_TO_CLOSE.getCostEffect());
    }
    // endregion

    // region order entry price effect
    @Test
    void priceEffectComesFromTheOrderTypeThenTheOverrideThenTheLegs() {
        // The entry has no order type set, so the cost effect comes from its single leg.
        final OrderEntry entry = new OrderEntry();
        final OrderEntryLeg leg = new OrderEntryLeg(STOCK);
        leg.setAction(Action.SELL_TO_OPEN);
        entry.getLegs().add(leg);
        entry.setLimitPrice(1.5);
        // A sell-to-open leg makes the 1.5 limit a credit.
        assertEquals(Cost.create(1.5, CostEffect.CREDIT), entry.getLimitCost());
        // Adding the leg to the entry's list links the leg back to its entry.
        assertTrue(entry == leg.getOrderEntry());

        // Changing the leg's action changes the derived limit cost too: the same 1.5 becomes a
        // debit.
        leg.setAction(Action.BUY_TO_OPEN);
        assertEquals(Cost.create(1.5, CostEffect.DEBIT), entry.limitCostProperty().get());

        // An explicit NET_CREDIT order type wins over the debit that the leg would give.
        entry.setOrderType(OrderType.NET_CREDIT);
        assertEquals(CostEffect.CREDIT, entry.getCostEffect());
    }
    // endregion

    // region order status state
    @Test
    void endStatesAreTheDoneOnes() {
        assertTrue(OrderStatusState.FILLED.isEndState());
        // A partially removed order also counts as finished.
        assertTrue(OrderStatusState.PARTIALLY_REMOVED.isEndState());
        assertFalse(OrderStatusState.WORKING.isEndState());
        assertFalse(OrderStatusState.PENDING.isEndState());
        assertFalse(OrderStatusState.OTHER.isEndState());
    }

    @Test
    void aWorkingOrderIsCancelableAndEditableUntilItFills() {
        final OrderStatus status = newStatus();
        status.setState(OrderStatusState.WORKING);
        assertTrue(status.isCancelable());
        assertTrue(status.isEditable());

        // One of the two ordered units fills. The order can still be canceled but can no longer be
        // edited, and one unit remains.
        status.getFirstLeg().addFill(new OrderStatusLeg.Fill(Quantity.ONE, 10, new Date(2000)));
        assertTrue(status.hasFills());
        assertTrue(status.isCancelable());
        assertFalse(status.isEditable());
        assertEquals(Quantity.ONE, status.getFirstLeg().getRemainingQuantity());

        // Once the order is canceled it can no longer be canceled and is no longer working.
        status.setState(OrderStatusState.CANCELED);
        assertFalse(status.isCancelable());
        assertFalse(status.isWorking());
    }

    @Test
    void timestampIsTheCancelThenTheLastFillThenTheReceipt() {
        final OrderStatus status = newStatus();
        // With no fill and no cancel, the timestamp is the receipt time.
        assertEquals(new Date(1000), status.getTimestampAt());
        status.getFirstLeg().addFill(new OrderStatusLeg.Fill(Quantity.ONE, 10, new Date(2000)));
        assertEquals(new Date(2000), status.getTimestampAt());
        // The cancel time takes over only together with the CANCELED state.
        status.setCanceledAt(new Date(3000));
        status.setState(OrderStatusState.CANCELED);
        assertEquals(new Date(3000), status.getTimestampAt());
    }

    @Test
    void fillsGiveTheAverageAndTotalCost() {
        final OrderStatus status = newStatus();
        // With no fills there is no average, so the result is null.
        assertNull(status.getAverageFillCost());
        status.getFirstLeg().addFill(new OrderStatusLeg.Fill(Quantity.ONE, 10, new Date(2000)));
        status.getFirstLeg().addFill(new OrderStatusLeg.Fill(Quantity.ONE, 12, new Date(2500)));
        // (10 + 12) / 2 = 11 on average and 10 + 12 = 22 in total. Both are debits because the leg
        // buys to open.
        assertEquals(Cost.create(11, CostEffect.DEBIT), status.getAverageFillCost());
        assertEquals(Cost.create(22, CostEffect.DEBIT), status.getTotalFilledCost());
        assertEquals(Quantity.from(2), status.getTotalFillQuantity());
    }
    // endregion

    private static OrderStatus newStatus() {
        // The status is built with a null first argument and the id "1".
        final OrderStatus status = new OrderStatus(null, "1");
        status.setReceivedAt(new Date(1000));
        status.getOrderStatusLegs().add(new OrderStatusLeg(STOCK, Action.BUY_TO_OPEN, Quantity.from(2)));
        return status;
    }
}
