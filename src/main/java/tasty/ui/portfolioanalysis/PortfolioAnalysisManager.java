/*
 * Builds and maintains the rows of a portfolio risk analysis table. Positions, order entry legs
 * and capital requirements report rows are grouped per account and per underlying security into
 * PriceSliceGroup objects. Adding an entry checks that it is valid and not already tracked, finds
 * or creates its group, registers the group's header and stats rows in sourceRows, builds a
 * TheoPricingInput and records the entry in selectedEntries. Any change to sourceRows or the
 * selected account triggers a debounced sortAndFilter, which rebuilds the visible rows from the
 * selected account's groups in underlying order. Removal works in reverse: it drops rows, releases
 * quotes, then removes expiration headers and groups once they are empty.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.pricing.PricingUtil;
import com.dough.pricing.TheoPricingInput;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEffect;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.OptionUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.tw.amargination.CapitalRequirements;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.tw.model.TwAccount;
import com.dough.tw.riskcalculator.RiskAnalysisCalculationRequest;
import com.dough.tw.riskcalculator.RiskCalculatorService;
import com.dough.tw.riskcalculator.UnderlyingCalculationRequest;
import com.dough.ui.manager.BetaQuoteManager;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.util.ArrayProxy;
import com.dough.util.CsvExportHelper;
import com.dough.util.CsvWriter;
import com.dough.util.DateHelper;
import com.dough.util.ImmutableList;
import com.dough.util.KeyAccessor;
import com.dough.util.NumberFormatUtil;
import com.dough.util.RequestState;
import com.dough.util.UniqueArrayProxy;

import dagger.Lazy;
import dagger.Reusable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.LambdaUtil;
import tasty.runloop.RunLoop;
import tasty.ui.position.CapitalRequirementsGroupRow;
import tasty.ui.position.CapitalRequirementsManager;
import tasty.ui.position.CapitalRequirementsPositionEntryRow;
import tasty.ui.position.CapitalRequirementsRootRow;
import tasty.ui.position.CapitalRequirementsRow;
import tasty.ui.position.PositionRowEntryUtil;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.util.CsvExportable;
import tasty.ui.util.CsvUtil;

@Reusable
public class PortfolioAnalysisManager extends BouleObject implements CsvExportable {

  /**
   * Ten labels: five steps below and five above, with no zero step between them.
   */
  public static final List<String> STRIKE_HEADERS =
      ImmutableList.of("-5", "-4", "-3", "-2", "-1", "+1", "+2", "+3", "+4", "+5");

  /**
   * Read-only accessor: get returns the row's PositionEntry, and set always throws
   * UnsupportedOperationException.
   */
  public static final KeyAccessor<PositionEntry, BasePositionRowEntry> POSITION_KEY_ACCESSOR =
      new KeyAccessor<PositionEntry, BasePositionRowEntry>() {
        @Override
        public PositionEntry get(BasePositionRowEntry object) {
          return object.getPositionEntry();
        }

        @Override
        public void set(BasePositionRowEntry object, PositionEntry value) {
          throw new UnsupportedOperationException();
        }
      };

  /**
   * Orders groups by their underlying security using SecurityComparators.DEFAULT. sortAndFilter
   * uses it to fix the order of groups in the table.
   */
  public static final Comparator<PriceSliceGroup> GROUP_COMPARATOR = (left, right) ->
      SecurityComparators.DEFAULT.compare(
          left.getUnderlyingSecurity(),
          right.getUnderlyingSecurity());

  /**
   * Every entry that currently has a row, across all accounts. Adds check it to skip duplicates,
   * removals check it before acting, and orphan removal walks it.
   */
  private final UniqueArrayProxy<SecurityEntry> selectedEntries = new UniqueArrayProxy<>();
  /**
   * Unsorted pool of every row from every group and account. Group header and stats rows are added
   * here when a group is created, and entry rows are added by the group itself. Any change here
   * schedules a re-sort.
   */
  private final BouleArray<BasePortfolioRiskAnalysisRowEntry> sourceRows = new ArrayProxy<>();
  private final PortfolioAnalysisTableState tableState = new PortfolioAnalysisTableState();
  /**
   * Maps account to underlying security to group. Inner maps are created lazily by
   * updatePriceSliceGroup, and a group is removed once it has no rows left.
   */
  private final Map<Account, Map<Security, PriceSliceGroup>>
      accountPriceSliceGroupMap = new HashMap<>();
  /**
   * Debounced trigger for sortAndFilter, wired in the constructor to sourceRows and the selected
   * account.
   */
  protected final RunLoopUpdater sortAndFilterRowsUpdater;

  private final CapitalRequirementsManager capitalRequirementsManager;
  private final RunLoop runLoop;
  private final QuoteService quoteService;
  private final OrderEntryManager orderEntryManager;
  private final BetaQuoteManager betaQuoteManager;

  /**
   * validate moves every date that is set to the end of trading time on that day, so the
   * evaluation date never carries an arbitrary time of day. The default is the end of today's
   * session.
   */
  private final BouleProperty<Date>
      evaluateAt = new BouleProperty<Date>(
      this, Property.evaluateAt,
      DateHelper.now().setToEndOfTradingTime().toDate()) {
    @Override
    protected Date validate(Date value) {
      return DateHelper.withDate(value).setToEndOfTradingTime().toDate();
    }
  };
  private final PortfolioRiskAnalysisTotalRow currentTotalRow;
  /**
   * Only removals act. A position that disappears from the selected account is removed from the
   * analysis, while newly added account positions are ignored until they are added explicitly.
   */
  private final BouleArrayObserver.Callback<PositionEntry> positionEntryCallback =
      new BouleArrayObserver.Callback<PositionEntry>() {
        @Override
        public void addedItems(List<PositionEntry> items, int startIndex, int endIndex) {
        }

        @Override
        public void removedItems(List<PositionEntry> items, int startIndex, int endIndex) {
          removePositions(items);
        }
      };
  /**
   * Both trackers share the callback above. The selected-account observer in the constructor
   * points them at the account's stock and option position lists.
   */
  private final BouleArrayObserver<PositionEntry>
      stocksTracker = new BouleArrayObserver<>(positionEntryCallback);
  private final BouleArrayObserver<PositionEntry>
      optionsTracker = new BouleArrayObserver<>(positionEntryCallback);
  private final Lazy<PortfolioAnalysisPaginatedColumnsManager> columnsManagerLazy;
  /**
   * Read-only wrapper exposed through getRoot.
   */
  private final BouleProperty<BasePortfolioRiskAnalysisRowEntry>
      root = new BouleReadOnlyWrapperProperty<>(this, Property.root);
  private final RiskCalculatorService riskCalculatorService;
  /**
   * True while a completion listener from updatePositionsAndCapReqWithCurrentAccount is pending.
   * It keeps repeated calls from registering a second listener on the refresh.
   */
  private boolean updatePositionsAndCapReqWithCurrentAccountOnce;

  /**
   * Wires the injected collaborators and registers observers. Nothing is computed until entries
   * are added.
   */
  @Inject
  PortfolioAnalysisManager(
      RunLoop runLoop,
      QuoteService quoteService,
      OrderEntryManager orderEntryManager,
      CapitalRequirementsManager capitalRequirementsManager,
      Lazy<PortfolioAnalysisPaginatedColumnsManager> columnsManagerLazy,
      BetaQuoteManager betaQuoteManager,
      RiskCalculatorService riskCalculatorService) {
    this.runLoop = runLoop;
    this.quoteService = quoteService;
    this.orderEntryManager = orderEntryManager;
    this.betaQuoteManager = betaQuoteManager;
    // The 33 ms debounce merges a burst of row or account changes into a single sortAndFilter
    // pass.
    this.sortAndFilterRowsUpdater = RunLoopUpdater.wrap(
        runLoop.debounce(33, this::sortAndFilter))
        .on(sourceRows)
        .on(tableState.selectedAccountProperty());
    this.capitalRequirementsManager = capitalRequirementsManager;
    this.columnsManagerLazy = columnsManagerLazy;
    currentTotalRow = new PortfolioRiskAnalysisTotalRow(
        tableState, this);

    // Re-points the removal trackers whenever the selected account changes. With no account
    // selected, they are detached so no removals are reported.
    tableState.selectedAccountProperty()
        .addObserver(
            event -> {
              // Watch the selected account's positions to see if positions are removed.

              Account selectedAccount = tableState.getSelectedAccount();
              if (null == selectedAccount) {
                stocksTracker.setSource(null);
                optionsTracker.setSource(null);
              } else {
                stocksTracker.setSource(selectedAccount.getPosition().getStocks());
                optionsTracker.setSource(selectedAccount.getPosition().getOptions());
              }
            });

    // A new evaluation date is pushed into every group's pricing inputs.
    evaluateAt.addObserver(event -> updateEvaluateDateForInputs());

    // Changing the override mode, the override percent, the risk basis mode or the beta quote
    // reschedules theoretical values for every group in every account, not only the selected one.
    tableState.priceSliceOverrideModeProperty()
        .addSimpleListener(value -> scheduleUpdateForAllGroups());
    tableState.priceSliceOverridePercentProperty()
        .addSimpleListener(value -> scheduleUpdateForAllGroups());
    tableState.riskCalcBasisModeProperty()
        .addSimpleListener(value -> scheduleUpdateForAllGroups());

    betaQuoteManager.betaQuoteProperty()
        .addSimpleListener(betaQuote -> scheduleUpdateForAllGroups());

    this.riskCalculatorService = riskCalculatorService;
  }

  /**
   * Walks all accounts and all of their groups, and asks each group to schedule its theoretical
   * net liquidation recomputation.
   */
  void scheduleUpdateForAllGroups() {
    for (Map<Security, PriceSliceGroup> accountEntry : accountPriceSliceGroupMap.values()) {
      for (PriceSliceGroup priceSliceGroup : accountEntry.values()) {
        priceSliceGroup.scheduleTheoNetLiqChange();
      }
    }
  }

  /**
   * Returns an empty stream when the selected account has no group map. Used by the bulk slice
   * increment and decrement methods.
   */
  Stream<PriceSliceGroup> selectedAccountPriceSliceGroupsStream() {
    Account selectedAccount = tableState.getSelectedAccount();
    Map<Security, PriceSliceGroup> securityPriceSliceGroupMap = accountPriceSliceGroupMap
        .get(selectedAccount);

    if (null == securityPriceSliceGroupMap) {
      return Stream.empty();
    }

    return securityPriceSliceGroupMap.values().stream();
  }

  /**
   * Returns null for a null entry. Otherwise it resolves the entry's underlying, so a stock and
   * its options share one group.
   */
  public PriceSliceGroup lookupPriceSliceGroup(Account account, SecurityEntry securityEntry) {
    if (null == securityEntry) {
      return null;
    }

    return lookupPriceSliceGroup(account, securityEntry.getUnderlyingSecurity());
  }

  /**
   * Returns null when the underlying is null, when the account has no map, or when no group exists
   * for that underlying.
   */
  public PriceSliceGroup lookupPriceSliceGroup(Account account, Security underlyingSecurity) {
    if (null == underlyingSecurity) {
      return null;
    }

    Map<Security, PriceSliceGroup> groupMap = accountPriceSliceGroupMap.get(account);
    if (null == groupMap) {
      return null;
    }
    return groupMap.get(underlyingSecurity);
  }

  /**
   * The index goes straight to the group's slice list, with no range check here.
   */
  public PriceSlice lookupPriceSlice(Account account, SecurityEntry securityEntry, int index) {
    PriceSliceGroup priceSliceGroup = lookupPriceSliceGroup(account, securityEntry);
    if (null == priceSliceGroup) {
      return null;
    }
    return priceSliceGroup.getPriceSlices()
      .get(index);
  }

  public PriceSlice lookupPriceSlice(PositionEntry positionEntry, int index) {
    if (null == positionEntry) {
      return null;
    }
    return lookupPriceSlice(positionEntry.getAccount(), positionEntry, index);
  }

  /**
   * Splits indexes at SLICES_COUNT_MIDPOINT (call it M). Below M, the label counts down to the
   * midpoint: index 0 gives "Slice M down" and index M-1 gives "Slice 1 down". From M upward it
   * counts from one: index M gives "Slice 1 up" and index M+2 gives 3, so "Slice 3 up". No label
   * is ever "Slice 0". Indexes outside 0..SLICES_COUNT-1 throw IllegalArgumentException.
   */
  public static String getColumnHeaderText(int index) {
    if (index < 0 || index > PriceSliceGroup.SLICES_COUNT - 1) {
      throw new IllegalArgumentException("Column index out of slices count range");
    }

    String directionString;
    int adjustedIndex;
    if (index < PriceSliceGroup.SLICES_COUNT_MIDPOINT) {
      adjustedIndex = -index + PriceSliceGroup.SLICES_COUNT_MIDPOINT;
      directionString = " down";

    } else {
      adjustedIndex = index + 1 - PriceSliceGroup.SLICES_COUNT_MIDPOINT;
      directionString = " up";
    }
    return NumberFormatUtil.formatInteger(new StringBuilder("Slice "), adjustedIndex)
        .append(directionString)
        .toString();
  }

  /**
   * Copies the order entry manager's sorted legs into the selected account's analysis. It does
   * nothing when CollectionUtil.isPresent rejects the list.
   */
  @JsMethod
  public void copyOrderEntryLegsToReport() {
    List<OrderEntryLeg> legsToCopy = orderEntryManager.getSortedLegs();
    if (!CollectionUtil.isPresent(legsToCopy)) {
      return;
    }

    addOrderEntryLegs(legsToCopy);
  }

  /**
   * Rebuilds the visible rows from scratch. The table is emptied when no account is selected or
   * when the account has no groups. Otherwise groups are sorted by underlying and each appends its
   * own rows in order, and setAll replaces the table contents in one step.
   */
  private void sortAndFilter() {
    final Account selectedAccount = tableState.getSelectedAccount();
    if (null == selectedAccount) {
      // Empty rows.
      tableState.getSortedAndFilteredRows().clear();
      return;
    }

    Map<Security, PriceSliceGroup> priceSliceGroupMap = accountPriceSliceGroupMap.get(selectedAccount);
    if (null == priceSliceGroupMap) {
      // Empty rows.
      tableState.getSortedAndFilteredRows().clear();
      return;
    }

    // Sort the groups and pass them in order to appendRows.
    final List<PriceSliceGroup> sortedGroups = priceSliceGroupMap.values()
        .stream()
        .sorted(GROUP_COMPARATOR)
        .collect(LambdaUtil.toArrayList(priceSliceGroupMap.size()));

    // The size of sourceRows is only a capacity hint, since sourceRows holds rows for every
    // account.
    final List<BasePortfolioRiskAnalysisRowEntry> acc = new ArrayList<>(sourceRows.size());
    for (PriceSliceGroup group : sortedGroups) {
      group.appendRows(acc);
    }

    tableState.getSortedAndFilteredRows().setAll(acc);
  }

  /**
   * Get-or-create for the account's group on this entry's underlying. The quote and the price
   * range are used only when the group is created. An existing group keeps its own range and
   * quote, even if different percents are passed.
   */
  @NonNull
  private PriceSliceGroup updatePriceSliceGroup(
      final Account account,
      final SecurityEntry securityEntry,
      final UnderlyingQuote underlyingQuote,
      final Percent priceDecrease,
      final Percent priceIncrease) {
    final Map<Security, PriceSliceGroup>
        securityToGroupMap =
        accountPriceSliceGroupMap.computeIfAbsent(account, key -> new HashMap<>());

    Security underlyingSecurity = securityEntry.getUnderlyingSecurity();
    return securityToGroupMap.computeIfAbsent(
        underlyingSecurity,
        key -> new PriceSliceGroup(
            this,
            runLoop,
            account,
            underlyingSecurity,
            underlyingQuote,
            priceDecrease,
            priceIncrease,
            riskCalculatorService));
  }

  @JsProperty
  public BouleArray<SecurityEntry> getSelectedEntries() {
    return selectedEntries;
  }

  @JsProperty
  public PortfolioAnalysisTableState getTableState() {
    return tableState;
  }

  /**
   * Observable form of the evaluation date, for listeners.
   */
  public BouleProperty<Date> evaluateAtProperty() {
    return evaluateAt;
  }

  @JsProperty
  public Date getEvaluateAt() {
    return evaluateAt.get();
  }

  /**
   * The date passes through validate, so it is stored at the end of trading time on that day.
   */
  @JsProperty
  public void setEvaluateAt(Date date) {
    evaluateAt.set(date);
  }

  /**
   * Returns the live map itself, so callers see and affect current state.
   */
  Map<Account, Map<Security, PriceSliceGroup>> getAccountPriceSliceGroupMap() {
    return accountPriceSliceGroupMap;
  }

  /**
   * Adds report rows except fixed income securities. Each row becomes the account's real
   * PositionEntry when one exists for the security, and a WorkingSecurityEntry otherwise. The
   * slice range comes from the row's top underlying group when that group has the percent, else
   * from the defaults. As in updatePriceSliceGroup, the range only matters if this call creates
   * the group.
   */
  @JsMethod
  public void addCapReqPositionEntries(
      final Account account,
      Collection<CapitalRequirementsPositionEntry> capReqPosEntries) {
    capReqPosEntries.stream()
        .filter(entry -> !entry.getSecurity()
            .getAssetType()
            .isFixedIncome())
        .forEach(entry -> {
          SecurityEntry positionEntry = convertCapReqPositionEntryToPositionEntry(account, entry);
          CapitalRequirementsGroup capReqGroup = entry.getParentGroup()
              .getUnderlyingParent();

          Percent
              maxIncrease =
              Percent.isPresent(capReqGroup.getPriceIncrease())
              ? capReqGroup.getPriceIncrease()
              : PriceSliceGroup.DEFAULT_MAX_SLICE;

          Percent
              maxDecrease =
              Percent.isPresent(capReqGroup.getPriceDecrease())?
                  capReqGroup.getPriceDecrease() :
                  PriceSliceGroup.DEFAULT_MIN_SLICE;

          addSecurityEntry(account, positionEntry, maxDecrease, maxIncrease);
        });
  }

  /**
   * Each position is added under its own account, whichever account is selected.
   */
  public void addPositions(Collection<PositionEntry> positionEntries) {
    for (PositionEntry entry : positionEntries) {
      addPosition(entry);
    }
  }

  public void addPosition(PositionEntry positionEntry) {
    addSecurityEntry(positionEntry.getAccount(), positionEntry);
  }

  /**
   * Also reached from the tracker callback when positions leave the selected account.
   */
  @JsMethod
  public void removePositions(Collection<PositionEntry> positionEntries) {
    for (PositionEntry entry : positionEntries) {
      removePosition(entry);
    }
  }

  public void removePosition(PositionEntry positionEntry) {
    removeSecurityEntry(positionEntry.getAccount(), positionEntry);
  }

  /**
   * Legs have no account of their own, so they are filed under whichever account is selected at
   * the time of the call.
   */
  void addOrderEntryLegs(Collection<OrderEntryLeg> orderEntryLegs) {
    Account selectedAccount = tableState.getSelectedAccount();
    for (OrderEntryLeg orderEntryLeg : orderEntryLegs) {
      addSecurityEntry(selectedAccount, orderEntryLeg);
    }
  }

  /**
   * Hands removal to the selected account's group on the leg's underlying. It does nothing if that
   * group does not exist.
   */
  public void removeOrderEntryLeg(OrderEntryLeg orderEntryLeg) {
    PriceSliceGroup priceSliceGroup = lookupPriceSliceGroup(tableState.getSelectedAccount(), orderEntryLeg);
    if (null == priceSliceGroup) {
      return;
    }
    priceSliceGroup.removeOrderEntryLeg(orderEntryLeg);
  }

  /**
   * Clears every order leg from the selected account. Each leg row is torn down, and its
   * expiration header is dropped if now empty. Groups that become empty are collected and removed
   * only after the loop, because removePriceSliceGroup edits the map whose values are being
   * iterated. Finally, the securities of the manager's current legs are removed from
   * selectedEntries.
   */
  @JsMethod
  public void removeAllOrderEntryLegs() {
    Map<Security, PriceSliceGroup> groupMap = accountPriceSliceGroupMap.get(tableState.getSelectedAccount());
    if (null == groupMap) {
      return;
    }
    Collection<PriceSliceGroup> priceSliceGroups = groupMap.values();
    if (!CollectionUtil.isPresent(priceSliceGroups)) {
      return;
    }
    List<PriceSliceGroup> groupsToRemove = new ArrayList<>();
    for (PriceSliceGroup group : priceSliceGroups) {
      List<OrderEntryLegRowEntry> legRowEntries = group.removeAllOrderEntryLegs();
      for (OrderEntryLegRowEntry legRowEntry : legRowEntries) {
        tearDownSecurityEntryRow(legRowEntry);
        removeExpirationEntryIfEmpty(group, legRowEntry);
      }
      if (group.isEmpty()) {
        groupsToRemove.add(group);
      }
    }

    for (PriceSliceGroup priceSliceGroup : groupsToRemove) {
      removePriceSliceGroup(priceSliceGroup);
    }

    // And also remove from added entries
    for (OrderEntryLeg leg : orderEntryManager.getSortedLegs()) {
      removeSecurity(leg.getSecurity());
    }
  }

  /**
   * Force a full refresh of capital requirements, and update current positions
   *
   * @return a future-like API that returns when the call is done.
   */
  @JsMethod
  public RequestState updatePositionsAndCapReqWithCurrentAccount() {
    // Only do this once (at a time.)
    final RequestState requestState = capitalRequirementsManager.scheduleRefresh();
    // scheduleRefresh runs on every call, but only the first call since the last completion
    // attaches the listener. That listener syncs positions for the manager's account and then
    // clears the flag.
    if (!updatePositionsAndCapReqWithCurrentAccountOnce) {
      requestState.addCompleteListener(rs -> {
        updatePositions(capitalRequirementsManager.getAccount());
        updatePositionsAndCapReqWithCurrentAccountOnce = false;
      });
      updatePositionsAndCapReqWithCurrentAccountOnce = true;
    }
    return requestState;
  }

  /**
   * Update position entries with capital requirements positions (add and remove when needed)
   *
   * @param twAccount the account to update
   */
  public void updatePositions(final TwAccount twAccount) {
    final Account account = twAccount.getAccount();
    // Objects.equals tolerates a null selected account; it just returns false here.
    if (!Objects.equals(account, tableState.getSelectedAccount())
        || !accountPriceSliceGroupMap.containsKey(account)) {
      return;
    }

    // First we remove working positions that are no longer in the twAccount.
    final Collection<SecurityEntry>
        capReqPositionEntries =
        convertCapReqPositionEntryToPositionEntry(
            account,
            twAccount.getCapitalRequirements()
                .getGroups());

    // Removes (orphan) first!
    removePositionsBasedOnCapReqReport(account, capReqPositionEntries);

    // Add all the new positions.
    final Map<Security, PriceSliceGroup> accountGroupMap = accountPriceSliceGroupMap.get(account);
    for (SecurityEntry entry : capReqPositionEntries) {
      final PriceSliceGroup group = accountGroupMap.get(entry.getUnderlyingSecurity());
      if (null == group) {
        // Skip underlyings that have no group.
        continue;
      }
      // Goes directly to the group overload, which only skips duplicates for PositionEntry
      // instances.
      addSecurityEntry(group, entry);

      // If this group has an order leg matching the entry, clear the leg (it's no longer opening).
      group.findMatchingOrderLeg(entry)
          .map(OrderEntryLegRowEntry::getSecurityEntry)
          .ifPresent(group::removeOrderEntryLeg);
    }
  }

  /**
   * Expects the group's account to have a map. The group is unlinked from the map before its rows
   * and quote are released.
   */
  private void removePriceSliceGroup(PriceSliceGroup priceSliceGroup) {
    accountPriceSliceGroupMap.get(priceSliceGroup.getAccount())
        .remove(priceSliceGroup.getUnderlyingSecurity());
    tearDownPriceSliceGroup(priceSliceGroup);
  }

  /**
   * Removes the header and stats rows that addSecurityEntry registered, and releases the
   * underlying quote, before the group tears itself down.
   */
  private void tearDownPriceSliceGroup(final PriceSliceGroup priceSliceGroup) {
    sourceRows.remove(priceSliceGroup.getHeaderRow());
    sourceRows.remove(priceSliceGroup.getStatsRow());
    quoteService.unsubscribeQuote(priceSliceGroup.getUnderlyingQuote());
    priceSliceGroup.tearDown();
  }

  /**
   * Drops the row from the pool and releases its quote. It also drops its security from
   * selectedEntries, so the entry can be added again later.
   */
  private void tearDownSecurityEntryRow(final SecurityEntryRowEntry rowEntry) {
    sourceRows.remove(rowEntry);
    removeSecurity(rowEntry.getSecurity());
    quoteService.unsubscribeQuote(rowEntry.getQuote());
    rowEntry.tearDown();
  }

  /**
   * Matches on security equality alone. A position and an order leg on the same security, or
   * entries in two accounts, are all removed together.
   */
  private void removeSecurity(final Security security) {
    selectedEntries
        .removeIf(x -> x.getSecurity().equals(security));
  }

  /**
   * New groups made through this path use the default slice range.
   */
  private void addSecurityEntry(
      final Account account,
      final SecurityEntry securityEntry) {
    addSecurityEntry(
        account,
        securityEntry,
        PriceSliceGroup.DEFAULT_MIN_SLICE,
        PriceSliceGroup.DEFAULT_MAX_SLICE);
  }
  /**
   * Skips null, expired or already tracked entries. A newly created group has its header and stats
   * rows registered exactly once, at creation, before the entry itself is added.
   */
  private void addSecurityEntry(
      final Account account,
      final SecurityEntry securityEntry,
      final Percent priceDecrease,
      final Percent priceIncrease) {
    if (!isValidSecurityEntry(securityEntry) || selectedEntries.contains(securityEntry)) {
      return;
    }

    UnderlyingQuote
        underlyingQuote =
        PositionRowEntryUtil.getUnderlyingQuote(
            quoteService,
            securityEntry.getSecurity());

    // If the PriceSliceGroup doesn't exist, create one. because a position or leg is being added
    // to it.
    PriceSliceGroup priceSliceGroup = lookupPriceSliceGroup(account, securityEntry);
    if (null == priceSliceGroup) {
      priceSliceGroup =
          updatePriceSliceGroup(
              account,
              securityEntry,
              underlyingQuote,
              priceDecrease,
              priceIncrease);
      sourceRows.add(priceSliceGroup.getHeaderRow());
      sourceRows.add(priceSliceGroup.getStatsRow());
    }

    addSecurityEntry(priceSliceGroup, securityEntry);
  }

  /**
   * Throws IllegalStateException if the entry's underlying differs from the group's. Duplicate
   * PositionEntry instances return early. The entry is priced against the current evaluation date
   * and run loop time. If the group returns no row, the quote fetched here is released with
   * unsubscribeQuote; otherwise the entry is recorded as tracked.
   */
  void addSecurityEntry(
      final PriceSliceGroup priceSliceGroup,
      final SecurityEntry securityEntry) {

    // Confirm their underlyings match.
    if (!priceSliceGroup.matchesUnderlying(securityEntry)) {
      throw new IllegalStateException(
          "PositionEntry doesn't match PriceSliceGroup's underlyingSecurity");
    }

    if (securityEntry instanceof PositionEntry) {
      if (selectedEntries.contains(securityEntry)) {
        // Somehow this position entry already exists
        return;
      }
    }

    final Quote quote = quoteService.getQuote(securityEntry.getSecurity());
    TheoPricingInput
        pricingInput =
        createPricingInput(
            priceSliceGroup,
            securityEntry,
            quote,
            getEvaluateAt(),
            runLoop.getCurrentTimeMillis());

    final Optional<SecurityEntryRowEntry>
        rowEntryOpt =
        priceSliceGroup.addSecurityEntry(
            quote,
            securityEntry,
            pricingInput,
            sourceRows);

    if (!rowEntryOpt.isPresent()) {
      quoteService.unsubscribeQuote(quote);
    } else {
      selectedEntries.add(securityEntry);
    }
  }

  /**
   * Dividend yield comes from the group's underlying quote, and the interest rate is the fixed
   * PricingUtil rate. The contract multiplier comes from the entry and the notional multiplier
   * from the futures lookup. Implied volatility is set only for option quotes, and the evaluation
   * date is applied last.
   */
  static TheoPricingInput createPricingInput(
      PriceSliceGroup priceSliceGroup,
      SecurityEntry securityEntry,
      Quote quote,
      Date evaluateAt,
      long currentTimeMs) {
    Security security = securityEntry.getSecurity();
    TheoPricingInput
        input =
        new TheoPricingInput(
            security,
            securityEntry.getExpirationDate(),
            priceSliceGroup.getUnderlyingQuote().getDividendYield(),
            PricingUtil.INTEREST_RATE_PERCENT,
            securityEntry.getMultiplier(),
            FuturesContract.lookupNotionalMultiplier(security));

    // For a near-expiry long option that is close to worthless, a flat Percent.ONE volatility
    // replaces the quoted one.
    if (quote instanceof OptionQuote) {
      OptionQuote optionQuote = (OptionQuote) quote;
      Percent
          defaultImpliedVolatility =
          shouldIgnoreExpiringWorthlessHedge(securityEntry, quote.getBid(), currentTimeMs)
          ? Percent.ONE
          : optionQuote.getImpliedVolatility();
      input.setImpliedVolatility(defaultImpliedVolatility);
    }

    input.setEvaluateAt(evaluateAt);
    return input;
  }

  /**
   * Return true if this security is a long entry close to expiration whose bid is missing or at
   * most one price step.
   */
  static boolean shouldIgnoreExpiringWorthlessHedge(
      SecurityEntry entry,
      double bid,
      long currentTimeMilliseconds) {
    // The price step comes from a config built for this single entry. Worked case: for a long
    // entry with a step of 0.05, a bid of 0.05 or a missing bid (NaN) with 4 days left returns
    // true. The same entry with exactly 5 days left returns false, and short entries never
    // qualify.
    PriceStepConfig config = PriceStepConfigUtil.determineConfig(Collections.singletonList(entry));
    int daysToExpiration = OptionUtil.daysToExpiration(entry.getSecurity(), currentTimeMilliseconds);
    return entry.isLong() && (Double.isNaN(bid) || bid <= config.getStep()) && daysToExpiration < 5;
  }

  /**
   * Every group in every account gets the current evaluation date, not only the selected account's
   * groups.
   */
  private void updateEvaluateDateForInputs() {
    for (Map<Security, PriceSliceGroup> accountEntry : accountPriceSliceGroupMap.values()) {
      for (PriceSliceGroup priceSliceGroup : accountEntry.values()) {
        priceSliceGroup.setEvaluateAt(getEvaluateAt());
      }
    }
  }

  /**
   * Removes the entry's row from its priceSliceGroup, then its expiration header if that is now
   * empty, and finally the group itself if it has no rows left.
   */
  private void removeSecurityEntry(final Account account, final SecurityEntry securityEntry) {
    // Only tracked entries are removed, so removing twice is harmless.
    if (null == securityEntry || !selectedEntries.contains(securityEntry)) {
      return;
    }

    PriceSliceGroup priceSliceGroup = lookupPriceSliceGroup(account, securityEntry);
    if (null == priceSliceGroup) {
      return;
    }

    final Optional<SecurityEntryRowEntry> existingRowOpt =
        priceSliceGroup.removeSecurityEntry(securityEntry);

    // When the group holds no row for the entry, nothing is torn down and the entry stays in
    // selectedEntries.
    if (!existingRowOpt.isPresent()) {
      return;
    }

    SecurityEntryRowEntry rowEntry = existingRowOpt.get();
    tearDownSecurityEntryRow(rowEntry);
    // The row is torn down first, so the expiration header's empty check already excludes it.
    removeExpirationEntryIfEmpty(priceSliceGroup, rowEntry);

    // If the underlying has no other children, remove that root.
    if (priceSliceGroup.isEmpty()) {
      removePriceSliceGroup(priceSliceGroup);
    }
  }

  /**
   * Entries without an expiration header (null) are left alone. An empty header is removed both
   * from the row pool and from the group.
   */
  private void removeExpirationEntryIfEmpty(
      final PriceSliceGroup priceSliceGroup,
      final SecurityEntryRowEntry rowEntry) {
    OptionExpirationHeaderRowEntry expirationEntry = rowEntry.getExpirationEntry();
    if (null != expirationEntry && expirationEntry.isEmpty()) {
      sourceRows.remove(expirationEntry);
      priceSliceGroup.removeExpirationEntry(expirationEntry);
    }
  }

  /**
   * A null or empty collection returns false rather than true. Otherwise every entry must be
   * tracked.
   */
  @JsMethod
  public boolean containsAllSecurityEntries(Collection<? extends SecurityEntry> entries) {
    if (CollectionUtil.isEmpty(entries)) {
      return false;
    }

    for (SecurityEntry entry : entries) {
      if (!containsSecurityEntry(entry)) {
        return false;
      }
    }
    return true;
  }

  @JsMethod
  public boolean containsSecurityEntry(final SecurityEntry selectedEntry) {
    return selectedEntries.contains(selectedEntry);
  }

  /**
   * Expiry is judged against the wall clock, not the run loop time or evaluateAt.
   */
  private boolean isValidSecurityEntry(SecurityEntry securityEntry) {
    return securityEntry != null && !OptionUtil.isExpired(securityEntry.getSecurity(), new Date());
  }

  /**
   * For each group in each account, underlying rows are torn down first. Then each expiration
   * header and its leg and position rows are torn down, and finally the group itself. The maps and
   * selectedEntries are emptied only after the loops, so the maps are not edited while they are
   * being walked.
   */
  public void clear() {
    for (Map.Entry<Account, Map<Security, PriceSliceGroup>>
        accountEntry : accountPriceSliceGroupMap.entrySet()) {

      for (Map.Entry<Security, PriceSliceGroup>
          groupEntry : accountEntry.getValue()
          .entrySet()) {

        PriceSliceGroup priceSliceGroup = groupEntry.getValue();

        for (SecurityEntryRowEntry underlyingEntry : priceSliceGroup.getUnderlyingEntries()) {
          tearDownSecurityEntryRow(underlyingEntry);
        }

        for (OptionExpirationHeaderRowEntry
            expirationEntry : priceSliceGroup.getExpirationEntries()) {
          sourceRows.remove(expirationEntry);

          for (OrderEntryLegRowEntry orderEntryLegRowEntry : expirationEntry
              .getOrderEntryLegRowEntries()) {
            tearDownSecurityEntryRow(orderEntryLegRowEntry);
          }

          for (PositionEntryRowEntry positionEntryRowEntry : expirationEntry
              .getPositionEntryRowEntries()) {
            tearDownSecurityEntryRow(positionEntryRowEntry);
          }

          priceSliceGroup.removeExpirationEntry(expirationEntry);
        }

        tearDownPriceSliceGroup(priceSliceGroup);
      }
    }

    accountPriceSliceGroupMap.clear();
    selectedEntries.clear();
  }

  @JsProperty
  public PortfolioRiskAnalysisTotalRow getCurrentTotalRow() {
    return currentTotalRow;
  }

  /**
   * Re-reads each of the selected account's groups' underlying last price from its quote.
   */
  @JsMethod
  public void refreshPriceData() {
    Map<Security, PriceSliceGroup> groupMap =
        accountPriceSliceGroupMap.get(tableState.getSelectedAccount());
    if (null == groupMap) {
      return;
    }

    for (PriceSliceGroup priceSliceGroup : groupMap.values()) {
      priceSliceGroup.updateUnderlyingLastPriceFromQuote();
    }
  }

  /**
   * Asks each of the selected account's groups to refresh its market data.
   */
  @JsMethod
  public void refreshMarket() {
    Map<Security, PriceSliceGroup> groupMap =
        accountPriceSliceGroupMap.get(tableState.getSelectedAccount());
    if (null == groupMap) {
      return;
    }

    for (PriceSliceGroup priceSliceGroup : groupMap.values()) {
      priceSliceGroup.refreshMarket();
    }
  }

  /**
   * Reads the report from the TwAccount itself. TwAccount is passed as the Account argument of the
   * next overload.
   */
  public void removePositionsBasedOnCapReqReport(TwAccount account) {
    removePositionsBasedOnCapReqReport(account, account.getCapitalRequirements());
  }

  public void removePositionsBasedOnCapReqReport(
      final Account account,
      CapitalRequirements capitalRequirements) {
    removePositionsBasedOnCapReqReport(account, capitalRequirements.getGroups());

  }

  /**
   * Calls equals on the selected account, so an account must be selected. Reports for any other
   * account are ignored.
   */
  public void removePositionsBasedOnCapReqReport(
      final Account account,
      List<CapitalRequirementsGroup> groups) {
    if (!tableState.getSelectedAccount().equals(account)) {
      // The account isn't selected.
      return;
    }

    final Collection<SecurityEntry>
        capitalRequirementsEntries =
        convertCapReqPositionEntryToPositionEntry(account, groups);

    removePositionsBasedOnCapReqReport(account, capitalRequirementsEntries);
  }

  /**
   * Any tracked entry that is not in the report is removed, judged by equals. The entries are
   * first copied into a list because removeSecurityEntry edits selectedEntries.
   */
  private void removePositionsBasedOnCapReqReport(
      Account account,
      Collection<SecurityEntry> capReqEntries) {
    // Orphan removal
    List<SecurityEntry> toRemove = selectedEntries.stream()
        .filter(entry -> !capReqEntries.contains(entry))
        .collect(Collectors.toList());

    toRemove.forEach(entry -> removeSecurityEntry(account, entry));
  }

  /**
   * Flattens every position row in the group tree and converts it. Collecting into a set merges
   * entries that are equal, such as working entries for the same security.
   */
  private static Collection<SecurityEntry> convertCapReqPositionEntryToPositionEntry(
      Account account,
      List<CapitalRequirementsGroup> groups) {
    return groups.stream()
        .flatMap(PortfolioAnalysisManager::recurse)
        .map(capReqPosEntry ->
            convertCapReqPositionEntryToPositionEntry(account, capReqPosEntry))
        .collect(Collectors.toSet());
  }

  /**
   * Prefers the account's own PositionEntry for the security, so it matches the entries added from
   * account positions. Securities that are not held become a WorkingSecurityEntry.
   */
  private static SecurityEntry convertCapReqPositionEntryToPositionEntry(
      Account account,
      CapitalRequirementsPositionEntry capReqPosEntry) {
    Security security = capReqPosEntry.getSecurity();
    PositionEntry accountEntry = account.getPosition()
        .findPositionEntry(security);
    if (null != accountEntry) {
      return accountEntry;
    }

    return new WorkingSecurityEntry(capReqPosEntry);
  }

  /**
   * A group without children yields its own entries. For a group with children, each child's own
   * entries are emitted followed by recurse(child), and the parent's own entries are not emitted.
   * Example: a parent P with a leaf child C holding a and b yields a, b, a, b. The caller's toSet
   * collapses these repeats.
   */
  private static Stream<CapitalRequirementsPositionEntry> recurse(CapitalRequirementsGroup parent) {
    if (parent.getGroups()
        .isEmpty()) {
      return parent.getPositionEntries()
          .stream();
    }

    return parent.getGroups()
        .stream()
        .flatMap(group ->
            Stream.concat(
                group.getPositionEntries()
                    .stream(),
                recurse(group)));
  }

  /**
   * This method and the three after it adjust one slice bound on each group of the selected
   * account only.
   */
  @JsMethod
  public void incrementAllMaxPriceSlices() {
    selectedAccountPriceSliceGroupsStream()
        .forEach(PriceSliceGroup::incrementMaxPriceSlicePercent);
  }

  @JsMethod
  public void decrementAllMaxPriceSlices() {
    selectedAccountPriceSliceGroupsStream()
        .forEach(PriceSliceGroup::decrementMaxPriceSlicePercent);
  }

  @JsMethod
  public void incrementAllMinPriceSlices() {
    selectedAccountPriceSliceGroupsStream()
        .forEach(PriceSliceGroup::incrementMinPriceSlicePercent);
  }

  @JsMethod
  public void decrementAllMinPriceSlices() {
    selectedAccountPriceSliceGroupsStream()
        .forEach(PriceSliceGroup::decrementMinPriceSlicePercent);
  }

  /**
   * Position rows are selectable unless expired, and group and root rows always are. Null and any
   * other row type are not.
   */
  public boolean isSelectable(CapitalRequirementsRow row) {
    if (null == row) {
      return false;
    }

    if (row instanceof CapitalRequirementsPositionEntryRow) {
      CapitalRequirementsPositionEntryRow positionRow = (CapitalRequirementsPositionEntryRow) row;
      return !positionRow.isExpired();
    }
    return row instanceof CapitalRequirementsGroupRow || row instanceof CapitalRequirementsRootRow;
  }

  /**
   * The file name is built from the selected account and a fixed report label.
   */
  @Override
  public String createCsvExportFilename() {
    return CsvUtil.createExportCsvFilename(getTableState().getSelectedAccount(), "portfolio-risk-report");
  }

  @JsProperty
  public BasePortfolioRiskAnalysisRowEntry getRoot() {
    return root.get();
  }

  /**
   * The helper is sized to the export's fixed column count, and PortfolioRiskAnalysisExportToCsv
   * fills it.
   */
  @Override
  public CsvExportHelper exportToCsv(CsvWriter csvWriter) {
    CsvExportHelper helper = new CsvExportHelper(
        csvWriter,
        PortfolioRiskAnalysisExportToCsv.COLUMN_COUNT);

    PortfolioRiskAnalysisExportToCsv.exportToCsv(helper, this);
    return helper;
  }

  /**
   * Dagger's Lazy creates the columns manager on first access and returns that same instance
   * afterwards.
   */
  @JsProperty
  public PortfolioAnalysisPaginatedColumnsManager getColumnsManager() {
    return columnsManagerLazy.get();
  }

  BetaQuoteManager getBetaQuoteManager() {
    return betaQuoteManager;
  }

  UnderlyingQuote getBetaQuote() {
    return betaQuoteManager.getBetaQuote();
  }

  /**
   * Expects the account to have a group map. Each group contributes one underlying request.
   */
  RiskAnalysisCalculationRequest buildRiskAnalysisCalculationRequestForAllPriceSliceGroups(
      final Account account) {
    List<UnderlyingCalculationRequest> underlyings = new ArrayList<>();
    Map<Security, PriceSliceGroup> accountEntry = accountPriceSliceGroupMap.get(account);
    for (PriceSliceGroup priceSliceGroup : accountEntry.values()) {
      underlyings.add(priceSliceGroup.buildUnderlyingCalculationRequest());
    }

    return buildRiskAnalysisCalculationRequest(underlyings);
  }

  RiskAnalysisCalculationRequest buildRiskAnalysisCalculationRequestForOnePriceSliceGroup(
      final PriceSliceGroup priceSliceGroup) {
    return buildRiskAnalysisCalculationRequest(
        Arrays.asList(priceSliceGroup.buildUnderlyingCalculationRequest()));
  }

  /**
   * Every request carries the current evaluation date and the fixed interest rate as a decimal.
   */
  private RiskAnalysisCalculationRequest buildRiskAnalysisCalculationRequest(
      List<UnderlyingCalculationRequest> underlyings) {
    return new RiskAnalysisCalculationRequest(
        evaluateAt.get(),
        PricingUtil.INTEREST_RATE_PERCENT.getDecimal(),
        underlyings);
  }

  public RiskCalculatorService getRiskCalculatorService() {
    return riskCalculatorService;
  }

  /**
   * Keys for the observable evaluateAt and root properties.
   */
  public enum Property implements Key {
    evaluateAt,
    root
  }

  /**
   * Wraps a capital requirements row for a security that the account does not hold as a
   * PositionEntry. Security, quantity and position type are delegated to the row, and the position
   * effect is always OPEN.
   */
  public static final class WorkingSecurityEntry extends SecurityEntry {
    private final CapitalRequirementsPositionEntry capReqPosEntry;

    public WorkingSecurityEntry(final CapitalRequirementsPositionEntry capReqPosEntry) {
      this.capReqPosEntry = capReqPosEntry;
    }

    @Override
    public Security getSecurity() {
      return this.capReqPosEntry.getSecurity();
    }

    @Override
    @NonNull
    public Quantity getQuantity() {
      return this.capReqPosEntry.getQuantity();
    }

    /**
     * Long means a debit and anything else a credit. For example, a short position type gives
     * CostEffect.CREDIT, so isCredit returns true.
     */
    public CostEffect getCostEffect() {
      return getPositionType().isLong()
             ? CostEffect.DEBIT
             : CostEffect.CREDIT;
    }

    public boolean isCredit() {
      return getCostEffect().isCredit();
    }

    public boolean isDebit() {
      return getCostEffect().isDebit();
    }

    @Override
    public PositionType getPositionType() {
      return this.capReqPosEntry.getPositionType();
    }

    public PositionEffect getPositionEffect() {
      return PositionEffect.OPEN;
    }

    /**
     * Equality uses the security alone, so two working entries for the same security but different
     * quantities are equal. Sets merge them, and contains checks match either one.
     */
    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      }

      if (!(other instanceof WorkingSecurityEntry)) {
        return false;
      }

      final WorkingSecurityEntry that = (WorkingSecurityEntry) other;

      return getSecurity().equals(that.getSecurity());
    }

    /**
     * Hashes only the security, consistent with equals.
     */
    @Override
    public int hashCode() {
      return Objects.hash(getSecurity());
    }
  }
}
