/*
 * Drives an order-entry screen through the NEW, EDIT and CONFIRMATION visual states, keeping all
 * of its data in the shared state object `entryState` that subclasses fill and read.
 * `beginConfirmation` locks the price, stores the subclass's preflight result and may hold the
 * confirm button off for a preference-set pause. `placeOrder` sends through the subclass and, on
 * completion, either resets to NEW or reopens confirmation with the error.
 * `priceLockedBeforeReview` records whether the price was already locked before review, so that
 * leaving review unlocks only a lock that review itself applied. An observer on `priceLocked` ties
 * unlocking to cancelling confirmation and restoring the price.
 */
package tasty.ui.orderentry;

import static tasty.ui.orderentry.OrderEntryVisualState.CONFIRMATION;
import static tasty.ui.orderentry.OrderEntryVisualState.EDIT;
import static tasty.ui.orderentry.OrderEntryVisualState.NEW;

import com.dough.boule.ChangeEvent;
import com.dough.boule.TearDownable;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.TradeSession;
import com.dough.util.OrderEntryFormatUtil;
import com.dough.util.PriceFormatter;
import com.dough.util.RequestState;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;

public abstract class AbstractOrderEntryManager<O, T, S extends CommonOrderEntryState<O>>
    implements TearDownable
{
  /**
   * Single state object for the screen; every state change here goes through its setters, so
   * observers registered on it, including the one in the constructor, see each step.
   */
  protected final S entryState;
  protected final RunLoop runLoop;
  protected final AppSession appSession;
  protected final TradeSession tradeSession;
  protected final QuoteService quoteService;

  /**
   * True only when the price was locked before `beginConfirmation` ran; `cancel` and a successful
   * placement skip unlocking when it is set, so that lock is kept.
   */
  protected boolean priceLockedBeforeReview = false;
  /**
   * Set by `edit` and `duplicate`, reset by `clear`; it is not read in this class.
   */
  protected boolean setupForEditOrDuplicate = false;

  public AbstractOrderEntryManager(
      RunLoop runLoop,
      AppSession appSession,
      TradeSession tradeSession,
      QuoteService quoteService,
      S entryState)
  {
    this.runLoop = runLoop;
    this.appSession = appSession;
    this.tradeSession = tradeSession;
    this.quoteService = quoteService;
    this.entryState = entryState;
    // Any change to `priceLocked` that leaves it false calls `cancel`, then the subclass's price
    // reset. `cancel` returns early unless the screen is confirming, so an unlock outside review
    // only restores the price.
    entryState.addObserver(CommonOrderEntryState.Property.priceLocked, (ChangeEvent beChangeEvent) ->
    {
      if(entryState.isPriceLocked()) {
        return;
      }
      cancel();
      resetPriceToUnlockedValue();
    });
  }

  protected abstract void resetPriceToUnlockedValue();

  /**
   * Result is stored in `entryState` by `beginConfirmation` and cleared again by `cancel` and
   * `clear`.
   */
  @JsMethod
  protected abstract PreflightResult preflight();

  /**
   * `force` is true when reached through `forceOrder` and false through `placeOrder()`.
   */
  protected abstract RequestState sendOrder(boolean force);

  @JsMethod
  public void beginConfirmation()
  {
    // Returning here keeps a second call from seeing review's own lock and recording it as a lock
    // the user set.
    if(entryState.getVisualState() == CONFIRMATION) {
      return;
    }

    if(entryState.isPriceLocked()) {
      priceLockedBeforeReview = true;
    }
    else {
      priceLockedBeforeReview = false;
      entryState.setPriceLocked(true);
    }

    entryState.setVisualState(CONFIRMATION);

    PreflightResult preflightResult = preflight();

    entryState.setPreflightResult(preflightResult);

    // With a pause of 0 or less, confirm stays enabled. With a positive pause, confirm is disabled
    // and the run loop enables it again once `delay` has passed.
    entryState.setConfirmDisabledByTime(false);
    final int delay = getOrderEntryViewPreferences().getConfirmationPauseLength();
    if(delay > 0) {
      entryState.setConfirmDisabledByTime(true);
      runLoop.later(delay, () -> entryState.setConfirmDisabledByTime(false));
    }
  }

  @JsMethod
  public RequestState forceOrder()
  {
    return placeOrder(true);
  }

  @JsMethod
  public RequestState placeOrder()
  {
    return placeOrder(false);
  }

  /**
   * Marks the order in flight, sends it and returns the request so callers can add their own
   * listeners. The listener clears the in-flight flag whichever way the request ends.
   */
  public RequestState placeOrder(boolean force)
  {
    entryState.setOrderInFlight(true);
    RequestState orderEntry = sendOrder(force);
    orderEntry.addCompleteListener(rs ->
    {
      entryState.setOrderInFlight(false);
      // On success the state is cleared before `handleOrderComplete`, so subclass hooks start from
      // a reset NEW state. On failure the screen goes back to CONFIRMATION with the request's
      // detailed status as the error.
      if(rs.isLoaded()) {
        if(!priceLockedBeforeReview) {
          entryState.setPriceLocked(false);
        }
        clear();
        handleOrderComplete();
      }
      else {
        entryState.setVisualState(CONFIRMATION);
        entryState.setErrorMessage(rs.getDetailedStatus());
      }
    });
    return orderEntry;
  }

  @JsMethod
  public void clear()
  {
    setupForEditOrDuplicate = false;
    priceLockedBeforeReview = false;
    // NEW is set before the unlock below, so the `priceLocked` observer's `cancel` call finds no
    // confirmation and returns at once.
    entryState.setVisualState(NEW);
    entryState.setPreflightResult(null);
    entryState.setErrorMessage(null);
    entryState.setPriceLocked(false);
    entryState.setOriginalOrderStatus(null);
  }

  @JsMethod
  public void cancel()
  {
    // Only a confirming screen is left; in any other state nothing changes.
    if(entryState.getVisualState() != CONFIRMATION) {
      return;
    }
    if(!priceLockedBeforeReview) {
      entryState.setPriceLocked(false);
    }
    entryState.setPreflightResult(null);
    entryState.setErrorMessage(null);
    // Goes back to EDIT when the state reports an edit, otherwise to NEW.
    entryState.setVisualState(entryState.isEdit() ? EDIT : NEW);
  }

  @JsMethod
  public void edit(O originalOrderStatus)
  {
    // Invalid input throws before anything is cleared, so the current entry survives a bad call.
    if(!isValidOriginalOrderStatus(originalOrderStatus)) {
      throw new IllegalArgumentException();
    }
    // The entry is cleared first so leftovers from a previous order or review don't mix with the
    // loaded one. It then goes to EDIT with the price locked.
    clear();

    updateEntryStateWithOriginalOrderStatus(originalOrderStatus);
    entryState.setOriginalOrderStatus(originalOrderStatus);
    entryState.setVisualState(EDIT);
    entryState.setPriceLocked(true);
    setupForEditOrDuplicate = true;
  }

  @JsMethod
  public void duplicate(T originalOrderEntry)
  {
    if(!isValidOriginalOrderEntry(originalOrderEntry)) {
      throw new IllegalArgumentException();
    }
    // Same sequence as `edit`, but it keeps the NEW state set by `clear` and records no original
    // status.
    clear();
    updateEntryStateWithOriginalOrderEntry(originalOrderEntry);
    entryState.setPriceLocked(true);
    setupForEditOrDuplicate = true;
  }

  protected abstract boolean isValidOriginalOrderStatus(O originalOrderStatus);

  protected abstract boolean isValidOriginalOrderEntry(T originalOrderEntry);

  protected abstract void updateEntryStateWithOriginalOrderStatus(O originalOrderStatus);

  protected abstract void updateEntryStateWithOriginalOrderEntry(T originalOrderEntry);

  @JsMethod
  public String formatPrice(double price)
  {
    return OrderEntryFormatUtil.formatPrice(entryState.getPriceFormatter(), price);
  }

  public String formatLimitPrice(OrderEntry orderEntry)
  {
    return OrderEntryFormatUtil.formatLimitPrice(entryState.getPriceFormatter(), orderEntry);
  }

  public String formatLimitPrice(double price, OrderType orderType)
  {
    return OrderEntryFormatUtil.formatLimitPrice(entryState.getPriceFormatter(), price, orderType);
  }

  @JsMethod
  public String formatStopPrice(OrderEntry orderEntry)
  {
    return OrderEntryFormatUtil.formatStopPrice(entryState.getPriceFormatter(), orderEntry);
  }

  /**
   * Parses the text and formats the number back, returning the normalised text with its value.
   * With no formatter, the text comes back unchanged paired with NaN.
   */
  protected Tuple<String, Double> formatPriceText(String priceText)
  {
    PriceFormatter formatter = entryState.getPriceFormatter();
    if(null == formatter) {
      return Tuple.of(priceText, Double.NaN);
    }
    double number = formatter.toDouble(priceText, null);
    String text = formatter.toString(number, null);
    return Tuple.of(text, number);
  }

  @JsProperty
  public S getEntryState()
  {
    return entryState;
  }

  protected OrderEntryViewPreferences getOrderEntryViewPreferences()
  {
    return appSession.getOrderEntryViewPreferences();
  }

  /**
   * Runs only after a successful placement, once `clear` has reset the state.
   */
  protected void handleOrderComplete()
  {
    // do nothing by default
  }
}
