/*
 * Keeps the set of selected transactions using the selection storage from SelectedManager.
 * getSelectedTransactions exposes that same selection to JavaScript as a property.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Transaction;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

@Reusable
public class SelectedTransactionsManager extends SelectedManager<Transaction> {

    @Inject
    public SelectedTransactionsManager() {
    }

    @JsProperty
    public BouleArray<Transaction> getSelectedTransactions() {
        return getSelectedItems();
    }

}
