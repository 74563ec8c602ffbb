/*
 * Creates curve columns from a ruler tick and a column index, with the other dependencies
 * injected.
 */
package tasty.ui.orderentry.curve;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface CurveColumnFactory {
    CurveColumn create(CurveTick rulerTick, int columnIndex);
}
