package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Action;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.Lazy;
import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

/**
 * Main manager for powering curve trading functionality.
 */
@Reusable
public class CurveTradingManager {

	private final OrderEntryManager orderEntryManager;
	private final CurveVisibleState visibleState;
	private final CurveTicksState ticksState;
	private final Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider;
	private final Lazy<CurveFlagsState> flagsState;
	private final Lazy<CurveQuotePriceRangeState> curveQuotePriceRangeState;
	private final CurveLegSlidersState legSlidersState;
	private CurveProfitabilityState profitabilityState;
	private final CurveDistributionState distributionState;
	private final CurveIndicatorsState indicatorsState;
	private final CurveGutterState offscreenGutterState;
	private final CurveLastPriceTickerState curveLastPriceTickerState;

	@Inject
	public CurveTradingManager(
			OrderEntryManager orderEntryManager,
			CurveVisibleState visibleState,
			CurveTicksState ticksState,
			Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider,
			Lazy<CurveFlagsState> flagsState,
			Lazy<CurveQuotePriceRangeState> curveQuotePriceRangeState,
			CurveLegSlidersState legSlidersState,
			CurveProfitabilityState profitabilityState,
			CurveDistributionState distributionState,
			CurveIndicatorsState indicatorsState,
			CurveGutterState offscreenGutterState,
			CurveLastPriceTickerState curveLastPriceTickerState) {

		this.orderEntryManager = orderEntryManager;
		this.visibleState = visibleState;
		this.ticksState = ticksState;
		this.curveCellQuoteRendererProvider = curveCellQuoteRendererProvider;
		this.flagsState = flagsState;
		this.curveQuotePriceRangeState = curveQuotePriceRangeState;
		this.legSlidersState = legSlidersState;
		this.profitabilityState = profitabilityState;
		this.distributionState = distributionState;
		this.indicatorsState = indicatorsState;
		this.curveLastPriceTickerState = curveLastPriceTickerState;
		this.offscreenGutterState = offscreenGutterState;

	}

	/**
	 * Handles the pick leg
	 *
	 * @param curveCell cell to select
	 * @param isBuy if the user wants to buy the cell
	 *
	 * @return the leg that was created
	 */
	@JsMethod
	public OrderEntryLeg handleCellSelected(@Nullable CurveCell curveCell, boolean isBuy) {
		if (null == curveCell || visibleState.getCurrentMode() == ExpirationVisibilityMode.LEGS) {
			return null;
		}

		OptionType showCallOrPut = curveCell.getOptionType();
		Action action = isBuy ? Action.BUY_TO_OPEN : Action.SELL_TO_OPEN;
		OptionStrike optionStrike = curveCell.getFirstStrike();
		return addLeg(optionStrike, action, showCallOrPut);
	}

	/**
	 * Handles the pick leg
	 *
	 * @param optionStrike the strike to pick
	 * @param action If the user wants to buy, sell, open, or close the strike
	 *
	 * @return the leg that was created
	 */
	@Nullable
	public OrderEntryLeg handleCellSelected(OptionStrike optionStrike, Action action) {

		if (visibleState.getCurrentMode() == ExpirationVisibilityMode.LEGS) {
			return null;
		}

		OptionType showCallOrPut = visibleState.getShowCallOrPut();
		return addLeg(optionStrike, action, showCallOrPut);
	}

	/**
	 * Adds an order leg based on a strike and action. Switches the ExpirationVisibilityMode to Legs
	 *
	 * @param optionStrike A reference to the strike to add.
	 * @param action If the user wants to buy, sell, open, or close the strike
	 * @param showCallOrPut A reference to the selected option type
	 *
	 * @return the leg that was created
	 */
	private OrderEntryLeg addLeg(OptionStrike optionStrike, Action action, OptionType showCallOrPut) {

		Security security = optionStrike.getSecurity(showCallOrPut);
		OrderEntryLeg orderEntryLeg = orderEntryManager.addOrderLeg(security, action);
		visibleState.setCurrentMode(ExpirationVisibilityMode.LEGS);

		return orderEntryLeg;

	}

	/**
	 * Given a horizontal index along a curve, look up all the {@link CurveCell}s in the underlying column.
	 *
	 * @param columnIndex the 0-based horizontal index along the curve
	 *
	 * @return all the cells at that index along the curve
	 */
	@NonNull
	public List<CurveCell> lookupCellsForColumnIndex(int columnIndex) {
		List<OptionExpirationTuple> visibleExpirations = visibleState.getVisibleExpirations();

		if (visibleExpirations.isEmpty()
				|| columnIndex < 0
				|| ticksState.getExpirationRowMap().isEmpty()) {
			return Collections.emptyList();
		}

		if (columnIndex < 0) {
			return Collections.emptyList();
		}

		List<CurveCell> result = new ArrayList<>(visibleExpirations.size());
		for (OptionExpirationTuple expirationTuple : visibleExpirations) {
			CurveTick curveTick = ticksState.lookupCurveTickForColumn(columnIndex, expirationTuple.getOptionExpiration());
			if (null != curveTick) {
				result.add(new CurveCell(expirationTuple, curveTick));
			}
		}

		return Collections.unmodifiableList(result);
	}

	/**
	 * Creates new renderer for rendering the bid/offer left/right of the CurveCellView
	 *
	 * @return CurveCellQuoteRenderer
	 */
	@JsMethod
	public CurveCellQuoteRenderer createCurveCellQuoteRenderer() {
		return curveCellQuoteRendererProvider.get();
	}

	@JsProperty
	public CurveVisibleState getVisibleState() {
		return visibleState;
	}

	@JsProperty
	public CurveTicksState getTicksState() {
		return ticksState;
	}

	@JsProperty
	public CurveLegSlidersState getLegSlidersState() {
		return legSlidersState;
	}

	@JsProperty
	public CurveFlagsState getFlagsState() {
		return flagsState.get();
	}

	@JsProperty
	public CurveQuotePriceRangeState getCurveQuotePriceRangeState() {
		return curveQuotePriceRangeState.get();
	}

	/**
	 * Handles the add stock leg
	 *
	 * @return true if the stock leg was added
	 */
	@JsMethod
	public boolean addStockLeg() {
		if (!orderEntryManager.getCanAddStockLeg()) {
			return false;
		}

		orderEntryManager.addOrderLeg(orderEntryManager.getUnderlyingSecurity(), Action.BUY);
		visibleState.setCurrentMode(ExpirationVisibilityMode.LEGS);

		return true;
	}

	/**
	 * An interface with methods and properties for working with the open PL line
	 *
	 * @return the open position profitability state
	 */
	@JsProperty
	public CurveProfitabilityState getProfitabilityState() {
		return profitabilityState;
	}

	/**
	 * An interface with methods and properties for working with the distribution bars
	 *
	 * @return the distribution state
	 */
	@JsProperty
	public CurveDistributionState getDistributionState() {
		return distributionState;
	}

	@JsProperty
	public CurveIndicatorsState getIndicatorsState() {
		return indicatorsState;
	}

	/**
	 * An interface with methods and properties for working with the offscreen gutter
	 */
	@JsProperty
	public CurveGutterState getOffscreenGutterState() {
		return offscreenGutterState;
	}

	/**
	 * An interface with methods and properties for working with the last price ticker
	 */
	@JsProperty
	public CurveLastPriceTickerState getCurveLastPriceTickerState() {
		return curveLastPriceTickerState;
	}

}
