/*
 * Implements the overlay factory interface by forwarding each create call, together with its
 * expiration entry, to the delegate factory, which supplies every other constructor dependency.
 */
package tasty.ui.orderentry.table;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class ProTableExpirationOverlayFactory_Impl implements ProTableExpirationOverlayFactory {
  private final ProTableExpirationOverlay_Factory delegateFactory;

  ProTableExpirationOverlayFactory_Impl(ProTableExpirationOverlay_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ProTableExpirationOverlay create(ProTableExpirationEntry expirationEntry) {
    return delegateFactory.get(expirationEntry);
  }

  /**
   * Wraps a single factory instance in a Provider, so every get returns that same factory.
   */
  public static Provider<ProTableExpirationOverlayFactory> create(
      ProTableExpirationOverlay_Factory delegateFactory) {
    return InstanceFactory.create(new ProTableExpirationOverlayFactory_Impl(delegateFactory));
  }
}
