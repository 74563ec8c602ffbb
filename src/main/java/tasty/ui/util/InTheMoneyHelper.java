/*
 * Keeps an observable flag saying whether the current security is in the money at the current
 * underlying price. Changes to either input trigger a throttled recompute on the run loop, which
 * writes the flag through a private setter, so callers only read it or observe it. The static
 * check returns false for a missing security, an underlying-like asset or an invalid price.
 */
package tasty.ui.util;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;
import com.dough.trade.util.OptionUtil;

import javax.inject.Inject;

import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;

public class InTheMoneyHelper extends BouleObject {

    /**
     * Keys naming the three observable properties.
     */
    enum Property implements Key {
        inTheMoney,
        security,
        underlyingPrice
    }

    @Inject
    public InTheMoneyHelper(RunLoop runLoop) {
        // The update is registered for tear-down with this object and fires, throttled by 33L,
        // when the underlying price or security changes.
        this.registerForTearDown(
                RunLoopUpdater.wrap(
                                runLoop.throttle(33L, () -> {
                                    final boolean itm = checkItm(getSecurity(), getUnderlyingPrice());
                                    setInTheMoney(itm);
                                }))

                        .on(underlyingPrice, security));
    }

    /**
     * Usable on its own; otherwise the decision is left to OptionUtil using the call or put side
     * and the strike.
     */
    public static boolean checkItm(Security security, double underlyingPrice) {
        if (null == security) { // precondition
            return false;
        }

        final AssetType assetType = security.getAssetType();

        if (assetType.isUnderlyingLike()) {
            return false;
        }

        if (!NumberUtil.isValid(underlyingPrice)) { // precondition
            return false;
        }

        final boolean itm = OptionUtil.isInTheMoney(
                                security.getCallOrPut(),
                                security.getStrikePrice(),
                                underlyingPrice);
        return itm;
    }

    public boolean isInTheMoney() {
        return inTheMoney.getValue();
    }

    public BouleBooleanReadOnlyProperty inTheMoneyProperty() {
        return inTheMoney.getReadOnlyProperty();
    }

    /**
     * Private so only the throttled recompute writes the flag.
     */
    private void setInTheMoney(boolean inTheMoney) {
        this.inTheMoney.setValue(inTheMoney);
    }

    public double getUnderlyingPrice() {
        return underlyingPrice.getValue();
    }

    public BouleDoubleProperty underlyingPriceProperty() {
        return underlyingPrice;
    }

    public void setUnderlyingPrice(double underlyingPrice) {
        this.underlyingPrice.setValue(underlyingPrice);
    }

    public Security getSecurity() {
        return this.security.get();
    }

    public BouleProperty<Security> securityProperty() {
        return this.security;
    }

    public void setSecurity(Security security) {
        this.security.set(security);
    }

    private final BouleBooleanProperty inTheMoney = new BouleBooleanProperty(this, Property.inTheMoney, false);
    /**
     * Starts as NaN, which fails the validity check, so the flag stays false until a price is set.
     */
    private final BouleDoubleProperty underlyingPrice = new BouleDoubleProperty(this, Property.underlyingPrice, Double.NaN);
    private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security, null);
}
