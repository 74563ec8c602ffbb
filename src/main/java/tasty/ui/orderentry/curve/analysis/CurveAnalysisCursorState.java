/*
 * Tracks the chart cursor for curve analysis. A pixel X from the UI is turned into a price,
 * snapped to a nearby reference price when one is close enough, and stored in cursorPrice.
 * Throttled run-loop updaters watch that price and the analysis settings. One recomputes
 * expiration P/L, theoretical P/L and the theoretical greek at the cursor. Three others project
 * the cursor price onto the rendered theo P/L, at-expiration P/L and greek curves to get Y
 * positions. No readout is computed while analysis is hidden, so analysis must be shown before
 * cursor input has any effect.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.Reusable;

import java.util.function.Function;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.orderentry.curve.CurveGutterState;
import tasty.ui.orderentry.curve.CurveTicksState;
import tasty.ui.orderentry.curve.CurveVisibleState;
import tasty.ui.orderentry.curve.StrikeRulerRange;
import tasty.ui.util.GraphRenderingUtil;

@Reusable
public class CurveAnalysisCursorState extends BouleObject {

	/**
	 * Keys naming each Boule property of this object, one per property field below.
	 */
	enum Property implements Key {
		cursorX,
		cursorPrice,
		cursorSnap,
		plValue,
		theoPlValue,
		theoGreek,
		plY,
		theoGreekY,
		theoPlY,
	}

	private final CurveAnalysisManager analysisManager;
	private final CurveAnalysisState analysisState;
	private final CurveAnalysisSecurityEntriesState entriesState;
	private final OrderEntryLoadingState orderEntryLoadingState;
	private final CurveGutterState curveGutterState;
	private final CurveTicksState curveTicksState;
	private final CurveVisibleState curveVisibleState;
	private final OrderEntryManager orderEntryManager;
	private final UnifiedAccountsManager unifiedAccountsManager;

	/**
	 * Throttled updater that recomputes the P/L and greek readouts when analysis visibility, total
	 * cost, distribution helper, greek mode or the cursor price changes.
	 */
	private final RunLoopUpdater cursorPriceUpdater;


	private final BouleDoubleProperty cursorX = new BouleDoubleProperty(this, Property.cursorX);
	private final BouleDoubleProperty cursorPrice = new BouleDoubleProperty(this, Property.cursorPrice);
	private final BouleBooleanProperty cursorSnap = new BouleBooleanProperty(this, Property.cursorSnap);
	/**
	 * Exposed only as read-only properties; only updateCursorPriceInfo and clear write the two P/L
	 * values and the greek.
	 */
	private final BouleReadOnlyWrapperProperty<Cost> plValue = new BouleReadOnlyWrapperProperty<>(this, Property.plValue);
	private final BouleReadOnlyWrapperProperty<Cost> theoPlValue = new BouleReadOnlyWrapperProperty<>(this, Property.theoPlValue);
	private final BouleDoubleProperty theoGreek = new BouleDoubleProperty(this, Property.theoGreek);
	/**
	 * The three Y positions stay 0 until their updaters first run; calcY sets NaN when the
	 * matching graphics result is null.
	 */
	private final BouleDoubleProperty theoPlY = new BouleDoubleProperty(this, Property.theoPlY, 0d);
	private final BouleDoubleProperty plY = new BouleDoubleProperty(this, Property.plY, 0d);
	private final BouleDoubleProperty theoGreekY = new BouleDoubleProperty(this, Property.theoGreekY, 0d);

	private final CurveAnalysisGraphicsState graphicsState;

	@Inject
	public CurveAnalysisCursorState(
			RunLoop runLoop,
			CurveAnalysisManager analysisManager,
			CurveAnalysisState analysisState,
			CurveAnalysisSecurityEntriesState entriesState,
			CurveAnalysisGraphicsState graphicsState,
			OrderEntryLoadingState orderEntryLoadingState,
			CurveGutterState curveGutterState,
			CurveTicksState curveTicksState,
			CurveVisibleState curveVisibleState,
			OrderEntryManager orderEntryManager,
			UnifiedAccountsManager unifiedAccountsManager
	) {
		this.analysisManager = analysisManager;
		this.analysisState = analysisState;
		this.entriesState = entriesState;
		this.orderEntryLoadingState = orderEntryLoadingState;
		this.curveGutterState = curveGutterState;
		this.curveTicksState = curveTicksState;
		this.curveVisibleState = curveVisibleState;
		this.orderEntryManager = orderEntryManager;
		this.unifiedAccountsManager = unifiedAccountsManager;
		this.graphicsState = graphicsState;

		// Each change to a listed property schedules updateCursorPriceInfo through the run loop's
		// throttle.
		cursorPriceUpdater = RunLoopUpdater.wrap(runLoop.throttle(16, this::updateCursorPriceInfo))
				.on(analysisState.showAnalysisProperty())
				.on(analysisState.totalCostProperty())
				.on(analysisState.distributionHelperProperty())
				.on(analysisState.theoGreekModeProperty())
				.on(cursorPrice)
		;
		// Adds the triggers shared by all three Y updaters: a Y must move whenever the cursor
		// price moves or analysis is shown or hidden.
		Function<RunLoopUpdater,RunLoopUpdater> setupUpdater = bindable -> bindable
				.on(cursorPriceProperty())
				.on(analysisState.showAnalysisProperty())
		;
		// Ties the three Y updaters to this object's teardown; each also watches its own graphics
		// result, and the greek one watches greek mode instead of a visibility flag.
		registerForTearDown(
				setupUpdater.apply(RunLoopUpdater.wrap(runLoop.throttle(33, this::calcTheoPlY))
						.on(analysisState.showTheoProfitLossLineProperty())
						.on(graphicsState.theoProfitLossResultProperty())),

				setupUpdater.apply(RunLoopUpdater.wrap(runLoop.throttle(33, this::calcAtExpPlY))
						.on(analysisState.showAtExpProfitLossLineProperty())
						.on(graphicsState.atExpProfitLossResultProperty())),

				setupUpdater.apply(RunLoopUpdater.wrap(runLoop.throttle(33, this::calcTheoGreekY))
						.on(graphicsState.theoGreekResultProperty())
						.on(analysisState.theoGreekModeProperty()))
		);
	}


	@JsMethod
	public void setCursorPriceByXCoordinate(double x) {
		// Ignored while analysis is hidden, for a NaN x, or before a ruler range exists; cursorX
		// and cursorPrice then keep their old values.
		if (!analysisState.isShowAnalysis()) {
			return;
		}
		if (Double.isNaN(x)) {
			return;
		}
		StrikeRulerRange ticksRange = curveTicksState.getRulerRange();
		if (null == ticksRange) {
			return;
		}
		// The ruler works in content coordinates, so the gutter's position offset is added to the
		// view-relative x before converting.
		double offsetX = curveGutterState.getPositionOffsetLength() + x;
		// cursorX keeps the raw view x, not the offset or the snapped position.
		setCursorX(x);
		double columnWidth = curveVisibleState.getColumnWidth();
		double price = ticksRange.pixelOffsetToPriceByCell(offsetX, columnWidth);
		// Price at the next whole-pixel boundary: for offsetX 10.4, nextPrice is taken at 11.0, so
		// the gap covers 0.6 of a pixel. If price is 100.00 and nextPrice 100.05, epsilon becomes
		// 0.10.
		double nextPrice = ticksRange.pixelOffsetToPriceByCell(Math.floor(offsetX) + 1, columnWidth);
		// snap tolerance spans the price range of two pixels
		double epsilon = 2 * (nextPrice - price);
		double snappedPrice = determineSnap(price, epsilon);
		// The flag is true only when a reference price replaced the raw one; a raw price exactly
		// equal to a reference reports no snap.
		setCursorSnap(snappedPrice != price);
		setCursorPrice(snappedPrice);
	}

	/**
	 * Returns the first reference price within epsilon of value, compared by NumberUtil.isEqual,
	 * in this order: theoretical spot, underlying price, strikes of option-like legs in the
	 * current order entry in leg order, then strikes of option-like valid positions. If none
	 * matches, value comes back unchanged. With epsilon 0.10, a value of 99.95 snaps to a theo
	 * spot of 100.00 even when a leg strike of 99.95 exists, because spot is checked first.
	 */
	public double determineSnap(double value, double epsilon) {
		if (NumberUtil.isEqual(value, analysisState.getTheoSpotPrice(), epsilon)) {
			return analysisState.getTheoSpotPrice();
		}
		if (NumberUtil.isEqual(value, analysisState.getUnderlyingPrice(), epsilon)) {
			return analysisState.getUnderlyingPrice();
		}
		OrderEntry orderEntry = orderEntryManager.getOrderEntry();
		// An empty order entry is skipped, so only positions can supply strikes.
		if (!OrderEntryUtil.isEmpty(orderEntry)) {
			for (OrderEntryLeg leg : orderEntry.getLegs()) {
				if (leg.isOptionLike() && NumberUtil.isEqual(value, leg.getStrikePrice(), epsilon)) {
					return leg.getStrikePrice();
				}
			}
		}
		for (PositionEntry entry: unifiedAccountsManager.getValidPositionEntries()) {
			if (entry.isOptionLike() && NumberUtil.isEqual(value, entry.getStrikePrice(), epsilon)) {
				return entry.getStrikePrice();
			}
		}
		return value;
	}

	private void updateCursorPriceInfo() {
		// Returns without clearing, so the last readouts stay in place while analysis is hidden.
		if (!analysisState.isShowAnalysis()) {
			return;
		}
		double price = getCursorPrice();
		// With no cursor price or no selected entries there is nothing to evaluate, so the
		// readouts are reset.
		if (Double.isNaN(price) || entriesState.getSelectedEntries().isEmpty()) {
			clear();
			return;
		}
		// Expiration P/L gates the rest: when it is null, the greek and the theo P/L are not
		// computed either.
		Cost total = analysisManager.calcExpirationProfitLossAt(price);
		if (null == total) {
			clear();
			return;
		}
		setPlValue(total);
		double theoGreek = analysisManager.calcTheoGreek(price);
		setTheoGreek(theoGreek);
		Cost theoPlValue = analysisManager.calcTheoProfitLossAt(price);
		setTheoPlValue(theoPlValue);
	}


	/**
	 * Each readout has its own empty marker (P/L null, greek NaN, theo P/L Cost.ZERO), and
	 * consumers must handle each one.
	 */
	public void clear() {
		setPlValue(null);
		setTheoGreek(Double.NaN);
		setTheoPlValue(Cost.ZERO);
	}

	public double getCursorPrice() {
		return cursorPrice.getValue();
	}

	public BouleDoubleProperty cursorPriceProperty() {
		return cursorPrice;
	}

	/**
	 * Setting the price here bypasses snapping and leaves cursorX alone; the readout and Y
	 * updaters still react to the change.
	 */
	public void setCursorPrice(double cursorPrice) {
		this.cursorPrice.setValue(cursorPrice);
	}

	public Cost getPlValue() {
		return plValue.get();
	}

	public ReadOnlyProperty<Cost> plValueProperty() {
		return plValue.getReadOnlyProperty();
	}

	private void setPlValue(Cost plValue) {
		this.plValue.set(plValue);
	}

	public double getCursorX() {
		return cursorX.getValue();
	}

	@JsMethod
	public BouleDoubleProperty cursorXProperty() {
		return cursorX;
	}

	public void setCursorX(double cursorX) {
		this.cursorX.setValue(cursorX);
	}

	public double getTheoGreek() {
		return theoGreek.getValue();
	}

	public BouleDoubleReadOnlyProperty theoGreekProperty() {
		return theoGreek.getReadOnlyProperty();
	}

	private void setTheoGreek(double theoGreek) {
		this.theoGreek.setValue(theoGreek);
	}

	public Cost getTheoPlValue() {
		return theoPlValue.get();
	}

	public ReadOnlyProperty<Cost> theoPlValueProperty() {
		return theoPlValue.getReadOnlyProperty();
	}

	private void setTheoPlValue(Cost theoPlValue) {
		this.theoPlValue.set(theoPlValue);
	}

	public boolean isCursorSnap() {
		return cursorSnap.getValue();
	}

	public BouleBooleanProperty cursorSnapProperty() {
		return cursorSnap;
	}

	public void setCursorSnap(boolean cursorSnap) {
		this.cursorSnap.setValue(cursorSnap);
	}

	/**
	 * Package-level passthrough to the loading state's underlying security.
	 */
	Security getUnderlyingSecurity() {
		return orderEntryLoadingState.getUnderlyingSecurity();
	}

	private void calcTheoPlY() {
		GraphRenderingUtil.Result result = graphicsState.getTheoProfitLossResult();
		setTheoPlY(calcY(result));
	}

	private void calcAtExpPlY() {
		GraphRenderingUtil.Result result = graphicsState.getAtExpProfitLossResult();
		setPlY(calcY(result));
	}

	private void calcTheoGreekY() {
		GraphRenderingUtil.Result result = graphicsState.getTheoGreekResult();
		setTheoGreekY(calcY(result));
	}

	/**
	 * Maps the current cursor price to a Y coordinate on the given rendered curve; returns NaN
	 * when that curve has no result yet.
	 */
	private double calcY(GraphRenderingUtil.Result result) {
		if (null == result) {
			return Double.NaN;
		}
		double price = getCursorPrice();
		return result.convertPriceToYaxis(price);
	}

	public void setTheoPlY(double value) {
		theoPlY.setValue(value);
	}

	public double getTheoPlY() {
		return theoPlY.getValue();
	}

	@JsMethod
	public BouleDoubleProperty theoPlYProperty() {
		return theoPlY;
	}

	public void setPlY(double value) {
		plY.setValue(value);
	}

	public double getPlY() {
		return plY.getValue();
	}

	@JsMethod
	public BouleDoubleProperty plYProperty() {
		return plY;
	}

	public void setTheoGreekY(double value) {
		theoGreekY.setValue(value);
	}

	public double getTheoGreekY() {
		return theoGreekY.getValue();
	}

	@JsMethod
	public BouleDoubleProperty theoGreekYProperty() {
		return theoGreekY;
	}
}
