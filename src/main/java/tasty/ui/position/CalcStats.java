/*
 * Recomputes a summary statistics object from a list of position entries and returns a price value
 * along with the accumulator used. update clears or bails out on empty input, then writes the
 * margin requirement, delegates the rest to the account statistics manager, and applies the
 * resulting accumulator. When every entry shares one underlying, realized gain and year gain are
 * then replaced with figures from the account's per-underlying records. updateWithFixedIncome runs
 * update first and then folds fixed-income entries into the accumulator before applying it again.
 */
package tasty.ui.position;

import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.position.MutableBouleablePositionStatistics;
import com.dough.trade.position.SimplePositionStatisticsAcc;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import tasty.common.util.CollectionUtil;
import tasty.common.util.Tuple;

/**
 * The single constant carries no state; every member is static.
 */
public enum CalcStats {
    $;

    /**
     * Discards the accumulator and runs with the beta-weighted delta option off.
     */
    public static double update(double previousLastPrice,
                                List<PositionEntry> positionEntries,
                                MutableBouleablePositionStatistics summaryPositionStatistics,
                                AccountStatisticsUpdateManager accountStatisticsUpdateManager) {
        return update(previousLastPrice, positionEntries, summaryPositionStatistics, accountStatisticsUpdateManager, false)
                .getFirst();
    }

    public static Tuple<Double, SimplePositionStatisticsAcc> update(double previousLastPrice,
                                                                    List<PositionEntry> positionEntries,
                                                                    MutableBouleablePositionStatistics summaryPositionStatistics,
                                                                    AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                                                                    boolean showDeltaEtfEquiv) {
        // Empty or absent input always yields NaN with a null accumulator; the statistics are
        // cleared only when the previous price was not NaN and the target is a
        // SummaryPositionStatistics.
        if (!CollectionUtil.isPresent(positionEntries)) {
            if (Double.isNaN(previousLastPrice)) {
                return Tuple.of(Double.NaN, null);
            }
            if (summaryPositionStatistics instanceof SummaryPositionStatistics) {
                ((SummaryPositionStatistics)summaryPositionStatistics).clear();
            }
            return Tuple.of(Double.NaN, null);
        }
        // The margin requirement is written before the manager runs, so it stays set even when the
        // manager returns null below.
        updateMarginRequirement(positionEntries, summaryPositionStatistics);

        Tuple<Double, SimplePositionStatisticsAcc> tuple = accountStatisticsUpdateManager.calcSummaryStats(positionEntries, summaryPositionStatistics::setPop, previousLastPrice);
        // A null result keeps the caller's previous price and leaves the statistics as they were,
        // apart from margin.
        if (null == tuple) {
            return Tuple.of(previousLastPrice, null);
        }
        SimplePositionStatisticsAcc statistics = tuple.getSecond();
        statistics.apply(summaryPositionStatistics);
        summaryPositionStatistics.setBeta(statistics.getBeta());
        // Reads the beta-weighted net delta after apply, so it reflects the values just written.
        if (showDeltaEtfEquiv) {
            summaryPositionStatistics.setDeltaNet(summaryPositionStatistics.getBetaWeightedDeltaNet());
        }
        Security firstUnderlyingSecurity = positionEntries.get(0).getUnderlyingSecurity();
        // The first entry's underlying must be non-null, because equals is called on it.
        boolean sameUnderlying = positionEntries.stream().allMatch(positionEntry -> firstUnderlyingSecurity.equals(positionEntry.getUnderlyingSecurity()));
        if (sameUnderlying) {
            overwriteRealizedAndYearGainForSingleUnderlying(positionEntries, summaryPositionStatistics, firstUnderlyingSecurity);
        }
        return tuple;
    }

