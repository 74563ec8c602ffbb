/*
 * Holds the filter settings for an order-chains table as observable Boule properties: four include
 * flags for winners, losers, open and closed chains, a look-back period, and the selected security
 * with a derived supported flag. Each setting has a setter, a getter and its property object,
 * marked for JavaScript interop. The constructor keeps the supported flag in step with the
 * selected security. loadAndBindToPreference copies saved preferences in, then writes later
 * changes back out until the returned handle is torn down.
 */
package tasty.ui.orderchains;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.trade.model.LiquidityPoolSecurity;
import com.dough.trade.model.Security;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.preferences.OrderChainsTableStatePreferences;

/**
 * Dagger may hand the same instance to several injection sites, so settings made by one consumer
 * can be seen by another.
 */
@Reusable
public class OrderChainsTableState extends BouleObject {
    
    /**
     * All four include flags default to true until a setter or loadAndBindToPreference changes
     * them.
     */
    private final BouleBooleanProperty includeWinners = new BouleBooleanProperty(this, Property.includeWinners, true);
    private final BouleBooleanProperty includeLosers = new BouleBooleanProperty(this, Property.includeLosers, true);
    private final BouleBooleanProperty includeOpen = new BouleBooleanProperty(this, Property.includeOpen, true);
    private final BouleBooleanProperty includeClosed = new BouleBooleanProperty(this, Property.includeClosed, true);
    /**
     * Look-back period, one month until set or loaded from preferences.
     */
    private final BouleProperty<OrderChainsDaysBack> daysBack = new BouleProperty<>(this, Property.daysBack, OrderChainsDaysBack.ONE_MONTH);
    private final BouleProperty<Security> selectedSecurity = new BouleProperty<>(this, Property.selectedSecurity);
    /**
     * Derived flag, true before any security is selected; only the private setter writes it, and
     * outside callers get a read-only view.
     */
    private final BouleBooleanProperty selectedSecuritySupported = new BouleBooleanProperty(this, Property.selectedSecuritySupported, true);

    @Inject
    public OrderChainsTableState() {
        // Recomputes the supported flag from LiquidityPoolSecurity.supportsSecurity each time the
        // selected security changes; the listener handle goes to registerForTearDown so its
        // lifetime is tied to this object's teardown.
        registerForTearDown(
                selectedSecurityProperty().addSimpleListener(newSecurity ->
                        setSelectedSecuritySupported(!LiquidityPoolSecurity.supportsSecurity(newSecurity))
                )
        );
    }

    @JsProperty
    public void setIncludeWinners(boolean includeWinners) { this.includeWinners.setValue(includeWinners); }
    @JsProperty(name = "includeWinners")
    public boolean includeWinners() { return includeWinners.getValue(); }
    @JsMethod
    public BouleBooleanProperty includeWinnersProperty() { return includeWinners; }

    @JsProperty
    public void setIncludeLosers(boolean includeLosers) { this.includeLosers.setValue(includeLosers); }
    @JsProperty(name = "includeLosers")
    public boolean includeLosers() { return includeLosers.getValue(); }
    @JsMethod
    public BouleBooleanProperty includeLosersProperty() { return includeLosers; }

    @JsProperty
    public void setIncludeOpen(boolean includeOpen) { this.includeOpen.setValue(includeOpen); }
    @JsProperty(name = "includeOpen")
    public boolean includeOpen() { return includeOpen.getValue(); }
    @JsMethod
    public BouleBooleanProperty includeOpenProperty() { return includeOpen; }

    @JsProperty(name = "includeClosed")
    public void setIncludeClosed(boolean includeClosed) { this.includeClosed.setValue(includeClosed); }
    @JsProperty(name = "includeClosed")
    public boolean includeClosed() { return includeClosed.getValue(); }
    @JsMethod
    public BouleBooleanProperty includeClosedProperty() { return includeClosed; }

    @JsProperty
    public void setDaysBack(@NonNull OrderChainsDaysBack orderChainsDaysBack) { daysBack.set(orderChainsDaysBack); }
    @JsProperty
    public @NonNull OrderChainsDaysBack getDaysBack() { return daysBack.get(); }
    @JsMethod
    public BouleProperty<OrderChainsDaysBack> daysBackProperty() { return daysBack; }

    @JsProperty
    public void setSelectedSecurity(@Nullable Security s) { selectedSecurity.set(s); }
    @JsProperty
    public @Nullable Security getSelectedSecurity() { return selectedSecurity.get(); }
    @JsMethod
    public BouleProperty<Security> selectedSecurityProperty() { return selectedSecurity; }

    /**
     * Returns the read-only view so callers can observe the flag but not set it; only the
     * selection listener changes it.
     */
    public BouleBooleanReadOnlyProperty selectedSecuritySupportedProperty() { return selectedSecuritySupported.getReadOnlyProperty(); }
    public boolean isSelectedSecuritySupported() { return selectedSecuritySupported.getValue(); }
    private void setSelectedSecuritySupported(boolean selectedSecuritySupported) { this.selectedSecuritySupported.setValue(selectedSecuritySupported); }
    
    /**
     * Values are loaded before any listener is added, so copying the saved values in does not echo
     * them back into the preference. The selected security is neither loaded nor saved. Listeners
     * stay attached until the caller tears down the returned handle; calling this twice without
     * tearing down leaves two sets of listeners writing to preferences.
     */
    public TearDownable loadAndBindToPreference(OrderChainsTableStatePreferences preference) {
        setIncludeClosed(preference.getIncludesClosed());
        setIncludeLosers(preference.getIncludesLosers());
        setIncludeOpen(preference.getIncludesOpen());
        setIncludeWinners(preference.getIncludesWinners());
        setDaysBack(preference.getDaysBack());
        
        // Each later change to one of the five persisted properties is pushed to the matching
        // preference setter; multiTearDown combines the five listener handles into one.
        return BouleUtil.multiTearDown(
                includeClosed.addSimpleListener(preference::setIncludesClosed),
                includeLosers.addSimpleListener(preference::setIncludesLosers),
                includeWinners.addSimpleListener(preference::setIncludesWinners),
                includeOpen.addSimpleListener(preference::setIncludesOpen),
                daysBack.addSimpleListener(preference::setDaysBack)
                );

    }

    /**
     * Keys that name each property when it is created with this object as owner; there is one
     * constant per field, under the same name.
     */
    public enum Property implements Key {
        includeWinners,
        includeLosers,
        includeOpen,
        includeClosed,
        daysBack,
        selectedSecurity,
        selectedSecuritySupported
    };
}
