/*
 * Works out a profitability result and a probability-of-profit percent for an order entry placed
 * against a position group whose source data is an order chain. getProfitabilityResult feeds the
 * group's positions, the quotes and the chain's realized gain to ProfitabilityService. That result
 * then goes to PopService, together with the merged opening legs and the underlying quote, for one
 * expiration mode. The map variant checks its inputs first, computes profitability once and
 * repeats only the POP step for every PopExpiration value, returning a shared fallback map when it
 * cannot calculate.
 */
package tasty.ui.orderchains.profitability;

import androidx.annotation.NonNull;

import com.dough.pop.PopService;
import com.dough.profitability.ProfitabilityResult;
import com.dough.profitability.ProfitabilityService;
import com.dough.strategy.service.detection.StrategyPlayDetectionService;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.tw.orderchain.OrderChain;

import dagger.Reusable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.CollectionUtil;
import tasty.common.util.MapBuilder;
import tasty.common.util.Tuple;

@Reusable
public class OrderChainsProfitabilityCalculator {
    private final ProfitabilityService profitabilityService;
    private final PopService popService;
    private final StrategyPlayDetectionService strategyPlayDetectionService;

    /**
     * Fallback that pairs CANNOT_CALCULATE with FAILED_POP for every expiration mode, built once
     * per calculator; the same map instance is returned on each failed call, so callers should
     * treat it as read-only.
     */
    private final Map<Enum<PopService.PopExpiration>, Tuple<ProfitabilityResult, Percent>> cannotCalculate =
            Arrays.stream(PopService.PopExpiration.values()).collect(
                    Collectors.toMap(
                        popExpiration -> popExpiration,
                        popExpiration -> new Tuple<>(ProfitabilityResult.CANNOT_CALCULATE, PopService.FAILED_POP)
                    )
            );

    @Inject
    public OrderChainsProfitabilityCalculator (ProfitabilityService profitabilityService, PopService popService, StrategyPlayDetectionService strategyPlayDetectionService) {
        this.profitabilityService = profitabilityService;
        this.popService = popService;
        this.strategyPlayDetectionService = strategyPlayDetectionService;
    }

    @NonNull
    public Tuple<ProfitabilityResult, Percent> calculateForOrderEntry(
            PositionGroup positionGroup,
            OrderEntry order,
            UnderlyingQuote underlyingQuote,
            Map<Security, Quote> quotesMap) {
        // Uses the current wall-clock time as the moment of evaluation.
        long now = System.currentTimeMillis();
        return calculateForOrderEntry(positionGroup, order, underlyingQuote, quotesMap, now);
    }

    @NonNull
    public Tuple<ProfitabilityResult, Percent> calculateForOrderEntry(
            PositionGroup positionGroup,
            OrderEntry order,
            UnderlyingQuote underlyingQuote,
            Map<Security, Quote> quotesMap,
            long now) {
        ProfitabilityResult result = getProfitabilityResult(positionGroup, order, quotesMap);
        // Defaults to LEG_EXPIRATION. The group's source data must be an OrderChain, since
        // getProfitabilityResult casts it without a check.
        return calculateForOrderEntry(positionGroup, order, underlyingQuote, result, now, PopService.PopExpiration.LEG_EXPIRATION);
    }

    @NonNull
    public Tuple<ProfitabilityResult, Percent> calculateForOrderEntry(
            PositionGroup positionGroup,
            OrderEntry order,
            UnderlyingQuote underlyingQuote,
            ProfitabilityResult result,
            long now,
            PopService.PopExpiration popExpiration) {
        // Only the first element of PopService's result is kept as the percent; the profitability
        // result passed in is returned unchanged beside it.
        return new Tuple<>(result, popService.calcFromProfitabilityResult(
                result,
                getMergedOpeningEntries(order, positionGroup),
                underlyingQuote,
                popExpiration,
                now
        ).getFirst());
    }

    private ProfitabilityResult getProfitabilityResult(PositionGroup positionGroup, OrderEntry order, Map<Security, Quote> quotesMap) {
        // Throws ClassCastException when the source data is not an OrderChain; only
        // calculateForOrderEntryMap checks this first.
        OrderChain orderChain = (OrderChain)positionGroup.getSourceData();

        MapBuilder<Security, PositionEntry> positionsMapBuilder = new MapBuilder<>();
        // Each group entry contributes its source position, keyed by that entry's security.
        positionGroup.getEntries().forEach(x -> positionsMapBuilder.map(x.getSecurity(), x.getSource()));

        ProfitabilityResult result = this.profitabilityService.calculate(
                order,
                quotesMap,
                positionsMapBuilder.build(),
                orderChain.getRealizedGain()
        );
        return result;
    }

    @NonNull
    public Map<Enum<PopService.PopExpiration>, Tuple<ProfitabilityResult, Percent>> calculateForOrderEntryMap(
            PositionGroup order,
            OrderEntry orderEntry,
            UnderlyingQuote underlyingQuote,
            Map<Security, Quote> quotesMap,
            long now) {
        // A missing entry, group or underlying quote, a null limit cost, or a source that is not
        // an OrderChain all yield the fallback map; quotesMap is not checked here.
        if (null == orderEntry || null == order || null == underlyingQuote) return cannotCalculate;
        if (null == orderEntry.getLimitCost()) return cannotCalculate;
        Object sourceData = order.getSourceData();
        if (!(sourceData instanceof OrderChain)) return cannotCalculate;

        // Computed once and reused for every expiration mode, so the profitability service runs
        // once while PopService runs once per PopExpiration value.
        ProfitabilityResult probabilityResult = getProfitabilityResult(order, orderEntry, quotesMap);

        return Arrays.stream(PopService.PopExpiration.values()).collect(
                Collectors.toMap(
                        popExpiration -> popExpiration,
                        popExpiration ->
                                calculateForOrderEntry(
                                        order,
                                        orderEntry,
                                        underlyingQuote,
                                        probabilityResult,
                                        now,
                                        popExpiration
                                )
                )
        );
    }

    /**
     * Combines the order's opening legs with the chain's current positions, minus any security the
     * order closes. Example: the chain holds A and B, and the order closes A and opens C;
     * closingSecurities is {A}, the filter keeps B, and the merged list holds C and B.
     */
    private List<SecurityEntry> getMergedOpeningEntries(Order order, PositionGroup positionGroup) {
        List<? extends ActionSecurityEntry> orderEntries = order.getEntryLegs();
        List<? extends ActionSecurityEntry> openingEntries = SecurityEntriesUtil.getOpeningEntries(orderEntries);
        Set<Security> closingSecurities = SecurityEntriesUtil.toSecurities(SecurityEntriesUtil.getClosingEntries(orderEntries));
        List<SecurityEntry> nonClosedLegsFromOrderChain = positionGroup
                .getEntries()
                .stream()
                .map(PositionEntryDelegated::getSource)
                .filter(x -> !closingSecurities.contains(x.getSecurity()))
                .collect(Collectors.toList());
        return CollectionUtil.mergeToList(openingEntries, nonClosedLegsFromOrderChain);
    }
}
