/*
 * Sets up the column layout for the curve-analysis security table by handing two column lists to
 * the shared paginated-columns base class. The fixed list holds the leading columns. The
 * user-selected list gives the value columns offered by default. Both lists are set once, in the
 * constructor.
 */
package tasty.ui.orderentry.curve.analysis;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;

@Reusable
public class CurveAnalysisPaginatedColumnsManager extends BoulePaginatedColumnsManager<CurveAnalysisSecurityEntry, FixedCurveAnalysisEntryColumnType, CurveAnalysisEntryColumnType> {

    @Inject
    public CurveAnalysisPaginatedColumnsManager(RunLoop runLoop, BouleColumnMetaFactory bouleColumnMetaFactory, BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
        super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);

        // Three columns lead every row, in this order: checkbox, account shape, security.
        FixedCurveAnalysisEntryColumnType[] fixedCols = {
                FixedCurveAnalysisEntryColumnType.CHECKBOX,
                FixedCurveAnalysisEntryColumnType.ACCOUNT_SHAPE,
                FixedCurveAnalysisEntryColumnType.SECURITY,
        };
        // Array order is the order the base class receives, so moving an entry here moves it in
        // what is passed on.
        CurveAnalysisEntryColumnType[] userSelectedCols = {
            CurveAnalysisEntryColumnType.GAIN,
            CurveAnalysisEntryColumnType.THEO_PROFIT_LOSS,
            CurveAnalysisEntryColumnType.COST,
            CurveAnalysisEntryColumnType.THEO_NET_LIQ,
            CurveAnalysisEntryColumnType.THEO_NET_LIQ_CHANGE,
            CurveAnalysisEntryColumnType.MARK,
            CurveAnalysisEntryColumnType.THEO_NET_LIQ_PER_QUANTITY,
            CurveAnalysisEntryColumnType.THEO_PROFIT_LOSS_PER_QUANTITY,
            CurveAnalysisEntryColumnType.COST,
            CurveAnalysisEntryColumnType.THEO_COST,
            CurveAnalysisEntryColumnType.IMPLIED_VOLATILITY,
        };
        // These setters run only after super returns, because Java requires the base constructor
        // call to come first; the base class is therefore fully built before the lists arrive.
        setFixedColumnTypes(fixedCols);
        setUserSelectedColumnTypes(userSelectedCols);
    }

}
