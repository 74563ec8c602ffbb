/*
 * Buckets a cell's net-liq change, as a fraction of the largest gain or loss, into quintile and
 * decile bands, with NO_RANK for cells that can't be ranked. Each rank holds the top of its band,
 * whether it is a gain or a loss, and a link to the next rank to try. Gain ranks chain upward from
 * GAINS_FIRST_QUINTILE to GAINS_NINTH_DECILE; loss ranks chain downward from LOSSES_NINTH_DECILE
 * to LOSSES_FIRST_QUINTILE. findRiskRank only walks forward along a chain, so it expects ratios to
 * arrive in that chain's order.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.model.CostEffect;
import com.dough.util.ImmutableList;

import java.util.List;

import jsinterop.annotations.JsType;

import tasty.common.Percent;

@JsType
public enum RiskRank {
    /**
     * Each constant's next rank must be declared above it, because an enum constant can't refer to
     * one declared later.
     */
    GAINS_NINTH_DECILE(    Percent.fromPercent(100d), CostEffect.CREDIT, null),
    GAINS_EIGHTH_DECILE(Percent.fromPercent(90d), CostEffect.CREDIT, GAINS_NINTH_DECILE),
    GAINS_FOURTH_QUINTILE(Percent.fromPercent(80d), CostEffect.CREDIT, GAINS_EIGHTH_DECILE),
    GAINS_THIRD_QUINTILE( Percent.fromPercent(60d), CostEffect.CREDIT, GAINS_FOURTH_QUINTILE),
    GAINS_SECOND_QUINTILE(Percent.fromPercent(40d), CostEffect.CREDIT, GAINS_THIRD_QUINTILE),
    GAINS_FIRST_QUINTILE( Percent.fromPercent(20d), CostEffect.CREDIT, GAINS_SECOND_QUINTILE),
    LOSSES_FIRST_QUINTILE( Percent.fromPercent(20d), CostEffect.DEBIT, null),
    LOSSES_SECOND_QUINTILE(Percent.fromPercent(40d), CostEffect.DEBIT, LOSSES_FIRST_QUINTILE),
    LOSSES_THIRD_QUINTILE( Percent.fromPercent(60d), CostEffect.DEBIT, LOSSES_SECOND_QUINTILE),
    LOSSES_FOURTH_QUINTILE(Percent.fromPercent(80d), CostEffect.DEBIT, LOSSES_THIRD_QUINTILE),
    LOSSES_EIGHTH_DECILE(Percent.fromPercent(90d), CostEffect.DEBIT, LOSSES_FOURTH_QUINTILE),
    LOSSES_NINTH_DECILE(    Percent.fromPercent(100d), CostEffect.DEBIT, LOSSES_EIGHTH_DECILE),
    /**
     * NaN top and no next rank; findRiskRank only uses it to choose a starting point.
     */
    NO_RANK(Percent.NaN, CostEffect.NO_COST, null),
    ;

    /**
     * Both lists run from the highest band down to the lowest.
     */
    public static final List<RiskRank> GAIN_RANKS = ImmutableList.of(
            GAINS_NINTH_DECILE,
            GAINS_EIGHTH_DECILE,
            GAINS_FOURTH_QUINTILE,
            GAINS_THIRD_QUINTILE,
            GAINS_SECOND_QUINTILE,
            GAINS_FIRST_QUINTILE
    );

    public static final List<RiskRank> LOSS_RANKS = ImmutableList.of(
            LOSSES_NINTH_DECILE,
            LOSSES_EIGHTH_DECILE,
            LOSSES_FOURTH_QUINTILE,
            LOSSES_THIRD_QUINTILE,
            LOSSES_SECOND_QUINTILE,
            LOSSES_FIRST_QUINTILE
    );

    private final Percent topOfRangePercent;
    private final CostEffect costEffect;
    private final RiskRank nextRank;

    RiskRank(Percent topOfRangePercent, CostEffect costEffect, RiskRank nextRank) {
        this.topOfRangePercent = topOfRangePercent;
        this.costEffect = costEffect;
        this.nextRank = nextRank;
    }

    public Percent getTopOfRangePercent() {
        return topOfRangePercent;
    }

    public CostEffect getCostEffect() {
        return costEffect;
    }

    public boolean hasNextRank() {
        return nextRank != null;
    }

    public RiskRank getNextRank() {
        return nextRank;
    }

    /**
     * Needs a next rank; findRiskRank checks hasNextRank before calling. Gain example:
     * GAINS_FIRST_QUINTILE rejects 0.3 (above 0.2), while GAINS_SECOND_QUINTILE accepts it (0.3 ≤
     * 0.4 and < 0.6). Loss example: LOSSES_THIRD_QUINTILE accepts 0.5 (≤ 0.6 and > 0.4).
     */
    boolean containsInRange(double ratio) {
        if (ratio > getTopOfRangePercent().getDecimal()) {
            return false;
        }

        double nextRankTopOfRange = getNextRank().getTopOfRangePercent().getDecimal();

        return costEffect.isLoss() ? ratio > nextRankTopOfRange : ratio < nextRankTopOfRange;
    }

    static RiskRank findRiskRank(double ratio, RiskRank currentRank, boolean isGainRank) {
        // NO_RANK starts at the lowest gain band or the highest loss band, the heads of the two
        // chains.
        RiskRank startRank = currentRank == NO_RANK ? isGainRank ? GAINS_FIRST_QUINTILE : LOSSES_NINTH_DECILE : currentRank;

        // The last rank in a chain has no next and takes every ratio the walk reaches; for example
        // a loss ratio of 0 ends at LOSSES_FIRST_QUINTILE.
        while (startRank.hasNextRank() && startRank.containsInRange(ratio) == false) {
            startRank = startRank.getNextRank();
        }

        return startRank;
    }
}
