/*
 * Turns an initial cost and a set of security entries into plotted profit and loss points for a
 * graph. The prices start at the context's minPrice and advance by priceStep for totalStepCount
 * steps. ProfitLossGraphCalculator first computes the profit and loss values. A max-scale renderer
 * is then built from that result, and GraphRenderingUtil converts it into points. One method does
 * both stages on the calling thread; the other chains them as background requests.
 */
package tasty.ui.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Cost;
import com.dough.trade.model.SecurityEntry;
import com.dough.util.BackgroundExecutionService;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tasty.common.Quantity;
import tasty.ui.profitability.ProfitLossGraphCalculator;

public final class ProfitLossGraphRenderingUtil {
    private ProfitLossGraphRenderingUtil() {
    }

    /**
     * Returns null when the context is null or the calculator yields no result.
     */
    @Nullable
    public static GraphRenderingUtil.Result calculate(GraphRenderingUtil.Context context, Cost initialCost, Collection<? extends SecurityEntry> entries, Quantity notionalMultiplier) {
        if (null == context) {
            return null;
        }

        GraphUtil.Result result = ProfitLossGraphCalculator.calculate(initialCost, entries, context.minPrice, context.priceStep, context.totalStepCount, notionalMultiplier);
        if (null == result) {
            return null;
        }

        GraphRenderingUtil.Renderer renderer = GraphRenderingUtil.createMaxScaleRenderer(context, result);
        GraphRenderingUtil.Result renderingResult = GraphRenderingUtil.createPoints(context, renderer, result);
        return renderingResult;
    }

    @NonNull
    public static WrappedRequestState<GraphRenderingUtil.Result> calculateParallel(BackgroundExecutionService backgroundExecutionService, final GraphRenderingUtil.Context context, Cost initialCost, Collection<? extends SecurityEntry> entries, Quantity notionalMultiplier) {
        // Copies the entries into a new list before the background work starts, so later additions
        // to or removals from the caller's collection do not affect the calculation.
        List<SecurityEntry> copy = new ArrayList<>(entries);
        WrappedRequestState<GraphUtil.Result> plResultRs =
                ProfitLossGraphCalculator.calculateParallel(backgroundExecutionService, initialCost, copy, context.minPrice, context.priceStep, context.totalStepCount, notionalMultiplier);
        // The rendering stage starts only after the profit and loss request delivers its result,
        // and its point creation also runs on the background service.
        return plResultRs.thenCompose(
                new WrappedRequestState.Composer<GraphUtil.Result, GraphRenderingUtil.Result>() {
                    @Override
                    public WrappedRequestState<GraphRenderingUtil.Result> apply(GraphUtil.Result plResult) {
                        GraphRenderingUtil.Renderer renderer = GraphRenderingUtil.createMaxScaleRenderer(context, plResult);
                        return GraphRenderingUtil.createPointsParallel(backgroundExecutionService, context, renderer, plResult);
                    }
                });
    }
}
