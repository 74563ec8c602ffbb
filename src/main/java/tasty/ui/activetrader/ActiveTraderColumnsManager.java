/*
 * Lays out the five fixed ladder columns across the available width using per-column weights, each
 * weight being that column's fraction of the summed widths. The constructor swaps the inherited
 * layout updater for a debounced one fired by width changes, fixed-column changes and
 * selected-security changes; a layout pass multiplies each weight by the width. Resizing a column
 * moves width to or from its right neighbour, then weights are recomputed from actual widths and
 * saved as JSON in the session's active trader preferences. On start the weights are restored from
 * that JSON, after waiting for the preferences if they are still null.
 */
package tasty.ui.activetrader;

import com.dough.json.JsonArrayBuilder;
import com.dough.json.JsonBuilderFactory;
import com.dough.json.JsonObjectBuilder;
import com.dough.mapping.SourceArrayHelper;
import com.dough.mapping.SourceHelper;
import com.dough.net.AppSession;
import com.dough.net.JsonResponseConverter;
import com.dough.runloop.RunLoopUpdater;
import com.dough.ui.manager.SelectedSecurityManager;

import dagger.Reusable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import jsinterop.annotations.JsMethod;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;
import tasty.ui.boule.table.ActiveTraderLadderColumnType;
import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.BouleTableUtil;
import tasty.ui.boule.table.FixedActiveTraderLadderColumnType;

@Reusable
public class ActiveTraderColumnsManager extends BoulePaginatedColumnsManager<ActiveTraderLadderRow, FixedActiveTraderLadderColumnType, ActiveTraderLadderColumnType> {

    /**
     * Applied to every fixed column by the listener below, and enforced both during layout and
     * when a resize is checked.
     */
    private final int minWidth = 65;
    /**
     * Per-column fraction of the total width; columns with no entry fall back to the default
     * weight.
     */
    private final Map<BouleColumnMeta<ActiveTraderLadderRow>, Double> weights = new HashMap<> ();
    private final AppSession appSession;
    /**
     * Zero means "not yet computed"; it is set once to 1/n on first use and not recomputed
     * afterwards.
     */
    private double defaultWeight = 0;
    private final JsonBuilderFactory jsonBuilderFactory;
    private final Provider<JsonResponseConverter> jsonResponseConverterProvider;
    /**
     * Tolerance for the restore check that saved weights add up to 1.
     */
    private final double roundingError = 0.0001;

    /************************************************************
     *                       INITIALIZATION
     ************************************************************/
    
    @Inject
    public ActiveTraderColumnsManager(RunLoop runLoop, BouleColumnMetaFactory columnMetaFactory,
            BouleColumnTextBundleFactory columnTextBundleFactory, AppSession appSession, JsonBuilderFactory jsonBuilderFactory, Provider<JsonResponseConverter> jsonResponseConverter,
            SelectedSecurityManager selectedSecurityManager) {
        super(runLoop, columnMetaFactory, columnTextBundleFactory);
        this.appSession = appSession;
        this.jsonBuilderFactory = jsonBuilderFactory;
        this.jsonResponseConverterProvider = jsonResponseConverter;
        // The inherited updater is torn down before the field is reassigned to the debounced one
        // built below.
        columnLayoutUpdater.tearDown();
        columnLayoutUpdater = RunLoopUpdater.wrap(new Debounce(runLoop, 33, this::updateColumnLayout))
                .on(widthProperty())
                .on(getFixedColumnMetas())
                .on(selectedSecurityManager.selectedSecurityProperty());
        // The array order is the left-to-right column order; getRightColumnMeta and saveWeights
        // rely on it.
        this.setFixedColumnTypes(new FixedActiveTraderLadderColumnType[] { FixedActiveTraderLadderColumnType.BUY_ORDERS, FixedActiveTraderLadderColumnType.BID_SIZE, FixedActiveTraderLadderColumnType.PRICE, FixedActiveTraderLadderColumnType.ASK_SIZE, FixedActiveTraderLadderColumnType.SELL_ORDERS});
        // Each time the fixed column array changes, the minimum width is reapplied to every column
        // in it.
        this.getFixedColumnMetas().addSimpleArrayListener(arr -> this.getFixedColumnMetas().forEach(c -> c.setMinWidth(minWidth)));
        // When preferences are not loaded yet, restoring waits for the first change of that
        // property; otherwise it runs now.
        if(appSession.getActiveTraderPreferences() == null) appSession.addObserverOnce(AppSession.Property.activeTraderPreferences, ignore -> restoreWeights());
        else restoreWeights();
    }

