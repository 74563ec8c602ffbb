/*
 * Maps each column of a capital-requirements row to a formatter that turns a
 * CapitalRequirementsRow into display text, and exposes the enum to JavaScript through JsType.
 * Each constant pairs an optional property key with a lambda, and getKey and getFormatter hand
 * both back through the UiBouleField contract. Only MARGIN_USAGE_PERCENT carries a property key.
 * Every other constant passes null, so getKey returns null for them.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.NumberFormatUtil;

import jsinterop.annotations.JsType;

import tasty.ui.position.CapitalRequirementsRow;

@JsType
public enum UiCapitalRequirementsRow implements UiBouleField<CapitalRequirementsRow> {
    DESCRIPTION(null,
            CapitalRequirementsRow::getDescription),
    /**
     * The CHECKBOX formatter returns null for every row, so this column never gets any text.
     */
    CHECKBOX(null,
            capitalRequirementsRow -> null),
    ELEVATED_EARNINGS(null,
            capitalRequirementsRow -> String.valueOf(capitalRequirementsRow.getHasElevatedEarnings())),
    BUYING_POWER(null,
            row -> CostFormatUtil.currency2Decimal(row.getBuyingPower(), false)),
    MARGIN_USAGE_PERCENT(CapitalRequirementsRow.Property.marginUsagePercent,
            row -> NumberFormatUtil.percentWithFraction(row.getMarginUsagePercent())),
    INITIAL_REQUIREMENT(null,
            row -> CostFormatUtil.currency2Decimal(row.getInitialRequirement(), true)),
    MAINTENANCE(null,
            row -> CostFormatUtil.currency2Decimal(row.getMaintenance(), true)),
    ALT_MIN(null,
            row -> CostFormatUtil.currency2Decimal(row.getAlternativeMinimumCharge(), false)),
    FINRA_ALT_MIN(null,
            row -> CostFormatUtil.currency2Decimal(row.getFinraAlternativeMinimumCharge(), false)),
    ALT_MIN_VEGA(null,
            row -> CostFormatUtil.currency2Decimal(row.getAlternativeVegaMinimumCharge(), false)),
    ALT_MIN_EXTRINSIC(null,
            row -> CostFormatUtil.currency2Decimal(row.getAlternativeExtrinsicMinimumCharge(), false)),
    ERP_UP_PROFIT_LOSS(null,
            row -> NumberFormatUtil.percent(row.getExpectedPriceRangeUp())),
    ERP_DOWN_PROFIT_LOSS(null,
            row -> NumberFormatUtil.percent(row.getExpectedPriceRangeDown())),
    POINT_OF_NO_RETURN(null,
            row -> NumberFormatUtil.percent(row.getPointOfNoReturn())),
    ;

    private final CapitalRequirementsRow.Property key;
    private final UiFormatter<CapitalRequirementsRow> formatter;

    UiCapitalRequirementsRow(CapitalRequirementsRow.Property key, UiFormatter<CapitalRequirementsRow> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<CapitalRequirementsRow> getFormatter() {
        return formatter;
    }
}
