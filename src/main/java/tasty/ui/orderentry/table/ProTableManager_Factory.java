/*
 * Builds ProTableManager instances for Dagger from fourteen providers, one for each constructor
 * argument. The factory keeps the providers, and each get call pulls one value from every provider
 * and passes them through newInstance to the ProTableManager constructor. The argument order in
 * get, newInstance and the constructor must therefore line up. The static create and newInstance
 * methods let other wiring code build the factory, or a manager, directly without going through
 * get.
 */
package tasty.ui.orderentry.table;

import com.dough.service.QuoteService;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.orderentry.OrderEntryFocusManager;
import tasty.ui.orderentry.util.DateIndicatorModelAdapter;

/**
 * The scope metadata names dagger.Reusable, under which Dagger may reuse a built instance but does
 * not promise a single one. ProTableOptionSideFilterState in this package carries the same scope.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class ProTableManager_Factory implements Factory<ProTableManager> {
  /**
   * Each field holds a provider rather than a value, so nothing is resolved when the factory is
   * built. Values are requested only when get runs.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<TableExpirationRangeState> expirationRangeStateProvider;

  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<OrderEntryFocusManager> orderEntryFocusManagerProvider;

  private final Provider<ProTableExpirationOverlayFactory> expirationOverlayFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  /**
   * The earnings and dividends adapters are separate nested types of DateIndicatorModelAdapter.
   * This keeps their two providers distinct even though both come from one outer class.
   */
  private final Provider<DateIndicatorModelAdapter.Earnings> earningsDateIndicatorAdapterProvider;

  private final Provider<DateIndicatorModelAdapter.Dividends> dividendsDateIndicatorAdapterProvider;

  private final Provider<OptionExpirationDetailDataFactory> optionExpirationDetailDataFactoryProvider;

  /**
   * Supplies the side filter state, whose own Dagger factory also appears in this package.
   */
  private final Provider<ProTableOptionSideFilterState> proTableOptionSideFilterStateProvider;

  /**
   * Stores the providers unchanged and calls none of them here. A provider that would fail
   * therefore only does so later, when get runs.
   */
  public ProTableManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<TableExpirationRangeState> expirationRangeStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryFocusManager> orderEntryFocusManagerProvider,
      Provider<ProTableExpirationOverlayFactory> expirationOverlayFactoryProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<DateIndicatorModelAdapter.Earnings> earningsDateIndicatorAdapterProvider,
      Provider<DateIndicatorModelAdapter.Dividends> dividendsDateIndicatorAdapterProvider,
      Provider<OptionExpirationDetailDataFactory> optionExpirationDetailDataFactoryProvider,
      Provider<ProTableOptionSideFilterState> proTableOptionSideFilterStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.unifiedAccountsManagerProvider = unifiedAccountsManagerProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.expirationRangeStateProvider = expirationRangeStateProvider;
    this.loadingStateProvider = loadingStateProvider;
    this.orderEntryFocusManagerProvider = orderEntryFocusManagerProvider;
    this.expirationOverlayFactoryProvider = expirationOverlayFactoryProvider;
    this.columnTextBundleFactoryProvider = columnTextBundleFactoryProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.earningsDateIndicatorAdapterProvider = earningsDateIndicatorAdapterProvider;
    this.dividendsDateIndicatorAdapterProvider = dividendsDateIndicatorAdapterProvider;
    this.optionExpirationDetailDataFactoryProvider = optionExpirationDetailDataFactoryProvider;
    this.proTableOptionSideFilterStateProvider = proTableOptionSideFilterStateProvider;
  }

  /**
   * Calls get on all fourteen providers in field order, then hands the results to newInstance.
   * Whether a provider returns a new or a cached object depends on its own binding, so two calls
   * to this method may or may not share dependencies.
   */
  @Override
  public ProTableManager get() {
    return newInstance(runLoopProvider.get(),
        unifiedAccountsManagerProvider.get(),
        orderEntryManagerProvider.get(),
        quoteServiceProvider.get(),
        expirationRangeStateProvider.get(),
        loadingStateProvider.get(),
        orderEntryFocusManagerProvider.get(),
        expirationOverlayFactoryProvider.get(),
        columnTextBundleFactoryProvider.get(),
        structureChangedTrackerProvider.get(),
        earningsDateIndicatorAdapterProvider.get(),
        dividendsDateIndicatorAdapterProvider.get(),
        optionExpirationDetailDataFactoryProvider.get(),
        proTableOptionSideFilterStateProvider.get());
  }

  /**
   * Static entry point that wraps the given providers in a new factory. It does no checking and
   * simply forwards them to the constructor in the same order.
   */
  public static ProTableManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<TableExpirationRangeState> expirationRangeStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryFocusManager> orderEntryFocusManagerProvider,
      Provider<ProTableExpirationOverlayFactory> expirationOverlayFactoryProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<DateIndicatorModelAdapter.Earnings> earningsDateIndicatorAdapterProvider,
      Provider<DateIndicatorModelAdapter.Dividends> dividendsDateIndicatorAdapterProvider,
      Provider<OptionExpirationDetailDataFactory> optionExpirationDetailDataFactoryProvider,
      Provider<ProTableOptionSideFilterState> proTableOptionSideFilterStateProvider) {
    return new ProTableManager_Factory(runLoopProvider, unifiedAccountsManagerProvider, orderEntryManagerProvider, quoteServiceProvider, expirationRangeStateProvider, loadingStateProvider, orderEntryFocusManagerProvider, expirationOverlayFactoryProvider, columnTextBundleFactoryProvider, structureChangedTrackerProvider, earningsDateIndicatorAdapterProvider, dividendsDateIndicatorAdapterProvider, optionExpirationDetailDataFactoryProvider, proTableOptionSideFilterStateProvider);
  }

  /**
   * Builds a manager straight from ready-made dependencies, skipping the providers. Both get and
   * outside callers reach the ProTableManager constructor through here, so this parameter list
   * must follow the constructor's order.
   */
  public static ProTableManager newInstance(RunLoop runLoop,
      UnifiedAccountsManager unifiedAccountsManager, OrderEntryManager orderEntryManager,
      QuoteService quoteService, TableExpirationRangeState expirationRangeState,
      OrderEntryLoadingState loadingState, OrderEntryFocusManager orderEntryFocusManager,
      ProTableExpirationOverlayFactory expirationOverlayFactory,
      BouleColumnTextBundleFactory columnTextBundleFactory,
      StructureChangedTracker structureChangedTracker,
      DateIndicatorModelAdapter.Earnings earningsDateIndicatorAdapter,
      DateIndicatorModelAdapter.Dividends dividendsDateIndicatorAdapter,
      OptionExpirationDetailDataFactory optionExpirationDetailDataFactory,
      ProTableOptionSideFilterState proTableOptionSideFilterState) {
    return new ProTableManager(runLoop, unifiedAccountsManager, orderEntryManager, quoteService, expirationRangeState, loadingState, orderEntryFocusManager, expirationOverlayFactory, columnTextBundleFactory, structureChangedTracker, earningsDateIndicatorAdapter, dividendsDateIndicatorAdapter, optionExpirationDetailDataFactory, proTableOptionSideFilterState);
  }
}
