/*
 * Holds the capital-requirements view state for one account. It asks the margination service for
 * fresh requirements, rebuilds a tree of rows from the account, and keeps a flat rows list that
 * the sort manager exposes in sorted order. Refreshes run through a throttle and are triggered by
 * account changes, by scheduleRefresh, and by an auto-refresh task. That task reacts to the
 * auto-refresh flag, view visibility, or the account's requirement and option buying power
 * properties, but only proceeds when needsRefresh reports that the figures disagree. Expanding and
 * collapsing rows edits the flat list in place next to the toggled row.
 */
package tasty.ui.position;

import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.tw.amargination.TwAmarginationService;
import com.dough.tw.model.TwAccount;
import com.dough.util.ArrayProxy;
import com.dough.util.CsvExportHelper;
import com.dough.util.CsvWriter;
import com.dough.util.RequestState;

import dagger.Lazy;
import dagger.Reusable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.boule.table.BouleTableSortManager;
import tasty.ui.util.CsvUtil;

@Reusable
public class CapitalRequirementsManager extends BouleObject {
	private final Throttle updateCapitalRequirementsThrottle;
	private final RunLoopUpdater autoRefreshUpdater;
	private final TwAmarginationService twAmarginationService;
	/**
	 * The listener added in the constructor moves the auto-refresh bindings from the old account
	 * to the new one whenever this changes.
	 */
	private final BouleProperty<TwAccount> account = new BouleProperty<>(this, Property.account);
	private final BouleReadOnlyWrapperProperty<Map<AssetType, AllocationAssetTypeEntry>> allocationVisualizationEntries = new BouleReadOnlyWrapperProperty<>(this, Property.allocationVisualizationEntries, Collections.emptyMap());
	private final RequestState refreshState = new RequestState();
	private final Lazy<CapitalRequirementsPaginatedColumnsManager> capitalRequirementsPaginatedColumnsManager;
	private final SpanScenariosManager spanScenariosManager;
	private final CapitalRequirementsTableState tableState;

	protected final BouleTableSortManager<CapitalRequirementsRow> tableSortManager;
	/**
	 * The flat list of visible rows is the root's expanded children plus whatever toggle has
	 * inserted; tableSortManager reads it to produce the sorted entries.
	 */
	private final BouleArray<CapitalRequirementsRow> rows = new ArrayProxy<>();
	private final BouleProperty<CapitalRequirementsRootRow> root = new BouleReadOnlyWrapperProperty<>(this, Property.root);

	private final BouleBooleanProperty autoRefresh = new BouleBooleanProperty(this, Property.autoRefresh, false);
	private final BouleBooleanProperty isViewVisible = new BouleBooleanProperty(this, Property.isViewVisible, true);

