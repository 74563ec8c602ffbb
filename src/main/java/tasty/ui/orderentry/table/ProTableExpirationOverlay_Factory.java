/*
 * Builds overlays by combining five stored providers with the expiration entry given at each call.
 * get pulls a value from every provider on each call and hands the values to newInstance, which
 * calls the overlay constructor directly. Whether repeated calls share dependency instances
 * depends on how each provider is bound, not on this class.
 */
package tasty.ui.orderentry.table;

import com.dough.net.AppSession;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ProTableExpirationOverlay_Factory {
  private final Provider<AppSession> appSessionProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<QuotePriceRangeState> quotePriceRangeStateProvider;

  private final Provider<ProTableManager> managerProvider;

  private final Provider<OrderEntryStatisticsState> profitabilityManagerProvider;

  public ProTableExpirationOverlay_Factory(Provider<AppSession> appSessionProvider,
      Provider<RunLoop> runLoopProvider, Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<ProTableManager> managerProvider,
      Provider<OrderEntryStatisticsState> profitabilityManagerProvider) {
    this.appSessionProvider = appSessionProvider;
    this.runLoopProvider = runLoopProvider;
    this.quotePriceRangeStateProvider = quotePriceRangeStateProvider;
    this.managerProvider = managerProvider;
    this.profitabilityManagerProvider = profitabilityManagerProvider;
  }

  /**
   * Only the expiration entry comes from the caller; every other dependency is fetched from its
   * provider at this moment.
   */
  public ProTableExpirationOverlay get(ProTableExpirationEntry expirationEntry) {
    return newInstance(appSessionProvider.get(), runLoopProvider.get(), quotePriceRangeStateProvider.get(), managerProvider.get(), profitabilityManagerProvider.get(), expirationEntry);
  }

  /**
   * Static entry point that only stores the providers; nothing is resolved until get is called.
   */
  public static ProTableExpirationOverlay_Factory create(
      Provider<AppSession> appSessionProvider, Provider<RunLoop> runLoopProvider,
      Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<ProTableManager> managerProvider,
      Provider<OrderEntryStatisticsState> profitabilityManagerProvider) {
    return new ProTableExpirationOverlay_Factory(appSessionProvider, runLoopProvider, quotePriceRangeStateProvider, managerProvider, profitabilityManagerProvider);
  }

  /**
   * Builds an overlay from dependencies that have already been resolved, skipping the providers
   * entirely.
   */
  public static ProTableExpirationOverlay newInstance(AppSession appSession, RunLoop runLoop,
      QuotePriceRangeState quotePriceRangeState, ProTableManager manager,
      OrderEntryStatisticsState profitabilityManager,
      ProTableExpirationEntry expirationEntry) {
    return new ProTableExpirationOverlay(appSession, runLoop, quotePriceRangeState, manager, profitabilityManager, expirationEntry);
  }
}
