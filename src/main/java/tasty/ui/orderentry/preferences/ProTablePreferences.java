/*
 * Stores the pro table settings under "pro-table": visible strikes, four single quote columns, a
 * multi-select set of trading columns, strike sort direction and an options side filter. The four
 * quote columns use a custom field type. It saves the chosen quote field as the name of its key.
 * On load it maps that name back to a field object through a static lookup built from
 * ProTableManager.QUOTE_FIELDS. That lookup is the only way a saved name becomes a field again.
 */
package tasty.ui.orderentry.preferences;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;
import com.dough.preference.model.BaseField;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.EnumArrayField;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.IntegerField;
import com.dough.preference.model.NestedField;
import com.dough.text.TextBundle;
import com.dough.trade.model.Quote;
import com.dough.ui.orderEntry.OptionsSideFilter;
import com.dough.util.BiMap;

import java.util.Map;
import java.util.stream.Collectors;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOptionQuote;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.table.ProTableTradingColumnType;
import tasty.ui.orderentry.table.ProTableManager;

public class ProTablePreferences extends BaseNestedPreference {
    public enum Property implements Key {
        visibleStrikes,
        customQuoteFieldOne, customQuoteFieldTwo, customQuoteFieldThree, customQuoteFieldFour,
        strikePricesAscending, customQuoteColumns, optionsSideFilter
    }

    public ProTablePreferences(NestedField parent) {
        super(parent, "pro-table");
    }

    /**
     * The default is -1.
     */
    public final IntegerField visibleStrikes = new IntegerField(this, Property.visibleStrikes, -1);
    /**
     * Each of the four quote slots starts with a different field: volume, then the probabilities
     * ITM, OTM and touch.
     */
    public final SelectableQuoteColumn customQuoteFieldOne = new SelectableQuoteColumn(this, Property.customQuoteFieldOne, UiQuote.VOLUME);
    public final SelectableQuoteColumn customQuoteFieldTwo = new SelectableQuoteColumn(this, Property.customQuoteFieldTwo, UiOptionQuote.PROB_ITM);
    public final SelectableQuoteColumn customQuoteFieldThree = new SelectableQuoteColumn(this, Property.customQuoteFieldThree, UiOptionQuote.PROB_OTM);
    public final SelectableQuoteColumn customQuoteFieldFour = new SelectableQuoteColumn(this, Property.customQuoteFieldFour, UiOptionQuote.PROB_TOUCH);
    /**
     * DELTA and THETA are the default selection. The BiMap spans all column types, so any of them
     * can be stored.
     */
    public final EnumArrayField<ProTableTradingColumnType> customQuoteColumns = new EnumArrayField<>(
            this,
            Property.customQuoteColumns,
            BiMap.toBiMap(ProTableTradingColumnType.values()),
            new ProTableTradingColumnType[]{
                ProTableTradingColumnType.DELTA,
                ProTableTradingColumnType.THETA
            }
    );
    public final BooleanField strikePricesAscending = new BooleanField(this, Property.strikePricesAscending, true);
    /**
     * Keys are each field's key name, the same string serializeState writes, so a saved value maps
     * back to the same object. Collectors.toMap throws IllegalStateException during class
     * initialization if two fields share a key name.
     */
    private static final Map<String, UiBouleBaseField<?, ? extends Quote>> QUOTE_FIELD_MAPPING = ProTableManager.QUOTE_FIELDS
            .stream().collect(Collectors.toMap(field -> field.getKey().name(), field -> field));

    /**
     * A field whose value is a quote field object, not a primitive or enum. It needs its own
     * serialize and parse pair.
     */
    public static class SelectableQuoteColumn extends BaseField<UiBouleBaseField<?, ? extends Quote>> {
        public SelectableQuoteColumn(
                final NestedField parentField,
                final Key property,
                final UiBouleBaseField<?, ? extends Quote> defaultValue
        ) {
            super(parentField, property, defaultValue);
        }

        @Override
        public void serializeState(final OptionalSourceBuilder builder) {
            // Writes only the key name. Calling getKey() assumes the current value is non-null.
            builder.putString(path, this.getValue().getKey().name());
        }

        @Override
        public void parseInitialState(final OptionalSourceHelper sourceHelper) {
            // If the stored name is missing or is not a key in QUOTE_FIELD_MAPPING, Map.get
            // returns null and null becomes the value. It does not fall back to the default.
            this.setValue(QUOTE_FIELD_MAPPING.get(sourceHelper.getString(this.getPropertyKey())));
        }
    }

    /**
     * Starts at ALL. The BiMap spans every OptionsSideFilter constant.
     */
    public final EnumField<OptionsSideFilter> optionsSideFilter = new EnumField<>(
            this,
            Property.optionsSideFilter,
            OptionsSideFilter.ALL,
            BiMap.toBiMap(OptionsSideFilter.values()), TextBundle.SETTINGS
    );
}
