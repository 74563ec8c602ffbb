package tasty.ui.orderstatus;

import com.dough.trade.model.Account;
import com.dough.trade.model.Security;
import com.dough.trade.service.OrderEntryService;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.RequestState;

import dagger.Reusable;

import java.util.Collections;

import javax.inject.Inject;

@Reusable
public class CancelOrdersManager {

    private final OrderEntryService orderEntryService;
    private final SelectedAccountsManager selectedAccountsManager;
    private final SelectedSecurityManager selectedSecurityManager;

    @Inject
    public CancelOrdersManager(OrderEntryService orderEntryService, SelectedAccountsManager selectedAccountsManager, SelectedSecurityManager selectedSecurityManager) {
        this.orderEntryService = orderEntryService;
        this.selectedAccountsManager = selectedAccountsManager;
        this.selectedSecurityManager = selectedSecurityManager;
    }

    //Cancel orders for a given account
    public RequestState cancelAll(Account account) {
        return orderEntryService.cancelAll(Collections.singleton(account));
    }

    //Cancel orders for a given account and security
    public RequestState cancelAll(Account account, Security security) {
        return orderEntryService.cancelAll(Collections.singleton(account), security);
    }

    //Cancel orders for accounts that are marked as included
    public RequestState cancelAllForIncludedAccounts() {
        return orderEntryService.cancelAll(selectedAccountsManager.getIncludedAccounts());
    }

    //Cancel orders for accounts that are marked as included for security that is currently selected
    public RequestState cancelAllForIncludedAccountsForSelectedSecurity() {
        return orderEntryService.cancelAll(selectedAccountsManager.getIncludedAccounts(), selectedSecurityManager.getSelectedUnderlyingSecurity());
    }
}
