/*
 * Observable order-form state that adds a price-offset multiplier, its list of choices and a
 * price-offset-disabled flag on top of SingleUnderlyingTradingState. The constructor loads the
 * multiplier choices from the stock preference list and starts the order as a limit order. It then
 * keeps the stop-trigger, limit-price and price-offset input flags in step with the order type
 * through an observer on orderEntry. Each getter and its *Property accessor return the same
 * underlying object, for Java and JavaScript callers alike.
 */
package tasty.ui.orderentry;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.Key;
import com.dough.preference.PreferenceUtil;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.util.ArrayProxy;

import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class GridTradingState extends SingleUnderlyingTradingState {
  private final BouleBooleanProperty priceOffsetDisabled =
      new BouleBooleanProperty(this, GridTradingState.Property.priceOffsetDisabled, false);
  /**
   * Defaults to 1. No range check is made here, so any int passed to setPriceOffsetMultiplier is
   * stored as given.
   */
  private final BouleIntegerProperty priceOffsetMultiplier =
      new BouleIntegerProperty(this, GridTradingState.Property.priceOffsetMultiplier, 1);
  /**
   * Both getters return this final object itself, so callers holding it see later
   * setPriceOffsetMultiplierChoices updates.
   */
  private final BouleArray<Integer> priceOffsetMultiplierChoices = new ArrayProxy<>();

  public GridTradingState() {
    setPriceOffsetMultiplierChoices(PreferenceUtil.STOCK_PRICE_OFFSET_MULTIPLIERS);

    // The false default of priceOffsetDisabled already matches this non-MARKET starting type.
    orderEntry.setOrderType(OrderType.LIMIT);
    orderEntry.addObserver(
      OrderEntry.Property.orderType,
      event -> {
        final OrderType orderType = orderEntry.getOrderType();
        setStopTriggerInputVisible(OrderType.isStopLike(orderType));
        setLimitPriceInputDisabled(OrderType.MARKET_LIKE.contains(orderType));
        // Only an exact MARKET disables the offset, while any MARKET_LIKE type disables the limit
        // price input. A market-like type other than MARKET therefore leaves the offset enabled
        // while the limit price is disabled.
        setPriceOffsetDisabled(OrderType.MARKET == orderType);
      }
    );
  }

  public int getPriceOffsetMultiplier() {
    return priceOffsetMultiplier.getValue();
  }

  @JsMethod
  public BouleIntegerProperty priceOffsetMultiplierProperty() {
    return priceOffsetMultiplier;
  }

  @JsProperty
  public void setPriceOffsetMultiplier(final int priceOffsetMultiplier) {
    this.priceOffsetMultiplier.setValue(priceOffsetMultiplier);
  }

  @JsMethod
  public List<Integer> getPriceOffsetMultiplierChoices() {
    return priceOffsetMultiplierChoices;
  }

  @JsMethod
  public BouleArray<Integer> priceOffsetMultiplierChoicesProperty() {
    return priceOffsetMultiplierChoices;
  }

  void setPriceOffsetMultiplierChoices(final List<Integer> priceOffsetMultiplierChoices) {
    this.priceOffsetMultiplierChoices.setAll(priceOffsetMultiplierChoices);
  }

  public boolean isPriceOffsetDisabled() {
    return priceOffsetDisabled.getValue();
  }

  @JsMethod
  public BouleBooleanProperty priceOffsetDisabledProperty() {
    return priceOffsetDisabled;
  }

  void setPriceOffsetDisabled(final boolean priceOffsetDisabled) {
    this.priceOffsetDisabled.setValue(priceOffsetDisabled);
  }

  public enum Property implements Key {
    priceOffsetMultiplierChoices,
    priceOffsetMultiplier,
    priceOffsetDisabled;
  }
}
