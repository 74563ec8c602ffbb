/*
 * Assigns a RiskRank to every price cell across the given groups. Cells from all groups are pooled
 * and sorted by net-liq change with PRICE_CELL_COMPARATOR, and the first and last cells give the
 * loss and gain extremes. Each cell's change divided by its side's extreme becomes a ratio, and
 * findRiskRank turns that into a band. The last gain rank and loss rank found are carried forward,
 * so each search resumes where the one before it stopped.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import tasty.common.util.CollectionUtil;
import tasty.common.util.ListUtil;
import tasty.common.util.NumberUtil;

public enum RiskRankUtil {
    /**
     * A single-constant enum that holds only static members.
     */
    $;

    static void updateRiskRanks(Collection<PriceSliceGroup> priceSliceGroups) {
        if (!CollectionUtil.isPresent(priceSliceGroups)) {
            return;
        }

        // The capacity is a sizing hint only; the list grows if the groups append more cells.
        List<BasePriceCell> priceCells = new ArrayList<>((priceSliceGroups.size() + 1) * PriceSliceGroup.SLICES_COUNT);

        for (PriceSliceGroup priceSliceGroup : priceSliceGroups) {
            priceSliceGroup.appendPriceSliceCells(priceCells);
        }

        priceCells.sort(PRICE_CELL_COMPARATOR);

        // Don't filter gains from losses, and don't filter zeros. This means we need to be careful about dividing by ~# zero (-#/+#), which we solve below by disallowing anything below $1.00

        double maxLossValue = ListUtil.getFirst(priceCells).getTheoNetLiqChange().getValue();
        // Extremes come from the two ends of the sorted list, so ratios are relative to the whole
        // pooled set, not to each group.
        double maxGainValue = ListUtil.getLast(priceCells).getTheoNetLiqChange().getValue();

        RiskRank currentLossRank = RiskRank.NO_RANK;
        RiskRank currentGainRank = RiskRank.NO_RANK;

        for (BasePriceCell cell : priceCells) {
            Cost theoNetLiqChange = cell.getTheoNetLiqChange();

            boolean isGainCell = theoNetLiqChange.isGain();

            double ratio = computeRatio(theoNetLiqChange, isGainCell ? maxGainValue : maxLossValue);

            // Cells with an unusable ratio get NO_RANK and leave the carried ranks unchanged.
            if (!NumberUtil.isValid(ratio)) {
                cell.setRiskRank(RiskRank.NO_RANK);
                continue;
            }

            if (isGainCell) {
                // Passing the previous gain rank lets the walk continue from there instead of
                // starting over.
                currentGainRank = RiskRank.findRiskRank(ratio, currentGainRank, true);
                cell.setRiskRank(currentGainRank);
            } else {
                currentLossRank = RiskRank.findRiskRank(ratio, currentLossRank,  false);
                cell.setRiskRank(currentLossRank);
            }
        }
    }

    private static double computeRatio(Cost theoNetLiqChange, double extremaValue) {
        double theoNetLiqChangeValue = theoNetLiqChange.getValue();

        // Values or extremes under MINIMUM_VALUE_TO_RANK give a ratio of 0 instead of dividing
        // near zero. Example: 250 against an extreme of 1000 gives 0.25; 0.50 against 1000 gives
        // 0.
        return theoNetLiqChangeValue < MINIMUM_VALUE_TO_RANK || extremaValue < MINIMUM_VALUE_TO_RANK ? 0 : theoNetLiqChangeValue / extremaValue;
    }

    public static final double MINIMUM_VALUE_TO_RANK = 1d;

    public static final Comparator<BasePriceCell> PRICE_CELL_COMPARATOR = (left, right) -> {
        // Cells are ordered by how CostComparators.DEBIT_BEFORE_CREDIT orders their net-liq
        // changes.
        return CostComparators.DEBIT_BEFORE_CREDIT.compare(left.getTheoNetLiqChange(), right.getTheoNetLiqChange());
    };
}