    public static double updateWithFixedIncome(
            double previousLastPrice,
            List<PositionEntry> positionEntries,
            List<PositionEntry> bondEntries,
            SummaryPositionStatistics summaryPositionStatistics,
            AccountStatisticsUpdateManager accountStatisticsUpdateManager,
            boolean showDeltaEtfEquiv
    ) {
        // The returned tuple is never null, but its accumulator is null for empty positions or a
        // null manager result; the bond accumulator alone is then applied, and the returned price
        // stays NaN or the previous price.
        Tuple<Double, SimplePositionStatisticsAcc> tuple = update(previousLastPrice, positionEntries, summaryPositionStatistics, accountStatisticsUpdateManager, showDeltaEtfEquiv);
        SimplePositionStatisticsAcc acc = SimplePositionStatisticsAcc.singleUnderlying();
        for (PositionEntry bondEntry : bondEntries) {
            // Only fixed-income asset types are added; other bond-list entries are ignored.
            if (bondEntry.getAssetType().isFixedIncome()) {
                acc.adjust(bondEntry, 0.0);
            }
        }
        if (tuple.getSecond() != null) {
            tuple.getSecond().adjust(acc, 0.0);
            tuple.getSecond().apply(summaryPositionStatistics);
        } else {
            acc.apply(summaryPositionStatistics);
        }
        return tuple.getFirst();
    }

    static void overwriteRealizedAndYearGainForSingleUnderlying(List<PositionEntry> positionEntries, MutableBouleablePositionStatistics summaryPositionStatistics, Security underlyingSecurity) {
        // Looks up only the first entry's account, so realized gain comes from that account even
        // when entries span several; year gain alone is summed across accounts.
        UnderlyingPositionEntries underlyingPositionEntries = positionEntries.get(0).getAccount().getUnderlyingPositionsMap().findByKey(underlyingSecurity);
        if (underlyingPositionEntries != null) {
            Cost realizedGain = underlyingPositionEntries.getRealizedGain();
            summaryPositionStatistics.setRealizedGain(realizedGain);
            if (summaryPositionStatistics instanceof SummaryPositionStatistics) {
                List<Account> accounts = getAccountListFromPositionEntries(positionEntries);
                ((SummaryPositionStatistics) summaryPositionStatistics).setYearGain(accounts.size() == 1 ? underlyingPositionEntries.getYearGain() : accumulateYearGainAcrossAccounts(accounts, underlyingSecurity));
            }
        }
    }

    /**
     * Reads each account's getPositionStatistics map rather than getUnderlyingPositionsMap, and
     * skips accounts with no record for the underlying; a null underlying gives zero.
     */
    static Cost accumulateYearGainAcrossAccounts(List<Account> accounts, Security underlying) {
        if (underlying == null) {
            return Cost.ZERO;
        }
        CostBuilder ytdGain = new CostBuilder();
        for (Account account : accounts) {
            UnderlyingPositionEntries entries = account.getPositionStatistics().findByKey(underlying);
            if (entries != null) {
                ytdGain.adjust(entries.getYearGain());
            }
        }
        return ytdGain.toCost();
    }

    /**
     * Distinct by equals, keeping the order in which accounts first appear.
     */
    private static List<Account> getAccountListFromPositionEntries(List<PositionEntry> positionEntries) {
        return positionEntries.stream()
                .map(PositionEntry::getAccount)
                .distinct()
                .collect(Collectors.toList());

    }

    /**
     * Sums each underlying's margin requirement once per account: three option legs on one
     * underlying in one account add a single requirement, while the same underlying held in two
     * accounts adds two.
     */
    private static void updateMarginRequirement(List<PositionEntry> positionEntries, MutableBouleablePositionStatistics summaryPositionStatistics) {
        Set<Tuple<Account, Security>> accounts = new HashSet<>();
        CostBuilder marginReq = new CostBuilder();
        boolean adjusted = false;
        for (PositionEntry entry : positionEntries) {
            Account account = entry.getAccount();
            Tuple<Account, Security> key = Tuple.of(account, entry.getUnderlyingSecurity());
            // An already seen pair is skipped before lookup, so a missing record is also looked up
            // only once.
            if (accounts.contains(key)) {
                continue;
            }
            accounts.add(key);
            UnderlyingPositionEntries entries = account.getUnderlyingPositionsMap().findByKey(entry.getUnderlyingSecurity());
            if (null == entries) {
                continue;
            }
            Cost underlyingRequirement = entries.getMarginRequirement();
            if (null != underlyingRequirement) {
                adjusted = true;
                marginReq.adjust(underlyingRequirement);
            }
        }
        // Null rather than zero when no pair had a requirement, so "none known" stays distinct
        // from a zero total.
        summaryPositionStatistics.setMarginRequirement(adjusted ? marginReq.toCost() : null);
    }
}
