/*
 * Builds the right-click action menu for one order status: a cancel item first, then complex-order
 * items when the order belongs to a complex order, then replace, similar and opposite items, and
 * last a futures-roll replace item when that action is allowed. Each item pairs the status with an
 * OrderStatusActions value, a label, an icon and a callback. The callback reaches the cancel
 * service, the action handler or the complex order manager only when the item is chosen. getMenu
 * can write the fetched complex status back onto the OrderStatus it is given, so building a menu
 * may change its argument.
 */
package tasty.ui.orderstatus;

import com.dough.text.TextBundle;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;
import com.dough.util.RequestState;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.icon.TastyworksIcon;
import tasty.ui.orderentry.complex.ComplexOrderManager;
import tasty.ui.util.BouleMenuItem;
import tasty.ui.util.BouleMenuRoot;

/**
 * The Reusable scope lets the injector hand out a shared instance, so the class keeps no per-menu
 * state and all per-order data arrives through method arguments.
 */
@Reusable
public class ManageOrderStatusActionMenuFactory {
	private final WarningCancelOrderService warningCancelOrderService;
	private final ComplexOrderStatusManager complexOrderStatusManager;
	private final ComplexOrderManager complexOrderManager;
    private final ManageOrderStatusActionHandler manageOrderStatusActionHandler;
	
	@Inject
	public ManageOrderStatusActionMenuFactory(WarningCancelOrderService warningCancelOrderService,
			ComplexOrderStatusManager complexOrderStatusManager,
			ComplexOrderManager complexOrderManager,
			ManageOrderStatusActionHandler manageOrderStatusActionHandler) {
	    this.warningCancelOrderService = warningCancelOrderService;
	    this.complexOrderStatusManager = complexOrderStatusManager;
	    this.complexOrderManager = complexOrderManager;
	    this.manageOrderStatusActionHandler = manageOrderStatusActionHandler;
	}
	
	@JsMethod
	public BouleMenuRoot getMenu(OrderStatus status) {
		// Items appear in the order they are added here, so moving an add call reorders the menu.
		BouleMenuRoot root = BouleMenuRoot.empty();
		
		root.add(createCancelItem(status));
		
		// Complex items are considered only when OrderStatusActions.showComplexActions accepts the
		// status; otherwise no complex status is fetched at all.
		if (OrderStatusActions.showComplexActions(status)) {
			// The fetched value is used for the menu even when the status already carries one,
			// because the write below only fills an empty slot and never replaces an existing
			// complex status.
			ComplexOrderStatus complexOrderStatus = complexOrderStatusManager.fetchFrom(status);
			if (null == status.getComplexOrderStatus()) {
				status.setComplexOrderStatus(complexOrderStatus);
			}
			// A null fetch result adds no complex items, but the regular items below are still
			// added.
			if (null != complexOrderStatus) {
				// With view permission the menu gets cancel, view, similar and replace complex
				// items in that order; without it only the cancel complex item is offered.
				if (manageOrderStatusActionHandler.canViewComplexOrder()) {
					root.addAll(
							createCancelComplex(complexOrderStatus, status),
							createViewComplex(complexOrderStatus, status),
							createSimilarComplex(complexOrderStatus, status),
							createReplaceComplex(complexOrderStatus, status)
					);
				} else {
					root.add(createCancelComplex(complexOrderStatus, status));
				}
		    }
		}
		
		// These three are added with no check here, unlike the futures-spread item below, which is
		// only added when its isAllowed check passes.
		root.addAll(createReplaceItem(status),
				createSimilarItem(status),
                createOppositeItem(status));

		if (OrderStatusActions.REPLACE_FUTURES_SPREAD.isAllowed(status)) {
			root.add(createReplaceFuturesSpread(status));
		}
        
        return root;
	}
	
	/**
	 * The lambda captures the status, so the cancel request is sent when the item is chosen, not
	 * when the menu is built.
	 */
	private OrderStatusMenuActionItem createCancelItem(OrderStatus status) {
		return new OrderStatusMenuActionItem(status,
                                             OrderStatusActions.CANCEL,
                                             "Cancel",
                                             TastyworksIcon.CANCELLED,
                                             () -> warningCancelOrderService.cancel(status));
	}
	
	private OrderStatusMenuActionItem createReplaceItem(OrderStatus status) {
		return new OrderStatusMenuActionItem(status,
                                             OrderStatusActions.REPLACE,
                                             "Replace",
                                             TastyworksIcon.ORDERING_TYPE_REPLACE,
                                             () -> manageOrderStatusActionHandler.replaceOrder(status));
	}