	@Inject
	public CapitalRequirementsManager(RunLoop runLoop, TwAmarginationService twAmarginationService, Lazy<CapitalRequirementsPaginatedColumnsManager> capitalRequirementsPaginatedColumnsManager, SpanScenariosManager spanScenariosManager) {
		this.twAmarginationService = twAmarginationService;
		this.capitalRequirementsPaginatedColumnsManager = capitalRequirementsPaginatedColumnsManager;
		this.spanScenariosManager = spanScenariosManager;
		this.tableState = new CapitalRequirementsTableState();
		tableSortManager = new BouleTableSortManager<>(runLoop, tableState, rows);
		// Refresh requests from the account listener and from scheduleRefresh are routed through
		// this throttle instead of calling refresh directly.
		updateCapitalRequirementsThrottle = runLoop.throttle(33, this::refresh);
		// The task re-checks needsRefresh when it runs, so a change of visibility or of the flag
		// only leads to a request when the view is shown, auto-refresh is on and the buying power
		// figures disagree.
		autoRefreshUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> {
			if (needsRefresh(account.get(), isAutoRefresh(), isViewVisible())) {
				scheduleRefresh();
			}
		})).on(autoRefresh, isViewVisible);
		// The old account's properties are unbound before the new one's are bound, and the refresh
		// scheduled here does not reset refreshState.
		account.addListener((oldValue, newValue) -> {
			if (null != oldValue) {
				autoRefreshUpdater.off(oldValue, TwAccount.Property.capitalRequirements, MutableAccountStatistics.Property.optionBuyingPower);
			}
			if (null != newValue) {
				autoRefreshUpdater.on(newValue, TwAccount.Property.capitalRequirements, MutableAccountStatistics.Property.optionBuyingPower);
			}
			updateCapitalRequirementsThrottle.schedule();
		});
	}

	void updateRows(TwAccount account) {
		// Without an account or its capital requirements, the table is emptied and root is
		// cleared, so getRoot and exportToCsv then see null.
		if (null == account || null == account.getCapitalRequirements()) {
			rows.clear();
			root.set(null);
			return;
		}
		CapitalRequirementsRootRow newRoot = (CapitalRequirementsRootRow) CapitalRequirementsRootRow.root(account);
		root.set(newRoot);
		// setAll replaces any rows inserted by earlier toggles with the new root's expanded
		// children.
		rows.setAll(newRoot.getExpandedChildren());
	}

	@JsMethod
	public void refresh() {
		TwAccount twAccount = account.get();
		if (null != twAccount) {
			// The callbacks use the twAccount captured here, so rows are rebuilt for the account
			// that was requested even if the property has changed in the meantime.
			twAmarginationService.updateCapitalRequirements(twAccount)
					.thenAccept(capitalRequirements -> {
						// The groups are sorted in place before the allocation data and rows are
						// rebuilt.
						capitalRequirements.getGroups().sort(CapitalRequirementsRootRow.DESCRIPTION_COMPARATOR);
						updateAllocationData();
						updateRows(twAccount);
						spanScenariosManager.updateUnderlyings(capitalRequirements.getSpanScenariosUnderlyingGroups());
						refreshState.setLoaded();
					})
					// Set loaded regardless of errors
					.onError(ignored -> refreshState.setLoaded());
		}
	}

	private void updateAllocationData() {
		allocationVisualizationEntries.set(AllocationHelper.createAllocationEntries(getAccount()));
	}

	public TearDownable loadAndBindToPreference(CapitalRequirementsColumnPreferences preferences) {
		return BouleUtil.multiTearDown(
				tableState.loadAndSaveToPreference(preferences),
				getColumnsManager().loadAndBindToPreference(preferences));
	}

	public RequestState scheduleRefresh() {
		// Resetting first lets the caller watch the returned state until the next refresh,
		// successful or failed, marks it loaded.
		refreshState.resetRequestState();

		updateCapitalRequirementsThrottle.schedule();
		return refreshState;
	}

	@JsProperty
	public CapitalRequirementsPaginatedColumnsManager getColumnsManager() {
		return capitalRequirementsPaginatedColumnsManager.get();
	}

	@JsProperty
	public TwAccount getAccount() {
		return account.get();
	}

	@JsProperty
	public void setAccount(TwAccount account) {
		this.account.set(account);
	}

	@JsMethod
	public BouleProperty<TwAccount> accountProperty() {
		return account;
	}

	@JsProperty
	public CapitalRequirementsTableState getTableState() {
		return tableState;
	}

	@JsProperty
	public Map<AssetType, AllocationAssetTypeEntry> getAllocationVisualizationEntries() {
		return allocationVisualizationEntries.get();
	}

	@JsMethod
	public ReadOnlyProperty<Map<AssetType, AllocationAssetTypeEntry>> allocationVisualizationEntriesProperty() {
		return allocationVisualizationEntries.getReadOnlyProperty();
	}

	@JsMethod
	public PositionEntry lookupPositionEntry(CapitalRequirementsPositionEntryRow row) {
		TwAccount accountValue = account.get();
		if (null == accountValue) {
			return null;
		}
		return CapitalRequirementsRow.lookupPositionEntry(row.getCapitalRequirementsPositionEntry(), accountValue);
	}

	@JsMethod
	public String createCsvExportFilename() {
		return CsvUtil.createExportCsvFilename(getAccount(), "capital requirements");
	}

	@Nullable
	public CsvExportHelper exportToCsv(CsvWriter csvWriter) {
		// Returns null when no root has been built, that is, when there is no account or no loaded
		// requirements.
		CapitalRequirementsRow entry = getRoot();
		return entry != null ? exportToCsv(csvWriter, entry) : null;
	}

	@JsMethod
	public CsvExportHelper exportToCsv(CsvWriter csvWriter, CapitalRequirementsRow rootRow) {
		CsvExportHelper helper = new CsvExportHelper(csvWriter, CapitalRequirementsExportToCsv.COLUMN_COUNT);
		CapitalRequirementsExportToCsv.exportToCsv(helper, rootRow);
		return helper;
	}

	static boolean needsRefresh(TwAccount account, boolean autoRefreshEnabled, boolean isViewVisible) {
		// A missing account, missing requirements, auto-refresh turned off or a hidden view all
		// mean no refresh.
		if (null == account || null == account.getCapitalRequirements() || !autoRefreshEnabled || !isViewVisible) {
			return false;
		}
		// Objects.equals treats two nulls as equal. For example, a usage of 1200 against a total
		// of 1000 asks for a refresh, while 1000 against 1000 does not.
		return !(Objects.equals(
				account.getBuyingPowerUsage(),
				account.getCapitalRequirements().getTotalBuyingPower()
		));
	}

	@JsMethod
	public BouleProperty<CapitalRequirementsRootRow> rootProperty() {
		return root;
	}

	@JsMethod
	public CapitalRequirementsRootRow getRoot() {
		return root.get();
	}

	@JsProperty
	public BouleArray<CapitalRequirementsRow> getRows() {
		return rows;
	}

	@JsProperty
	public BouleArray<CapitalRequirementsRow> getSortedEntries() {
		return tableSortManager.getSortedEntries();
	}

	@JsMethod
	public void toggle(CapitalRequirementsRow row) {
		// The affected children are read before the expanded flag changes. Expanding inserts them
		// right after the row, and collapsing removes the same number of entries from that
		// position, which assumes the list after the row still holds exactly those rows.
		boolean shouldExpand = !row.getExpanded();
		List<CapitalRequirementsRow> affectedChildren = row.getExpandedChildren();
		int start = rows.indexOf(row) + 1;
		if (shouldExpand) {
			rows.addAll(start, affectedChildren);
		} else {
			rows.remove(start, start + affectedChildren.size());
		}
		row.setExpanded(shouldExpand);
	}

	@JsMethod
	public BouleBooleanProperty autoRefreshProperty() {
		return autoRefresh;
	}

	public boolean isAutoRefresh() {
		return autoRefresh.getValue();
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh.setValue(autoRefresh);
	}

	@JsMethod
	public BouleBooleanProperty isViewVisibleProperty() {
		return isViewVisible;
	}

	public boolean isViewVisible() {
		return isViewVisible.getValue();
	}

	public void setViewVisible(boolean isViewVisible) {
		this.isViewVisible.setValue(isViewVisible);
	}

	public enum Property implements Key {
		account,
		allocationVisualizationEntries,
		autoRefresh,
		isViewVisible,
		root,
	}
}
