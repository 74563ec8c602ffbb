/*
 * Keeps a SummaryPositionStatistics current for the position rows of one underlying security. When
 * it is built, it registers a weak observer with the account statistics manager and recomputes on
 * every event that manager fires; tearDown unregisters it. Callers supply entries through
 * setPositionEntries, or through setPositionGroupResult, which also recomputes at once. Without a
 * group result the summary comes from CalcStats over the plain entry list; when groups are
 * visible, it is then rebuilt from ungrouped rows plus groups. The last price from CalcStats is
 * remembered between runs and is reset to NaN when the entry set changes.
 */
package tasty.ui.position;

import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.trade.position.SimplePositionStatisticsAcc;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import java.util.List;

import tasty.common.util.CollectionUtil;
import tasty.ui.position.model.PositionTablePositionRowEntry;

public class PositionRowEntryStatsUpdater implements TearDownable {
	private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
	/**
	 * Kept as a field because the manager is given only the WeakObserver wrapper around this
	 * lambda.
	 */
	private final Observer<Event> accountStatsComputedObserver = event -> calculateStats();
	private final WeakObserver<Event> weakAccountStatsComputedObserver = new WeakObserver<>(accountStatsComputedObserver);
	private final Security underlyingSecurity;
	private final SummaryPositionStatistics summaryPositionStatistics;
	private List<PositionEntry> positionEntries;
	private PositionTableSorterPositionGroupResult positionGroupResult;
	/**
	 * NaN means there is no earlier price. The value is passed into CalcStats.update and replaced
	 * by that call's result after each recomputation.
	 */
	private double previousLastPrice = Double.NaN;

	public PositionRowEntryStatsUpdater(final AccountStatisticsUpdateManager asuman, final Security underlyingSecurity) {
		this.accountStatisticsUpdateManager = asuman;
		this.underlyingSecurity = underlyingSecurity;
		this.summaryPositionStatistics = new SummaryPositionStatistics(underlyingSecurity);
		// Registration happens before any entries are set, so an event that arrives before
		// setPositionEntries reaches calcStats with positionEntries still null.
		this.accountStatisticsUpdateManager.addObserver(this.weakAccountStatsComputedObserver);
	}

	public SummaryPositionStatistics getSummaryPositionStatistics() {
		return this.summaryPositionStatistics;
	}

	@Override
	public void tearDown() {
		this.accountStatisticsUpdateManager.removeObserver(this.weakAccountStatsComputedObserver);
	}

	private void calculateStats() {
		// The group path is taken only once a non-null group result has been set; both paths store
		// the returned last price for the next run.
		this.previousLastPrice = this.positionGroupResult == null ? this.calcStats() : this.calcStatsWithPositionGroups();
	}

	private double calcStats() {
		return CalcStats.update(this.previousLastPrice,
		                        this.positionEntries,
		                        this.summaryPositionStatistics,
		                        this.accountStatisticsUpdateManager);
	}
	
	/**
	 * Runs the plain calculation first, so the last price always comes from CalcStats. Only when
	 * at least one group is visible is the summary then re-accumulated from ungrouped rows and
	 * groups and applied onto the same object.
	 */
	double calcStatsWithPositionGroups() {
		final double lastPrice = this.calcStats();
		if (!this.positionGroupResult.visibleGroups.isEmpty()) {
			calcStatsWithPositionGroups(this.positionGroupResult.ungroupedPositionEntries,
			                            this.positionGroupResult.visibleGroups,
			                            this.summaryPositionStatistics,
			                            this.positionEntries);
		}
		return lastPrice;
	}

	static void calcStatsWithPositionGroups(final List<PositionTablePositionRowEntry> ungroupedPositionEntries,
	                                        final List<PositionGroup> visibleGroups,
	                                        final SummaryPositionStatistics summaryPositionStatistics,
	                                        final List<PositionEntry> positionEntries) {
		// Each ungrouped row and each visible group is added with weight 1.0 into a single
		// accumulator for the summary's underlying, then applied in one step; a null list adds
		// nothing.
		final SimplePositionStatisticsAcc acc = SimplePositionStatisticsAcc.singleUnderlying(summaryPositionStatistics.getUnderlyingSecurity());
		if (null != ungroupedPositionEntries) {
			for (final PositionTablePositionRowEntry ungroupedPositionEntry : ungroupedPositionEntries) {
				acc.adjust(ungroupedPositionEntry.getPositionEntry(), 1.0);
			}
		}
		if (null != visibleGroups) {
			for (final PositionGroup group : visibleGroups) {
				acc.adjust(group, 1.0);
			}
		}
		acc.apply(summaryPositionStatistics);
		final Security underlyingSecurity = summaryPositionStatistics.getUnderlyingSecurity();
		// Realized and year gain are overwritten only when the list has entries and its first
		// entry has an account; that first account stands as the check for the whole list.
		if (CollectionUtil.isEmpty(positionEntries)) {return;}
		final Account account = positionEntries.get(0).getAccount();
		if (account == null) {return;}
		CalcStats.overwriteRealizedAndYearGainForSingleUnderlying(positionEntries, summaryPositionStatistics, underlyingSecurity);
	}

	public List<PositionEntry> getPositionEntries() {
		return this.positionEntries;
	}

	public void setPositionEntries(final List<PositionEntry> positionEntries) {
		// Resetting to NaN when content or quantity differ stops a price from a different position
		// set from being passed to CalcStats; an unchanged list keeps the old price.
		if (!SecurityEntriesUtil.isSameContentAndQuantity(this.positionEntries, positionEntries)) {
			this.previousLastPrice = Double.NaN;
		}
		this.positionEntries = positionEntries;
		// The formatting security is recomputed on every call, even when the entries are
		// unchanged.
		final Security targetSecurityForFormatting =
				PositionTableRowManager.determineTargetSecurityForFormatting(positionEntries, this.underlyingSecurity);
		this.summaryPositionStatistics.setSecurity(targetSecurityForFormatting);
	}

	public void setPositionGroupResult(final PositionTableSorterPositionGroupResult positionGroupResult) {
		// A null result leaves the current entry list in place and sends later calculations back
		// down the plain, group-free path.
		if (null != positionGroupResult) {
			this.setPositionEntries(positionGroupResult.visiblePositionEntries);
		}
		this.positionGroupResult = positionGroupResult;
		calculateStats();
	}}