	private OrderStatusMenuActionItem createSimilarItem(OrderStatus status) {
		return new OrderStatusMenuActionItem(status,
                                             OrderStatusActions.SIMILAR,
                                             "Similar",
                                             TastyworksIcon.ORDERING_TYPE_SIMILAR,
                                             () -> manageOrderStatusActionHandler.similarOrder(status));
	}

	private OrderStatusMenuActionItem createOppositeItem(OrderStatus status) {
		return new OrderStatusMenuActionItem(status,
                                             OrderStatusActions.OPPOSITE,
                                             "Opposite",
                                             TastyworksIcon.ORDERING_TYPE_OPPOSITE,
                                             () -> manageOrderStatusActionHandler.oppositeOrder(status));
	}

	/**
	 * The callback first asks the handler to confirm, passing the text from createDescription.
	 */
	private ComplexOrderStatusMenuActionItem createCancelComplex(ComplexOrderStatus complexOrderStatus, OrderStatus status) {
		return new ComplexOrderStatusMenuActionItem(complexOrderStatus,
                                                    status,
                                                    OrderStatusActions.CANCEL_COMPLEX,
                                                    "Cancel Complex",
                                                    TastyworksIcon.CANCELLED,
                                                    () -> {
                                                        // A declined confirmation returns
                                                        // RequestState.success(), so the item reports
                                                        // success even though no cancel request was sent.
                                                        if (!manageOrderStatusActionHandler.confirmCancelComplexOrder(complexOrderStatus, createDescription(complexOrderStatus))) {
                                                            return RequestState.success();
                                                        }
			// Only after confirmation is the cancel sent, and its RequestState is returned to the
			// item.
			return warningCancelOrderService.cancel(complexOrderStatus);
		});
	}

	/**
	 * For a complex status with id 42 this gives "Complex Order #42 - " followed by the
	 * COMPLEX_ORDER bundle text nested under its type. It is public and static so it can be used
	 * without a factory instance.
	 */
	public static String createDescription(ComplexOrderStatus complexOrderStatus) {
		return "Complex Order #" + complexOrderStatus.getId() + " - " + TextBundle.COMPLEX_ORDER.getNestedText(complexOrderStatus.getType());
	}

	/**
	 * Choosing this item opens the complex order for editing through the complex order manager
	 * rather than through the action handler.
	 */
	private ComplexOrderStatusMenuActionItem createReplaceComplex(ComplexOrderStatus complexOrderStatus, OrderStatus status) {
		return new ComplexOrderStatusMenuActionItem(complexOrderStatus,
                                                    status,
                                                    OrderStatusActions.REPLACE_COMPLEX,
                                                    "Replace Complex",
                                                    TastyworksIcon.ORDERING_TYPE_REPLACE,
                                                    () -> complexOrderManager.edit(complexOrderStatus));
	}

	/**
	 * Choosing this item duplicates the complex order through the complex order manager.
	 */
	private ComplexOrderStatusMenuActionItem createSimilarComplex(ComplexOrderStatus complexOrderStatus, OrderStatus status) {
		return new ComplexOrderStatusMenuActionItem(complexOrderStatus,
                                                    status,
                                                    OrderStatusActions.SIMILAR_COMPLEX,
                                                    "Similar Complex",
                                                TastyworksIcon.ORDERING_TYPE_SIMILAR,
                                                    () -> complexOrderManager.duplicate(complexOrderStatus));
	}

	/**
	 * Uses the INFO icon and hands the complex status to the handler's viewer. getMenu only adds
	 * this item when canViewComplexOrder is true.
	 */
	private ComplexOrderStatusMenuActionItem createViewComplex(ComplexOrderStatus complexOrderStatus, OrderStatus status) {
		return new ComplexOrderStatusMenuActionItem(complexOrderStatus,
                                                    status,
                                                    OrderStatusActions.VIEW_COMPLEX,
                                                    "View Complex",
                                                    TastyworksIcon.INFO,
                                                    () -> manageOrderStatusActionHandler.viewComplexOrder(complexOrderStatus));
	}
	
    /**
     * The declared return type is the wider BouleMenuItem. The label reads "Futures Roll" while
     * the action constant is REPLACE_FUTURES_SPREAD.
     */
    private BouleMenuItem createReplaceFuturesSpread(OrderStatus status) {
        return new OrderStatusMenuActionItem(status,
                                             OrderStatusActions.REPLACE_FUTURES_SPREAD,
                                             "Replace Futures Roll",
                                             TastyworksIcon.ORDERING_TYPE_REPLACE,
                                             () -> manageOrderStatusActionHandler.showReplaceFuturesRoll(status));
    }
}
