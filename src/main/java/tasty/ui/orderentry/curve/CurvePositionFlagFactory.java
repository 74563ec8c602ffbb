/*
 * Assisted factory contract that Dagger implements to build a CurvePositionFlag from one position
 * entry.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.PositionEntry;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface CurvePositionFlagFactory {

  CurvePositionFlag create(PositionEntry positionEntry);

}
