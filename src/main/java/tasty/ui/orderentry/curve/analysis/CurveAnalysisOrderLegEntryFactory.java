/*
 * Creates a CurveAnalysisOrderLegEntry per leg; Dagger supplies the other constructor arguments.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.trade.model.OrderEntryLeg;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface CurveAnalysisOrderLegEntryFactory {
    CurveAnalysisOrderLegEntry create(OrderEntryLeg orderEntryLeg);
}
