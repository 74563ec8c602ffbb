/*
 * Keeps the options side filter and a table-mode flag for the pro table, tied to a stored
 * preference. loadAndBindToPreferences copies the stored value into the property and listens for
 * later preference changes. The constructor sets up a run-loop task that, in table mode, watches
 * the order entry's strategy and writes ALL into the preference field when the current filter
 * would hide existing legs. That write flows back into the property through the preference
 * listener. The preference field is only assigned by loadAndBindToPreferences, so that call must
 * happen before the task has legs to correct.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.preference.model.EnumField;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.SecurityEntry;
import com.dough.ui.orderEntry.OptionsSideFilter;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.Reusable;

import java.util.function.Predicate;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.preferences.ProTablePreferences;

@Reusable
public class ProTableOptionSideFilterState extends BouleObject {

    enum Property implements Key {
        optionsSideFilter,
        isTableMode
    }

    private final BouleProperty<OptionsSideFilter> optionsSideFilter = new BouleProperty<>(this, Property.optionsSideFilter, OptionsSideFilter.ALL);
    /**
     * Assigned only by loadAndBindToPreferences and null until then.
     */
    private EnumField<OptionsSideFilter> optionsSideFilterEnumField;
    private final BouleBooleanProperty isTableMode = new BouleBooleanProperty(this, Property.isTableMode, false);
    private final OrderEntryManager orderEntryManager;

    @Inject
    public ProTableOptionSideFilterState(
            RunLoop runLoop,
            OrderEntryManager orderEntryManager
    ) {
        this.orderEntryManager = orderEntryManager;

        // In table mode, reset the side filter to ALL when the strategy has legs the filter would hide
        registerForTearDown(RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> {
            OrderEntry orderEntry = orderEntryManager.getOrderEntry();
            if (orderEntry == null || !isTableMode()) {
                return;
            }
            orderEntry.strategyProperty().addWeakObserverAndTrigger(strategy -> {
                boolean hasCallLegs = hasLegsOfType(SecurityEntry::isCall);
                boolean hasPutLegs = hasLegsOfType(SecurityEntry::isPut);
                // For example, a strategy with a call leg while the filter is PUTS resets the
                // filter to ALL. The same happens for a put leg while the filter is CALLS.
                if ((hasCallLegs && getOptionsSideFilter() == OptionsSideFilter.PUTS) || (hasPutLegs && getOptionsSideFilter() == OptionsSideFilter.CALLS)) {
                    optionsSideFilterEnumField.setValue(OptionsSideFilter.ALL);
                }
            });
        }))
        .on(orderEntryManager.orderEntryProperty())
        .on(tableModeProperty()));
    }

    /**
     * Callers must make sure an order entry exists first, because this reads the legs straight
     * from orderEntryManager.getOrderEntry().
     */
    private boolean hasLegsOfType(Predicate<SecurityEntry> predicate) {
        return orderEntryManager.getOrderEntry().getLegs().stream().anyMatch(predicate);
    }

    @JsProperty
    public EnumField<OptionsSideFilter> getPreferenceField() {
        return optionsSideFilterEnumField;
    }

    public boolean isTableMode() { return isTableMode.getValue(); }

    public BouleBooleanReadOnlyProperty tableModeProperty() { return isTableMode.getReadOnlyProperty(); }

    @JsProperty
    public void setTableMode(boolean v) { isTableMode.setValue(v); }

    @JsProperty
    public OptionsSideFilter getOptionsSideFilter() { return optionsSideFilter.get(); }

    @JsMethod
    public BouleProperty<OptionsSideFilter> optionsSideFilterProperty() {
        return optionsSideFilter;
    }

    @JsProperty
    public void setOptionsSideFilter(OptionsSideFilter sideFilter) {
        optionsSideFilter.set(sideFilter);
    }

    @JsMethod
    public boolean shouldShowConfirmation(OptionsSideFilter next) {
        OrderEntry orderEntry = orderEntryManager.getOrderEntry();
        if (null == orderEntry) { return false; }
        boolean hasCalls = hasLegsOfType(SecurityEntry::isCall);
        boolean hasPuts = hasLegsOfType(SecurityEntry::isPut);
        if (hasCalls && next.includesPuts()) return true;
        if (hasPuts && next.includesCalls()) return true;
        return false;
    }

    /**
     * Stores the preference field, applies its current value to the property, and returns a
     * tear-down that removes the listener mirroring later preference changes into the property.
     */
    public TearDownable loadAndBindToPreferences(ProTablePreferences proTablePreferences) {
        optionsSideFilterEnumField = proTablePreferences.optionsSideFilter;
        OptionsSideFilter stored = proTablePreferences.optionsSideFilter.getValue();
        setOptionsSideFilter(stored);
        return BouleUtil.multiTearDown(
                proTablePreferences.optionsSideFilter.valueProperty().addSimpleListener(value -> {
                    setOptionsSideFilter(value);
                })
        );
    }

}
