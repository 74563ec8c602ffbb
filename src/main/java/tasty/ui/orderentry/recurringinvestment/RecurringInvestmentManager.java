/*
 * Holds the state behind creating and editing recurring investments: a new-order form
 * (orderState), an edit form (editState), a debounced dry-run preview and a paginated table of
 * existing investments. The constructor wires listeners so that the session's current account
 * feeds orderState, a crypto-only filter on the selected security feeds selectedSecurity (to which
 * orderState's security is bound), setting investmentForEditing copies that investment into
 * editState, and a non-null edit id switches on editing. Changes to the watched form fields
 * trigger dryRun after a debounce; it builds its payload from editState while editing, otherwise
 * from orderState. create and update submit to the service and, once the request completes, reload
 * the table and clear the loading flag. refreshTable starts the list over from the first page,
 * while fetchNextPage appends further pages using the pagination parameters of the last response.
 */
package tasty.ui.orderentry.recurringinvestment;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.tw.model.TwRecurringInvestment;
import com.dough.tw.service.TwRecurringInvestmentService;
import com.dough.ui.manager.SelectedSecurityManager;
import com.dough.util.ArrayProxy;
import com.dough.util.PaginatedResponse;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;

/**
 * The manager for edit and creation of recurring investments
 */
@Reusable
public class RecurringInvestmentManager extends BouleObject {

  /**
   * Keys that name each observable property of this manager.
   */
  public enum Property implements Key {
    editing,
    dryRunEnabled,
    dryRunResult,
    investmentForEditing,
    loading,
    selectedSecurity,
  }

  private final BouleBooleanProperty editing = new BouleBooleanProperty(this, Property.editing, false);
  private final BouleBooleanProperty dryRunEnabled = new BouleBooleanProperty(this, Property.dryRunEnabled, false);
  /**
   * Starts as an empty investment rather than null, so readers of the preview have an object
   * before any dry run has run.
   */
  private final BouleProperty<TwRecurringInvestment> dryRunResult = new BouleReadOnlyWrapperProperty<>(this, Property.dryRunResult, new TwRecurringInvestment());
  /**
   * Null means nothing is picked for editing; each new value is copied into editState by the
   * listener registered in the constructor.
   */
  private final BouleProperty<TwRecurringInvestment> investmentForEditing = new BouleProperty<>(this, Property.investmentForEditing, null);
  private final BouleBooleanProperty loading = new BouleBooleanProperty(this, Property.loading, false);
  /**
   * Holds only crypto securities; any other selection is stored as null, and orderState's security
   * follows this value through a binding.
   */
  private final BouleReadOnlyWrapperProperty<Security> selectedSecurity = new BouleReadOnlyWrapperProperty<>(this, Property.selectedSecurity);

  private final TwRecurringInvestmentService investmentService;
  private final RecurringInvestmentTableSortManager sortManager;
  private final RecurringInvestmentTableState tableState;
  private final RecurringInvestmentColumnManager columnManager;
  private final RecurringInvestmentOrderState orderState;
  private final RecurringInvestmentOrderState editState;
  private final ArrayProxy<RecurringInvestmentTableRowEntry> entries = new ArrayProxy<>();
  private final TradeSession tradeSession;
  /**
   * Last page request; its value supplies the pagination parameters for fetchNextPage, and it
   * stays null until refreshTable runs.
   */
  private WrappedRequestState<PaginatedResponse<TwRecurringInvestment>> prevPageResponse = null;

