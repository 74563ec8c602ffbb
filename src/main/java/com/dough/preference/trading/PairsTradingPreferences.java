/*
 * Root of the "pairs-trading" namespace. EquationListField saves each pairs equation as one
 * comma-joined string of six parts and rebuilds the equations on load, skipping any string that
 * fails. The includeNotional flag is a plain boolean field.
 */
package com.dough.preference.trading;

import androidx.annotation.NonNull;

import com.dough.boule.Key;
import com.dough.preference.PreferenceNamespacePlugin;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;
import com.dough.preference.model.BaseField;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.NamespacePreferences;
import com.dough.preference.model.NestedField;
import com.dough.preference.model.PreferenceUpdateState;
import com.dough.trade.model.Action;
import com.dough.trade.model.PairsEquation;
import com.dough.trade.util.TwSymbolUtil;

import java.util.ArrayList;
import java.util.List;

import tasty.common.Quantity;

/** The user's pairs-trading settings: the equations saved, and whether the ratio threshold counts notional value. */
public class PairsTradingPreferences extends NamespacePreferences {
    /**
     * Namespace name for this root.
     */
    public static final String NAMESPACE = "pairs-trading";

    public enum Property implements Key { equationList, includeNotional }

    /** Each equation as "action,symbol,quantity,action,symbol,quantity". */
    private static class EquationListField extends BaseField<List<PairsEquation>> {
        /**
         * The default is an immutable empty list.
         */
        EquationListField(@NonNull NestedField parent, @NonNull Key key) {
            super(parent, key, List.of());
        }

        @Override
        public void serializeState(@NonNull OptionalSourceBuilder builder) {
            final List<String> equations = new ArrayList<>();
            // Each equation becomes six parts in a fixed order: left action, left symbol, left
            // quantity, then the same three for the right side. For example, symbols X and Y give
            // "<action>,X,<qty>,<action>,Y,<qty>".
            for (PairsEquation equation : getValue()) {
                equations.add(String.join(",", equation.getLeftAction().name(), equation.getLeftSecurity().getSymbol(),
                        equation.getLeftQuantity().toHumanString(), equation.getRightAction().name(),
                        equation.getRightSecurity().getSymbol(), equation.getRightQuantity().toHumanString()));
            }
            // The whole list is written as one string list under the field's path.
            builder.putStringList(this.path, equations);
        }

        @Override
        public void parseInitialState(@NonNull OptionalSourceHelper sourceHelper) {
            final List<String> stored = sourceHelper.getStringList(getPropertyKey());
            final List<PairsEquation> equations = new ArrayList<>();
            // A missing entry is treated as an empty list, so the loaded value is never null.
            for (String text : null == stored ? List.<String>of() : stored) {
                // A string with fewer than six parts makes an index fail, and an unknown action
                // name makes valueOf fail. Both are RuntimeExceptions, so the catch below drops
                // that one equation and loading continues.
                final String[] parts = text.split(",");
                try {
                    equations.add(PairsEquation.create(Action.valueOf(parts[0]), TwSymbolUtil.INSTANCE.parse(parts[1]),
                            Quantity.from(parts[2]), Action.valueOf(parts[3]), TwSymbolUtil.INSTANCE.parse(parts[4]),
                            Quantity.from(parts[5])));
                } catch (RuntimeException e) {
                    // a malformed equation is left out
                }
            }
            // Set even when every entry was dropped, which leaves an empty list.
            setValue(equations);
        }
    }

    private final EquationListField equationList = new EquationListField(this, Property.equationList);
    private final BooleanField includeNotional = new BooleanField(this, Property.includeNotional, false);

    public PairsTradingPreferences(@NonNull PreferenceUpdateState updateState, @NonNull PreferenceNamespacePlugin plugin) {
        super(updateState, plugin);
    }

    @NonNull
    public List<PairsEquation> getEquationList() {
        // Returns the held list itself, not a copy.
        return this.equationList.getValue();
    }

    public void setEquationList(@NonNull List<PairsEquation> equations) {
        // Copies the list so that later changes to the caller's list do not reach the field.
        this.equationList.setValue(new ArrayList<>(equations));
    }

    public boolean isIncludeNotional() {
        // Unboxed straight to boolean; the default is false.
        return this.includeNotional.getValue();
    }
}
