/*
 * Base for compact curve flags. The label comes from CurveModeFlagUtil.compactText, and the anchor
 * places the underlying on the middle row with options stacked one row per expiration index above
 * or below it.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.SecurityEntry;

import tasty.runloop.RunLoop;
import tasty.ui.boule.CurveModeFlagUtil;

public abstract class MiniCurveFlag<T extends SecurityEntry> extends CurveFlag<T> {

   public MiniCurveFlag(
         final CurveTicksState curveTicksState,
         final CurveVisibleState curveVisibleState,
         final RunLoop runLoop,
         final T securityEntry) {
      super(curveTicksState, curveVisibleState, runLoop, securityEntry);
   }

   @Override
   protected final String deriveFlagText() {
      return CurveModeFlagUtil.compactText(getSecurityEntry());
   }

   @Override
   protected double calcAnchorTopOffset() {
      final T securityEntry = getSecurityEntry();
      if (null == securityEntry) return Double.NaN;

      final double center = curveVisibleState.getViewHeight() / 2d;
      final double offset = curveVisibleState.getRowHeight() / 2d;
      if (isUnderlying()) {
         return center - offset;
      }
      final int baseFlagHeightLevel =
            curveVisibleState.findOptionExpirationIndexBy(securityEntry.getSecurity().getExpirationDate());
      // An expiration that is not among the visible ones gets no position.
      if (baseFlagHeightLevel == -1) return Double.NaN;

      // Long legs stack upward, so index 0 takes the row directly above center. Short legs stack
      // downward starting right below center.
      if (isLong()) {
         return center - offset - (baseFlagHeightLevel + 1) * curveVisibleState.getRowHeight();
      }
      return center + offset + baseFlagHeightLevel * curveVisibleState.getRowHeight();
   }
}
