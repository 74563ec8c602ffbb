/*
 * A Dagger factory that builds PortfolioAnalysisManager from seven dependency providers. The
 * generated component calls create once with the providers, then calls get each time a manager is
 * needed. get resolves six dependencies right away and hands over the columns manager as a Lazy,
 * so the manager is constructed before that dependency exists. newInstance takes dependencies that
 * are already resolved and skips the providers entirely. The scope metadata records that the
 * manager is bound as Reusable, which lets Dagger reuse an instance rather than build one for
 * every injection.
 */
package tasty.ui.portfolioanalysis;

import com.dough.service.QuoteService;
import com.dough.tw.riskcalculator.RiskCalculatorService;
import com.dough.ui.manager.BetaQuoteManager;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.position.CapitalRequirementsManager;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class PortfolioAnalysisManager_Factory implements Factory<PortfolioAnalysisManager> {
    /**
     * Providers are kept rather than their values, so each get call resolves its dependencies
     * again according to that provider's own binding.
     */
    private final Provider<RunLoop> runLoopProvider;

    private final Provider<QuoteService> quoteServiceProvider;

    private final Provider<OrderEntryManager> orderEntryManagerProvider;

    private final Provider<CapitalRequirementsManager> capitalRequirementsManagerProvider;

    /**
     * This provider is never called directly by the factory; it is only wrapped in
     * DoubleCheck.lazy inside get.
     */
    private final Provider<PortfolioAnalysisPaginatedColumnsManager> columnsManagerLazyProvider;

    private final Provider<BetaQuoteManager> betaQuoteManagerProvider;

    private final Provider<RiskCalculatorService> riskCalculatorServiceProvider;

    /**
     * Only stores the providers; nothing is resolved until get runs.
     */
    public PortfolioAnalysisManager_Factory(Provider<RunLoop> runLoopProvider,
            Provider<QuoteService> quoteServiceProvider,
            Provider<OrderEntryManager> orderEntryManagerProvider,
            Provider<CapitalRequirementsManager> capitalRequirementsManagerProvider,
            Provider<PortfolioAnalysisPaginatedColumnsManager> columnsManagerLazyProvider,
            Provider<BetaQuoteManager> betaQuoteManagerProvider,
            Provider<RiskCalculatorService> riskCalculatorServiceProvider) {
        this.runLoopProvider = runLoopProvider;
        this.quoteServiceProvider = quoteServiceProvider;
        this.orderEntryManagerProvider = orderEntryManagerProvider;
        this.capitalRequirementsManagerProvider = capitalRequirementsManagerProvider;
        this.columnsManagerLazyProvider = columnsManagerLazyProvider;
        this.betaQuoteManagerProvider = betaQuoteManagerProvider;
        this.riskCalculatorServiceProvider = riskCalculatorServiceProvider;
    }

    @Override
    public PortfolioAnalysisManager get() {
        // DoubleCheck.lazy defers building the columns manager until the manager first asks for
        // it, then caches it inside that Lazy; each get call creates a new Lazy around the same
        // provider.
        return newInstance(runLoopProvider.get(), quoteServiceProvider.get(), orderEntryManagerProvider.get(), capitalRequirementsManagerProvider.get(), DoubleCheck.lazy(columnsManagerLazyProvider), betaQuoteManagerProvider.get(), riskCalculatorServiceProvider.get());
    }

    /**
     * Static entry point used by generated component code to wire the factory; it is equivalent to
     * calling the constructor.
     */
    public static PortfolioAnalysisManager_Factory create(Provider<RunLoop> runLoopProvider,
            Provider<QuoteService> quoteServiceProvider,
            Provider<OrderEntryManager> orderEntryManagerProvider,
            Provider<CapitalRequirementsManager> capitalRequirementsManagerProvider,
            Provider<PortfolioAnalysisPaginatedColumnsManager> columnsManagerLazyProvider,
            Provider<BetaQuoteManager> betaQuoteManagerProvider,
            Provider<RiskCalculatorService> riskCalculatorServiceProvider) {
        return new PortfolioAnalysisManager_Factory(runLoopProvider, quoteServiceProvider, orderEntryManagerProvider, capitalRequirementsManagerProvider, columnsManagerLazyProvider, betaQuoteManagerProvider, riskCalculatorServiceProvider);
    }

    /**
     * Direct construction path for callers that already hold resolved dependencies, including a
     * prepared Lazy columns manager.
     */
    public static PortfolioAnalysisManager newInstance(RunLoop runLoop, QuoteService quoteService,
            OrderEntryManager orderEntryManager,
            CapitalRequirementsManager capitalRequirementsManager,
            Lazy<PortfolioAnalysisPaginatedColumnsManager> columnsManagerLazy,
            BetaQuoteManager betaQuoteManager, RiskCalculatorService riskCalculatorService) {
        return new PortfolioAnalysisManager(runLoop, quoteService, orderEntryManager, capitalRequirementsManager, columnsManagerLazy, betaQuoteManager, riskCalculatorService);
    }
}