  @Inject
  public RecurringInvestmentManager(
      RunLoop runLoop,
      TwRecurringInvestmentService investmentService,
      RecurringInvestmentOrderState orderState,
      RecurringInvestmentOrderState editState,
      RecurringInvestmentTableState tableState,
      RecurringInvestmentColumnManager columnsManager,
      SelectedSecurityManager selectedSecurityManager,
      TradeSession tradeSession,
      UnifiedAccountsManager accountsManager) {
    this.investmentService = investmentService;
    this.orderState = orderState;
    this.editState = editState;
    this.tableState = tableState;
    this.columnManager = columnsManager;
    this.tradeSession = tradeSession;

    // Seeds the form with the session's account now, since the listener below reacts only to later
    // changes.
    this.orderState.setAccount(this.tradeSession.getCurrentAccount());

    if (this.orderState.getAccount() != null && this.orderState.getAccount().isCryptoEnabled()) {
      accountsManager.setCurrentCryptoAccount(this.orderState.getAccount());
    }

    // A null account clears the form's account and stops there; otherwise the account is also made
    // the crypto account when crypto-enabled, and is written back to the session.
    TearDownable currentAccountTearDownable = this.tradeSession.currentAccountProperty().addSimpleListener(newAccount -> {
      Account account = (Account) newAccount;
      orderState.setAccount(account);
      if (account == null) {
        return;
      }
      if (account.isCryptoEnabled()) {
        accountsManager.setCurrentCryptoAccount(account);
      }
      tradeSession.setCurrentAccount(account);
    });
    // Edit mode is derived purely from whether editState carries an id, so resetting editState
    // also leaves edit mode.
    TearDownable editingTearDownable = this.editState.idProperty().addSimpleListener(id -> {
      this.editing.setValue(null != id);
    });
    TearDownable editStateTearDownable = this.investmentForEditing.addSimpleListener(investment -> assignInvestmentToEditState((TwRecurringInvestment) investment));
    // A non-crypto or null selection turns the dry run off and clears selectedSecurity, which
    // through the binding also clears orderState's security.
    TearDownable selectedSecurityTearDownable = selectedSecurityManager.selectedSecurityProperty().addSimpleListener(newSecurity -> {
      Security security = (Security) newSecurity;
      if (isSupportedSecurity(security)) {
        dryRunEnabled.setValue(true);
        selectedSecurity.set(security);
      } else {
        dryRunEnabled.setValue(false);
        selectedSecurity.set(null);
      }
    });
    this.orderState.securityProperty().bind(selectedSecurity);

    // The listener fires only on change, so a security already selected when this manager is built
    // is applied here by hand.
    if (isSupportedSecurity(selectedSecurityManager.getSelectedSecurity())) {
      dryRunEnabled.setValue(true);
      selectedSecurity.set(selectedSecurityManager.getSelectedSecurity());
    }

    // Changes to any watched field that arrive within the debounce window of 200 collapse into a
    // single dryRun call. Edit-state account, start date and security are not watched, since the
    // edit payload does not carry them.
    RunLoopUpdater dryRunUpdater = RunLoopUpdater.wrap(new Debounce(runLoop, 200, this::dryRun));
    dryRunUpdater
        .on(orderState.amountProperty())
        .on(orderState.accountProperty())
        .on(orderState.frequencyProperty())
        .on(orderState.fundingMethodProperty())
        .on(orderState.startDateProperty())
        .on(orderState.securityProperty())
        .on(editState.amountProperty())
        .on(editState.frequencyProperty())
        .on(editState.fundingMethodProperty());

    registerForTearDown(
        dryRunUpdater,
        currentAccountTearDownable,
        editingTearDownable,
        editStateTearDownable,
        selectedSecurityTearDownable
    );

    // Built after entries exists and before the first load, so the sorted view is already
    // observing entries when the first page is appended.
    sortManager = new RecurringInvestmentTableSortManager(runLoop, tableState, entries);
    refreshTable();
  }

  /**
   * Only crypto asset types qualify; a null security or a null asset type both count as
   * unsupported.
   */
  private boolean isSupportedSecurity(Security security) {
    return security != null && security.getAssetType() != null && security.getAssetType().isCrypto();
  }

  @JsMethod
  public BouleBooleanProperty dryRunEnabledProperty() {
    return this.dryRunEnabled;
  }

  @JsMethod
  public BouleProperty<TwRecurringInvestment> dryRunResultProperty() {
    return this.dryRunResult;
  }

