package tasty.ui.orderentry.table;

import dagger.assisted.AssistedFactory;

import jsinterop.annotations.JsMethod;

/**
 * A {@link ProTableExpirationOverlay} is created per expiration
 * {@link ProTableExpirationEntry}, and is responsible for maintaining
 * the distribution helper, price range, direction, and in-the-money information.
 */
@AssistedFactory
public interface ProTableExpirationOverlayFactory {
    @JsMethod
    ProTableExpirationOverlay create(ProTableExpirationEntry expirationEntry);
}
