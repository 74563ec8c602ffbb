/*
 * Sets up the Transactions table with two fixed columns, date and symbol, and a default, ordered
 * set of seven user-selectable columns covering type, description, costs, total and currency.
 * Everything else about column handling comes from the paginated columns base class.
 */
package tasty.ui.accounthistory;

import com.dough.boule.TearDownable;
import com.dough.trade.model.Transaction;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedTransactionColumnType;
import tasty.ui.boule.table.TransactionColumnType;

/**
 * Manages all the fixed and paginated columns for the Transactions table
 */
@Reusable
public class TransactionPaginatedColumnsManager extends BoulePaginatedColumnsManager<Transaction, FixedTransactionColumnType, TransactionColumnType> {


    @Inject
    public TransactionPaginatedColumnsManager(RunLoop runLoop, BouleColumnMetaFactory bouleColumnMetaFactory, BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
        super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
        // Fixed columns stay in place whatever the user selects, in the order given.
        setFixedColumnTypes(new FixedTransactionColumnType[] {
                FixedTransactionColumnType.DATE,
                FixedTransactionColumnType.SYMBOL
        });
        // The default visible columns, in display order, before any user change.
        setUserSelectedColumnTypes(new TransactionColumnType[] {
            TransactionColumnType.TRANSACTION_TYPE,
            TransactionColumnType.ENRICHED_DESCRIPTION,
            TransactionColumnType.COMMISSION,
            TransactionColumnType.TRANSACTION_FEES,
            TransactionColumnType.VALUE_WITHOUT_FEES,
            TransactionColumnType.TOTAL,
            TransactionColumnType.CURRENCY
        });
    }

    /**
     * This manager does not bind column choices to stored preferences; every call throws.
     */
    @Override
    public TearDownable loadAndBindToPreference(BoulePaginatedColumnBasePreferences<Transaction, FixedTransactionColumnType, TransactionColumnType> preferences) {
        throw new UnsupportedOperationException();
    }
}
