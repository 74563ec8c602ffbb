/*
 * JavaScript-exposed callbacks that WarningCancelOrderService uses to show cancel warnings.
 */
package tasty.ui.orderstatus;

import jsinterop.annotations.JsType;

@JsType
public interface WarningOrderStatusHandler {
    public void showPreMarketCancelWarningMessage();

    public void showUnableToCancelOrderMessage(final String errorMessage);

}
