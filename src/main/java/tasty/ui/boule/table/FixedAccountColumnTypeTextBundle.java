/*
 * Maps each fixed account column to header titles at three sizes. Net liquidity, day gain and year
 * gain reuse shared lookups from SharedColumnTypeTextBundle. Of the titles defined here, only the
 * last digits column has a compact title that differs from its normal one.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class FixedAccountColumnTypeTextBundle extends BouleColumnTextBundle<FixedAccountColumnType> {
	public FixedAccountColumnTypeTextBundle() {
		super(FixedAccountColumnType.values(),
				FixedAccountColumnType.DISPLAY_NAME_ONLY, TitleLookup.titles(TitleType.COMPACT, "Accounts", TitleType.NORMAL, "Accounts", TitleType.DESCRIPTIVE, "Accounts"),
				FixedAccountColumnType.LAST_DIGITS, TitleLookup.titles(TitleType.COMPACT, "Acct", TitleType.NORMAL, "Account", TitleType.DESCRIPTIVE, "Account"),
				FixedAccountColumnType.NET_LIQ, SharedColumnTypeTextBundle.CURRENT_VALUE,
				FixedAccountColumnType.DAY_GAIN, SharedColumnTypeTextBundle.DAY_GAIN,
				FixedAccountColumnType.OPTION_BUYING_POWER, TitleLookup.titles(TitleType.COMPACT, "Option BP", TitleType.NORMAL, "Option BP", TitleType.DESCRIPTIVE, "Option Buying Power"),
				FixedAccountColumnType.STOCK_BUYING_POWER, TitleLookup.titles(TitleType.COMPACT, "Stock BP", TitleType.NORMAL, "Stock BP", TitleType.DESCRIPTIVE, "Stock Buying Power"),
				FixedAccountColumnType.YEAR_GAIN, SharedColumnTypeTextBundle.YTD_GAIN
		);
	}
}
