/*
 * Builds a curve flag for a working order leg and picks, once at construction, either a stock or
 * an option entry delegate depending on isUnderlying. The base class then reaches that delegate
 * through getDelegate.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Quote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import tasty.runloop.RunLoop;

public class CurveWorkingFlag extends CurveFlag<OrderStatusLeg> {

   private final CurveFlagSecurityEntryDelegate<OrderStatusLeg> delegate;

   @AssistedInject
   public CurveWorkingFlag(
         final OrderEntryLoadingState loadingState,
         final CurveTicksState curveTicksState,
         final CurveVisibleState curveVisibleState,
         final RunLoop runLoop,
         @Assisted final OrderStatusLeg orderStatusLeg) {

      super(curveTicksState, curveVisibleState, runLoop, orderStatusLeg);

      // isUnderlying runs after super, so it reads the leg the base class was just given.
      if (isUnderlying()) {
         // Only the stock delegate takes a quote, and it is read once here from the loading state.
         final Quote quote = loadingState.getUnderlyingQuote();
         delegate = CurveFlagSecurityEntryDelegate.createStockWorkingFlagDelegate(this, quote);
      }
      else {
         delegate = CurveFlagSecurityEntryDelegate.createOptionWorkingFlagDelegate(this);
      }
   }

   @Override
   protected CurveFlagSecurityEntryDelegate<OrderStatusLeg> getDelegate() {
      return delegate;
   }
}
