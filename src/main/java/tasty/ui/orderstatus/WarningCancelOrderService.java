/*
 * Sends order cancellations through the order-entry services and reports problems through
 * WarningOrderStatusHandler. Each cancel attaches unableToCancelOrderListener, which shows the
 * error message when the request completes with an error. Cancels tied to one underlying also
 * check, right after sending and whatever the outcome, whether the underlying is a stock and the
 * current time falls in the pre-market window, and if so show a warning. The RequestState is
 * returned so callers can follow the request.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.Account;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Security;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderEntryService;
import com.dough.util.DateHelper;
import com.dough.util.DateTimeUtil;
import com.dough.util.RequestState;

import dagger.Reusable;

import java.util.Collection;
import java.util.Date;

import javax.inject.Inject;

@Reusable
public class WarningCancelOrderService {

    private final OrderEntryService orderEntryService;
    private final ComplexOrderEntryService complexOrderEntryService;
    private final WarningOrderStatusHandler warningHandler;

    @Inject
    public WarningCancelOrderService(
            OrderEntryService orderEntryService,
            ComplexOrderEntryService complexOrderEntryService,
            WarningOrderStatusHandler warningHandler
    ) {
        this.orderEntryService = orderEntryService;
        this.complexOrderEntryService = complexOrderEntryService;
        this.warningHandler = warningHandler;

    }

    public RequestState cancel(ComplexOrderStatus complexOrderStatus) {
        final RequestState requestState = complexOrderEntryService.cancel(complexOrderStatus.getAccount(), complexOrderStatus.getId())
                .addCompleteListener(this::unableToCancelOrderListener);
        // The underlying is taken from the first order in the complex order.
        checkForPreMarketCancelWarning(((OrderStatus) complexOrderStatus.getOrders().getFirstObject()).getUnderlyingSecurity());
        return requestState;
    }

    public RequestState cancel(OrderStatus orderStatus) {
        final RequestState requestState = orderEntryService.cancel(orderStatus.getAccount(), orderStatus.getOrderNumber())
                .addCompleteListener(this::unableToCancelOrderListener);
        checkForPreMarketCancelWarning(orderStatus.getUnderlyingSecurity());
        return requestState;
    }

    private void unableToCancelOrderListener(RequestState requestState) {
        if (requestState.isError()) {
            final String errorMessage = requestState.getErrorMessage();
            warningHandler.showUnableToCancelOrderMessage(errorMessage);
        }
    }

    private void checkForPreMarketCancelWarning(Security underlyingSecurity) {
        // Underlyings that are not stocks never get the pre-market warning.
        if (!underlyingSecurity.getAssetType().isStock()) {
            return;
        }
        if (isPremarket(new Date())) {
            warningHandler.showPreMarketCancelWarningMessage();
        }
    }

    /**
     * The time comes in as a parameter; checkForPreMarketCancelWarning passes the current time.
     */
    static boolean isPremarket(Date now) {
        // If the current time is between the pre-market starting time and before the open time
        final DateHelper dateHelper = DateHelper.withDate(now);
        // The upper bound is the start of trading time on the day given by now.
        final Date upperBound = ((DateHelper) dateHelper.setToStartOfTradingTime()).toDate();
        // pre-market is taken to start 27 min 57 s into the opening hour
        final Date lowerBound = ((DateHelper) dateHelper.setMinute(27).setSeconds(57)).toDate();
        return DateTimeUtil.isBetween(lowerBound, upperBound, now);
    }

    public RequestState cancelAll(Collection<Account> accounts) {
        // There is no single underlying here, so only the error listener applies and no pre-market
        // check runs.
        return orderEntryService.cancelAll(accounts).addCompleteListener(this::unableToCancelOrderListener);
    }

    public RequestState cancelAll(Collection<Account> accounts, Security underlying) {
        final RequestState requestState = orderEntryService.cancelAll(accounts, underlying).addCompleteListener(this::unableToCancelOrderListener);
        checkForPreMarketCancelWarning(underlying);
        return requestState;
    }
}
