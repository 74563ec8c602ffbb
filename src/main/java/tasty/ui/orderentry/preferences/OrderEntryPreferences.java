/*
 * Defines the root "order-entry" preference group. It nests the strategy builder and pro table
 * groups and adds a multi-select list of statistics. Both child groups are built with this
 * instance as their parent, so their settings sit under this group's name. The class also exposes
 * every statistic option so that a settings screen can offer the full choice beside the stored
 * selection.
 */
package tasty.ui.orderentry.preferences;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.EnumArrayField;
import com.dough.preference.model.NestedField;
import com.dough.util.BiMap;

import java.util.Arrays;
import java.util.List;

import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.ui.orderentry.OrderEntryStatisticConfigurableOption;

@JsType
public class OrderEntryPreferences extends BaseNestedPreference {
    public enum Property implements Key {
        statisticFields
    }

    /**
     * Both child groups are created at field initialization and take their own fixed names from
     * their constructors.
     */
    public final StrategyBuilderPreferences strategyBuilder = new StrategyBuilderPreferences(this);
    public final ProTablePreferences proTable = new ProTablePreferences(this);
    /**
     * The BiMap covers every enum constant, so any option can be stored and read back. The five
     * constants in the array are the selection used until a saved value replaces it.
     */
    public final EnumArrayField<OrderEntryStatisticConfigurableOption> statisticFields = new EnumArrayField<>(
            this,
            Property.statisticFields,
            BiMap.toBiMap(OrderEntryStatisticConfigurableOption.values()),
            new OrderEntryStatisticConfigurableOption[]{
                OrderEntryStatisticConfigurableOption.POP,
                OrderEntryStatisticConfigurableOption.EXT,
                OrderEntryStatisticConfigurableOption.P50,
                OrderEntryStatisticConfigurableOption.Delta,
                OrderEntryStatisticConfigurableOption.Theta
            }
    );

    /**
     * The name is fixed, so each parent holds at most one distinct key for this group.
     */
    public OrderEntryPreferences(NestedField parent) {
        super(parent, "order-entry");
    }

    @NonNull
    public StrategyBuilderPreferences getStrategyBuilder() {
        return strategyBuilder;
    }

    @NonNull
    public ProTablePreferences getProTable() {
        return proTable;
    }

    @NonNull
    public EnumArrayField<OrderEntryStatisticConfigurableOption> getStatisticFields() {
        return statisticFields;
    }

    @JsProperty
    @NonNull
    public List<OrderEntryStatisticConfigurableOption> getStatisticOptions() {
        // Returns every defined option, whether or not it is selected. Arrays.asList wraps the
        // fresh array that values() returns, so set works on the list but add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(OrderEntryStatisticConfigurableOption.values());
    }
}
