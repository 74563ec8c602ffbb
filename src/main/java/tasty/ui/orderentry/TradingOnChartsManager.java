/*
 * Keeps per-symbol working and filled order statuses for chart symbols and exposes them to the
 * chart as two merged arrays. Registering a symbol turns its DX string into a Security, fetches
 * that Security's status array from the underlying working or filled manager, and attaches the
 * array to a debounced run-loop updater. Each run of update rebuilds both merged arrays from every
 * registered array. The chart queries, cancelOrder and editOrder all read those merged arrays, so
 * they see the state from the last update, not from the latest registration call.
 */
package tasty.ui.orderentry;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.dx.util.DXSymbolUtil;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.util.ArrayProxy;
import com.dough.util.FractionalPriceFormatter;
import com.dough.util.PriceFormatter;
import com.dough.util.QuotePriceFormatter;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.common.util.CollectionUtil;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingFilledOrderStatusesManager;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;
import tasty.ui.orderstatus.WarningCancelOrderService;

public class TradingOnChartsManager extends BouleObject {

    /**
     * Map of open order that goes from Security{parent security or underlying} to OrderStatus.
     */
    private final Map<Security, BouleArray<OrderStatus>> orderStatusesMap = new HashMap<>();

    /**
     * Map of filled order that goes from Security{parent security or underlying} to OrderStatus.
     */
    private final Map<Security, BouleArray<OrderStatus>> filledOrderStatusesMap = new HashMap<>();

    /**
     * Map to go from DX symbol to Security
     */
    private final Map<String, Security> securityMap = new HashMap<>();

    private final UnderlyingWorkingOrderStatusesManager orderStatusesManager;
    private final UnderlyingFilledOrderStatusesManager filledOrderStatusesManager;
    private final WarningCancelOrderService warningCancelOrderService;
    /**
     * Wraps update in the run loop's debounce, so several schedule calls close together lead to
     * one rebuild rather than one per call.
     */
    private final RunLoopUpdater orderStatusRunLoopUpdater;
    /**
     * Holds the merged working orders, replaced wholesale by update; cancel, edit and chart-order
     * lookups all search this array and nothing else.
     */
    private final BouleArray<OrderStatus> orderStatuses = new ArrayProxy<>();
    /**
     * Holds the merged filled orders, replaced by update and capped at 100 entries.
     */
    private final BouleArray<OrderStatus> filledOrderStatuses = new ArrayProxy<>();
    /**
     * Holds orders whose cancel request is still in flight; an order is added before the request
     * and removed when it completes, so a second cancel of the same order is refused.
     */
    private final List<OrderStatus> cancelingOrders = new ArrayList<>();
    private final OrderEntryService orderEntryService;
    private final TradeSession tradeSession;

    @Inject
    public TradingOnChartsManager(RunLoop runLoop,
                                  UnderlyingWorkingOrderStatusesManager orderStatusesManager,
                                  UnderlyingFilledOrderStatusesManager filledOrderStatusesManager,
                                  TradeSession tradeSession,
                                  WarningCancelOrderService warningCancelOrderService,
                                  OrderEntryService orderEntryService) {
        this.warningCancelOrderService = warningCancelOrderService;
        this.orderStatusesManager = orderStatusesManager;
        this.filledOrderStatusesManager = filledOrderStatusesManager;
        this.orderStatusRunLoopUpdater = RunLoopUpdater
                .wrap(runLoop.debounce(33, this::update));
        this.orderEntryService = orderEntryService;
        this.tradeSession = tradeSession;

        // A change of current account only reschedules the rebuild; the account filter itself is
        // applied at query time in getTradingOnChartsOrders.
        registerForTearDown(tradeSession.currentAccountProperty().addSimpleListener(account -> schedule()));
    }

