/*
 * Dagger factory that builds CurveCellQuoteRenderer from three providers. Each get pulls a run
 * loop, quote service and visible state from the providers and calls newInstance, which constructs
 * a new renderer through the injected constructor. The static create method lets the component
 * wire the providers, and newInstance builds directly from ready values.
 */
package tasty.ui.orderentry.curve;

import com.dough.service.QuoteService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CurveCellQuoteRenderer_Factory implements Factory<CurveCellQuoteRenderer> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<CurveVisibleState> visibleStateProvider;

  public CurveCellQuoteRenderer_Factory(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<CurveVisibleState> visibleStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.visibleStateProvider = visibleStateProvider;
  }

  @Override
  public CurveCellQuoteRenderer get() {
    // The providers are queried on each call rather than when the factory is constructed, so any
    // sharing of these dependencies is decided by the providers.
    return newInstance(runLoopProvider.get(), quoteServiceProvider.get(), visibleStateProvider.get());
  }

  public static CurveCellQuoteRenderer_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider, Provider<CurveVisibleState> visibleStateProvider) {
    return new CurveCellQuoteRenderer_Factory(runLoopProvider, quoteServiceProvider, visibleStateProvider);
  }

  public static CurveCellQuoteRenderer newInstance(RunLoop runLoop, QuoteService quoteService,
      CurveVisibleState visibleState) {
    return new CurveCellQuoteRenderer(runLoop, quoteService, visibleState);
  }
}
