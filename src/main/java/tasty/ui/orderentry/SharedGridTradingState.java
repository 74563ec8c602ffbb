/*
 * Holds the order-entry settings shared across grid trading: a time in force, a flag for showing
 * the good-til-date selector, and the good-til date, each as an observable property exposed to
 * JavaScript. The constructor keeps time in force in step with the session's default-order
 * preference. A listener then derives the selector flag from every time-in-force change, so
 * callers set time in force and read the flag.
 */
package tasty.ui.orderentry;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.preference.trading.TradingPreferences;
import com.dough.trade.model.TimeInForce;
import com.dough.util.DateHelper;

import java.util.Date;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

public class SharedGridTradingState extends BouleObject {

  private final BouleProperty<TimeInForce> timeInForce = new BouleProperty<>(this, Property.timeInForce);
  private final BouleBooleanProperty showGoodTilDateSelector = new BouleBooleanProperty(this, Property.showGoodTilDateSelector, false);
  /**
   * Starts from whatever new DateHelper().toDate() returns, so a date is present before the user
   * picks one.
   */
  private final BouleProperty<Date> goodTilDate = new BouleProperty<>(this, Property.goodTilDate, new DateHelper().toDate());

  @Inject
  public SharedGridTradingState(AppSession appSession) {
    TradingPreferences preferences = appSession.getTradingPreferences();
    // With no preferences, the constructor never sets time in force and it keeps the property's
    // initial value.
    if (null != preferences) {
      // Each change to the preferred default time in force overwrites this object's value,
      // replacing any choice made since.
      BouleUtil.addWeakObserverAndTrigger(preferences, TradingPreferences.Property.defaultOrderTimeInForce, e ->
          setTimeInForce(preferences.getDefaultOrderTimeInForce()));
    }
    // The listener is handed to registerForTearDown, tying its removal to this object's teardown.
    this.registerForTearDown(this.timeInForceProperty().addSimpleListener(timeInForce -> {
      // Only GTD turns the selector on; any other value, including null, turns it off.
      this.setShowGoodTilDateSelector(TimeInForce.GTD == timeInForce);
    }));
  }

  public TimeInForce getTimeInForce() {
    return timeInForce.get();
  }

  @JsMethod
  public BouleProperty<TimeInForce> timeInForceProperty() {
    return timeInForce;
  }

  public void setTimeInForce(TimeInForce timeInForce) {
    this.timeInForce.set(timeInForce);
  }

  public boolean showGoodTilDateSelector() {
    return showGoodTilDateSelector.getValue();
  }

  @JsMethod
  public BouleBooleanProperty showGoodTilDateSelectorProperty() {
    return showGoodTilDateSelector;
  }

  public void setShowGoodTilDateSelector(boolean show) {
    showGoodTilDateSelector.setValue(show);
  }

  public Date getGoodTilDate() {
    return goodTilDate.get();
  }

  @JsMethod
  public BouleProperty<Date> goodTilDateProperty() {
    return goodTilDate;
  }

  public void setGoodTilDate(Date goodTilDate) {
    this.goodTilDate.set(goodTilDate);
  }

  /**
   * Keys that name each property for the Boule observers.
   */
  enum Property implements Key {
    timeInForce,
    showGoodTilDateSelector,
    goodTilDate,
  }
}
