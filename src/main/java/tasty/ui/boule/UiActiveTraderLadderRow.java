/*
 * Maps each column of an active trader ladder row to its change key and a text formatter for the
 * cell. Volume, price and the two sizes produce text. The buy and sell order columns have a
 * formatter that returns null.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.NumberFormatUtil;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

import tasty.ui.activetrader.ActiveTraderLadderRow;

@JsType
public enum UiActiveTraderLadderRow implements UiBouleField<ActiveTraderLadderRow> {
    VOLUME(
            ActiveTraderLadderRow.Property.VOLUME,
            atlr -> {
                int volume = atlr.getVolume();
                // A negative volume such as -1 yields "--"; zero and above go through magnitude
                // formatting.
                return (volume < 0) ? "--" : NumberFormatUtil.magnitude(volume);
            }),
    BUY_ORDERS(
            ActiveTraderLadderRow.Property.BUY_ORDERS,
            atlr -> null),
    BID_SIZE(
            ActiveTraderLadderRow.Property.BID_SIZE,
            atlr -> {
                if (Double.isNaN(atlr.getBidSize())) return "";
                // NaN is checked first because the size is a double; a finite size is truncated
                // toward zero to a long, so 12.9 is formatted as 12.
                return DataFormatUtil.bidAskSize(Double.valueOf(atlr.getBidSize()).longValue());
            }
    ),
    PRICE(
            ActiveTraderLadderRow.Property.PRICE,
            atlr -> QuotePriceFormatter.format(atlr.getPrice(), atlr.getSecurity())
    ),
    ASK_SIZE(
            ActiveTraderLadderRow.Property.ASK_SIZE,
            atlr -> {
                if (Double.isNaN(atlr.getAskSize())) return "";
                return DataFormatUtil.bidAskSize(Double.valueOf(atlr.getAskSize()).longValue());
            }
    ),
    SELL_ORDERS(
            ActiveTraderLadderRow.Property.SELL_ORDERS,
            atlr -> null),
    ;

    private final Key key;
    private final UiFormatter<ActiveTraderLadderRow> formatter;

    UiActiveTraderLadderRow(final Key key, final UiFormatter<ActiveTraderLadderRow> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<ActiveTraderLadderRow> getFormatter() {
        return formatter;
    }
}
