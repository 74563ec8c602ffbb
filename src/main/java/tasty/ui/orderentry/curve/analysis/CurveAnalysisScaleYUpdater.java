/*
 * Keeps the vertical scale of the profit-and-loss lines in step with the curve-analysis state.
 * Changes to the analysis flags, total cost or selected entries schedule a debounced recompute
 * that writes calcScaleY into the graphics state. A change of underlying security cancels any
 * pending recompute and resets the scale to 1.0.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Cost;
import com.dough.trade.model.SecurityEntry;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

@Reusable
public class CurveAnalysisScaleYUpdater {

    private final CurveAnalysisState analysisState;
    private final CurveAnalysisGraphicsState graphicsState;
    private final CurveAnalysisSecurityEntriesState entriesState;

    private final RunLoopUpdater updater;

    @Inject
    public CurveAnalysisScaleYUpdater(final RunLoop runLoop, final OrderEntryLoadingState loadingState, final CurveAnalysisState analysisState, final CurveAnalysisGraphicsState graphicsState, final CurveAnalysisSecurityEntriesState entriesState) {
        this.analysisState = analysisState;
        this.graphicsState = graphicsState;
        this.entriesState = entriesState;

        // The handler fields below are already set here, because Java runs field initializers
        // right after the super call and before the rest of the constructor body.
        loadingState.addObserver(OrderEntryLoadingState.Property.underlyingSecurity, weakSecurityChangedHandler);
        updater = RunLoopUpdater.wrap(runLoop.debounce(100, (RunLoop.Callback) () -> {
            graphicsState.setProfitLossLineScaleY(calcScaleY());
        }))
                .on(analysisState.showAnalysisProperty())
                .on(analysisState.totalCostProperty())
                .on(analysisState.showTheoProfitLossLineProperty())
                .on(analysisState.showAtExpProfitLossLineProperty())
                .on(entriesState.getSelectedEntries());
    }

    private final Observer<ChangeEvent> securityChangedHandler = event -> {
        handleSecurityChanged();
    };
    private final WeakObserver<ChangeEvent> weakSecurityChangedHandler = new WeakObserver<>(securityChangedHandler);

    private void handleSecurityChanged() {
        // Cancelling first stops a pending recompute from overwriting the reset with a value
        // computed for the previous security.
        updater.cancel();
        graphicsState.setProfitLossLineScaleY(1.0);
    }

    /**
     * Returns 1.0 unless exactly one entry is selected, at least one P/L line is shown, and the
     * total cost is non-null and nonzero.
     */
    double calcScaleY() {
        final BouleArray<SecurityEntry> selectedEntries = entriesState.getSelectedEntries();
        if (selectedEntries.isEmpty()) {
            return 1.0;
        }
        if (selectedEntries.size() > 1)
            return 1.0;
        if (! (analysisState.isShowTheoProfitLossLine() || analysisState.isShowAtExpProfitLossLine())) {
            return 1.0;
        }
        final Cost totalCost = analysisState.getTotalCost();
        if (null == totalCost || totalCost.isZero())
            return 1.0;
        double value = totalCost.getValue();
        return determineScaleY(value);
    }

    /**
     * Bands on the raw value: 7.5 gives 8.0, 10 or 45 give 4.0, and 100 or 250 give 1.0; a
     * negative value such as -50 is below 10 and gives 8.0.
     */
    public static double determineScaleY(double value) {
        // smaller total costs get a larger vertical scale
        if (value < 10) {
            return 8.0;
        } else if (value < 100) {
            return 4.0;
        }
        else {
            return 1.0;
        }
    }

}
