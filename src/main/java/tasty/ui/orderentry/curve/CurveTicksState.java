package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.ImmutableBouleArray;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.ui.orderEntry.manager.OrderEntryStateUpdater;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntConsumer;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;

/**
 * State handler responsible for keeping track of the horizontal strike price ticks along the curve
 * as well as the current zoom level of the curve.
 * <p>
 * This state depends on {@link OrderEntryOptionChainState} and makes calculations based on its data.
 * </p>
 */
@Reusable
public class CurveTicksState extends BouleObject implements OrderEntryStateUpdater {

	/**
	 * Keys for change events. Each one names the property field of the same name.
	 */
	public enum Property implements Key {
		zoomLevel,
		rulerRange,
		initialColumnIndex,
		expirationRowMap,
		columns
	}

	private final OrderEntryLoadingState loadingState;
	private final OrderEntryOptionChainState optionChainState;

	private final CurveColumnFactory curveTickColumnFactory;
	private final RunLoopUpdater scheduleOnce;

	/**
	 * Holds DEFAULT until the loading state becomes ready and the quote picks a level.
	 */
	private final BouleNonNullProperty<CurveZoomLevel> zoomLevel = new BouleNonNullProperty<>(this, Property.zoomLevel, CurveZoomLevel.DEFAULT);
	private final BouleReadOnlyWrapperProperty<StrikeRulerRange> rulerRange = new BouleReadOnlyWrapperProperty<>(this, Property.rulerRange);
	private final BouleReadOnlyWrapperProperty<ImmutableBouleArray<CurveColumn>> columns = new BouleReadOnlyWrapperProperty<>(this, Property.columns, ImmutableBouleArray.empty());
	/**
	 * Starts as an empty map so that getExpirationRowMap never returns null.
	 */
	private final BouleReadOnlyWrapperProperty<Map<OptionExpiration, List<CurveTick>>> expirationRowMap = new BouleReadOnlyWrapperProperty<>(this, Property.expirationRowMap, Collections.emptyMap());
	private final BouleIntegerProperty initialColumnIndex = new BouleIntegerProperty(this, Property.initialColumnIndex);

