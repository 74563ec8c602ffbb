/*
 * Slider for an option leg that the user drags sideways across strike columns to change the leg's
 * strike. onDragStart snapshots the strikes of the leg's expiration that no other option slider
 * occupies, and sets the shared dragging flag. onDragging maps each pointer x to a price and moves
 * the leg to the closest of those strikes, keeping call or put. onDragEnd clears the snapshot and
 * the flag. Dragging is refused while an existing order is being edited. The slider also exposes
 * natural price text and in-the-money flags from helpers bound to the leg.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionStrikes;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.util.NumericFindingMode;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.LambdaUtil;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.util.NaturalPriceHelper;
import tasty.ui.orderentry.util.OrderLegNaturalPriceHelper;

public class CurveOptionSlider
    extends BaseCurveOptionSlider
    implements CurveDraggableSlider {

  private final OrderEntryManager orderEntryManager;
  private final CurveTicksState curveTicksState;
  private final OrderEntryOptionChainState optionChainState;
  private OrderLegNaturalPriceHelper orderLegNaturalPriceHelper;
  private final CurveLegSlidersState curveLegSlidersState;
  private List<OptionStrike> availableOptionStrikes;
  private final CurveITMHelper curveITMHelper;

  @AssistedInject
  CurveOptionSlider(OrderEntryManager orderEntryManager,
                    RunLoop runLoop,
                    CurveVisibleState curveVisibleState,
                    CurveTicksState curveTicksState,
                    OrderEntryOptionChainState optionChainState,
                    OrderLegNaturalPriceHelper orderLegNaturalPriceHelper,
                    @Assisted OrderEntryLeg optionLeg,
                    @Assisted CurveLegSlidersState curveLegSlidersState,
                    CurveITMHelper curveITMHelper) {
    super(runLoop, curveVisibleState, curveTicksState, optionLeg);
    this.orderEntryManager = orderEntryManager;
    this.curveTicksState = curveTicksState;
    this.optionChainState = optionChainState;
    this.orderLegNaturalPriceHelper = orderLegNaturalPriceHelper;
    this.curveLegSlidersState = curveLegSlidersState;
    this.curveITMHelper = curveITMHelper;

    // The natural price helper and the ITM helper both follow this leg's security, and both are
    // torn down with the slider.
    orderLegNaturalPriceHelper.setOrderEntryLeg(optionLeg);
    registerForTearDown(orderLegNaturalPriceHelper);

    curveITMHelper.securityProperty().bind(orderLegNaturalPriceHelper.getOrderEntryLeg().securityProperty());
    registerForTearDown(curveITMHelper);
  }

  // CurveDraggableSlider

  @Override
  public boolean isDraggable() {
    return !orderEntryManager.isEditOrder();
  }

  @Override
  public boolean onDragStart() {
    if (!isDraggable()) {
      return false;
    }

    // Collects the securities held by every option slider, then removes this slider's own so that
    // its current strike stays selectable.
    Set<Security> securitiesToIgnore = curveLegSlidersState.getOptionSliders()
        .stream()
        .map(BaseCurveOptionSlider::getSecurity)
        .collect(Collectors.toSet());
    Security initialSecurity = getSecurity();
    securitiesToIgnore.remove(initialSecurity);

    OptionExpiration optionExpiration = optionChainState.findOptionExpirationBySecurity(initialSecurity);
    // Without a matching expiration, no snapshot is taken and the dragging flag is left unchanged.
    if (null == optionExpiration) {
      return false;
    }
    OptionStrikes strikes = optionExpiration.getStrikes();
    OptionType callOrPut = initialSecurity.getCallOrPut();
    // For example, with strikes 100, 105 and 110 where another call slider holds 105, the snapshot
    // keeps only 100 and 110.
    availableOptionStrikes = strikes.stream()
        .filter(optionStrike -> !securitiesToIgnore.contains(optionStrike.getSecurity(callOrPut)))
        .collect(LambdaUtil.toArrayList(strikes));

    curveVisibleState.setOrderLegDragging(true);

    return true;
  }

  @Override
  public void onDragEnd() {
    availableOptionStrikes = null;
    curveVisibleState.setOrderLegDragging(false);
  }

  @Override
  public boolean onDragging(double layoutX) {
    double strikeColumnWidth = curveVisibleState.getColumnWidth();
    // Each of these rejects the move: a column width under one pixel, a missing snapshot because
    // no drag started or its start failed, or an x that NumberUtil rejects.
    if (!isDraggable() || (strikeColumnWidth < 1) || (null == availableOptionStrikes) || !NumberUtil.isValid(layoutX)) {
      return false;
    }

    StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
    double price = rulerRange.pixelOffsetToPriceByCell(layoutX, strikeColumnWidth);
    // Continuing the example, a pointer price of 104 picks 100 (4 away) over 110 (6 away), since
    // 105 is excluded.
    OptionStrike optionStrike = NumericFindingMode.CLOSEST.findObject(
        availableOptionStrikes, price, OptionStrike::getStrikePrice);
    if (null == optionStrike) {
      return false;
    }
    // Keeps the dragged leg's call or put type, so a call slider only ever moves to calls.
    Security nextSecurity = optionStrike.getSecurity(getSecurity().getCallOrPut());

    // ok, we've got a new security, set it
    optionLeg.setSecurity(nextSecurity);

    return true;
  }

  // BaseCurveOptionSlider

  @Override
  protected boolean determineIsVisible(ExpirationVisibilityMode currentMode) {
    // Option legs are shown only in LEGS mode.
    return ExpirationVisibilityMode.LEGS == currentMode;
  }

  @Override
  protected int determineExpirationIndex(Security security) {
    return curveVisibleState.findOptionExpirationIndexBy(security);
  }

  @JsProperty
  public NaturalPriceHelper getNaturalPriceHelper() {
    return orderLegNaturalPriceHelper.getNaturalPriceHelper();
  }

  @JsMethod
  public ReadOnlyProperty<String> naturalPriceTextProperty() {
    return orderLegNaturalPriceHelper.naturalPriceTextProperty();
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty isInTheMoneyProperty() {
    return curveITMHelper.isInTheMoneyProperty();
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty isInTheMoneyDangerProperty() {
    return curveITMHelper.isInTheMoneyDangerProperty();
  }
}