    /************************************************************
     *                       OVERRIDES
     ************************************************************/

    @Override
    protected void updateColumnPages() {
        // For active trader, we only have a single page with all of the trading columns
        getCurrentVisibleColumns().setAll(getFixedColumnMetas());
        // The one page shows every column, so the index is 0.
        setColumnPageIndex(0);
        setColumnPageCount(0);
    }
    
    @Override
    public void updateCustomColumnWidth(BouleColumnMeta<ActiveTraderLadderRow> columnMeta, double customColumnWidth) {
        if (columnMeta == null) return;
        // Resizing the last column is ignored because there is no right neighbour to absorb the
        // change.
        BouleColumnMeta<ActiveTraderLadderRow> adjacentColMeta = getRightColumnMeta(columnMeta);
        if(adjacentColMeta == null) return; //last column

        /* Increase/Decrease adjacent column and adjust positions accordingly.
         * Then recalculate weights for all columns */
        double lastWidth = getColumnWidth(columnMeta);
        // The new width is set before the check, which is why the rejected path writes lastWidth
        // back.
        columnMeta.setViewWidth(customColumnWidth);
        double dx = customColumnWidth - lastWidth;
        double newWidth = adjacentColMeta.getViewWidth() - dx;
        if(newWidth < adjacentColMeta.getMinWidth() || customColumnWidth < columnMeta.getMinWidth()) {
            columnMeta.setViewWidth(lastWidth);
            return;
        }
        adjacentColMeta.setViewWidth(newWidth);
        // Only B's x moves, to A's new right edge; A+B keeps its total width, so the columns after
        // B stay put.
        adjacentColMeta.setViewLayoutX(columnMeta.getViewLayoutX() + columnMeta.getViewWidth());
        columnMeta.setCustomWidth(true); adjacentColMeta.setCustomWidth(true);
        // Weights come from the new widths, are persisted, and the debounced layout then
        // redistributes and snaps them.
        recalculateWeights();
        saveWeights();
        columnLayoutUpdater.schedule();
    }
    
    @Override
    protected void updateColumnLayout() {
        // A zero width is skipped; otherwise every column would be set to weight*0, raised to its
        // 65 minimum.
        if(getWidth() == 0) return;
        distributeWidthByWeights(getFixedColumnMetas(), getWidth());
        // After widths are set, the page update runs, which here just resets the visible columns.
        columnPagesUpdater.schedule();
    }

    @Override
    public void resetAllColumnWidths() {
        // Every fixed column gets the default share, for example 0.2 each with five columns.
        getFixedColumnMetas().forEach(meta -> weights.put(meta, getDefaultWidthOrCalculate()));
        saveWeights();
        columnLayoutUpdater.schedule();
    }
    /************************************************************
     *                       HELPERS
     ************************************************************/

    void distributeWidthByWeights(List<BouleColumnMeta<ActiveTraderLadderRow>> columns ,double totalWidth) {
        if(totalWidth < 1) return;
        double x = 0;
        for(BouleColumnMeta<ActiveTraderLadderRow> column : columns) {
            // Example: with weight 0.2 and total 500 the width is 100; with total 300 it is 60,
            // raised to 65, so the widths can add up to more than totalWidth.
            double colWidth = Math.max(weights.getOrDefault(column, getDefaultWidthOrCalculate()) * totalWidth, column.getMinWidth());
            column.setViewLayoutX(BouleTableUtil.snapPosition(x));
            column.setCustomWidth(true);
            // x grows by the unsnapped width, so rounding from snapSize does not pile up across
            // columns.
            x += colWidth;
            column.setViewWidth(BouleTableUtil.snapSize(colWidth));
        }
    }

    void recalculateWeights() {
        getFixedColumnMetas().forEach(meta -> weights.put(meta, calculateWeight(meta)));
    }

