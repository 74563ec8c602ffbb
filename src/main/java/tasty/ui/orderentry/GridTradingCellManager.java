/*
 * Keeps the layout and per-cell state for a grid of trading cells. View width, height and zoom are
 * turned into maximum column and row counts, and the current counts are clamped to those maximums.
 * Each cell owns one GridTradingManager and one TradingOnChartsManager, held in two arrays kept
 * index-aligned. An observer on the manager array gives each added manager its stored security and
 * the shared time in force and good-til date, saves later security changes to preferences, and
 * tears down removed managers. Until loadAndBindToPreference supplies preferences, added cells get
 * no stored security and their security changes are not saved.
 */
package tasty.ui.orderentry;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.preference.model.SecurityArrayField;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.List;
import java.util.stream.IntStream;

import javax.inject.Inject;
import javax.inject.Provider;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.preferences.GridTradingPreferences;

/**
 * Various UI-related globals for the trading cells.
 */
@Reusable
public class GridTradingCellManager extends BouleObject {

  private final Provider<GridTradingManager> gridTradingManagerProvider;
  private final Provider<TradingOnChartsManager> tradingOnChartsManagerProvider;

  /**
   * Caps on the derived maximum counts; calcCellDimensions also floors each maximum at 1, so the
   * grid keeps at least one cell in each direction.
   */
  private static final int COLUMN_COUNT_UPPER_LIMIT = 5;
  private static final int ROW_COUNT_UPPER_LIMIT = 2;

  /**
   * Minimum cell size in unzoomed pixels. The view size divided by zoom, then by these values,
   * gives how many whole cells fit.
   */
  private static final double MIN_CELL_WIDTH = 365;
  private static final double MIN_CELL_HEIGHT = 395;

  private final GridChartState gridChartState;
  private final BouleDoubleProperty viewHeight =
      new BouleDoubleProperty(this, Property.viewHeight, 1000);
  /**
   * Starts at 0, which makes calcCellDimensions skip its work until a real width is set.
   */
  private final BouleDoubleProperty viewWidth = new BouleDoubleProperty(this, Property.viewWidth, 0);
  /**
   * Divides both view sizes before fitting cells; the default of 1 means no scaling.
   */
  private final BouleDoubleProperty browserZoom = new BouleDoubleProperty(this, Property.browserZoom, 1);
  private final BouleBooleanProperty showTradingControls = new BouleBooleanProperty(this, Property.showTradingControls, true);

  /** The trading managers for each cell */
  private final BouleArray<GridTradingManager> gridTradingManagers =
      new ArrayProxy<>();
  /**
   * Aligned with gridTradingManagers by index: createGridTradingManager inserts into both at the
   * same index, and removeGridTradingManager removes from both at one position.
   */
  private final BouleArray<TradingOnChartsManager> tradingOnChartsManagers =
      new ArrayProxy<>();

  /**
   * Watches gridTradingManagers, so changes through either create or remove run the callbacks
   * below.
   */
  private final BouleArrayObserver<GridTradingManager> gridTradingManagerObserver;

  private final RunLoopUpdater runLoopUpdater;
  private final SharedGridTradingState sharedGridTradingState;

  /**
   * Null until loadAndBindToPreference is called; each callback that reads it checks for null
   * first.
   */
  private GridTradingPreferences gridTradingPreferences;

