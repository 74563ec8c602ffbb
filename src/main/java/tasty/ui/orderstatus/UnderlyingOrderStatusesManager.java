/*
 * Keeps the order statuses of every selected account grouped by underlying security, plus one
 * merged list of all of them. Adding an account registers a before-change observer that unfiles
 * outgoing statuses and an after-change observer that files incoming ones, then files its current
 * statuses; removing an account undoes these steps. Each status is filed under
 * UnderlyingUtil.translateToUnderlying of its underlying security. Per-security lists are kept for
 * the life of the manager, so get returns the same instance for a security each time.
 */
package tasty.ui.orderstatus;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatuses;
import com.dough.trade.model.Security;
import com.dough.trade.util.UnderlyingUtil;
import com.dough.ui.manager.SelectedAccountsEvent;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.ArrayProxy;
import com.dough.util.BouleArrayMultiMergeAdapter;
import com.dough.util.UniqueArrayProxy;

import dagger.Reusable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@Reusable
public class UnderlyingOrderStatusesManager implements TearDownable {

    /**
     * Entries are never removed, even when a list empties, so lists already handed out stay
     * connected.
     */
    private final Map<Security, ArrayProxy<OrderStatus>> underlyingMap = new HashMap<>();
    /**
     * Holds securities that have statuses or were requested through get; a security is dropped
     * only when removeEntries empties its list.
     */
    private final UniqueArrayProxy<Security> underlyingSecurities = new UniqueArrayProxy<>();
    private final ArrayProxy<OrderStatus> allStatuses = new ArrayProxy<>();
    private final BouleArrayMultiMergeAdapter<OrderStatus> bouleArrayMergeAdapter = new BouleArrayMultiMergeAdapter<>(allStatuses);
    /**
     * These are held in fields so the same observer instances can be passed to the remove methods
     * when an account is deselected.
     */
    private final Observer<ArrayEvent<OrderStatus>> handleBeforeArrayEvent = arrayEvent -> removeEntries(arrayEvent.toRemovedIterable());
    private final Observer<ArrayEvent<OrderStatus>> handleAfterArrayEvent = arrayEvent -> addEntries(arrayEvent.toAddedIterable());

    @Inject
    public UnderlyingOrderStatusesManager(SelectedAccountsManager selectedAccountsManager) {
        selectedAccountsManager.addObserver(event -> updateSelectedAccounts((SelectedAccountsEvent) event));
        // immediately initialize all accounts
        add(selectedAccountsManager.getObservableSelectedAccounts());
    }

    /**
     * use {@link ArrayProxy#addArrayObserver(Observer)} and {@link ArrayProxy#addArrayBeforeObserver(Observer)}
     */
    public ArrayProxy<OrderStatus> getAllStatuses() {
        return allStatuses;
    }

    public ArrayProxy<OrderStatus> get(Security underlyingSecurity){
        return findOrCreate(underlyingSecurity);
    }

    protected void updateSelectedAccounts(SelectedAccountsEvent event) {
        // Any event not reported as an addition is handled as a removal of its accounts.
        if (event.isAdded()) {
            add(event.getAccounts());
        } else {
            remove(event.getAccounts());
        }
    }

    protected void add(Iterable<Account> accounts) {
        for (Account account : accounts) {
            add(account);
        }
    }

    protected void add(Account account) {
        OrderStatuses orderStatuses = account.getOrderStatuses();
        orderStatuses.addArrayBeforeObserver(handleBeforeArrayEvent);
        orderStatuses.addArrayObserver(handleAfterArrayEvent);
        // Current statuses are filed before the merge adapter takes the source; later changes
        // arrive through the two observers.
        addEntries(orderStatuses);
        bouleArrayMergeAdapter.addSource(orderStatuses);
    }

    protected void remove(Collection<Account> accounts) {
        for (Account account : accounts) {
            remove(account);
        }
    }
    protected void remove(Account account) {
        OrderStatuses orderStatuses = account.getOrderStatuses();
        // The observers are unregistered before the statuses are unfiled, so later changes to that
        // account stop reaching the per-security lists.
        orderStatuses.removeArrayBeforeObserver(handleBeforeArrayEvent);
        orderStatuses.removeArrayObserver(handleAfterArrayEvent);
        removeEntries(orderStatuses);
        bouleArrayMergeAdapter.removeSource(orderStatuses);
    }

    private ArrayProxy<OrderStatus> findOrCreate(Security underlyingSecurity) {
        // A null security is rejected with IllegalArgumentException, whether it comes from get or
        // from filing a status.
        if (null == underlyingSecurity) {
            throw new IllegalArgumentException();
        }
        // underlying map
        ArrayProxy<OrderStatus> entries = underlyingMap.get(underlyingSecurity);
        if (null == entries) {
            entries = new ArrayProxy<>();
            underlyingMap.put(underlyingSecurity, entries);
        }
        // then underlying list
        underlyingSecurities.add(underlyingSecurity);
        // return entries
        return entries;
    }

    private void addEntries(Iterable<OrderStatus> underlyingPositionsMap) {
        for (OrderStatus status : underlyingPositionsMap) {
            Security underlyingSecurity = UnderlyingUtil.translateToUnderlying(status.getUnderlyingSecurity());
            ArrayProxy<OrderStatus> orderStatuses = findOrCreate(underlyingSecurity);
            orderStatuses.add(status);
        }
    }

    private void removeEntries(Iterable<OrderStatus> underlyingPositionsMap) {
        for (OrderStatus status : underlyingPositionsMap) {
            Security underlyingSecurity = UnderlyingUtil.translateToUnderlying(status.getUnderlyingSecurity());
            // This is a plain lookup rather than findOrCreate, so removing a status never creates
            // a list or lists a security.
            ArrayProxy<OrderStatus> orderStatuses = underlyingMap.get(underlyingSecurity);
            if(null != orderStatuses) {
                orderStatuses.remove(status);
                // Example: when the last status under a security is removed, the security leaves
                // underlyingSecurities, but its empty list stays in underlyingMap for reuse.
                if (orderStatuses.isEmpty()) {
                    underlyingSecurities.remove(underlyingSecurity);
                }
            }
        }
    }

    public BouleArray<Security> getUnderlyingSecurities() {
        return underlyingSecurities;
    }

    @Override
    public void tearDown() {
        bouleArrayMergeAdapter.tearDown();
    }
}
