/*
 * Callback that ends a subscription; NO_OP is a shared instance that does nothing.
 */
package tasty.ui.boule;

public interface UiUnsubscriber {
    UiUnsubscriber NO_OP = () -> {};
    void unsubscribe();
}