  @Inject
  public GridTradingCellManager(RunLoop runLoop,
                                GridChartState gridChartState,
                                SharedGridTradingState sharedGridTradingState,
                                Provider<GridTradingManager> gridTradingManagerProvider,
                                Provider<TradingOnChartsManager> tradingOnChartsManagerProvider) {
    this.gridChartState = gridChartState;
    this.sharedGridTradingState = sharedGridTradingState;
    this.gridTradingManagerProvider = gridTradingManagerProvider;
    this.tradingOnChartsManagerProvider = tradingOnChartsManagerProvider;
    gridTradingManagerObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<GridTradingManager>() {
      @Override
      public void removedItems(List<GridTradingManager> items, int startIndex, int endIndex) {
        // The removal callback is what calls tearDown on managers dropped from the array.
        for (final GridTradingManager gridTradingManager : items) {
          gridTradingManager.tearDown();
        }
      }

      @Override
      public void addedItems(List<GridTradingManager> items, int startIndex, int endIndex) {
        for (final GridTradingManager gridTradingManager: items) {
          // Finds the manager's position by identity, giving -1 if it is absent. The security
          // listener below keeps writing to this index as it was when the manager was added.
          final int indexOf = IntStream.range(0, gridTradingManagers.size())
              .filter(x -> gridTradingManagers.get(x) == gridTradingManager)
              .findFirst().orElse(-1);
          // A stored security is restored only when preferences are loaded and the position was
          // found; a null slot leaves the manager's current security.
          if (null != gridTradingPreferences && indexOf != -1) {
            SecurityArrayField securityArrayField = gridTradingPreferences.securityListField;
            Security security = securityArrayField.get(indexOf);

            if (null != security) {
              gridTradingManager.getEntryState().setSecurity(security);
            }
          }
          // New cells take the shared time in force so they match the cells already in the grid.
          gridTradingManager.getEntryState().getOrderEntry().setTimeInForce(sharedGridTradingState.getTimeInForce());
          // The shared good-til date is only applied when the shared time in force is GTD.
          if (sharedGridTradingState.getTimeInForce() == TimeInForce.GTD) {
            gridTradingManager.getEntryState().getOrderEntry().setGoodTilCanceledAt(sharedGridTradingState.getGoodTilDate());
          }

          // Persist the cell's security whenever it changes
          gridTradingManager.getEntryState().securityProperty().addSimpleListener(value -> {
            if (null == gridTradingPreferences) {
              return;
            }
            SecurityArrayField securityArrayField = gridTradingPreferences.securityListField;
            securityArrayField.update(indexOf, value);
          });
        }
      }
    });
    gridTradingManagerObserver.setSource(gridTradingManagers);
    // Recalculates dimensions, throttled to once per 33 ms, when width, height, column count, row
    // count or zoom changes.
    runLoopUpdater =
        RunLoopUpdater.wrap(
                // Throttle recalculation of the cell dimensions
                runLoop.throttle(33, this::calcCellDimensions))
            .on(viewWidthProperty())
            .on(viewHeightProperty())
            .on(gridChartState.columnCountProperty())
            .on(gridChartState.rowCountProperty())
            .on(browserZoomProperty());
    // The updater and both shared-state listener handles are registered, so tearing down this
    // object stops the updates and forwarding.
    registerForTearDown(
            runLoopUpdater,
            // Any time the TimeInForce or GoodTilDate value of the shared state changes, forward that
            // change to each of the individual managers.
            sharedGridTradingState.timeInForceProperty().addSimpleListener(value -> {
              for (GridTradingManager gridTradingManager: gridTradingManagers) {
                // Array slots can hold null, so empty positions are skipped rather than
                // dereferenced.
                if (null == gridTradingManager) {
                  continue;
                }
                gridTradingManager.getEntryState().getOrderEntry().setTimeInForce(value);
              }
            }),
            sharedGridTradingState.goodTilDateProperty().addSimpleListener(value -> {
              for (GridTradingManager gridTradingManager: gridTradingManagers) {
                if (null == gridTradingManager) {
                  continue;
                }
                gridTradingManager.getEntryState().getOrderEntry().setGoodTilCanceledAt(value);
              }
            })
    );
    // Schedules one initial calculation, so maximums are set even if no watched property changes.
    runLoopUpdater.schedule();
  }

  /**
   * Worked example: width 1600 at zoom 1.25 gives 1280 / 365 = 3.5, truncated to 3 columns. The
   * default height 1000 gives 800 / 395 = 2.02, so 2 rows. A current column count of 4 would be
   * lowered to 3.
   */
  private void calcCellDimensions() {
    // Without this check a width of 0 would give a maximum of 1 column and shrink the column count
    // to 1 before the view is measured.
    if (getViewWidth() == 0) {
      return;
    }
    // First calculate number of columns
    gridChartState.setMaxColumnCount(Math.max(Math.min((int) (getViewWidth() / getBrowserZoom() / MIN_CELL_WIDTH), COLUMN_COUNT_UPPER_LIMIT), 1 ));
    if (gridChartState.getMaxColumnCount() < gridChartState.getColumnCount()) {
      // The maximum is less than the current value, so coerce it
      gridChartState.setColumnCount(gridChartState.getMaxColumnCount());
    }

    // Now calculate number of rows
    gridChartState.setMaxRowCount(Math.max(Math.min((int) (getViewHeight() / getBrowserZoom() / MIN_CELL_HEIGHT), ROW_COUNT_UPPER_LIMIT), 1));
    if (gridChartState.getMaxRowCount() < gridChartState.getRowCount()) {
      // The maximum is less than the current value, so coerce it
      gridChartState.setRowCount(gridChartState.getMaxRowCount());
    }
  }

  @JsProperty
  public GridChartState getGridChartState() {
    return gridChartState;
  }

  @JsMethod
  public GridTradingManager getGridTradingManager(final int index) {
    return gridTradingManagers.get(index);
  }

  @JsMethod
  public TradingOnChartsManager getTradingOnChartsManager(final int index) {
    return tradingOnChartsManagers.get(index);
  }

  @JsMethod
  public GridTradingManager createGridTradingManager(int index) {
    final GridTradingManager gridTradingManager = gridTradingManagerProvider.get();
    final TradingOnChartsManager tradingOnChartsManager = tradingOnChartsManagerProvider.get();
    gridTradingManagers.add(index, gridTradingManager);
    tradingOnChartsManagers.add(index, tradingOnChartsManager);
    gridTradingManager.getEntryState().setIndex(index);
    return gridTradingManager;
  }

  /**
   * Remove the given {@link GridTradingManager}. The {@link TradingOnChartsManager} at the same index
   * will also be removed. If the trading manager is not found, nothing happens.
   */
  @JsMethod
  public void removeGridTradingManager(final GridTradingManager gridTradingManager) {
    // The position is found first, because the charts manager array is removed by position while
    // the grid manager is removed by value.
    final int i = gridTradingManagers.indexOf(gridTradingManager);
    if (i != -1) {
      gridTradingManagers.remove(gridTradingManager);
      tradingOnChartsManagers.remove(i);
    }
  }

  public double getViewHeight() {
    return viewHeight.getValue();
  }

  /**
   * Read-only views are what the run loop updater watches; the JS-facing setters below are the way
   * to change them.
   */
  public BouleDoubleReadOnlyProperty viewHeightProperty() {
    return viewHeight.getReadOnlyProperty();
  }

  @JsProperty
  public void setViewHeight(final double height) {
    viewHeight.setValue(height);
  }

  public double getViewWidth() {
    return viewWidth.getValue();
  }

  public BouleDoubleReadOnlyProperty viewWidthProperty() {
    return viewWidth.getReadOnlyProperty();
  }

  @JsProperty
  public void setViewWidth(final double width) {
    viewWidth.setValue(width);
  }

  public double getBrowserZoom() {
    return browserZoom.getValue();
  }

  public BouleDoubleReadOnlyProperty browserZoomProperty() {
    return browserZoom.getReadOnlyProperty();
  }

  @JsProperty
  public void setBrowserZoom(final double width) {
    browserZoom.setValue(width);
  }

  public boolean isShowTradingControls() {
    return showTradingControls.getValue();
  }

  @JsMethod
  public BouleBooleanProperty showTradingControlsProperty() {
    return showTradingControls;
  }

  public void setShowTradingControls(final boolean showTradingControls) {
    this.showTradingControls.setValue(showTradingControls);
  }

  @JsProperty
  public SharedGridTradingState getSharedGridTradingState() {
    return sharedGridTradingState;
  }

  /**
   * Keys passed to this object's property constructors.
   */
  enum Property implements Key {
    viewHeight,
    viewWidth,
    showTradingControls,
    browserZoom,
    gridCell
  }

  /**
   * Loads the appropriate number of rows & columns for the grid. Also sets up the necessary
   * bindings to ensure that the GridTradingCellManager updates the preferences object whenever
   * the number of rows or columns or the trading controls visibility changes.
   *
   * @param gridTradingPreferences the preferences to load from and keep in sync
   * @return a TearDownable that must be torn down to remove the bindings that sync the rows/columns
   *     between the Preferences object and the Manager.
   */
  public TearDownable loadAndBindToPreference(GridTradingPreferences gridTradingPreferences) {
    // Kept for the observer callbacks. The counts and visibility are copied in before any
    // listeners are added, so loading does not write them straight back.
    this.gridTradingPreferences = gridTradingPreferences;
    this.gridChartState.setColumnCount(gridTradingPreferences.columnCount.getValue());
    this.gridChartState.setRowCount(gridTradingPreferences.rowCount.getValue());
    this.showTradingControls.setValue(gridTradingPreferences.showTradingControls.getValue());
    // Later changes flow one way, from grid state to preferences. A count lowered by
    // calcCellDimensions is therefore saved too. Tearing down the result removes only these three
    // listeners; the stored preferences reference stays set.
    return BouleUtil.multiTearDown(
        this.gridChartState.columnCountProperty()
            .addSimpleListener(gridTradingPreferences.columnCount::setValue),
        this.gridChartState.rowCountProperty()
            .addSimpleListener(gridTradingPreferences.rowCount::setValue),
        this.showTradingControls.addSimpleListener(gridTradingPreferences.showTradingControls::setValue));
  }
}
