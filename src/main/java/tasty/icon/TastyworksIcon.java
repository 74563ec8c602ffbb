package tasty.icon;

import java.util.Locale;

import jsinterop.annotations.JsType;

/**
 * The glyphs of the tastyworks icon font. They sit in the font's private use area, in declaration order.
 */
@JsType
public enum TastyworksIcon implements FontIcon {
    // region accounts
    ACCOUNTS,
    ACCOUNT_ICON_CIRCLE,
    ACCOUNT_ICON_CLUBS,
    ACCOUNT_ICON_DIAMOND,
    SQUARE,
    TRIANGLE,
    SPADE,
    EDUCATION1,
    // endregion

    // region actions
    ACTIONS_WORKING,
    ACTIONS_FILLED,
    CANCELLED,
    ORDERING_TYPE_REPLACE,
    ORDERING_TYPE_SIMILAR,
    ORDERING_TYPE_OPPOSITE,
    BRACKET_ORDER,
    ORDER_CHAINS,
    TRADING,
    CLOSE,
    EDIT,
    LINKED,
    UNLINKED,
    LOCK,
    UNLOCK,
    ARROW_UP,
    ARROW_DOWN,
    EXPAND_ROW,
    COLLAPSE_ROW,
    // endregion

    // region asset types
    STRATEGY_STOCKS,
    STRATEGY_FUTURES,
    STRATEGY_CRYPTO,
    STRATEGY_FOREX,
    BONDS,
    INDEX,
    ETF,
    LIQUIDITY_POOLS,
    // endregion

    // region views and notices
    CHART,
    CURVES,
    DATA,
    INFO,
    WARNING;
    // endregion

    private static final char FIRST_GLYPH = '\uE900';
    private static final String FONT_NAME = "tastyworks";

    @Override
    public String getString() {
        return String.valueOf((char) (FIRST_GLYPH + this.ordinal()));
    }

    @Override
    public String getFontName() {
        return FONT_NAME;
    }

    @Override
    public String getCssClass() {
        return "tw-icon-" + this.name().toLowerCase(Locale.ROOT).replace('_', '-');
    }
}
