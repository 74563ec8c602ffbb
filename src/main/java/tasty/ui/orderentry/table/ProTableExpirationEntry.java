/*
 * Models one expiration row of the option table and owns the strike rows shown under it while it
 * is expanded. The constructor builds one strike entry per visible strike, in the table's strike
 * order, and gets detail data from the manager and a quote expiration from the underlying quote.
 * expand and collapse splice those same strike entries into or out of the manager's shared row
 * list right after this row, then update the expanded property and the manager. If the list
 * indexes fail, they ask the manager for a full rebuild instead. Row positions are found by
 * searching the manager's row list on each call.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirationType;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.util.NumericFindingMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class ProTableExpirationEntry extends ProTableRowEntry {
    // @formatter:off
    public enum Property implements Key { 
        expanded, 
        atTheMoneyStrikePrice
    }
    // @formatter:on
    
    private final ProTableManager proTableManager;

    /**
     * The same instances are inserted into and removed from the manager's row list, and collapse
     * removes as many rows as this list holds, so its size must match what expand inserted.
     */
    private final List<ProTableStrikeEntry> strikeEntries;
    private final OptionExpirationDetailData expirationDetailData;
    private final UnderlyingQuote underlyingQuote;
    private final QuoteExpiration quoteExpiration;

    private final boolean futuresMonthHeader;

    /**
     * Only this package can write it, through the setter below; other callers get a read-only
     * view.
     */
    private final BouleDoubleProperty atTheMoneyStrikePrice = new BouleDoubleProperty(this, Property.atTheMoneyStrikePrice);

    private ProTableExpirationOverlay overlay = null;
    private final BouleBooleanProperty expanded = new BouleBooleanProperty(this, Property.expanded, false);

    private final boolean highlighted;

    public ProTableExpirationEntry(ProTableManager proTableManager, OptionExpirationRange optionExpirationRange,
            UnderlyingQuote underlyingQuote, boolean futuresMonthHeader) {
        super(optionExpirationRange);

        this.proTableManager = proTableManager;
        this.strikeEntries = new ArrayList<>(optionExpirationRange.getVisibleStrikes().size());
        this.underlyingQuote = underlyingQuote;
        this.futuresMonthHeader = futuresMonthHeader;

        for (OptionStrike strike : optionExpirationRange.getVisibleStrikes()) {
            strikeEntries.add(new ProTableStrikeEntry(optionExpirationRange, strike, this));
        }

        if (!proTableManager.isStrikePricesAscending()) {
            // Keep the strike entries in the table's strike order
            Collections.reverse(strikeEntries);
        }
        
        OptionExpiration expiration = getExpiration();
        // For futures underlyings, only the active month contract is highlighted; for other
        // underlyings, only expirations of the regular type are.
        highlighted = expiration.getUnderlyingSecurity().getAssetType().isFutures() ?
                expiration.isActiveMonthContract() :
                expiration.getExpirationType() == OptionExpirationType.REGULAR;

        expirationDetailData = proTableManager.createOptionExpirationDetailData(this);
        // Registered so it is torn down together with this entry.
        registerForTearDown(expirationDetailData);

        // Reuses the underlying quote's expiration record if it has one, otherwise adds one.
        quoteExpiration = underlyingQuote.getExpirations().findOrCreate(expiration);
    }

    @JsProperty
    public QuoteExpiration getQuoteExpiration() {
        return quoteExpiration;
    }

    @JsProperty
    public List<ProTableStrikeEntry> getStrikeEntries() {
        return Collections.unmodifiableList(strikeEntries);
    }

    /**
     * This method is useful for finding a given monetary amount in a
     * visible range, even if the target price is not an exact strike.
     * <br><br>
     * The search follows the table's strike order, ascending or descending.
     * 
     * @param price The price which we are intending to find a strike
     * @return The row index of the entry whose strike is closest
     * to the provided price (Returns -1 if collapsed or empty)
     */
    public int indexForPrice(double price) {
        // Strike rows are only in the row list while expanded, so a collapsed entry has no row to
        // return.
        if (isExpanded() && !strikeEntries.isEmpty()) {
            NumericFindingMode findingMode = proTableManager.isStrikePricesAscending() ?
                    NumericFindingMode.CLOSEST : NumericFindingMode.CLOSEST_DESC;
            int index = findingMode.findIndex(strikeEntries, price, item -> item.getOptionStrike().getStrikePrice());
            // The search gives a position within this entry's strikes; strikes sit directly after
            // this row. Example: this row at index 4 and the closest strike at position 2 give row
            // 7.
            return getIndex() + 1 + index;
        }
        return -1;
    }
    
    @JsProperty
    public boolean isHighlighted() {
        return highlighted;
    }

    @JsProperty
    public int getIndex() {
        // Searches the whole row list on each call, so the result follows any inserts or removals
        // made above this row.
        return proTableManager.getRowEntries().indexOf(this);
    }

    @JsProperty
    public ProTableExpirationOverlay getOverlay() {
        // Created on first access and registered for tear-down; later calls return the same
        // overlay.
        if (null == overlay) {
            overlay = proTableManager.createExpirationOverlay(this);
            registerForTearDown(overlay);
        }
        
        return overlay;
    }

    public boolean expand() {
        if (isExpanded()) {
            return false;
        }

        final BouleArray<ProTableRowEntry> rowEntries = proTableManager.getRowEntries();
        final int insertAt = rowEntries.indexOf(this) + 1;

        try {
            // The flag and the manager are updated only after the insert succeeds, so a failed
            // insert leaves the entry collapsed.
            rowEntries.addAll(insertAt, strikeEntries);

            setExpanded(true);
            proTableManager.expand(this);
            
            return true;
        } catch (IndexOutOfBoundsException ex) {
            // Row entries are out of sync; schedule a rebuild
            proTableManager.scheduleRowEntriesUpdate();
        }
        
        return false;
    }

    public boolean collapse() {
        if (!isExpanded()) {
            return false;
        }

        final BouleArray<ProTableRowEntry> rowEntries = proTableManager.getRowEntries();
        final int removeStart = rowEntries.indexOf(this) + 1;

        try {
            // Example: this row at index 4 with 3 strikes gives remove(5, 8), the rows that expand
            // inserted after it.
            rowEntries.remove(removeStart, removeStart + strikeEntries.size());

            setExpanded(false);
            // Unlike expand, which calls the manager, this updates the manager's expanded set
            // directly.
            proTableManager.getExpandedExpirations().remove(this);

            return true;
        } catch (IndexOutOfBoundsException ex) {
            // Row entries are out of sync; schedule a rebuild
            proTableManager.scheduleRowEntriesUpdate();
        }
        
        return false;
    }
    
    @JsMethod
    public boolean toggle() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
        
        // Reports the resulting state, which is unchanged when the expand or collapse fell back to
        // a rebuild.
        return isExpanded();
    }
    
    @JsMethod
    public BouleBooleanProperty expandedProperty() {
        return expanded;
    }

    @JsProperty
    public boolean isExpanded() {
        return expanded.getValue();
    }
    
    /**
     * Changes only the property; it neither adds nor removes strike rows, which expand and
     * collapse do.
     */
    public void setExpanded(boolean expanded) {
        this.expanded.setValue(expanded);
    }

    @JsProperty
    public OptionExpirationDetailData getExpirationDetailData() {
        return expirationDetailData;
    }

    @JsProperty
    public UnderlyingQuote getUnderlyingQuote() {
        return underlyingQuote;
    }

    public boolean isFuturesMonthHeader() {
        return futuresMonthHeader;
    }

    public double getAtTheMoneyStrikePrice() {
        return atTheMoneyStrikePrice.getValue();
    }

    public BouleDoubleReadOnlyProperty atTheMoneyStrikePriceProperty() {
        return atTheMoneyStrikePrice.getReadOnlyProperty();
    }

    void setAtTheMoneyStrikePrice(double strikePrice) {
        atTheMoneyStrikePrice.setValue(strikePrice);
    }

}
