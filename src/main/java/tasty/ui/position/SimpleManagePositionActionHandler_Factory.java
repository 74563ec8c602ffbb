/*
 * Dagger factory that builds SimpleManagePositionActionHandler from providers of its three order
 * entry managers. A component calls create once with the providers, then calls get whenever it
 * needs a handler. get resolves each provider at that moment and passes the results to
 * newInstance, which is the only place the constructor is called. The Reusable scope metadata lets
 * the component keep a built handler rather than calling get each time.
 */
package tasty.ui.position;

import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class SimpleManagePositionActionHandler_Factory implements Factory<SimpleManagePositionActionHandler> {
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider;

  private final Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider;

  public SimpleManagePositionActionHandler_Factory(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider,
      Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.bracketOrderEntryManagerProvider = bracketOrderEntryManagerProvider;
    this.futuresRollEntryManagerProvider = futuresRollEntryManagerProvider;
  }

  @Override
  public SimpleManagePositionActionHandler get() {
    // Each get resolves all three providers again, in constructor parameter order, and builds a
    // new handler from them.
    return newInstance(
        orderEntryManagerProvider.get(), bracketOrderEntryManagerProvider.get(), futuresRollEntryManagerProvider.get());
  }

  public static SimpleManagePositionActionHandler_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<BracketOrderEntryManager> bracketOrderEntryManagerProvider,
      Provider<FuturesRollEntryManager> futuresRollEntryManagerProvider) {
    // create only stores the providers; nothing is resolved until get runs.
    return new SimpleManagePositionActionHandler_Factory(
        orderEntryManagerProvider, bracketOrderEntryManagerProvider, futuresRollEntryManagerProvider);
  }

  /**
   * newInstance bypasses the providers, so code that already holds the managers can build a
   * handler directly.
   */
  public static SimpleManagePositionActionHandler newInstance(
      OrderEntryManager orderEntryManager,
      BracketOrderEntryManager bracketOrderEntryManager,
      FuturesRollEntryManager futuresRollEntryManager) {
    return new SimpleManagePositionActionHandler(
        orderEntryManager, bracketOrderEntryManager, futuresRollEntryManager);
  }
}
