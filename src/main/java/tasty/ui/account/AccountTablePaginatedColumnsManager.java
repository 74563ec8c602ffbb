/*
 * Column manager for the account statistics table. The base class receives the run loop and the
 * column meta and text-bundle factories. The constructor sorts every AccountColumnType once, after
 * the base class is built, and keeps that list. getSortedSelectableColumns exposes it as a
 * JavaScript property, although on the Java side it is only package-visible.
 */
package tasty.ui.account;

import com.dough.trade.position.MutableBouleableAccountStatistics;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.AccountColumnType;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BouleColumnType;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedAccountColumnType;

@Reusable
public class AccountTablePaginatedColumnsManager extends BoulePaginatedColumnsManager<MutableBouleableAccountStatistics, FixedAccountColumnType, AccountColumnType> {

    private final List<BouleColumnType<MutableBouleableAccountStatistics>> sortedSelectableColumns;

    @Inject
    public AccountTablePaginatedColumnsManager(RunLoop runLoop,
                                               BouleColumnMetaFactory bouleColumnMetaFactory,
                                               BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
        super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
        // Computed once per instance, so every read of the property returns the same list object.
        this.sortedSelectableColumns = sortColumns(AccountColumnType.values());
    }

    @JsProperty
    List<BouleColumnType<MutableBouleableAccountStatistics>> getSortedSelectableColumns() {
        return sortedSelectableColumns;
    }
}
