/*
 * Maps a bracket source mode to its singleton calculator. Order status and position entry modes
 * get their own calculators, and every other mode uses the order-entry calculator.
 */
package tasty.ui.orderentry.complex.bracket;

import tasty.ui.orderentry.complex.BracketOrderSourceMode;

public class BracketProfitabilityCalculatorFactory {
    public static BracketProfitabilityCalculator get(BracketOrderSourceMode sourceMode) {
        switch (sourceMode) {
            case ORDER_STATUS:
                return OrderStatusBracketProfitabilityCalculator.INSTANCE;
            case POSITION_ENTRY:
                return PositionEntryBracketProfitabilityCalculator.INSTANCE;
            default:
                return OrderEntryBracketProfitabilityCalculator.INSTANCE;
        }
    }
}
