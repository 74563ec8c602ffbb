/*
 * Maps a price to a tick index or to a horizontal pixel offset along the ruler.
 */
package tasty.ui.orderentry.curve;

import java.util.Collection;

@SuppressWarnings("WeakerAccess")
public final class CurveUtil {
    /**
     * Returns the index of the first tick priced above price. For ticks 10, 20, 30, a price of 15
     * gives 1, 35 gives the last index 2, and an empty collection gives -1.
     */
    public static int findIndexOfTickByPrice(double price, Collection<CurveTick> ticks) {
        int index = 0;

        for(CurveTick t : ticks) {
            if (t.getActualPrice() > price) {
                return index;
            }
            index++;
        }

        return index - 1;
    }

    public static double findLeftOffsetByPrice(
            StrikeRulerRange rulerRange,
            CurveVisibleState curveVisibleState,
            double moveToThisPrice) {
        // A missing ruler yields NaN rather than an exception.
        if(null == rulerRange) { return Double.NaN; }

        return rulerRange.priceToPixelOffsetByCellSize(moveToThisPrice, curveVisibleState.getColumnWidth());
    }
}
