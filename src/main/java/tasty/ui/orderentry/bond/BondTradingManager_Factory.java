/*
 * Builds BondTradingManager objects for a Dagger dependency graph. The constructor stores one
 * Provider for each of the nine collaborators. Each get() call resolves all of them and passes the
 * results to newInstance, which calls the manager's constructor. The static create is how the
 * graph obtains this factory, and newInstance lets callers build a manager from values they have
 * already resolved. The Reusable scope lets Dagger cache the manager, but it does not promise a
 * single instance.
 */
package tasty.ui.orderentry.bond;

import com.dough.service.BondPricingSnapshotService;
import com.dough.service.FixedIncomeInstrumentsService;
import com.dough.service.SettlementPricesService;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BondTradingManager_Factory implements Factory<BondTradingManager> {
  // The factory holds Providers rather than values, so no dependency is looked up when the factory
  // is built, only when get() runs.
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<BondPricingSnapshotService> bondPricingSnapshotServiceProvider;

  private final Provider<FixedIncomeInstrumentsService> fixedIncomeInstrumentsServiceProvider;

  private final Provider<SettlementPricesService> settlementPricesServiceProvider;

  private final Provider<BondTableState> tableStateProvider;

  private final Provider<BondPaginatedColumnsManager> columnsManagerProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<OrderEntryService> orderEntryServiceProvider;

  // The manager receives this assisted factory itself, not a BondTradingState. Any state it needs
  // must be built through the factory's create call, which takes a row-entry map.
  private final Provider<BondTradingStateFactory> bondTradingStateFactoryProvider;

  public BondTradingManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<BondPricingSnapshotService> bondPricingSnapshotServiceProvider,
      Provider<FixedIncomeInstrumentsService> fixedIncomeInstrumentsServiceProvider,
      Provider<SettlementPricesService> settlementPricesServiceProvider,
      Provider<BondTableState> tableStateProvider,
      Provider<BondPaginatedColumnsManager> columnsManagerProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<BondTradingStateFactory> bondTradingStateFactoryProvider) {
    this.runLoopProvider = runLoopProvider;
    this.bondPricingSnapshotServiceProvider = bondPricingSnapshotServiceProvider;
    this.fixedIncomeInstrumentsServiceProvider = fixedIncomeInstrumentsServiceProvider;
    this.settlementPricesServiceProvider = settlementPricesServiceProvider;
    this.tableStateProvider = tableStateProvider;
    this.columnsManagerProvider = columnsManagerProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.orderEntryServiceProvider = orderEntryServiceProvider;
    this.bondTradingStateFactoryProvider = bondTradingStateFactoryProvider;
  }

  // Every call asks each provider again, so whether collaborators are shared depends on their own
  // bindings. The provider results must stay in the same order as newInstance's parameters,
  // because all nine are passed by position.
  @Override
  public BondTradingManager get() {
    return newInstance(runLoopProvider.get(), bondPricingSnapshotServiceProvider.get(), fixedIncomeInstrumentsServiceProvider.get(), settlementPricesServiceProvider.get(), tableStateProvider.get(), columnsManagerProvider.get(), tradeSessionProvider.get(), orderEntryServiceProvider.get(), bondTradingStateFactoryProvider.get());
  }

  // Only wraps the given providers; none of them is called here, so nothing is resolved yet.
  public static BondTradingManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<BondPricingSnapshotService> bondPricingSnapshotServiceProvider,
      Provider<FixedIncomeInstrumentsService> fixedIncomeInstrumentsServiceProvider,
      Provider<SettlementPricesService> settlementPricesServiceProvider,
      Provider<BondTableState> tableStateProvider,
      Provider<BondPaginatedColumnsManager> columnsManagerProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<OrderEntryService> orderEntryServiceProvider,
      Provider<BondTradingStateFactory> bondTradingStateFactoryProvider) {
    return new BondTradingManager_Factory(runLoopProvider, bondPricingSnapshotServiceProvider, fixedIncomeInstrumentsServiceProvider, settlementPricesServiceProvider, tableStateProvider, columnsManagerProvider, tradeSessionProvider, orderEntryServiceProvider, bondTradingStateFactoryProvider);
  }

  // Skips the providers and passes its arguments unchanged, in the same order, to the
  // BondTradingManager constructor.
  public static BondTradingManager newInstance(RunLoop runLoop,
      BondPricingSnapshotService bondPricingSnapshotService,
      FixedIncomeInstrumentsService fixedIncomeInstrumentsService,
      SettlementPricesService settlementPricesService, BondTableState tableState,
      BondPaginatedColumnsManager columnsManager, TradeSession tradeSession,
      OrderEntryService orderEntryService, BondTradingStateFactory bondTradingStateFactory) {
    return new BondTradingManager(runLoop, bondPricingSnapshotService, fixedIncomeInstrumentsService, settlementPricesService, tableState, columnsManager, tradeSession, orderEntryService, bondTradingStateFactory);
  }
}