  @JsMethod
  public BouleProperty<TwRecurringInvestment> investmentForEditingProperty() {
    return this.investmentForEditing;
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty editingProperty() {
    return this.editing.getReadOnlyProperty();
  }

  public boolean isEditing() {
    return this.editing.getValue();
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty loadingProperty() {
    return this.loading.getReadOnlyProperty();
  }

  public boolean isLoading() {
    return this.loading.getValue();
  }

  private void setLoading(boolean loading) {
    this.loading.setValue(loading);
  }

  @JsMethod
  public ReadOnlyProperty<Security> selectedSecurityProperty() {
    return this.selectedSecurity.getReadOnlyProperty();
  }

  public Security getSelectedSecurity() {
    return this.selectedSecurity.get();
  }

  /**
   * Applies the same crypto filter as the selection listener, but unlike it leaves dryRunEnabled
   * unchanged.
   */
  public void setSelectedSecurity(Security value) {
    if (isSupportedSecurity(value)) {
      this.selectedSecurity.set(value);
    } else {
      this.selectedSecurity.set(null);
    }
  }

  @JsProperty
  public RecurringInvestmentTableState getTableState() {
    return tableState;
  }

  @JsProperty
  public RecurringInvestmentColumnManager getColumnManager() {
    return columnManager;
  }

  public RecurringInvestmentTableSortManager getSortManager() {
    return sortManager;
  }

  @JsProperty
  public BouleArray<RecurringInvestmentTableRowEntry> getSortedEntries() {
    return sortManager.getSortedEntries();
  }

  @JsProperty
  public RecurringInvestmentOrderState getOrderState() {
    return orderState;
  }

  @JsProperty
  public RecurringInvestmentOrderState getEditState() {
    return editState;
  }

  /**
   * New orders are always sent with status Active, taking every field from the new-order form.
   */
  private TwRecurringInvestment createInvestmentFromOrderState() {
    return TwRecurringInvestment.createForOrder(
        this.orderState.getAccount(),
        this.orderState.amountProperty().getValue(),
        this.orderState.frequencyProperty().get(),
        this.orderState.fundingMethodProperty().get(),
        TwRecurringInvestment.Status.Active,
        this.orderState.startDateProperty().get(),
        this.orderState.securityProperty().get()
    );
  }

  /**
   * The edit payload carries only the id, amount, frequency and funding method; account, start
   * date and security are not sent.
   */
  private TwRecurringInvestment createInvestmentFromEditState() {
    return TwRecurringInvestment.createForEdit(
        this.editState.idProperty().get(),
        this.editState.amountProperty().getValue(),
        this.editState.frequencyProperty().get(),
        this.editState.fundingMethodProperty().get()
    );
  }

  /**
   * A null investment resets the edit form, which drops the id and so also leaves edit mode.
   */
  private void assignInvestmentToEditState(TwRecurringInvestment investment) {
    if (null == investment) {
      this.editState.reset();
      return;
    }
    this.editState.idProperty().set(investment.getId());
    // Matches the investment's account number against the session's account ids; if none matches,
    // the edit form's account is null.
    this.editState.setAccount(tradeSession.getAccounts().stream()
        .filter(account -> account.getAccountId().equals(investment.getAccountNumber()))
        .findFirst()
        .orElse(null));
    this.editState.amountProperty().setValue(investment.getAmount());
    this.editState.frequencyProperty().set(investment.getFrequency());
    this.editState.fundingMethodProperty().set(investment.getFundingMethod());
    this.editState.securityProperty().set(investment.getSecurity());
  }


  /**
   * Skipped while the dry run is off or no crypto security is selected, so a debounced call made
   * after the selection was cleared does nothing.
   */
  private void dryRun() {
    if (!dryRunEnabled.getValue() || selectedSecurity.get() == null) {
      return;
    }

    TwRecurringInvestment toSubmit = this.isEditing() ? createInvestmentFromEditState() : createInvestmentFromOrderState();
    // The dry-run result is returned directly rather than as a request state, and replaces the
    // previous preview.
    TwRecurringInvestment result = investmentService.submitDryRun(toSubmit);
    dryRunResult.set(result);
  }

  @JsMethod
  public WrappedRequestState<TwRecurringInvestment> create() {
    // The loading flag stays true until the completion listener below clears it, after the table
    // reload has been started.
    setLoading(true);

    WrappedRequestState<TwRecurringInvestment> response = investmentService.addRecurringInvestment(createInvestmentFromOrderState());
    response.addCompleteListener(rs -> {
      refreshTable();
      setLoading(false);
    });

    return response;
  }

  @JsMethod
  public WrappedRequestState<TwRecurringInvestment> update() {
    // Same flow as create, but submits the edit form's payload to the update endpoint.
    setLoading(true);

    WrappedRequestState<TwRecurringInvestment> response = investmentService.updateRecurringInvestment(createInvestmentFromEditState());
    response.addCompleteListener(rs -> {
      refreshTable();
      setLoading(false);
    });

    return response;
  }

  @JsMethod
  public void refreshTable() {
    // Entries are cleared before the request, so the table shows empty while the first page loads;
    // any earlier page chain is replaced by this new request.
    if (tableState == null) {
      return;
    }
    this.tableState.setLoading(true);
    this.entries.clear();
    prevPageResponse = investmentService.getRecurringInvestmentPage();
    prevPageResponse.thenAccept(this::handleRecurringInvestmentPaginatedResponse);
  }

  @JsMethod
  public WrappedRequestState<BouleArray<RecurringInvestmentTableRowEntry>> fetchNextPage() {
    // Returns null when no page has been requested yet, when the last page has not arrived, or
    // while a create or update is in flight. For example, after refreshTable resolves, a call
    // requests the page after it and appends its rows to entries.
    if (null != prevPageResponse && null != prevPageResponse.getValue() && !isLoading()) {
      this.tableState.setLoading(true);
      prevPageResponse = investmentService.getRecurringInvestmentPage(prevPageResponse.getValue().getNextPaginationParams());

      // A null request from the service is treated as there being no further page, so the current
      // entries are returned as an already-succeeded state.
      if (null == prevPageResponse) {
        this.tableState.setLoading(false);
        return WrappedRequestState.wrappedSuccess(entries);
      }

      return prevPageResponse.thenApply(this::handleRecurringInvestmentPaginatedResponse);
    }

    return null;
  }

  /**
   * Appends the page's rows to the shared entries list, never replacing them, then clears the
   * table's loading flag and returns the same list instance.
   */
  private ArrayProxy<RecurringInvestmentTableRowEntry> handleRecurringInvestmentPaginatedResponse(
      PaginatedResponse<TwRecurringInvestment> paginatedResponse) {
    List<TwRecurringInvestment> investmentList = paginatedResponse.getItems();
    this.entries.addAll(investmentList.stream()
        .map(RecurringInvestmentTableRowEntry::create)
        .collect(Collectors.toList()));
    this.tableState.setLoading(false);
    return this.entries;
  }
}
