/*
 * Represents a bond position row whose description is derived from bond details that are fetched
 * asynchronously. The public constructor registers a listener that copies the details' description
 * into the description property. It then requests the details from the service and stores the
 * result when it completes, which fires the listener. The protected constructor skips both steps
 * so subclasses can load details another way and set the description themselves. Expansion is
 * disabled because these rows are built without a row manager.
 */
package tasty.ui.position.model;

import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.model.BondDetails;
import com.dough.service.BondDetailsService;
import com.dough.trade.model.PositionEntry;
import com.dough.util.KeyAccessor;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class BondPositionTablePositionRowEntry extends PositionTablePositionRowEntry {

    /**
     * Keys rows by their position entry; the key is read-only, so set always throws.
     */
    public static final KeyAccessor<PositionEntry, BondPositionTablePositionRowEntry> KEY_ACCESSOR =
            new KeyAccessor<PositionEntry, BondPositionTablePositionRowEntry>() {

                @Override
                public PositionEntry get(BondPositionTablePositionRowEntry object) {
                    return object.getPositionEntry();
                }

                @Override
                public void set(BondPositionTablePositionRowEntry object, PositionEntry key) {
                    throw new UnsupportedOperationException();
                }
    };

    public enum Property implements Key {
        bondDetails,
        description
    }

    protected final BouleReadOnlyWrapperProperty<BondDetails> bondDetails
            = new BouleReadOnlyWrapperProperty<>(this, Property.bondDetails);
    private final BouleReadOnlyWrapperProperty<String> description
            = new BouleReadOnlyWrapperProperty<>(this, Property.description);

    public BondPositionTablePositionRowEntry(PositionEntry positionEntry,
                                             BondDetailsService service) {
        // Passes no row manager and no quotes, so the inherited manager-based expansion methods
        // cannot be used.
        super(null, positionEntry, null, null);

        // The listener is attached before the fetch starts, so even a future that completes at
        // once updates the description. Null details yield an empty string.
        bondDetails.addSimpleListener(newValue -> {
            setDescription(null != newValue ? newValue.getDescription() : "");
        });
        service.fetchBondDetails(positionEntry.getSecurity())
               .thenAccept(this::setBondDetails);
    }

    // for overriding
    protected BondPositionTablePositionRowEntry(PositionEntry positionEntry) {
        super(null, positionEntry,null, null);
    }

    @JsProperty
    public String getDescription() {
        return description.get();
    }

    @JsMethod
    public ReadOnlyProperty<String> descriptionProperty() {
        return description.getReadOnlyProperty();
    }

    void setDescription(String description) {
        this.description.set(description);
    }

    @JsProperty
    public BondDetails getBondDetails() {
        return bondDetails.get();
    }

    @JsMethod
    public ReadOnlyProperty<BondDetails> bondDetailsProperty() {
        return bondDetails.getReadOnlyProperty();
    }

    void setBondDetails(BondDetails bondDetails) {
        this.bondDetails.set(bondDetails);
    }

    /**
     * Overrides the inherited version, which would call the null row manager.
     */
    public boolean isExpanded() {
        return false;
    }

    public void expand() {  }
    public void collapse() { }
}
