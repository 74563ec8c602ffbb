/*
 * Keeps the profit/loss and theoretical greek values for one curve column up to date while curve
 * analysis is shown. The constructor subscribes a debounced update to the column and to several
 * analysis inputs, so a change in any of them leads to one recalculation at the column's ruler
 * price through the analysis manager. Results are published as read-only properties, and only the
 * column can be set from outside.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Cost;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.curve.CurveColumn;

public class CurveAnalysisColumnHelper
    extends BouleObject
{
    enum Property implements Key
    {
        theoGreekValue,
        profitLossValue,
        curveColumn
    }

    private final CurveAnalysisState analysisState;
    private final CurveAnalysisManager analysisManager;

    /**
     * NaN is both the initial and the cleared value and means no greek is available; profit/loss
     * uses null for the same purpose.
     */
    private final BouleDoubleProperty theoGreekValue = new BouleDoubleProperty(this, Property.theoGreekValue, Double.NaN);
    private final BouleReadOnlyWrapperProperty<Cost> profitLossValue = new BouleReadOnlyWrapperProperty<>(this, Property.profitLossValue);
    private final BouleProperty<CurveColumn> curveColumn = new BouleProperty<>(this, Property.curveColumn);

    @Inject
    public CurveAnalysisColumnHelper(RunLoop runLoop,
                                     CurveAnalysisState analysisState,
                                     CurveAnalysisSecurityEntriesState entriesState,
                                     CurveAnalysisManager analysisManager)
    {
        super();

        this.analysisState = analysisState;
        this.analysisManager = analysisManager;

        // A change in any listed source schedules update through the run loop's debounce with 100,
        // so a burst of changes collapses into one run. The entries state serves only as a trigger
        // and is not kept. Registering for teardown ties the subscription to this object's
        // lifetime.
        registerForTearDown(RunLoopUpdater.wrap(runLoop.debounce(100, this::update))
                                          .on(curveColumn)
                                          .on(analysisState.showAnalysisProperty())
                                          .on(analysisState.theoProfitLossEquationProperty())
                                          .on(analysisState.zoneModeProperty())
                                          .on(analysisState.totalCostProperty())
                                          .on(entriesState.getSelectedEntries())
                                          .on(analysisState.theoGreekModeProperty()));
    }

    private void update()
    {
        CurveColumn curveColumn = getCurveColumn();
        // With analysis hidden or no column attached, both outputs are reset, so numbers from an
        // earlier column are not left showing.
        if ((!analysisState.isShowAnalysis()) || (null == curveColumn)) {
            setProfitLossValue(null);
            setTheoGreekValue(Double.NaN);
            return;
        }

        // Both calculations use this same price, so profit/loss and greek describe one point on
        // the curve.
        double price = curveColumn.getRulerPrice();

        setProfitLossValue(analysisManager.calcProfitLossAt(price));
        setTheoGreekValue(analysisManager.calcTheoGreek(price));
    }

    public double getTheoGreekValue()
    {
        return theoGreekValue.getValue();
    }

    public BouleDoubleReadOnlyProperty theoGreekValueProperty()
    {
        return theoGreekValue.getReadOnlyProperty();
    }

    private void setTheoGreekValue(double theoGreekValue)
    {
        this.theoGreekValue.setValue(theoGreekValue);
    }

    public Cost getProfitLossValue()
    {
        return profitLossValue.get();
    }

    public ReadOnlyProperty<Cost> profitLossValueProperty()
    {
        return profitLossValue.getReadOnlyProperty();
    }

    private void setProfitLossValue(Cost profitLossValue)
    {
        this.profitLossValue.set(profitLossValue);
    }

    public CurveColumn getCurveColumn()
    {
        return curveColumn.get();
    }

    public BouleProperty<CurveColumn> curveColumnProperty()
    {
        return curveColumn;
    }

    /**
     * Exposed to JavaScript through jsinterop; setting a column triggers the debounced update
     * rather than computing at once.
     */
    @JsProperty
    public void setCurveColumn(CurveColumn curveColumn)
    {
        this.curveColumn.set(curveColumn);
    }
}
