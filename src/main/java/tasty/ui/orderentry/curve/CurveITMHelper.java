/*
 * Keeps two observable flags, in-the-money and in-the-money danger, for the Security put in its
 * security property. The flags are recomputed whenever the loading state's ready flag, the
 * underlying quote, the market tracker or the security changes. The constructor subscribes a
 * throttled recompute to those four sources and ties that subscription to this object's teardown.
 * Callers only get read-only views of the flags, which change only through
 * updateIsInTheMoneyProperty.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.OptionUtil;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

// Tracks whether the current security is in the money against the underlying quote
public class CurveITMHelper extends BouleObject {

    /**
     * Keys that identify each property to the BouleObject that owns it.
     */
    enum Property implements Key {
        isInTheMoney,
        isInTheMoneyDanger,
        security
    }

    /**
     * Both flags start false, which matches what updateIsInTheMoneyProperty sets whenever it
     * cannot evaluate.
     */
    private final BouleBooleanProperty isInTheMoney = new BouleBooleanProperty(this, Property.isInTheMoney, false);
    private final BouleBooleanProperty isInTheMoneyDanger = new BouleBooleanProperty(this, Property.isInTheMoneyDanger, false);
    private final BouleProperty<Security> securityProperty = new BouleProperty<>(this, Property.security);
    private final OrderEntryLoadingState orderEntryLoadingState;

    /**
     * The updater runs the throttled recompute when any of the four sources fires, so a burst of
     * changes collapses into fewer evaluations. registerForTearDown stops these subscriptions when
     * this object is torn down.
     */
    @Inject
    public CurveITMHelper(RunLoop runLoop, OrderEntryLoadingState orderEntryLoadingState, MarketChangedTracker marketChangedTracker) {
        this.orderEntryLoadingState = orderEntryLoadingState;

        RunLoopUpdater runLoopUpdater = RunLoopUpdater.wrap(runLoop.throttle(33, this::updateIsInTheMoneyProperty))
                .on(orderEntryLoadingState.readyProperty())
                .on(orderEntryLoadingState.underlyingQuoteProperty())
                .on(marketChangedTracker)
                .on(securityProperty);

        registerForTearDown(runLoopUpdater);
    }

    public BouleBooleanReadOnlyProperty isInTheMoneyProperty() {
        return this.isInTheMoney.getReadOnlyProperty();
    }

    private void setIsInTheMoney(boolean value) {
        isInTheMoney.setValue(value);
    }

    public BouleBooleanReadOnlyProperty isInTheMoneyDangerProperty() {
        return this.isInTheMoneyDanger.getReadOnlyProperty();
    }

    private void setIsInTheMoneyDanger(boolean value) {
        isInTheMoneyDanger.setValue(value);
    }

    /**
     * Setting a security fires securityProperty, which the updater listens to, so the flags are
     * recomputed through the throttle rather than at once.
     */
    void setSecurity(Security security) {
        securityProperty.set(security);
    }

    BouleProperty<Security> securityProperty() {
        return securityProperty;
    }

    /**
     * Each early exit clears both flags, so stale values from a previous security or quote never
     * outlive a change that makes evaluation impossible.
     */
    void updateIsInTheMoneyProperty() {

        UnderlyingQuote underlyingQuote = orderEntryLoadingState.getUnderlyingQuote();
        Security security = securityProperty.get();
        // The time is read once, so the danger check uses a single consistent moment.
        long now = System.currentTimeMillis();

        if (!orderEntryLoadingState.isReady() || null == security || null == underlyingQuote) {
            setIsInTheMoney(false);
            setIsInTheMoneyDanger(false);
            return;
        }

        // A security whose asset type is not option-like has no in-the-money state, so both flags
        // stay false.
        if (!security.getAssetType().isOptionLike()) {
            setIsInTheMoney(false);
            setIsInTheMoneyDanger(false);
            return;
        }
        // Protects against a quote for a different underlying than this option's, for example
        // while the market is switching, which would give a meaningless comparison.
        if (!security.getUnderlyingSecurity().equals(underlyingQuote.getSecurity())) {
            setIsInTheMoney(false);
            setIsInTheMoneyDanger(false);
            return;
        }
        // The danger check is given the already computed in-the-money result, so danger is derived
        // from that result together with the security and the current time.
        boolean inTheMoney = OptionUtil.isInTheMoney(security, underlyingQuote);
        setIsInTheMoney(inTheMoney);
        setIsInTheMoneyDanger(OptionUtil.isInTheMoneyDanger(inTheMoney, security, now));
    }
}
