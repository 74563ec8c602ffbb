/*
 * Preference node for the account table's columns, created under a parent field with the given
 * name. All column handling lives in the base class, which receives the fixed column types, the
 * selectable column types and a further six-entry list.
 */
package tasty.ui.account;

import com.dough.preference.model.NestedField;
import com.dough.trade.position.MutableBouleableAccountStatistics;

import tasty.ui.boule.table.AccountColumnType;
import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.FixedAccountColumnType;

public class AccountTablePreferences extends BoulePaginatedColumnBasePreferences<MutableBouleableAccountStatistics, FixedAccountColumnType, AccountColumnType> {
    public AccountTablePreferences(NestedField parent, String name) {
        // The third array runs from GAIN through EXTRINSIC_VALUE and includes only
        // AccountColumnType values.
        super(parent, name, FixedAccountColumnType.values(), AccountColumnType.values(),
            new AccountColumnType[]{
                AccountColumnType.GAIN,
                AccountColumnType.COMPLETED_TRADES_COUNT,
                AccountColumnType.ROUND_TRIP_COUNT,
                AccountColumnType.NET_DELTA,
                AccountColumnType.NET_THETA,
                AccountColumnType.EXTRINSIC_VALUE,
            });
    }
}
