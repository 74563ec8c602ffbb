/*
 * Describes the fields of OptionExpirationDetailData that the UI displays, pairing each property
 * key with the formatter that turns the data into text. The enum is exposed to JavaScript through
 * JsType, and its getters satisfy the UiBouleField contract.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.QuotePriceRange;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

@JsType
public enum UiOptionExpirationDetailData implements UiBouleField<OptionExpirationDetailData> {

    /**
     * Shows the expected move range in the plus-or-minus width form produced by
     * QuotePriceRange.formatPlusOrMinusWidth.
     */
    EXPECTED_MOVE_RANGE(
            OptionExpirationDetailData.Property.expectedMoveRange,
            (data) -> QuotePriceRange.formatPlusOrMinusWidth(data.getExpectedMoveRange())
    );

    private final OptionExpirationDetailData.Property key;
    private final UiFormatter<OptionExpirationDetailData> formatter;

    UiOptionExpirationDetailData(OptionExpirationDetailData.Property key, UiFormatter<OptionExpirationDetailData> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public OptionExpirationDetailData.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<OptionExpirationDetailData> getFormatter() {
        return formatter;
    }

}