    /**
     * Both maps are HashMaps, so the order in which securities appear in the merged arrays is not
     * fixed from one rebuild to the next.
     */
    private void update() {
        orderStatuses.setAll(orderStatusesMap
                .values()
                .stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList()));
        // Each security's fills are sorted newest first on their own, and limit(100) then cuts the
        // concatenation, not a global sort. For example, with two securities of 80 fills each, the
        // first one in map order gives all 80 and the second only its 20 newest. getFilledAt must
        // be non-null for the comparator.
        filledOrderStatuses.setAll(
                filledOrderStatusesMap.values()
                        .stream()
                        .flatMap(orders -> orders
                                .stream()
                                .sorted((a, b) -> b.getFilledAt().compareTo(a.getFilledAt()))
                        )
                        .limit(100)
                        .collect(Collectors.toList()));
    }

    @JsMethod
    public void schedule() {
        orderStatusRunLoopUpdater.schedule();
    }

    @JsMethod
    public void registerOrderSymbols(String[] symbols) {
        // get the orders for each given symbol
        for (String symbol : symbols) {
            Security security = DXSymbolUtil.toSecurity(symbol);
            // Records the exact DX string so the later chart queries can resolve it back to this
            // Security.
            securityMap.put(symbol, security);

            BouleArray<OrderStatus> workingOrders = orderStatusesManager.get(security);
            // Registering the same Security again replaces its map entry with whatever array the
            // manager returns now.
            orderStatusesMap.put(security, workingOrders);

            // Attaching the array to the updater lets changes to it reach the merged arrays
            // without another registration.
            orderStatusRunLoopUpdater.on(workingOrders);
        }

        schedule(); // call update next tick
    }

    @JsMethod
    public void registerExecutedOrderSymbols(String[] symbols) {
        // Mirrors registerOrderSymbols for fills, feeding filledOrderStatusesMap and so the filled
        // merged array.
        for (String symbol : symbols) {
            Security security = DXSymbolUtil.toSecurity(symbol);
            securityMap.put(symbol, security);

            BouleArray<OrderStatus> filledOrders = filledOrderStatusesManager.get(security);

            filledOrderStatusesMap.put(security, filledOrders);
            orderStatusRunLoopUpdater.on(filledOrders);

        }
        schedule();
    }

    /**
     * Removes the Security from both maps, whichever of them it was registered in. It does not
     * schedule, so the merged arrays keep its orders until the next update runs. Its securityMap
     * entry stays, so lookups by the DX string still resolve.
     */
    private void unregisterSymbol(Security security) {
        if (security == null) return;

        BouleArray<OrderStatus> statuses = orderStatusesMap.remove(security);
        orderStatusRunLoopUpdater.off(statuses);

        BouleArray<OrderStatus> filledStatuses = filledOrderStatusesMap.remove(security);
        orderStatusRunLoopUpdater.off(filledStatuses);
    }

    @JsMethod
    public void unregisterSymbols(String[] symbols) {
        // A null or empty array does nothing.
        if (symbols == null || symbols.length == 0) return;

        for (String s : symbols) {
            // Converts the string again instead of reading securityMap, so symbols that were never
            // registered are still handled.
            Security security = DXSymbolUtil.toSecurity(s);
            unregisterSymbol(security);
        }
    }

    /**
     * Returns a new empty list for a symbol not seen by either register method. Otherwise it keeps
     * only single-leg working orders that have a price, an underlying-like asset, a non-fractional
     * price format, this exact Security and the current account, then maps each to a
     * TradingOnChartsOrder.
     */
    @JsMethod
    public final List<TradingOnChartsOrder> getTradingOnChartsOrders(String symbolFromDx) {
        Security security = securityMap.get(symbolFromDx);

        if (security == null) {
            return new ArrayList<>();
        }

        return orderStatuses
                .stream()
                .filter(Order::isSingleLeg)
                .filter(s -> !OrderType.NO_PRICE_AT_ALL.contains(s.getOrderType()))
                .filter(s -> s.getSecurity().getAssetType().isUnderlyingLike())
                .filter(positionEntry -> {
                    PriceFormatter priceFormatter = QuotePriceFormatter
                            .getPriceFormatter(positionEntry.getSecurity());
                    return !(priceFormatter instanceof FractionalPriceFormatter);
                })
                .filter(s -> s.getSecurity().equals(security))

                // remove other account's orders
                .filter(os -> os.getAccount().equals(tradeSession.getCurrentAccount()))
                .map(TradingOnChartsOrder::createDxWorkingOrderFromOrderStatus)
                .collect(Collectors.toList());
    }

    /**
     * Returns an empty list for an unknown symbol. Otherwise it keeps single-leg fills of this
     * Security whose asset is stock, crypto or futures, and drops market orders. It only searches
     * the 100 fills kept by update.
     */
    @JsMethod
    public final List<ExecutedOrder> getExecutedOrders(String symbolFromDx) {
        Security security = securityMap.get(symbolFromDx);

        if (security == null) {
            return Collections.emptyList();
        }

        List<ExecutedOrder> executedOrders = filledOrderStatuses
                .stream()
                .filter(s -> s.isSingleLeg())
                .filter(s -> s.getSecurity().equals(security))
                .filter(s -> {
                    AssetType assetType = s.getSecurity().getAssetType();
                    return (assetType.isStock() || assetType.isCrypto() || assetType.isFutures());
                })
                .filter(s -> s.getOrderType() != OrderType.MARKET)
                .map(ExecutedOrder::createDxExecutedOrderFromOrderStatus)
                .collect(Collectors.toList());

        return executedOrders;
    }

    @JsMethod
    public BouleArray<OrderStatus> orderStatusesProperty() {
        return orderStatuses;
    }

    @JsMethod
    public BouleArray<OrderStatus> filledOrderStatusesProperty() {
        return filledOrderStatuses;
    }

    /**
     * Cancel a working order for an order number
     *
     * @param orderNumber order number for the order to cancel
     * @return the RequestState for this cancel order
     */
    @JsMethod
    public RequestState cancelOrder(String orderNumber) {
        // The checks run in order: empty merged array, no order with this number, not cancelable,
        // then already pending. The first failing check decides the error.
        if (CollectionUtil.isEmpty(orderStatuses)) {
            return RequestState.error("order statuses cannot be null or empty");
        }

        OrderStatus workingOrderToCancel = orderStatuses.stream()
                .filter(status -> status.getOrderNumber().equals(orderNumber))
                .findFirst()
                .orElse(null);

        if (null == workingOrderToCancel) {
            return RequestState.error("working order is null");

        } else if (!workingOrderToCancel.isCancelable()) {
            return RequestState.error("working order is not cancelable");

        } else if (cancelingOrders.contains(workingOrderToCancel)) {
            return RequestState.error("working order is already pending cancelation");

        }

        // The order is added before the request is sent, so a repeat call during the request hits
        // the pending check above.
        cancelingOrders.add(workingOrderToCancel);

        return warningCancelOrderService
                .cancel(workingOrderToCancel)
                .addCompleteListener(e -> {
                    // On completion the order becomes cancelable again here, and a rebuild is
                    // scheduled so the chart picks up the new status.
                    cancelingOrders.remove(workingOrderToCancel);
                    schedule();
                });
    }

    @JsMethod
    public void startRegularOrder() {
        throw new UnsupportedOperationException();
    }

    @JsMethod
    public void createProtectionOrder() {
        throw new UnsupportedOperationException();
    }

    /**
     * Quick edit a working order for an order number
     *
     * @param orderNumber order number to edit
     * @param limitPrice  edit limit price to this value
     * @param stopPrice   edit stop price to this value
     * @return the RequestState for this quick edit order
     */
    @JsMethod
    public RequestState editOrder(String orderNumber, double limitPrice, double stopPrice) {
        if (CollectionUtil.isEmpty(orderStatuses)) {
            return RequestState.error("order statuses cannot be empty");
        }

        // Finds the first working order in the merged array whose number equals the given one.
        Optional<OrderStatus> orderStatusOpt = findOrderStatus(orderNumber);
        if (!orderStatusOpt.isPresent()) {
            return RequestState.error("order status cannot be found.");
        }

        return handleEditOrder(orderStatusOpt.get(), limitPrice, stopPrice);
    }

    /**
     * Note: limitPrice and stopPrice may be NaN. If a value is NaN, skip that price.
     */
    private RequestState handleEditOrder(OrderStatus orderStatus, double limitPrice, double stopPrice) {

        // The replacement entry starts as a copy of the current order, so a price not changed
        // below keeps its present value. Prices are compared with NumberUtil.isEqual. For example,
        // limit 11 against a current 10.5 with stop NaN sends an edit with the new limit and the
        // old stop. Limit 10.5 with stop NaN sends nothing and returns success.
        OrderEntry replacingOrderEntry = OrderEntryUtil.createFromOrderStatus(orderStatus);

        boolean updated = false;

        if (!Double.isNaN(limitPrice)) {
            if (!NumberUtil.isEqual(limitPrice, orderStatus.getLimitPrice())) {
                updated = true;
                replacingOrderEntry.setLimitPrice(limitPrice);
            }
        }

        if (!Double.isNaN(stopPrice)) {
            if (!NumberUtil.isEqual(stopPrice, orderStatus.getStopTriggerPrice())) {
                updated = true;
                replacingOrderEntry.setStopTriggerPrice(stopPrice);
            }
        }

        if (updated) {
            return orderEntryService.edit(orderStatus.getAccount(), orderStatus, replacingOrderEntry);
        }

        return RequestState.success();
    }

    private Optional<OrderStatus> findOrderStatus(String orderNumber) {
        return orderStatuses
                .stream()
                .filter(entry -> entry.getOrderNumber().equals(orderNumber))
                .findFirst();
    }

    @JsMethod
    public void clear() {
        // Unregisters every Security in securityMap and empties the working array at once;
        // securityMap itself and the filled array are left as they are.
        securityMap.values().forEach(this::unregisterSymbol);
        orderStatuses.clear();
    }
}
