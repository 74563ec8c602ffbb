/*
 * Dagger-generated factory for YearToDateSummaryManager. It holds providers for the run loop, the
 * selected-summaries manager and the trade session. On each get() it resolves all three and hands
 * them to newInstance, which calls the constructor directly. The scope metadata records the
 * @Reusable annotation.
 */
package tasty.ui.accounthistory;

import com.dough.trade.model.TradeSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class YearToDateSummaryManager_Factory implements Factory<YearToDateSummaryManager> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<SelectedYearToDateSummaryManager> selectedSummariesManagerProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  public YearToDateSummaryManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<SelectedYearToDateSummaryManager> selectedSummariesManagerProvider,
      Provider<TradeSession> tradeSessionProvider) {
    this.runLoopProvider = runLoopProvider;
    this.selectedSummariesManagerProvider = selectedSummariesManagerProvider;
    this.tradeSessionProvider = tradeSessionProvider;
  }

  @Override
  public YearToDateSummaryManager get() {
    // Arguments are passed in the constructor's order: run loop, selected-summaries manager, then
    // trade session. This order must match the YearToDateSummaryManager constructor.
    return newInstance(runLoopProvider.get(), selectedSummariesManagerProvider.get(), tradeSessionProvider.get());
  }

  public static YearToDateSummaryManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<SelectedYearToDateSummaryManager> selectedSummariesManagerProvider,
      Provider<TradeSession> tradeSessionProvider) {
    return new YearToDateSummaryManager_Factory(runLoopProvider, selectedSummariesManagerProvider, tradeSessionProvider);
  }

  public static YearToDateSummaryManager newInstance(RunLoop runLoop,
      SelectedYearToDateSummaryManager selectedSummariesManager, TradeSession tradeSession) {
    return new YearToDateSummaryManager(runLoop, selectedSummariesManager, tradeSession);
  }
}
