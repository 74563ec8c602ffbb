/*
 * Supplies the header titles for OrderStatusRowColumnType by passing values() and then a
 * constant/title pair for each of the seven columns to the superclass. Most columns repeat one
 * string across the COMPACT, NORMAL and DESCRIPTIVE types. DESCRIPTION shortens to "Desc" in
 * compact form, and TIF expands to "Time In Force" only in descriptive form.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class OrderStatusRowColumnTypeTextBundle extends BouleColumnTextBundle<OrderStatusRowColumnType> {
    public OrderStatusRowColumnTypeTextBundle() {
        // The pairs need not follow the enum declaration: FILL_PRICE comes second here although it
        // is declared fourth. FILL_PRICE and TIME_TYPE get an empty string in every title type.
        super(
                OrderStatusRowColumnType.values(),
                OrderStatusRowColumnType.DESCRIPTION,
                TitleLookup.titles(
                        TitleType.COMPACT, "Desc",
                        TitleType.NORMAL, "Description",
                        TitleType.DESCRIPTIVE, "Description"
                ),
                OrderStatusRowColumnType.FILL_PRICE,
                TitleLookup.titles(
                        TitleType.COMPACT, "",
                        TitleType.NORMAL, "",
                        TitleType.DESCRIPTIVE, ""
                ),
                OrderStatusRowColumnType.ORDER_ID,
                TitleLookup.titles(
                        TitleType.COMPACT, "Order #",
                        TitleType.NORMAL, "Order #",
                        TitleType.DESCRIPTIVE, "Order #"
                ),
                OrderStatusRowColumnType.PRICE,
                TitleLookup.titles(
                        TitleType.COMPACT, "Price",
                        TitleType.NORMAL, "Price",
                        TitleType.DESCRIPTIVE, "Price"
                ),
                OrderStatusRowColumnType.TIF,
                TitleLookup.titles(
                        TitleType.COMPACT, "TIF",
                        TitleType.NORMAL, "TIF",
                        TitleType.DESCRIPTIVE, "Time In Force"
                ),
                OrderStatusRowColumnType.TIME,
                TitleLookup.titles(
                        TitleType.COMPACT, "Time",
                        TitleType.NORMAL, "Time",
                        TitleType.DESCRIPTIVE, "Time"
                ),
                OrderStatusRowColumnType.TIME_TYPE,
                TitleLookup.titles(
                        TitleType.COMPACT, "",
                        TitleType.NORMAL, "",
                        TitleType.DESCRIPTIVE, ""
                )
        );
    }
}