	@Inject
	public CurveTicksState(
			OrderEntryLoadingState loadingState,
			OrderEntryOptionChainState optionChainState,
			RunLoop runLoop,
			CurveColumnFactory curveTickColumnFactory) {

		this.loadingState = loadingState;
		this.optionChainState = optionChainState;
		this.curveTickColumnFactory = curveTickColumnFactory;

		// Update the curve ticks when the zoom level or the selected expirations change
		scheduleOnce = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::update))
		                             .on(zoomLevel)
		                             .on(optionChainState, OrderEntryOptionChainState.Property.selectedExpirations);

		// Do an initial calculation
		if (CollectionUtil.isPresent(optionChainState.getSelectedExpirations())) {
			// With no expirations at construction there is nothing to compute. A later change to
			// selectedExpirations schedules the update through the observer above.
			schedule();
		}

		// Reset the zoom level whenever the loading state's ready flag changes
		loadingState.addObserver(OrderEntryLoadingState.Property.ready, event -> updateZoomLevel(loadingState));

		// Columns are owned by this state. Every replacement, including the one in clear(), tears
		// down the previous columns before the new ones take effect, so callers must not keep
		// using old columns after an update.
		columns.addBeforeObserver(event -> tearDownOldTickColumns(event));

		// Initial zoom level
		updateZoomLevel(loadingState);

	}

	@SuppressWarnings("unused")
	private void tearDownOldTickColumns(ChangeEvent event) {
		List<CurveColumn> oldColumns = event.getOldValue();
		// The old value is null on the first change, when there are no columns to tear down.
		if (null == oldColumns) {
			return;
		}

		oldColumns.forEach(TearDownable::tearDown);
	}

	@SuppressWarnings("unused")
	private void updateZoomLevel(OrderEntryLoadingState loadingState) {
		if (loadingState.isReady()) {
			// Setting the zoom level also triggers a recalculation, because the updater observes
			// zoomLevel. When ready turns false, the zoom level is left unchanged.
			setZoomLevel(initialZoomLevelForQuote(loadingState.getUnderlyingQuote()));
		}
	}

	/**
	 * Only the ruler range and the columns are reset. The row map and the initial column index
	 * keep their last values.
	 */
	protected void clear() {
		setRulerRange(null);
		setColumns(ImmutableBouleArray.empty());
	}

	/**
	 * Schedules a recalculation of the {@link #rulerRange} and the {@link #expirationRowMap} based on the underlying
	 * quote, the option chain, current zoom level, etc.
	 */
	public void schedule() {
		scheduleOnce.schedule();
	}

	/**
	 * Updates the {@link #rulerRange} and the {@link #expirationRowMap} based on the underlying
	 * quote, the option chain, current zoom level, etc.
	 */
	public void update() {
		List<OptionExpiration> sourceExpirations = optionChainState.getSelectedExpirations();

		// Without selected expirations there is nothing to lay out, so clear out the ticks.
		if (!CollectionUtil.isPresent(sourceExpirations)) {
			clear();
			return;
		}

		CurveZoomLevel currentZoomLevel = getZoomLevel();
		double last = loadingState.getUnderlyingQuote().getLastOrMid();

		FuturesContract futuresContract = FuturesContract.lookupContract(loadingState.getUnderlyingSecurity());
		double notionalMultiplier = FuturesContract.nullSafeGetNotionalMultiplier(futuresContract).toDouble();
		StrikeRulerUtil.Result result = StrikeRulerUtil.extractStrikeMetaResult(sourceExpirations, notionalMultiplier);
		List<StrikeMeta> sortedStrikes = result.strikeMetas;
		Map<OptionExpiration, List<StrikeTuple>> expirationMap = result.expirationMap;

		// If there are no strikes across all expirations, nothing can be laid out, so this clears
		// just as an empty selection does.
		if (sortedStrikes.isEmpty()) {
			clear();
			return;
		}

		StrikeRulerRange strikeRulerRange = StrikeRulerUtil.createRulerRange(sortedStrikes, currentZoomLevel, last, futuresContract);

		// Interpolate the ticks for each selected expiration
		Map<OptionExpiration, List<CurveTick>> rowMap = new HashMap<>(sourceExpirations.size());
		for (OptionExpiration expiration : sourceExpirations) {
			List<StrikeTuple> strikeTuples = expirationMap.get(expiration);
			// An expiration with no strikes gets no row. lookupCurveTickForColumn then returns
			// null for it.
			if (CollectionUtil.isEmpty(strikeTuples)) {
				continue;
			}

			List<CurveTick> ticks = StrikeRulerUtil.interpolateTicksWithNotional(
					strikeTuples,
					strikeRulerRange.getLowestLayoutPrice(),
					strikeRulerRange.getLowestLayoutPrice() / notionalMultiplier,
					strikeRulerRange.getStepCount(),
					strikeRulerRange.getLayoutPriceInterval(),
					strikeRulerRange.getStrikePriceInterval(),
					Optional.of(expiration));
			rowMap.put(expiration, ticks);
		}

		// The ruler range is published first, so a pending findIndexOfTickByPriceAsync resolves
		// against the new range. At that moment the columns and row map are still the previous
		// ones.
		setRulerRange(strikeRulerRange);
		setExpirationRowMap(Collections.unmodifiableMap(rowMap));
		setColumns(createColumns(strikeRulerRange.getTicks()));
		setInitialColumnIndex(CurveUtil.findIndexOfTickByPrice(last, strikeRulerRange.getTicks()));
	}

	/**
	 * Lookup table to map from the current column index and an expiration to its CurveTick
	 *
	 * @param columnIndex
	 * 	currently visible column index
	 * @param expiration
	 * 	which expiration to lookup
	 *
	 * @return CurveTick which has all the details of the curve cell tick at the given column index and expiration.
	 * Or null if the expiration is unknown or the index is past the end.
	 */
	public CurveTick lookupCurveTickForColumn(int columnIndex, OptionExpiration expiration) {
		List<CurveTick> ticks = getExpirationRowMap().get(expiration);
		if (null == ticks) {
			return null;
		}
		// An index at or past the end of this expiration's row yields null rather than throwing.
		if (columnIndex >= ticks.size()) {
			return null;
		}

		CurveTick columnTick = ticks.get(columnIndex);
		return columnTick;
	}

	/**
	 * Create a set of CurveColumns based on a list of ruler ticks
	 *
	 * @param ticks
	 * 	to build the columns for
	 * @return new set of columns
	 */
	private ImmutableBouleArray<CurveColumn> createColumns(List<CurveTick> ticks) {
		List<CurveColumn> columns = new ArrayList<>(ticks.size());

		ListIterator<CurveTick> iter = ticks.listIterator();
		while (iter.hasNext()) {
			// The index is read before next() so that each column gets the position of its own
			// tick.
			int columnIndex = iter.nextIndex();
			CurveTick rulerTick = iter.next();
			columns.add(curveTickColumnFactory.create(rulerTick, columnIndex));
		}

		return ImmutableBouleArray.wrap(columns);
	}

	/**
	 * Calculates the best zoom level for a given underlying quote
	 *
	 * @param underlyingQuote
	 * 	utilized to obtain the last price
	 * @return initialized zoom level
	 */
	public static CurveZoomLevel initialZoomLevelForQuote(UnderlyingQuote underlyingQuote) {
		// Futures underlyings always start at ZERO, whatever their price.
		if (underlyingQuote.getAssetType().isUnderlyingFutures()) {
			return CurveZoomLevel.ZERO;
		}

		double last = underlyingQuote.getLastOrMid();
		return initialZoomLevelForPrice(last);
	}

	/**
	 * Calculates the initial zoom level
	 *
	 * @param price
	 * 	underlying price
	 * @return the most appropriate initialized zoom level
	 */
	private static CurveZoomLevel initialZoomLevelForPrice(double price) {
		// A price that is not a real number keeps the default zoom rather than falling into the
		// price bands.
		if (!NumberUtil.isReal(price)) {
			return CurveZoomLevel.DEFAULT;
		}

		// handle low values
		if (price < 10) {
			return CurveZoomLevel.ZERO;
		}
		if (price < 50) {
			return CurveZoomLevel.ONE;
		}

		// handle mid values
		if (price < 150) {
			return CurveZoomLevel.TWO;
		}
		if (price < 200) {
			return CurveZoomLevel.THREE;
		}
		if (price < 500) {
			return CurveZoomLevel.FOUR;
		}

		// Upper bounds are exclusive, and FIVE and NINE are never chosen here. For example, 600
		// gives SIX, 999.99 gives SEVEN, 1200 gives EIGHT and anything from 1500 up gives TEN.
		return (price < 750) ? CurveZoomLevel.SIX : (price < 1000) ? CurveZoomLevel.SEVEN : (price < 1500) ? CurveZoomLevel.EIGHT : CurveZoomLevel.TEN;
	}

	/**
	 * Current zoom level of the curve
	 *
	 * @return curve zoom
	 */
	@NonNull
	@JsProperty
	public CurveZoomLevel getZoomLevel() {
		return zoomLevel.get();
	}

	@NonNull
	@JsMethod
	public BouleProperty<CurveZoomLevel> zoomLevelProperty() {
		return zoomLevel;
	}

	@JsProperty
	public void setZoomLevel(@NonNull CurveZoomLevel zoomLevel) {
		this.zoomLevel.set(zoomLevel);
	}

	@JsMethod
	public void zoomIn() {
		// Zooming in moves to the lower level through decrease(). Zooming out moves to the higher
		// one.
		setZoomLevel(getZoomLevel().decrease());
	}

	@JsMethod
	public void zoomOut() {
		setZoomLevel(getZoomLevel().increase());
	}

	/**
	 * Specification for the ticks on the strike ruler.
	 *
	 * @return range for the ruler
	 */
	@JsProperty
	public StrikeRulerRange getRulerRange() {
		return rulerRange.get();
	}

	@JsMethod
	public ReadOnlyProperty<StrikeRulerRange> rulerRangeProperty() {
		return rulerRange.getReadOnlyProperty();
	}

	private void setRulerRange(StrikeRulerRange rulerRange) {
		this.rulerRange.set(rulerRange);
	}

	@JsMethod
	public void findIndexOfTickByPriceAsync(double price, IntConsumer consumer) {
		findIndexOfTickByPriceAsync(price).thenAccept(value -> consumer.accept(value));
	}

	/**
	 * Async request for the index of a tick with a given price.
	 * This method accounts for the possibility that the ticks have not yet been initialized
	 *
	 * @param price which tick to look for
	 *
	 * @return the index of the tick with the given price
	 */
	public WrappedRequestState<Integer> findIndexOfTickByPriceAsync(double price) {
		StrikeRulerRange rulerRange = getRulerRange();
		if (null != rulerRange) {
			return WrappedRequestState.wrappedSuccess(rulerRange.findCurveTickIndexForPrice(price));
		}

		WrappedRequestState<Integer> rs = new WrappedRequestState<>();
		// Without a ruler range yet, the request completes on the next rulerRange change, and only
		// once.
		addObserverOnce(Property.rulerRange, event -> rs.setLoaded(getRulerRange().findCurveTickIndexForPrice(price)));
		return rs;
	}

	/**
	 * List of columns for each horizontal position along the curve.
	 *
	 * @return all columns for the current curve
	 */
	@JsProperty
	public ImmutableBouleArray<CurveColumn> getColumns() {
		return columns.get();
	}

	@JsMethod
	public ReadOnlyProperty<ImmutableBouleArray<CurveColumn>> columnsProperty() {
		return columns.getReadOnlyProperty();
	}

	private void setColumns(ImmutableBouleArray<CurveColumn> columns) {
		this.columns.set(columns);
	}

	/**
	 * The index of the column best representing the underlying price.
	 *
	 * @return index of best column
	 */
	@JsProperty
	public int getInitialColumnIndex() {
		return initialColumnIndex.getValue();
	}

	@JsMethod
	public BouleIntegerReadOnlyProperty initialColumnIndexProperty() {
		return initialColumnIndex.getReadOnlyProperty();
	}

	private void setInitialColumnIndex(int initialColumnIndex) {
		// setValueAlways is used rather than a plain set, so an index equal to the previous one
		// still counts as an update after each recalculation.
		this.initialColumnIndex.setValueAlways(initialColumnIndex);
	}

	/**
	 * Lookup table from an expiration to its curve ticks, indexed by column
	 */
	@NonNull
	public Map<OptionExpiration, List<CurveTick>> getExpirationRowMap() {
		return expirationRowMap.get();
	}

	public ReadOnlyProperty<Map<OptionExpiration, List<CurveTick>>> expirationRowMapProperty() {
		return expirationRowMap.getReadOnlyProperty();
	}

	private void setExpirationRowMap(Map<OptionExpiration, List<CurveTick>> expirationRowMap) {
		this.expirationRowMap.set(expirationRowMap);
	}

}
