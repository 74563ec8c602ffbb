/*
 * Converts orders between the trade model and the API's order data in both directions. Fixed
 * tables pair each model enum with its API text; lookups toward the API use get, and lookups from
 * the API scan the table in reverse through keyFor. update merges an answer or push into an
 * existing OrderStatus step by step: legs are built only once, and fills are appended only past
 * the count the leg already holds. toOrderData fills in defaults and sends only the fields that
 * suit the order type.
 */
package com.dough.tw.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.ConditionalOrderComparator;
import com.dough.trade.model.ConditionalOrderEntry;
import com.dough.trade.model.ConditionalOrderRules;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.TwSymbolUtil;

import java.math.BigDecimal;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import standin.StandInModel.ComplexOrderData;
import standin.StandInModel.FillData;
import standin.StandInModel.LegData;
import standin.StandInModel.OrderData;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;

/** Maps orders between the trade model and the API: entries to requests, answers and pushes to order statuses. */
public final class TwOrderUtil {
    /**
     * Several API statuses share a state (five map to PENDING), so the reverse direction is one to
     * many; iteration order of this map is unspecified.
     */
    private static final Map<String, OrderStatusState> STATES = Map.ofEntries(
            Map.entry("Received", OrderStatusState.SUBMITTED), Map.entry("Routed", OrderStatusState.PENDING),
            Map.entry("In Flight", OrderStatusState.PENDING), Map.entry("Contingent", OrderStatusState.PENDING),
            Map.entry("Cancel Requested", OrderStatusState.PENDING), Map.entry("Replace Requested", OrderStatusState.PENDING),
            Map.entry("Live", OrderStatusState.WORKING), Map.entry("Filled", OrderStatusState.FILLED),
            Map.entry("Cancelled", OrderStatusState.CANCELED), Map.entry("Expired", OrderStatusState.EXPIRED),
            Map.entry("Rejected", OrderStatusState.REJECTED), Map.entry("Removed", OrderStatusState.REMOVED),
            Map.entry("Partially Removed", OrderStatusState.PARTIALLY_REMOVED));
    /**
     * The texts are distinct, so keyFor gives back exactly one action for each.
     */
    private static final Map<Action, String> ACTIONS = Map.of(Action.BUY_TO_OPEN, "Buy to Open",
            Action.BUY_TO_CLOSE, "Buy to Close", Action.SELL_TO_OPEN, "Sell to Open", Action.SELL_TO_CLOSE, "Sell to Close",
            Action.BUY, "Buy", Action.SELL, "Sell", Action.ALLOCATE, "Allocate");
    /**
     * NET_DEBIT and NET_CREDIT have no entry; toPlainType turns them into LIMIT before the lookup.
     */
    private static final Map<OrderType, String> ORDER_TYPES = Map.of(OrderType.LIMIT, "Limit", OrderType.MARKET, "Market",
            OrderType.STOP_MARKET, "Stop", OrderType.STOP_LIMIT, "Stop Limit", OrderType.NOTIONAL_MARKET, "Notional Market",
            OrderType.LIQUIDITY_ALLOCATION, "Liquidity Allocation");
    private static final Map<TimeInForce, String> TIMES_IN_FORCE = Map.of(TimeInForce.DAY, "Day", TimeInForce.GTC, "GTC",
            TimeInForce.GTD, "GTD", TimeInForce.EXT, "Ext");

    private TwOrderUtil() {
    }

    // region from the API

    @NonNull
    public static OrderStatusState toState(@Nullable String status) {
        // A null status or any text not in the table gives OTHER, never null; "Live" gives
        // WORKING.
        final OrderStatusState state = null == status ? null : STATES.get(status);
        return null == state ? OrderStatusState.OTHER : state;
    }

    /** The API's statuses that are in the given states. */
    @NonNull
    public static List<String> toApiStatuses(@NonNull java.util.Collection<OrderStatusState> states) {
        // Example: a collection holding only PENDING gives the five strings "Routed", "In Flight",
        // "Contingent", "Cancel Requested" and "Replace Requested" in the map's order; a
        // collection holding only OTHER gives an empty list.
        final List<String> statuses = new ArrayList<>();
        STATES.forEach((status, state) -> {
            if (states.contains(state)) {
                statuses.add(status);
            }
        });
        return statuses;
    }

    @Nullable
    public static Action toAction(@Nullable String action) {
        return keyFor(ACTIONS, action);
    }

