/*
 * Defines the grid trading settings as one nested preference group that a parent places under a
 * caller-chosen name. It holds a security list that starts empty, a grid size of two columns by
 * two rows, and a switch for trading controls that starts on. Each field is built with this group
 * as its parent and keyed by a Property constant.
 */
package tasty.ui.orderentry.preferences;

import com.dough.boule.Key;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.IntegerField;
import com.dough.preference.model.NestedField;
import com.dough.preference.model.SecurityArrayField;

import dagger.Reusable;

import java.util.ArrayList;

import jsinterop.annotations.JsType;

@Reusable
@JsType
public class GridTradingPreferences extends BaseNestedPreference {
    enum Property implements Key {
        columnCount, rowCount, showTradingControls, securityList;
    }

    /**
     * The Java field name differs from its stored key, which comes from Property.securityList.
     */
    public final SecurityArrayField securityListField = new SecurityArrayField(this, Property.securityList, new ArrayList<>());
    public final IntegerField columnCount = new IntegerField(this, Property.columnCount, 2);
    public final IntegerField rowCount = new IntegerField(this, Property.rowCount, 2);
    public final BooleanField showTradingControls = new BooleanField(this, Property.showTradingControls, true);

    public GridTradingPreferences(final NestedField parent, final String name) {
        super(parent, name);
    }
}
