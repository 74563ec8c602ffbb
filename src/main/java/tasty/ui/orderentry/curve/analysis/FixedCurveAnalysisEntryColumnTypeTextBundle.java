/*
 * Supplies the header titles for every FixedCurveAnalysisEntryColumnType by passing all constants
 * and a title lookup for each to BouleColumnTextBundle. CHECKBOX and ACCOUNT_SHAPE get
 * TitleLookup.EMPTY_STRING, while QUANTITY and SECURITY each get three title variants.
 */
package tasty.ui.orderentry.curve.analysis;

import tasty.ui.boule.table.BouleColumnTextBundle;
import tasty.ui.util.TitleLookup;

public class FixedCurveAnalysisEntryColumnTypeTextBundle extends BouleColumnTextBundle<FixedCurveAnalysisEntryColumnType> {
    public FixedCurveAnalysisEntryColumnTypeTextBundle() {
        // values() passes every constant to the base class, and the pairs that follow cover all
        // four columns.
        super(
            FixedCurveAnalysisEntryColumnType.values(),
            FixedCurveAnalysisEntryColumnType.CHECKBOX, TitleLookup.EMPTY_STRING,
            FixedCurveAnalysisEntryColumnType.ACCOUNT_SHAPE, TitleLookup.EMPTY_STRING,
            FixedCurveAnalysisEntryColumnType.QUANTITY, TitleLookup.titles("Qty", "Quantity", "Quantity"),
            FixedCurveAnalysisEntryColumnType.SECURITY, TitleLookup.titles("Desc", "Description", "Description")
        );
    }
}
