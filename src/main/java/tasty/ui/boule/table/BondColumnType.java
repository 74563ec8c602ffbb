/*
 * Defines the bond table columns over BondTableRowEntry, exposed to JavaScript. Every constructor
 * chains into the seven-argument one, which builds each column's field: a plain UiBouleBaseField
 * when no direction getter is given, otherwise a UiBouleDirectionField that also reports a
 * direction key and getter. Columns that read the settlement price pass "--" as the fallback to
 * NullSafeUtil.apply. Two shorter constructors sort by the formatter's output, one takes an
 * explicit comparator, and the directional one sets none.
 */
package tasty.ui.boule.table;

import com.dough.boule.Key;
import com.dough.trade.model.NumericDirection;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;

import java.util.Comparator;
import java.util.function.Function;

import jsinterop.annotations.JsType;

import tasty.common.Percent;
import tasty.common.util.NullSafeUtil;
import tasty.ui.boule.UiBondDetails;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiBouleDirectionField;
import tasty.ui.boule.UiFormatter;
import tasty.ui.boule.UiSettlementPrice;
import tasty.ui.boule.UiViewAdapter;
import tasty.ui.orderentry.bond.BondTableRowEntry;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum BondColumnType implements BouleColumnType<BondTableRowEntry> {
    /**
     * These constants use the formatter-only constructor: they have no key, and rows sort by their
     * formatted text.
     */
    ASSET_SUBTYPE(
            bondRow -> bondRow.getDetails().getAssetSubtype(),
            WidthSize.MEDIUM, TextAlignment.LEFT),
    DESCRIPTION(
            bondRow -> bondRow.getDetails().getDescription(),
            WidthSize.LARGE, TextAlignment.LEFT),
    /**
     * The cast gives the lambda its formatter type. This column sorts by the maturity date value
     * itself rather than by the formatted text.
     */
    MATURITY_DATE(
            (UiFormatter<BondTableRowEntry>) bondRow -> UiBondDetails.MATURITY_DATE.format(bondRow.getDetails()),
            Comparator.comparing(br -> br.getDetails().getMaturityDate()),
            WidthSize.SMALL, TextAlignment.RIGHT),
    ISSUER(
            bondRow -> UiBondDetails.ISSUER.format(bondRow.getDetails()),
            WidthSize.SMALL, TextAlignment.LEFT),

    /**
     * The settlement price key serves as both value key and direction key. Without a settlement
     * price the direction is SAME; otherwise PercentUtil derives it from the change percent.
     */
    CLOSE_CHANGE_PERCENT(BondTableRowEntry.Property.settlementPrice,
            bondRow -> NullSafeUtil.apply(bondRow.getSettlementPrice(), "--",
                    price -> NumberFormatUtil.percent(price.getChangePercent(), 2)),
            bondRow -> NullSafeUtil.apply(bondRow.getSettlementPrice(), NumericDirection.SAME,
                    price -> PercentUtil.toNumericDirection(price.getChangePercent())),
            WidthSize.SMALL, TextAlignment.RIGHT),
    /**
     * Keyed on the settlement price, with rows sorted by formatted text through the four-argument
     * keyed constructor.
     */
    CLOSE_PRICE(BondTableRowEntry.Property.settlementPrice,
            bondRow -> NullSafeUtil.apply(bondRow.getSettlementPrice(), "--",
                    UiSettlementPrice.CLOSE_PRICE::format),
            WidthSize.SMALL, TextAlignment.RIGHT),
    CLOSE_YIELD_TO_MATURITY_PERCENT(BondTableRowEntry.Property.settlementPrice,
            bondRow -> NullSafeUtil.apply(bondRow.getSettlementPrice(), "--",
                    UiSettlementPrice.CLOSE_YIELD_TO_MATURITY::format),
            WidthSize.SMALL, TextAlignment.RIGHT),
    CLOSE_YIELD_TO_WORST(BondTableRowEntry.Property.settlementPrice,
            bondRow -> NullSafeUtil.apply(bondRow.getSettlementPrice(), "--",
                    price -> NumberFormatUtil.percent(price.getYieldToWorst(), 3)),
            WidthSize.SMALL, TextAlignment.RIGHT),

    /**
     * Gives the price as a percent of face value: a price of 980 on a face value of 1000 gives 980
     * / 1000 * 100 = 98.0, wrapped by Percent.fromPercent. With no settlement price, Percent.NaN
     * goes to the formatter.
     */
    CLOSE_PRICE_PERCENT(BondTableRowEntry.Property.settlementPrice,
            bondRow -> NumberFormatUtil.percent(NullSafeUtil.apply(bondRow.getSettlementPrice(), Percent.NaN,
                    settlementPrice -> Percent.fromPercent(settlementPrice.getPrice() / bondRow.getDetails().getFaceValue() * 100.0)),
            3),
            WidthSize.SMALL, TextAlignment.RIGHT),
    ;

    private final UiBouleBaseField<?, BondTableRowEntry> bouleField;
    private final Comparator<? super BondTableRowEntry> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    /**
     * directionKey and directionGetter are used only in the directional branch. key may be null,
     * as the keyless constructors pass.
     */
    BondColumnType(Key key, UiFormatter<BondTableRowEntry> formatter, Key directionKey,
                   Function<BondTableRowEntry, NumericDirection> directionGetter,
                   Comparator<? super BondTableRowEntry> comparator,
                   WidthSize widthSize, TextAlignment textAlignment) {
        // A null directionGetter selects the plain field; any non-null one makes the column
        // directional.
        if (null == directionGetter) {
            UiBouleBaseField<UiViewAdapter, BondTableRowEntry> tempField = new UiBouleBaseField<UiViewAdapter, BondTableRowEntry>() {
                @Override
                public Key getKey() {
                    return key;
                }

                @Override
                public UiFormatter<BondTableRowEntry> getFormatter() {
                    return formatter;
                }
            };
            bouleField = tempField;
        } else {
            bouleField = new UiBouleDirectionField<BondTableRowEntry>() {
                @Override
                public Key getKey() {
                    return key;
                }

                @Override
                public UiFormatter<BondTableRowEntry> getFormatter() {
                    return formatter;
                }

                @Override
                public Key getDirectionKey() {
                    return directionKey;
                }

                @Override
                public Function<BondTableRowEntry, NumericDirection> getDirectionGetter() {
                    return directionGetter;
                }
            };
        }
        // The comparator may be null, because the directional constructor passes none.
        this.comparator = comparator;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    /**
     * Reuses key as the direction key and sets no comparator.
     */
    BondColumnType(Key key, UiFormatter<BondTableRowEntry> formatter,
                   Function<BondTableRowEntry, NumericDirection> directionGetter,
                   WidthSize widthSize, TextAlignment textAlignment) {
        this(key, formatter, key, directionGetter, null, widthSize, textAlignment);
    }

    BondColumnType(UiFormatter<BondTableRowEntry> formatter,
                   Comparator<? super BondTableRowEntry> comparator,
                   WidthSize widthSize, TextAlignment textAlignment) {
        this(null, formatter, null, null, comparator, widthSize, textAlignment);
    }

    /**
     * Builds a keyed column that Comparator.comparing orders by the natural ordering of the
     * formatter's output.
     */
    BondColumnType(Key key, UiFormatter<BondTableRowEntry> formatter,
                   WidthSize widthSize, TextAlignment textAlignment) {
        this(key, formatter, null, null, Comparator.comparing(formatter::format),
                widthSize, textAlignment);
    }

    BondColumnType(UiFormatter<BondTableRowEntry> formatter,
                   WidthSize widthSize, TextAlignment textAlignment) {
        this(null, formatter, null, null, Comparator.comparing(formatter::format),
                widthSize, textAlignment);
    }

    @Override
    public UiBouleBaseField<?, BondTableRowEntry> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super BondTableRowEntry> getComparator() {
        return comparator;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return textAlignment;
    }
}
