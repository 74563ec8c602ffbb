/*
 * Lists the three kinds of source a conditional order can start from.
 */
package tasty.ui.orderentry.complex.bracket;

public enum ConditionalOrderSourceMode {
    ORDER_ENTRY,
    ORDER_STATUS,
    POSITION_ENTRY
}
