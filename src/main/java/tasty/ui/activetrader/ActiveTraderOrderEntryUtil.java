/*
 * Maps buy and sell actions to explicit open or close actions. getDefaultOpenAction turns any buy
 * or sell form into its to-open form. determineOpenOrClose chooses open or close by comparing the
 * existing position's type with the action's own position type.
 */
package tasty.ui.activetrader;

import com.dough.trade.model.Action;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;

import jsinterop.annotations.JsMethod;

public enum ActiveTraderOrderEntryUtil {
    /**
     * The single constant only gives the enum a value; callers use the static methods.
     */
    $;

    @JsMethod
    public static Action getDefaultOpenAction(Action action) {
        switch (action) {
            case BUY:
            case BUY_TO_OPEN:
            case BUY_TO_CLOSE:
                return Action.BUY_TO_OPEN;
            case SELL:
            case SELL_TO_OPEN:
            case SELL_TO_CLOSE:
                return Action.SELL_TO_OPEN;
            default:
                // Any action outside the six buy and sell forms throws here; a null action throws
                // NullPointerException at the switch.
                throw new UnsupportedOperationException("Unsupported action: " + action);
        }
    }

    public static Action determineOpenOrClose(Action action, PositionEntry positionEntry) {
        if (null == positionEntry) {
            return getDefaultOpenAction(action);
        }
        PositionType positionType = positionEntry.getPositionType();
        // A missing position, a null type, NO_POSITION and UNKNOWN all fall back to the default
        // open action.
        if (null == positionType || positionType ==  PositionType.NO_POSITION || positionType == PositionType.UNKNOWN) {
            return getDefaultOpenAction(action);
        }
        switch (action) {
            case BUY:
            case BUY_TO_OPEN:
            case BUY_TO_CLOSE:
                return positionType == action.getPositionType() ? Action.BUY_TO_OPEN : Action.BUY_TO_CLOSE;
            case SELL:
            case SELL_TO_OPEN:
            case SELL_TO_CLOSE:
                // Only the side of the action matters: SELL, SELL_TO_OPEN and SELL_TO_CLOSE all
                // give SELL_TO_OPEN when the position type equals the action's position type, and
                // SELL_TO_CLOSE otherwise.
                return positionType == action.getPositionType() ? Action.SELL_TO_OPEN : Action.SELL_TO_CLOSE;
            default:
                throw new UnsupportedOperationException("Unsupported action: " + action);
        }
    }
}
