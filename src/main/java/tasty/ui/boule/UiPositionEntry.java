/*
 * Binds single position fields (asset type, quantity, prices, strike, option type, expiration and
 * days to expiration) to display strings for any BouleablePositionStatistics. Each constant's
 * formatter is written against PositionEntry, and the constructor wraps it so that rows which are
 * not PositionEntry instances format to null. Several constants share a key: asset type, strike
 * and option type all report securityImmutable, and both quantity forms report quantity.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.text.SecurityFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

/**
 * Boule binding for PositionEntry
 */
@JsType
public enum UiPositionEntry implements UiBouleField<BouleablePositionStatistics> {
    ASSET_TYPE(PositionEntry.Property.securityImmutable, entry -> {
        // A missing asset type falls back to AssetType.UNKNOWN, so the text bundle lookup always
        // gets a non-null key.
        AssetType assetType = null == entry.getAssetType() ? AssetType.UNKNOWN : entry.getAssetType();
        return TextBundle.SECURITY.getNestedText(assetType);
    }),
    QUANTITY(PositionEntry.Property.quantity, DataFormatUtil::quantity),
    COMPACT_QUANTITY(PositionEntry.Property.quantity, DataFormatUtil::quantityMagnitude),
    CLOSE_PRICE(PositionEntry.Property.closePrice, entry ->
            QuotePriceFormatter.format(entry.getClosePrice(), entry.getSecurity())),
    STRIKE_PRICE(PositionEntry.Property.securityImmutable, entry ->
            SecurityFormatter.strikePrice(entry.getSecurity())),
    OPTION_TYPE(PositionEntry.Property.securityImmutable, entry ->
            SecurityFormatter.callOrPutShort(entry.getCallOrPut())),
    EXPIRATION(PositionStatistics.Property.expirationDate, entry ->
            SecurityFormatter.expirationDate(entry.getExpirationDate())),
    DAYS_TO_EXPIRATION(PositionStatistics.Property.daysToExpiration, DataFormatUtil::daysToExpiration),
    AVERAGE_PRICE(PositionEntry.Property.averagePrice, entry ->
            QuotePriceFormatter.format(entry.getAveragePrice(), entry.getSecurity())),
    ;

    UiPositionEntry(Key key, UiFormatter<PositionEntry> formatter) {
        this.key = key;
        // Rows that are not PositionEntry, including null, give null text and never reach the
        // inner formatter.
        this.formatter = entry -> entry instanceof PositionEntry ? formatter.format((PositionEntry) entry) : null;
    }

    private final Key key;

    @Override
    public Key getKey() {
        return key;
    }

    private final UiFormatter<BouleablePositionStatistics> formatter;

    @Override
    public UiFormatter<BouleablePositionStatistics> getFormatter() {
        return formatter;
    }

}
