/*
 * Holds a positional list of securities in which gaps are null entries. get reads one position,
 * and update writes one, padding as needed. Saving translates each entry into a symbol through
 * TwSymbolUtil, and loading parses each symbol back, so list length and positions survive a round
 * trip.
 */
package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;

import java.util.ArrayList;
import java.util.List;

/** A list of securities by position (gaps are null), stored as their symbols ("" for a gap). */
public class SecurityArrayField extends BaseField<List<Security>> {
    public SecurityArrayField(@NonNull NestedField parent, @NonNull Key key, @Nullable List<Security> defaultValue) {
        super(parent, key, defaultValue);
    }

    /** The security at the index; null for a gap or past the end. */
    @Nullable
    public Security get(int index) {
        final List<Security> securities = getValue();
        // A negative index, an index past the end, or a null list gives null instead of throwing.
        return null == securities || index < 0 || index >= securities.size() ? null : securities.get(index);
    }

    /** Puts the security at the index, filling any gap before it. */
    public void update(int index, @Nullable Security security) {
        // The list is copied before editing, so the list the field currently holds is never
        // altered in place.
        final List<Security> securities = null == getValue() ? new ArrayList<>() : new ArrayList<>(getValue());
        // Pads with null gaps. On a one-element list, update(3, s) appends nulls at 1, 2 and 3,
        // then sets index 3. A negative index skips the loop and makes set throw.
        while (securities.size() <= index) {
            securities.add(null);
        }
        securities.set(index, security);
        setValue(securities);
    }

    @Override
    public void serializeState(@NonNull OptionalSourceBuilder builder) {
        final List<Security> securities = getValue();
        // When the value is null, nothing at all is written for this path.
        if (null == securities) {
            return;
        }
        final List<String> symbols = new ArrayList<>();
        // Every entry, including null gaps, goes through translate, so positions are kept.
        securities.forEach(security -> symbols.add(TwSymbolUtil.INSTANCE.translate(security)));
        builder.putStringList(this.path, symbols);
    }

    @Override
    public void parseInitialState(@NonNull OptionalSourceHelper sourceHelper) {
        final List<String> symbols = sourceHelper.getStringList(getPropertyKey());
        if (null == symbols) {
            setValue(null);
            return;
        }
        final List<Security> securities = new ArrayList<>();
        // Each symbol is parsed in order, so the loaded list has the same length as the stored
        // one.
        symbols.forEach(symbol -> securities.add(TwSymbolUtil.INSTANCE.parse(symbol)));
        setValue(securities);
    }
}