    @Nullable
    private static <K> K keyFor(Map<K, String> map, @Nullable String value) {
        // A linear scan over the table; the table's values are never null, so a null value matches
        // nothing and the method returns null.
        for (Map.Entry<K, String> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Nullable
    static CostEffect toCostEffect(@Nullable String effect) {
        // Any other text, null included, gives null rather than a default effect.
        return "Debit".equals(effect) ? CostEffect.DEBIT : "Credit".equals(effect) ? CostEffect.CREDIT : null;
    }

    @NonNull
    public static OrderStatus toOrderStatus(@NonNull Account account, @NonNull OrderData data) {
        // The API's numeric id becomes the status's string id; everything else comes from update.
        final OrderStatus status = new OrderStatus(account, String.valueOf(data.id));
        update(status, data);
        return status;
    }

    /** Takes what the answer or push tells about the order: its state, terms, legs and new fills. */
    public static void update(@NonNull OrderStatus status, @NonNull OrderData data) {
        // Unlisted type or time-in-force texts become null.
        status.setOrderType(keyFor(ORDER_TYPES, data.orderType));
        status.setTimeInForce(keyFor(TIMES_IN_FORCE, data.timeInForce));
        // Absent prices and values become NaN, the model's unset value.
        status.setLimitPrice(null == data.price ? Double.NaN : data.price);
        status.setStopTriggerPrice(null == data.stopTrigger ? Double.NaN : data.stopTrigger);
        status.setNotionalValue(null == data.value ? Double.NaN : data.value);
        status.setPriceEffect(toCostEffect(data.priceEffect));
        status.setComplexOrderId(null == data.complexOrderId ? null : String.valueOf(data.complexOrderId));
        status.setRejectReason(data.rejectReason);
        status.setReceivedAt(TwInstrumentUtil.toTime(data.receivedAt));
        final OrderStatusState state = toState(data.status);
        // Filled only for a CANCELED state, from terminalAt; every other state clears it.
        status.setCanceledAt(state == OrderStatusState.CANCELED ? TwInstrumentUtil.toTime(data.terminalAt) : null);
        final Date updatedAt = TwInstrumentUtil.toTime(data.updatedAt);
        // A missing update time is stored as 0.
        status.setUpdatedAt(null == updatedAt ? 0L : updatedAt.getTime());
        // Legs are created only on the first update; later ones keep these objects and match legs
        // by position.
        if (status.getOrderStatusLegs().isEmpty()) {
            for (LegData leg : data.legs) {
                status.getOrderStatusLegs().add(new OrderStatusLeg(TwInstrumentUtil.toSecurity(leg.symbol, leg.instrumentType),
                        toAction(leg.action), Quantity.from(BigDecimal.valueOf(leg.quantity))));
            }
        }
        // Bounded by both sizes, so a leg present on only one side is skipped.
        for (int i = 0; i < data.legs.size() && i < status.getOrderStatusLegs().size(); i++) {
            final OrderStatusLeg leg = status.getOrderStatusLegs().get(i);
            final List<FillData> fills = data.legs.get(i).fills;
            // Starts at the fills the leg already has: with 2 held and 3 sent, only index 2 is
            // added.
            for (int f = leg.getFills().size(); f < fills.size(); f++) {
                final FillData fill = fills.get(f);
                leg.addFill(new OrderStatusLeg.Fill(Quantity.from(BigDecimal.valueOf(fill.quantity)), fill.fillPrice,
                        TwInstrumentUtil.toTime(fill.filledAt)));
            }
        }
        // The state is set last, after the terms, legs and fills are in place.
        status.setState(state);
    }

    /** The complex order of the answer; its orders are the statuses the lookup gives for the answer's orders. */
    @NonNull
    public static ComplexOrderStatus toComplexOrderStatus(@NonNull ComplexOrderStatus status, @NonNull ComplexOrderData data,
                                                          @NonNull Function<OrderData, OrderStatus> orders) {
        // Enum valueOf throws for a null or unknown type name.
        status.setType(ComplexOrderType.valueOf(data.type));
        status.setTriggerOrder(null == data.triggerOrder ? null : orders.apply(data.triggerOrder));
        final List<OrderStatus> list = new ArrayList<>();
        data.orders.forEach(order -> list.add(orders.apply(order)));
        // The list of orders is replaced as a whole.
        status.getOrders().setAll(list);
        status.setRatioPriceThreshold(null == data.ratioPriceThreshold ? Double.NaN : data.ratioPriceThreshold);
        status.setRatioPriceComparator(null == data.ratioPriceComparator ? null
                : ConditionalOrderComparator.valueOf(data.ratioPriceComparator));
        status.setRatioPriceIsThresholdBasedOnNotional(data.ratioPriceIsThresholdBasedOnNotional);
        // Completed only while still loading, so a status already loaded is updated without
        // completing again.
        if (status.isLoading()) {
            status.setLoaded();
        }
        return status;
    }

    // endregion

    // region to the API

    /** The API request of an order entry. */
    @NonNull
    public static OrderData toOrderData(@NonNull OrderEntry entry) {
        final OrderData data = new OrderData();
        final OrderType orderType = entry.getOrderType();
        // A null type is sent as "Limit", as are NET_DEBIT and NET_CREDIT.
        data.orderType = ORDER_TYPES.get(null == orderType ? OrderType.LIMIT : toPlainType(orderType));
        // A null time in force is sent as "Day".
        data.timeInForce = TIMES_IN_FORCE.get(null == entry.getTimeInForce() ? TimeInForce.DAY : entry.getTimeInForce());
        if (TimeInForce.GTD == entry.getTimeInForce() && null != entry.getGoodTilCanceledAt()) {
            // Only for GTD with a date; the date is taken in UTC, so an instant late in the
            // evening west of UTC becomes the next UTC day.
            data.gtcDate = entry.getGoodTilCanceledAt().toInstant().atZone(ZoneOffset.UTC).toLocalDate().toString();
        }
        // Market-like types send no price; the effect is "Credit" only for CREDIT, and "Debit" for
        // anything else, null included.
        if (!OrderType.isMarketLike(orderType) && NumberUtil.isValid(entry.getLimitPrice())) {
            data.price = entry.getLimitPrice();
            final CostEffect effect = entry.getCostEffect();
            data.priceEffect = CostEffect.CREDIT == effect ? "Credit" : "Debit";
        }
        if (OrderType.isStopLike(orderType) && NumberUtil.isValid(entry.getStopTriggerPrice())) {
            data.stopTrigger = entry.getStopTriggerPrice();
        }
        if ((OrderType.NOTIONAL_MARKET == orderType || OrderType.LIQUIDITY_ALLOCATION == orderType)
                && NumberUtil.isValid(entry.getNotionalValue())) {
            data.value = entry.getNotionalValue();
        }
        // Rules are sent only when the entry is conditional and has them; the comparator goes as
        // its enum name.
        if (entry instanceof ConditionalOrderEntry && ((ConditionalOrderEntry) entry).hasConditionalRules()) {
            final ConditionalOrderRules rules = ((ConditionalOrderEntry) entry).getConditionalRules();
            data.conditionalSymbol = rules.getSecurity().getSymbol();
            data.conditionalComparator = rules.getComparator().name();
            data.conditionalThreshold = rules.getThreshold();
        }
        for (OrderEntryLeg leg : entry.getLegs()) {
            final LegData legData = new LegData();
            legData.symbol = leg.getSecurity().getSymbol();
            legData.instrumentType = TwSymbolUtil.toTwAssetType(leg.getSecurity().getAssetType());
            // An action missing from the table is sent as null.
            legData.action = ACTIONS.get(leg.getAction());
            // A null quantity is sent as 0.
            legData.quantity = null == leg.getQuantity() ? 0 : leg.getQuantity().toDouble();
            data.legs.add(legData);
        }
        return data;
    }

    /** The API request of a complex order entry. */
    @NonNull
    public static ComplexOrderData toComplexOrderData(@NonNull ComplexOrderEntry entry) {
        final ComplexOrderData data = new ComplexOrderData();
        data.type = null == entry.getType() ? null : entry.getType().name();
        data.triggerOrder = null == entry.getTriggerOrder() ? null : toOrderData(entry.getTriggerOrder());
        entry.getOrders().forEach(order -> data.orders.add(toOrderData(order)));
        // The comparator and the notional flag are sent only with a valid threshold.
        if (NumberUtil.isValid(entry.getRatioPriceThreshold())) {
            data.ratioPriceThreshold = entry.getRatioPriceThreshold();
            data.ratioPriceComparator = null == entry.getRatioPriceComparator() ? null : entry.getRatioPriceComparator().name();
            data.ratioPriceIsThresholdBasedOnNotional = entry.getRatioPriceIsThresholdBasedOnNotional();
        }
        return data;
    }

    /**
     * Both net types become LIMIT; every other type is kept unchanged.
     */
    private static OrderType toPlainType(OrderType orderType) {
        return OrderType.NET_DEBIT == orderType || OrderType.NET_CREDIT == orderType ? OrderType.LIMIT : orderType;
    }

    // endregion
}
