/*
 * Builds the header titles for the fixed position table columns by handing the superclass every
 * FixedPositionColumnType constant together with a title set for some of them. Each title set
 * comes from TitleLookup.titles with a separate string for the COMPACT, NORMAL and DESCRIPTIVE
 * title types, so a column can show a shorter label in compact form, as QUANTITY does with "Qty"
 * against "Quantity".
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * The generic type is fixed to FixedPositionColumnType, so only its constants can be paired with
 * titles here.
 */
public class FixedPositionColumnTypeTextBundle extends BouleColumnTextBundle<FixedPositionColumnType> {
    public FixedPositionColumnTypeTextBundle() {
        // After values(), the arguments alternate between a constant and its titles, so adding a
        // column means appending one such pair. SYMBOL and UNDERLYING_QUOTE_SYMBOL both read
        // "Symbol" in every form, and ACCOUNT_SHAPE_ICON and THEO_ACCOUNT_PL_CHECKBOX pass an
        // empty string for all three title types.
        super(
                FixedPositionColumnType.values(),
                FixedPositionColumnType.SYMBOL,
                TitleLookup.titles(
                        TitleType.COMPACT, "Symbol",
                        TitleType.NORMAL, "Symbol",
                        TitleType.DESCRIPTIVE, "Symbol"
                ),
                FixedPositionColumnType.UNDERLYING_QUOTE_LAST_PRICE,
                TitleLookup.titles(
                        TitleType.COMPACT, "Last",
                        TitleType.NORMAL, "Last",
                        TitleType.DESCRIPTIVE, "Last"
                ),
                FixedPositionColumnType.UNDERLYING_QUOTE_NET_CHANGE,
                TitleLookup.titles(
                        TitleType.COMPACT, "Change",
                        TitleType.NORMAL, "Change",
                        TitleType.DESCRIPTIVE, "Change"
                ),
                FixedPositionColumnType.UNDERLYING_QUOTE_SYMBOL,
                TitleLookup.titles(
                        TitleType.COMPACT, "Symbol",
                        TitleType.NORMAL, "Symbol",
                        TitleType.DESCRIPTIVE, "Symbol"
                ),
                FixedPositionColumnType.ACCOUNT_SHAPE_ICON,
                TitleLookup.titles(
                        TitleType.COMPACT, "",
                        TitleType.NORMAL, "",
                        TitleType.DESCRIPTIVE, ""
                ),
                FixedPositionColumnType.QUANTITY,
                TitleLookup.titles(
                        TitleType.COMPACT, "Qty",
                        TitleType.NORMAL, "Quantity",
                        TitleType.DESCRIPTIVE, "Quantity"
                ),
                FixedPositionColumnType.SECURITY_DESCRIPTION_ONLY,
                TitleLookup.titles(
                        TitleType.COMPACT, "Desc",
                        TitleType.NORMAL, "Description",
                        TitleType.DESCRIPTIVE, "Description"
                ),
                FixedPositionColumnType.THEO_ACCOUNT_PL_CHECKBOX,
                TitleLookup.titles(
                        TitleType.COMPACT, "",
                        TitleType.NORMAL, "",
                        TitleType.DESCRIPTIVE, ""
                )
        );
    }
}
