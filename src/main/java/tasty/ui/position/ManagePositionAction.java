/*
 * Enumerates the actions offered for managing a position, each paired with a display title and a
 * font icon, and exposes them to JavaScript through JsType. MOBILE_ACTIONS holds a fixed subset of
 * these actions in its own order.
 */
package tasty.ui.position;

import com.dough.util.ImmutableList;

import java.util.List;

import jsinterop.annotations.JsType;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;

@JsType
public enum ManagePositionAction {
    /**
     * Several actions share an icon, such as QUICK_ROLL and the three roll actions using
     * ORDERING_TYPE_REPLACE, so the icon alone does not identify an action.
     */
    NEW_TRADE("New Trade", TastyworksIcon.TRADING),
    QUICK_ROLL("Quick Roll", TastyworksIcon.ORDERING_TYPE_REPLACE),
    CLOSE_POSITION("Close Position", TastyworksIcon.CLOSE),
    CLOSE_AT_PERCENT("Close at % Profit", TastyworksIcon.CLOSE),
    DETAILS("Details", TastyworksIcon.CHART),
    WORKING_ORDERS("Working Orders", TastyworksIcon.ACTIONS_WORKING),
    BRACKET("Bracket", TastyworksIcon.BRACKET_ORDER),
    ROLL_FUTURES("Roll Futures", TastyworksIcon.ORDERING_TYPE_REPLACE),
    ROLL_EXPIRATIONS("Roll Expirations", TastyworksIcon.ORDERING_TYPE_REPLACE),
    ROLL_STRIKES("Roll Strikes", TastyworksIcon.ORDERING_TYPE_REPLACE),
    ORDER_CHAINS("Order Chains", TastyworksIcon.ORDER_CHAINS),

    MULTI_ACCOUNT_GROUP("Multi-account Group", TastyworksIcon.ACCOUNTS),
    CREATE_CUSTOM_GROUP("Group Positions", TastyworksIcon.LINKED),
    DELETE_CUSTOM_GROUP("Ungroup Positions", TastyworksIcon.UNLINKED),

    MARKET_STATE_SNAPSHOTS("View Market State Snapshots", TastyworksIcon.DATA),

    SHOW_CURVE_ANALYSIS("Analysis", TastyworksIcon.CURVES),

    RENAME_CUSTOM_GROUP("Rename group", TastyworksIcon.EDIT),

    ;

    private final String title;
    private final FontIcon icon;

    /**
     * The parameter is named iconUnicode but holds a FontIcon, which is stored as is.
     */
    ManagePositionAction(String title, FontIcon iconUnicode) {
        this.title = title;
        this.icon = iconUnicode;
    }

    public String getTitle() {
        return title;
    }

    public FontIcon getIcon() {
        return icon;
    }

    /**
     * Holds 14 of the 17 actions, leaving out MULTI_ACCOUNT_GROUP, MARKET_STATE_SNAPSHOTS and
     * SHOW_CURVE_ANALYSIS, and orders them differently from the declarations, with QUICK_ROLL
     * first.
     */
    public static List<ManagePositionAction> MOBILE_ACTIONS = ImmutableList.of(
            QUICK_ROLL,
            CLOSE_POSITION,
            NEW_TRADE,
            CLOSE_AT_PERCENT,
            DETAILS,
            WORKING_ORDERS,
            ROLL_FUTURES,
            BRACKET,
            ORDER_CHAINS,
            CREATE_CUSTOM_GROUP,
            DELETE_CUSTOM_GROUP,
            RENAME_CUSTOM_GROUP,
            ROLL_STRIKES,
            ROLL_EXPIRATIONS
    );
}
