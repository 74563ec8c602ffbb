/*
 * A Dagger module holding the host-side pieces that the UI modules ask for but do not make
 * themselves. It supplies column widths in pixels, and three handlers that print instead of
 * showing dialogs. Each handler reports its actions as done, so flows that wait on a dialog go on
 * without a user. Every provider is static and carries no scope, so Dagger calls it each time the
 * binding is needed.
 */
package tasty.example;

import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;
import com.dough.util.RequestState;

import dagger.Module;
import dagger.Provides;

import java.util.function.ToDoubleFunction;

import tasty.ui.orderentry.complex.ComplexOrderManagerUiCallbacks;
import tasty.ui.orderstatus.ManageOrderStatusActionHandler;
import tasty.ui.orderstatus.WarningOrderStatusHandler;
import tasty.ui.util.WidthSize;

/** What the host app supplies to the screens: a desktop's column widths in pixels, and its dialogs, which print. */
@Module
public final class HostModule {
    /**
     * Dagger never needs an instance, because every provider method is static.
     */
    private HostModule() {
    }

    @Provides
    static ToDoubleFunction<WidthSize> columnWidths() {
        // Worked values: SMALL gives 60.0 and MEDIUM gives 90.0; every other size, and also null
        // since the comparisons are by reference, falls to 140.0.
        return size -> size == WidthSize.SMALL ? 60.0 : size == WidthSize.MEDIUM ? 90.0 : 140.0;
    }

    /**
     * A new handler per injection; it has no state, so separate instances behave alike.
     */
    @Provides
    static WarningOrderStatusHandler warningOrderStatusHandler() {
        return new WarningOrderStatusHandler() {
            @Override
            public void showPreMarketCancelWarningMessage() {
                System.out.println("Warning: orders cancelled before the market opens may still fill at the open");
            }

            @Override
            public void showUnableToCancelOrderMessage(String errorMessage) {
                // A null errorMessage is printed as the text "null".
                System.out.println("Unable to cancel the order: " + errorMessage);
            }
        };
    }

    @Provides
    static ManageOrderStatusActionHandler manageOrderStatusActionHandler() {
        // Each action prints what a dialog would have shown and returns success through shown, so
        // callers go on as if the user had completed it.
        return new ManageOrderStatusActionHandler() {
            @Override
            public RequestState replaceOrder(OrderStatus orderStatus) {
                return shown("Replace order " + orderStatus.getOrderNumber());
            }

            @Override
            public RequestState similarOrder(OrderStatus orderStatus) {
                return shown("Similar order to " + orderStatus.getOrderNumber());
            }

            @Override
            public RequestState oppositeOrder(OrderStatus orderStatus) {
                return shown("Opposite order to " + orderStatus.getOrderNumber());
            }

            @Override
            public boolean confirmCancelComplexOrder(ComplexOrderStatus complexOrderStatus, String legDescription) {
                System.out.println("Cancel the complex order " + legDescription + "? yes");
                // Cancels are always confirmed, without asking anyone, so a cancel flow never
                // stops at this step.
                return true;
            }

            @Override
            public boolean canViewComplexOrder() {
                // True makes the view action available; viewComplexOrder then only prints.
                return true;
            }

            @Override
            public RequestState viewComplexOrder(ComplexOrderStatus complexOrderStatus) {
                return shown("Complex order view");
            }

            @Override
            public RequestState showReplaceFuturesRoll(OrderStatus orderStatus) {
                return shown("Replace futures roll " + orderStatus.getOrderNumber());
            }
        };
    }

    @Provides
    static ComplexOrderManagerUiCallbacks complexOrderManagerUiCallbacks() {
        return new ComplexOrderManagerUiCallbacks() {
            @Override
            public RequestState showBracketOrderView() {
                return shown("Bracket order view");
            }

            @Override
            public RequestState openNewPairsTrading(ComplexOrderEntry complexOrderEntry) {
                // The entry is ignored; only the fixed text is printed.
                return shown("New pairs trade");
            }

            @Override
            public RequestState openEditPairsTrading(ComplexOrderStatus complexOrderStatus) {
                return shown("Edit pairs trade");
            }
        };
    }

    /**
     * Prints what a screen would have shown and always returns RequestState.success(), so no host
     * action here can fail.
     */
    private static RequestState shown(String what) {
        System.out.println(what);
        return RequestState.success();
    }
}