    double calculateWeight(BouleColumnMeta<ActiveTraderLadderRow> meta) {
        double colWidth = getColumnWidth(meta);
        // Example: widths 100, 100, 130, 90, 80 add up to 500, so the 130 column gets 0.26; all
        // weights then add up to 1 within floating error.
        return colWidth / getWidthAcc();
    }

    BouleColumnMeta<ActiveTraderLadderRow> getRightColumnMeta(BouleColumnMeta<ActiveTraderLadderRow> ref) {
        int indexOfReference = getFixedColumnMetas().indexOf(ref);
        // Null means ref is the last column.
        if(indexOfReference + 1 >= getFixedColumnMetas().size()) return null;
        return getFixedColumnMetas().get(indexOfReference + 1);
    }
    
    double getDefaultWidthOrCalculate() {
        // Uses the column count at first call; five columns give 0.2.
        if (this.defaultWeight == 0)
            this.defaultWeight = 1.0 / (this.getFixedColumnMetas().size() * 1.0);
        return this.defaultWeight;
    }

    double getColumnWidth(BouleColumnMeta<ActiveTraderLadderRow> meta) {
        // A column not yet marked custom counts as the default share of the current width.
        return meta.isCustomWidth() ? meta.getViewWidth() : getDefaultWidthOrCalculate() * getWidth();
    }

    double getWidthAcc() {
        // Sum of every fixed column's width as getColumnWidth sees it, or 0 with no columns.
        return getFixedColumnMetas().stream().map(this::getColumnWidth).reduce(Double::sum).orElse(0.0);
    }

    /************************************************************
     *                       SAVE & RESTORE
     ************************************************************/
    
    void restoreWeights() {
        // Needs non-null preferences, which the constructor ensures; with no saved JSON the
        // defaults stay in effect.
        String json = appSession.getActiveTraderPreferences().getSavedWeightsJson();
        if(json == null) return;
        final JsonResponseConverter jsonResponseConverter = jsonResponseConverterProvider.get();
        // Array of [{key, weight}] to recreate (saved as Json)
        SourceArrayHelper sourceArrayHelper = jsonResponseConverter.parseArray(json);
        for(int i = 0; i < sourceArrayHelper.length(); i++) {
            SourceHelper sourceHelper = sourceArrayHelper.getChild(i);
            String key = sourceHelper.get("columnName");
            String weight = sourceHelper.get("weight");
            // Entries are matched to columns by the enum name of the column type; unknown names
            // are skipped.
            BouleColumnMeta<ActiveTraderLadderRow> meta = getFixedColumnMetas().stream().filter(m -> m.getColumnType().name().equals(key)).findFirst().orElse(null);
            if(meta == null) continue;
            meta.setCustomWidth(true); // must FORCE set this to be able to distribute weights
            weights.put(meta, Double.parseDouble(weight));
        }
        // With no matched entries the sum defaults to 1.0, so the reset is not triggered and
        // layout falls back to default weights.
        double sumOfWeights = this.weights.values().stream().reduce(Double::sum).orElse(1.0);
        // trashed weight states, reset everything
        if(sumOfWeights <= 1 - roundingError) { 
            resetAllColumnWidths();
            return;
        }
        columnLayoutUpdater.schedule();
    }
    
    void saveWeights() {
        // Without preferences nothing is written.
        if(appSession.getActiveTraderPreferences() == null) return;
        JsonArrayBuilder jsonArrayBuilder = jsonBuilderFactory.createArray();
        for(BouleColumnMeta<ActiveTraderLadderRow> meta : getFixedColumnMetas()) {
            JsonObjectBuilder jsonObject = jsonBuilderFactory.createObject();
            jsonObject.add("columnName", meta.getColumnType().name());
            jsonObject.add("weight", weights.get(meta));
            jsonArrayBuilder.add(jsonObject);
        }
        // Replaces the saved string with the same columnName/weight array format that
        // restoreWeights parses.
        appSession.getActiveTraderPreferences().setSavedWeightsJson(jsonArrayBuilder.toJson());
    }
    
    @JsMethod
    public void scheduleLayoutUpdate() {
        // Lets JS callers request a debounced relayout.
        columnLayoutUpdater.schedule();
    }
}
