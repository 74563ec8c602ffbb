/*
 * Dagger factory that builds RecurringInvestmentManager from nine providers: run loop, investment
 * service, two order states, table state, column manager, selected-security manager, trade session
 * and accounts manager. Construction only stores the providers; each get() resolves all nine and
 * builds a new manager. The metadata records the Reusable scope, but this factory does not cache.
 * Any reuse is left to whatever wraps the factory.
 */
package tasty.ui.orderentry.recurringinvestment;

import com.dough.trade.model.TradeSession;
import com.dough.tw.service.TwRecurringInvestmentService;
import com.dough.ui.manager.SelectedSecurityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class RecurringInvestmentManager_Factory implements Factory<RecurringInvestmentManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TwRecurringInvestmentService> investmentServiceProvider;

  /**
   * This provider and editStateProvider share the type RecurringInvestmentOrderState and no
   * qualifier is recorded, so only argument position tells the order state from the edit state.
   * Whether they yield one shared instance depends on how that type is bound.
   */
  private final Provider<RecurringInvestmentOrderState> orderStateProvider;

  private final Provider<RecurringInvestmentOrderState> editStateProvider;

  private final Provider<RecurringInvestmentTableState> tableStateProvider;

  /**
   * Supplies a RecurringInvestmentColumnManager, built by its own factory, which is new on each
   * resolution unless the component scopes it.
   */
  private final Provider<RecurringInvestmentColumnManager> columnsManagerProvider;

  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<UnifiedAccountsManager> accountsManagerProvider;

  /**
   * No provider is called here, so building this factory triggers no dependency creation and
   * cannot fail on a missing instance.
   */
  public RecurringInvestmentManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<TwRecurringInvestmentService> investmentServiceProvider,
      Provider<RecurringInvestmentOrderState> orderStateProvider,
      Provider<RecurringInvestmentOrderState> editStateProvider,
      Provider<RecurringInvestmentTableState> tableStateProvider,
      Provider<RecurringInvestmentColumnManager> columnsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<UnifiedAccountsManager> accountsManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.investmentServiceProvider = investmentServiceProvider;
    this.orderStateProvider = orderStateProvider;
    this.editStateProvider = editStateProvider;
    this.tableStateProvider = tableStateProvider;
    this.columnsManagerProvider = columnsManagerProvider;
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.accountsManagerProvider = accountsManagerProvider;
  }

  @Override
  public RecurringInvestmentManager get() {
    // All nine providers are resolved on every call, in constructor order. Swapping the
    // order-state and edit-state arguments would still compile because their types match, yet it
    // would reverse their roles.
    return newInstance(runLoopProvider.get(), investmentServiceProvider.get(), orderStateProvider.get(), editStateProvider.get(), tableStateProvider.get(), columnsManagerProvider.get(), selectedSecurityManagerProvider.get(), tradeSessionProvider.get(), accountsManagerProvider.get());
  }

  /**
   * Static entry point that wraps the providers in a new factory without resolving any of them.
   */
  public static RecurringInvestmentManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<TwRecurringInvestmentService> investmentServiceProvider,
      Provider<RecurringInvestmentOrderState> orderStateProvider,
      Provider<RecurringInvestmentOrderState> editStateProvider,
      Provider<RecurringInvestmentTableState> tableStateProvider,
      Provider<RecurringInvestmentColumnManager> columnsManagerProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<UnifiedAccountsManager> accountsManagerProvider) {
    return new RecurringInvestmentManager_Factory(runLoopProvider, investmentServiceProvider, orderStateProvider, editStateProvider, tableStateProvider, columnsManagerProvider, selectedSecurityManagerProvider, tradeSessionProvider, accountsManagerProvider);
  }

  /**
   * Builds the manager from already-resolved dependencies; the two order-state parameters must
   * keep this order, orderState before editState.
   */
  public static RecurringInvestmentManager newInstance(RunLoop runLoop,
      TwRecurringInvestmentService investmentService,
      RecurringInvestmentOrderState orderState, RecurringInvestmentOrderState editState,
      RecurringInvestmentTableState tableState, RecurringInvestmentColumnManager columnsManager,
      SelectedSecurityManager selectedSecurityManager, TradeSession tradeSession,
      UnifiedAccountsManager accountsManager) {
    return new RecurringInvestmentManager(runLoop, investmentService, orderState, editState, tableState, columnsManager, selectedSecurityManager, tradeSession, accountsManager);
  }
}
