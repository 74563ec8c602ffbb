/*
 * Tracks whether a security has expired as of the curve analysis evaluation date, and exposes the
 * answer as an observable read-only flag. The constructor registers a throttled run-loop update,
 * tied to this object's tear-down. That update recomputes the flag whenever analysis visibility,
 * the evaluation date or the security changes. calcExpired reads the shared CurveAnalysisState and
 * the current security, and setSecurity is the input from outside.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Security;

import java.util.Date;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

public class CurveAnalysisOptionExpiredHelper extends BouleObject {
    enum Property implements Key {
        expired, security
    }

    /**
     * Starts false and changes only through the throttled recompute registered in the constructor,
     * since setExpired is private. Outside code sees only the read-only view.
     */
    private final BouleBooleanProperty expired = new BouleBooleanProperty(this, Property.expired, false);
    private final BouleProperty<com.dough.trade.model.Security> security = new BouleProperty<>(this, Property.security, null);
    private final CurveAnalysisState curveAnalysisState;

    @Inject
    public CurveAnalysisOptionExpiredHelper(CurveAnalysisState curveAnalysisState, RunLoop runLoop) {
        this.curveAnalysisState = curveAnalysisState;
        // Several changes arriving close together, such as a new security followed by a new date,
        // can lead to fewer recomputations than changes. The flag may therefore briefly lag its
        // inputs.
        registerForTearDown(RunLoopUpdater.wrap(runLoop.throttle(33, () -> setExpired(calcExpired())))
            .on((ReadOnlyProperty) curveAnalysisState.showAnalysisProperty())
            .on(curveAnalysisState.evaluateAtDateProperty())
            .on(security));
    }

    @SuppressWarnings("GrazieInspection")
    private boolean calcExpired() {
        // Each missing input yields false rather than an error: hidden analysis, no security, no
        // expiration date or no evaluation date.
        if (!curveAnalysisState.isShowAnalysis())
            return false;

        com.dough.trade.model.Security security = getSecurity();
        if (null == security)
            return false;

        Date expDate = security.getExpirationDate();
        if (null == expDate)
            return false;

        Date evalAt = curveAnalysisState.getEvaluateAtDate();
        if (null == evalAt)
            return false;

        // The comparison is strictly after, so evaluating exactly at the expiration instant gives
        // false. Only a later evaluation date gives true.
        return evalAt.after(expDate);
    }

    public boolean isExpired() {
        return expired.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty expiredProperty() {
        return expired.getReadOnlyProperty();
    }

    private void setExpired(boolean expired) {
        this.expired.setValue(expired);
    }

    public com.dough.trade.model.Security getSecurity() {
        return security.get();
    }

    public BouleProperty<com.dough.trade.model.Security> securityProperty() {
        return security;
    }

    @JsProperty
    public void setSecurity(com.dough.trade.model.Security security) {
        this.security.set(security);
    }
}
