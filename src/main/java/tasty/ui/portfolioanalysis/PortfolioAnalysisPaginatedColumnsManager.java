/*
 * Configures the paginated column manager for the portfolio analysis table. Every
 * FixedPortfolioRiskAnalysisColumnType value is set as a fixed column, and every
 * PortfolioAnalysisPriceSliceColumnType value is offered as a user-selected column. Reusable lets
 * Dagger share one instance instead of building a new one for each injection.
 */
package tasty.ui.portfolioanalysis;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedPortfolioRiskAnalysisColumnType;
import tasty.ui.boule.table.PortfolioAnalysisPriceSliceColumnType;

@Reusable
public class PortfolioAnalysisPaginatedColumnsManager
        extends BoulePaginatedColumnsManager<BasePortfolioRiskAnalysisRowEntry,
        FixedPortfolioRiskAnalysisColumnType, PortfolioAnalysisPriceSliceColumnType> {

    @Inject
    public PortfolioAnalysisPaginatedColumnsManager(RunLoop runLoop,
                                                    BouleColumnMetaFactory bouleColumnMetaFactory,
                                                    BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
        super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);

        // Both sets are applied after the base constructor returns, so the base class must not
        // need them during its own setup; values() passes the enum constants in declaration order.
        setFixedColumnTypes(FixedPortfolioRiskAnalysisColumnType.values());
        setUserSelectedColumnTypes(PortfolioAnalysisPriceSliceColumnType.values());
    }

}
