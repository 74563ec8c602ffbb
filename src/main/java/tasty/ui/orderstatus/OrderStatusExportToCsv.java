/*
 * Writes order statuses as CSV through CsvExportHelper: first a fixed header row, then one row per
 * order, newest update first. Cells come from UiOrderStatus formatters and from the three build
 * helpers, which combine several fields into one cell: fill or rejection text, price with its
 * effect, and a multi-line leg description. The single constant $ only holds the static methods.
 */
package tasty.ui.orderstatus;

import com.dough.text.OrderStatusFormatter;
import com.dough.trade.model.OrderStatus;
import com.dough.util.CsvExportHelper;
import com.dough.util.ImmutableList;

import java.util.List;

import tasty.common.util.StringUtil;
import tasty.ui.boule.UiOrderStatus;
import tasty.ui.boule.UiOrderStatusLeg;
import tasty.ui.boule.UiOrderStatusTimestampType;

public enum OrderStatusExportToCsv {
    $;

    /**
     * The column order here must match the order of the addString calls for each row below, so
     * adding a column means changing both.
     */
    private static final List<String> headers = ImmutableList.of("Symbol", "Status", "MarketOrFill", "Price", "TIF", "Time", "TimeStampAtType", "Order #", "Description");

    public static void exportToCsv(CsvExportHelper helper, List<OrderStatus> secondarySource) {
        helper.addStrings(headers);
        helper.endRow();
        // Sorting through a stream leaves the caller's list in its original order.
        secondarySource.stream().sorted(OrderStatusComparator.BY_UPDATED_AT_DESC).forEach(entry -> {
            helper.addString(UiOrderStatus.UNDERLYING_SYMBOL.format(entry));
            helper.addString(UiOrderStatus.STATE_LONG.format(entry));
            helper.addString(buildMarketOrFill(entry));
            helper.addString(buildPriceString(entry));
            helper.addString(UiOrderStatus.TIF.format(entry));
            helper.addString(UiOrderStatus.TIMESTAMP_AT.format(entry));
            helper.addString(UiOrderStatusTimestampType.formatTimestampType(entry));
            helper.addString(OrderStatusFormatter.formatOrderNumberWithComplex(entry));
            helper.addString(buildLegString(entry));
            helper.endRow();
        });
    }

    public static String buildMarketOrFill(OrderStatus entry) {
        // A rejection reason takes precedence over fills, and an order with neither gives an empty
        // cell rather than null.
        if (null != entry.getRejectReason()) return entry.getRejectReason();
        if (entry.hasFills()) return UiOrderStatus.FILL_PRICE.format(entry) + " " + UiOrderStatus.FILL_PRICE_EFFECT.format(entry);
        return "";
    }

    public static String buildPriceString(OrderStatus entry) {
        String price = UiOrderStatus.TRADE_PRICE.format(entry);
        String effect = UiOrderStatus.TRADE_PRICE_EFFECT.format(entry);
        // The effect is appended only when the formatter returns one; for example, price "1.25"
        // with a null effect gives "1.25" with no trailing space.
        return null == effect ? price : price + " " + effect;
    }

    public static String buildLegString(OrderStatus orderStatus) {
        // Legs are joined with newlines, so the Description cell can span several lines. Each leg
        // reads quantity; then, for option-like legs, expiration, days to expiration, strike and
        // option type; then the action.
        return StringUtil.join(orderStatus.getOrderStatusLegs(), "\n", new StringBuilder(), (leg, builder) -> {
            builder.append(UiOrderStatusLeg.QUANTITY.format(leg));
            builder.append(" ");
            if (leg.isOptionLike()) {
                builder.append(UiOrderStatusLeg.EXPIRATION_DATE.format(leg));
                builder.append(" ");
                builder.append(UiOrderStatusLeg.DAYS_TO_EXPIRATION.format(leg));
                builder.append(" ");
                builder.append(UiOrderStatusLeg.STRIKE_PRICE.format(leg));
                builder.append(" ");
                builder.append(UiOrderStatusLeg.OPTION_TYPE.format(leg));
                builder.append(" ");
            }
            builder.append(UiOrderStatusLeg.ACTION.format(leg));
        }).toString();
    }
}
