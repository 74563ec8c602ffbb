/*
 * Gathers the trading data shown for the selected underlying security and publishes it as
 * observable properties. When the selected security or the selected accounts change,
 * updateProperties reads position entries, valid position entries and order statuses for that
 * underlying and fires change events. The same order statuses feed a working-status filter, whose
 * output is flattened into legs. The manager also keeps the brokerage alert manager's targets in
 * step with the session's account list, mirrors the session's current account and crypto-enabled
 * accounts, and maps accounts to colors.
 */
package tasty.ui.account;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatuses;
import com.dough.trade.model.Position;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.SelectedAccountsEvent;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.ui.model.FlattenedOrderStatusLegsAdapter;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.Optional;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.OrderStatusComparator;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;

/**
 * Extends BouleObject, which provides willTrigger and trigger for the two plain-field properties;
 * tearDown releases the session registrations made in the constructor.
 */
@Reusable
public class UnifiedAccountsManager
        extends BouleObject implements TearDownable {

    private final SelectedAccountsManager selectedAccountsManager;
    private final BrokerageAlertManager brokerageAlertManager;

    private final UnderlyingPositionEntriesMapManager positionEntriesMapManager;

    private final UnderlyingOrderStatusesManager orderStatusesManager;
    private final UnifiedOrderStatusStateFilter workingOrderStatuses;

    // only used to convert order statuses to legs, no other purpose
    private final FlattenedOrderStatusLegsAdapter workingOrderStatusLegsAdapter =
            new FlattenedOrderStatusLegsAdapter();
    /**
     * Taken once from the adapter in the constructor, so callers always get the same array
     * instance as the filtered source changes.
     */
    private final BouleArray<OrderStatusLeg> workingOrderStatusLegs;

    /**
     * The method reference is kept in a field and registered only through the weak wrapper below,
     * so it stays reachable as long as this manager does.
     */
    private final Observer<ChangeEvent> removeTargetsFromAlertManager = this::removeTargetsFromAlertManager;
    private final WeakObserver<ChangeEvent> weakRemoveTargetsFromAlertManager =
            new WeakObserver<>(removeTargetsFromAlertManager);

    private final Observer<ChangeEvent> addTargetsFromAlertManager = this::addTargetsToAlertManager;
    private final WeakObserver<ChangeEvent> weakAddTargetsFromAlertManager =
            new WeakObserver<>(addTargetsFromAlertManager);

    /**
     * Reacts to the new selected security itself, while the accounts observer and start read the
     * selected underlying security instead.
     */
    private final Observer<ChangeEvent> selectedSecurityChanged = ev -> {
        updateProperties((Security) ev.getNewValue());
    };

    /**
     * Change keys. currentAccount, validPositionEntries and currentCryptoAccount are backed by
     * property objects; positionEntries and orderStatuses are plain fields whose events are fired
     * by hand in their setters.
     */
    public enum Property implements Key {
        currentAccount,
        positionEntries,
        validPositionEntries,
        orderStatuses,
        currentCryptoAccount;
    }

    private final Observer<SelectedAccountsEvent> selectedAccountsEventObserver;

    private final SelectedSecurityManager selectedSecurityManager;

    private final AppSession appSession;
    private final AppTwSession appTwSession;

    private final Observer<ChangeEvent> currentAccountBinding;
    /**
     * One array whose contents are replaced with setAll, so anything bound to it keeps working
     * when the session's crypto accounts change.
     */
    private final BouleArray<Account> cryptoEnabledAccounts = new ArrayProxy<>();
    private final Observer<ChangeEvent> cryptoAccountsBinding;

    private final BouleProperty<Account> currentCryptoAccount =
            new BouleProperty<>(this, Property.
                    currentCryptoAccount);
    private final BouleReadOnlyWrapperProperty<Account> currentAccount =
            new BouleReadOnlyWrapperProperty<>(this, Property.
                    currentAccount);

    /**
     * Null while no underlying is selected; it changes only through setPositionEntries so
     * observers get an event.
     */
    private BouleArray<PositionEntry> positionEntries;
    private final BouleReadOnlyWrapperProperty<BouleArray<PositionEntry>> validPositionEntries =
            new BouleReadOnlyWrapperProperty<>(this, Property.validPositionEntries);

    private BouleArray<OrderStatus> orderStatuses;

    @Inject
    public UnifiedAccountsManager(SelectedAccountsManager selectedAccountsManager,
                                  SelectedSecurityManager selectedSecurityManager,
                                  UnderlyingPositionEntriesMapManager positionEntriesMapManager,
                                  UnderlyingOrderStatusesManager orderStatusesManager,
                                  BrokerageAlertManager brokerageAlertManager,
                                  AppSession appSession, AppTwSession appTwSession,
                                  RunLoop runLoop) {

        this.selectedAccountsManager = selectedAccountsManager;
        this.positionEntriesMapManager = positionEntriesMapManager;
        this.orderStatusesManager = orderStatusesManager;
        this.brokerageAlertManager = brokerageAlertManager;
        this.selectedSecurityManager = selectedSecurityManager;
        this.appSession = appSession;
        this.appTwSession = appTwSession;

        selectedSecurityManager.addObserver(SelectedSecurityManager.Property.selectedSecurity,
                new WeakObserver<>(selectedSecurityChanged));

        // A change in account selection does not change the security, so the data is re-read for
        // the current selected underlying.
        selectedAccountsEventObserver = ev -> {
            updateProperties(selectedSecurityManager.getSelectedUnderlyingSecurity());
        };
        selectedAccountsManager.addObserver(new WeakObserver<>(selectedAccountsEventObserver));

        // The filter must exist before the adapter is given its filtered output on the next line.
        workingOrderStatuses = new UnifiedOrderStatusStateFilter(runLoop);
        // convert order statuses to legs
        workingOrderStatusLegsAdapter.setSource(workingOrderStatuses.getFilteredOrderStatuses());
        workingOrderStatusLegs = workingOrderStatusLegsAdapter.getOrderStatusLegs();

        // Formatters are registered before the first targets are added a few lines below.
        brokerageAlertManager.addFormatter(Position.class, BrokerageAlertManager::positionsErrorFormatter);
        brokerageAlertManager.addFormatter(OrderStatuses.class, BrokerageAlertManager::orderStatusesFormatter);
        // The before-observer removes targets while getAccounts still returns the old list, and
        // the after-observer adds targets from the new list, so accounts that were replaced are
        // not left behind as targets.
        appTwSession.addBeforeObserver(TradeSession.Property.accounts, weakRemoveTargetsFromAlertManager);
        appTwSession.addObserver(TradeSession.Property.accounts, weakAddTargetsFromAlertManager);
        // Accounts already in the session when this manager is built produce no change event, so
        // their targets are added here with a null event.
        addTargetsToAlertManager(null);

        // The binding is kept so tearDown can remove it from the session.
        currentAccountBinding = BouleUtil.bind(appTwSession,
                TradeSession.Property.currentAccount, TradeSession::getCurrentAccount,
                this::setCurrentAccount);

        cryptoAccountsBinding = BouleUtil.bind(appTwSession,
                AppTwSession.Property.cryptoEnabledAccounts,
                AppTwSession::getCryptoEnabledAccounts,
                cryptoAccounts -> {
                    // The shared array is filled first, then the first crypto-enabled account
                    // becomes current, replacing any earlier choice each time the list changes.
                    cryptoEnabledAccounts.setAll(cryptoAccounts);
                    setCurrentCryptoAccount(CollectionUtil.getFirst(cryptoAccounts));
                });

        // The supplier reads the selected security rather than the selected underlying used by
        // updateProperties; the returned registration is released on tear-down.
        registerForTearDown(positionEntriesMapManager.addNewValidEntriesObserver(
                selectedSecurityManager::getSelectedSecurity, this::setValidPositionEntries));
    }

    /**
     * The constructor never calls updateProperties, so the data properties stay null until start
     * runs or a selection event fires.
     */
    public void start() {
        updateProperties(selectedSecurityManager.getSelectedUnderlyingSecurity());
    }

    private void removeTargetsFromAlertManager(ChangeEvent changeEvent) {
        // Nothing to do when the session or its account list is null.
        if (null == appTwSession || null == appTwSession.getAccounts()) {
            return;
        }
        for (Account account : appTwSession.getAccounts()) {
            brokerageAlertManager.removeTarget(account.getPosition());
            brokerageAlertManager.removeTarget(account.getOrderStatuses());
        }
    }

    private void addTargetsToAlertManager(ChangeEvent changeEvent) {
        if (null == appTwSession || null == appTwSession.getAccounts()) {
            return;
        }
        for (Account account : appTwSession.getAccounts()) {
            brokerageAlertManager.addTarget(account.getPosition());
            brokerageAlertManager.addTarget(account.getOrderStatuses());
        }
    }

    /**
     * With a null security, all four outputs are cleared, including the working-filter source.
     * Otherwise the same order-status array goes to both the orderStatuses property and the
     * filter, so the two always hold the same statuses.
     */
    protected void updateProperties(Security underlyingSecurity) {
        if (null == underlyingSecurity) {
            setPositionEntries(null);
            setOrderStatuses(null);
            setValidPositionEntries(null);
            workingOrderStatuses.setSource(null);
        } else {
            final BouleArray<PositionEntry> nextPositionEntries =
                    positionEntriesMapManager.get(underlyingSecurity);
            setPositionEntries(nextPositionEntries);
            final BouleArray<PositionEntry> nextValidPositionEntries =
                    positionEntriesMapManager.getValidEntries(underlyingSecurity);
            setValidPositionEntries(nextValidPositionEntries);
            final ArrayProxy<OrderStatus> nextOrderStatuses = orderStatusesManager.get(underlyingSecurity);
            setOrderStatuses(nextOrderStatuses);
            workingOrderStatuses.setSource(nextOrderStatuses);
        }
    }

    public UnifiedOrderStatusStateFilter getWorkingOrderStatuses() {
        return workingOrderStatuses;
    }

    public BouleArray<OrderStatusLeg> getWorkingOrderStatusLegs() {
        return workingOrderStatusLegs;
    }

    /**
     * True for zero or one account. For example, 1 account gives 1 < 2, which is true, and 2
     * accounts give false.
     */
    public boolean isSingleAccount() {
        return (appTwSession.getAccounts().size() < 2);
    }

    public BrokerageAlertManager getBrokerageAlertManager() {
        return brokerageAlertManager;
    }

    @JsProperty
    public BouleArray<Account> getIncludedAccounts() {
        return selectedAccountsManager.getIncludedAccounts();
    }

    /**
     * A null account gets TRANSPARENT. Any other account gets a color from its place in the
     * session's full account list, not in the selected accounts.
     */
    public BouleColor getAccountBouleColor(Account account) {
        if (account == null) {
            return BouleColor.TRANSPARENT;
        } else {
            return SequencedAccountShapeUtil.mapAccountToColor(
                    account, appTwSession.getAccounts());
        }
    }

    /**
     * Delegates to getAccountBouleColor, so a null account gets TRANSPARENT's name.
     */
    public String getColorName(Account account) {
        return getAccountBouleColor(account).getName();
    }

    @JsProperty
    public BouleArray<Account> getCryptoEnabledAccounts() {
        return cryptoEnabledAccounts;
    }

    @Override
    public void tearDown() {
        // Each registration is removed with the same object that was added, so removal matches the
        // earlier add calls.
        appTwSession.removeObserver(TradeSession.Property.currentAccount, currentAccountBinding);
        appTwSession.removeObserver(AppTwSession.Property.cryptoEnabledAccounts, cryptoAccountsBinding);
        appTwSession.removeBeforeObserver(TradeSession.Property.accounts, weakRemoveTargetsFromAlertManager);
        appTwSession.removeObserver(TradeSession.Property.accounts, weakAddTargetsFromAlertManager);
    }

    @JsProperty
    public Account getCurrentAccount() {

        return currentAccount.get();
    }

    @JsMethod
    public ReadOnlyProperty<Account> currentAccountProperty() {

        return currentAccount.getReadOnlyProperty();
    }

    /**
     * Private so that only the session binding writes it; callers get the read-only property.
     */
    private void setCurrentAccount(Account currentAccount) {

        this.currentAccount.set(currentAccount);
    }

    public BouleArray<PositionEntry> getPositionEntries() {
        return positionEntries;
    }

    private void setPositionEntries(BouleArray<PositionEntry> positionEntries) {
        // willTrigger records the old and new values before the field changes, and trigger fires
        // after it changes, so observers read the new value.
        final ChangeEvent ce = willTrigger(UnifiedAccountsManager.Property.positionEntries, this.positionEntries, positionEntries);
        this.positionEntries = positionEntries;
        trigger(ce);
    }

    public BouleArray<PositionEntry> getValidPositionEntries() {
        return validPositionEntries.get();
    }

    public ReadOnlyProperty<BouleArray<PositionEntry>> validPositionEntriesProperty() {
        return validPositionEntries.getReadOnlyProperty();
    }

    private void setValidPositionEntries(BouleArray<PositionEntry> validPositionEntries) {
        this.validPositionEntries.set(validPositionEntries);
    }

    public BouleArray<OrderStatus> getOrderStatuses() {
        return orderStatuses;
    }

    private void setOrderStatuses(BouleArray<OrderStatus> orderStatuses) {
        // Uses the same willTrigger, assign, trigger order as setPositionEntries.
        final ChangeEvent ce = willTrigger(UnifiedAccountsManager.Property.orderStatuses, this.orderStatuses, orderStatuses);
        this.orderStatuses = orderStatuses;
        trigger(ce);
    }

    @JsMethod
    public BouleProperty<Account> currentCryptoAccountProperty() {

        return currentCryptoAccount;
    }

    @JsProperty
    public Account getCurrentCryptoAccount() {

        return currentCryptoAccount.get();
    }

    /**
     * Public and writable, unlike currentAccount, but any change to the session's crypto-enabled
     * accounts resets it to the first one.
     */
    @JsProperty
    public void setCurrentCryptoAccount(Account currentCryptoAccount) {
        this.currentCryptoAccount.set(currentCryptoAccount);
    }

    /**
     * Empty when no underlying is selected or the list is empty; otherwise the status that comes
     * first under BY_UPDATED_AT_DESC, which is the one updated most recently.
     */
    public Optional<OrderStatus> getRecentOrderStatus() {
        if (null == getOrderStatuses()) {
            return Optional.empty();
        }
        return getOrderStatuses().stream()
                .sorted(OrderStatusComparator.BY_UPDATED_AT_DESC)
                .findFirst();
    }
}
