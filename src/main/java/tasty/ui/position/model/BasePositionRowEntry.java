/*
 * Models one row of a position display. It holds a position entry, its statistics and an optional
 * quote and underlying quote, all fixed at construction, plus observable properties for the row's
 * accounts, a multiple-accounts flag, a highlight type and a below-separator flag. Derived values
 * such as the security, underlying security, account, quote price and option expiration are
 * computed on each call from the held objects rather than stored. setPositionEntries is the only
 * writer of the accounts list and the multiple-accounts flag, and getAccount prefers that list
 * over the entry's own account. The expansion methods here do nothing, so toggle has no effect
 * until a subclass overrides them.
 */
package tasty.ui.position.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Account;
import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.util.ArrayProxy;

import java.util.Collection;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

// contains a PositionEntry
public class BasePositionRowEntry extends BouleObject implements BelongsToAccount {

    /**
     * Keys that identify each observable property of this object to the property framework.
     */
    public enum Property implements Key {
        accounts,
        representsMultipleAccounts,
        isBelowSeparatorNeeded,
        highlightType;
    }

    public enum HighlightType {
        NONE,
        PRIMARY,
        SECONDARY;
    }

    /**
     * Method-reference extractors let callers pull the quote, underlying quote or statistics from
     * a row without writing a lambda.
     */
    public static final Function<BasePositionRowEntry, Quote> GET_QUOTE
            = BasePositionRowEntry::getQuote;

    public static final Function<BasePositionRowEntry, Quote> GET_UNDERLYING_QUOTE
            = BasePositionRowEntry::getUnderlyingQuote;

    public static final Function<BasePositionRowEntry, BouleablePositionStatistics> GET_POSITION_STATISTICS
            = BasePositionRowEntry::getPositionStatistics;

    private final BouleablePositionStatistics positionStatistics;
    private final Quote quote;
    private final UnderlyingQuote underlyingQuote;
    private final PositionEntry positionEntry;
    /**
     * Starts as an empty array and is replaced only by setPositionEntries; outside code sees it
     * through a read-only view.
     */
    private final BouleReadOnlyWrapperProperty<BouleArray<Account>> accounts
            = new BouleReadOnlyWrapperProperty<>(this, Property.accounts, new ArrayProxy<>());
    private final BouleBooleanProperty representsMultipleAccounts
            = new BouleBooleanProperty(this, Property.representsMultipleAccounts);
    /**
     * Never null; rows begin unhighlighted.
     */
    private final BouleNonNullProperty<HighlightType> highlightType
            = new BouleNonNullProperty<>(this, Property.highlightType, HighlightType.NONE);
    private final BouleBooleanProperty belowSeparatorNeeded
            = new BouleBooleanProperty(this, Property.isBelowSeparatorNeeded);

    public BasePositionRowEntry(@NonNull PositionEntry positionEntry,
                                @NonNull BouleablePositionStatistics positionStatistics,
                                @Nullable Quote quote,
                                @Nullable UnderlyingQuote underlyingQuote) {
        this.positionStatistics = positionStatistics;
        this.quote = quote;
        this.positionEntry = positionEntry;
        this.underlyingQuote = underlyingQuote;
    }

    @JsProperty
    @NonNull
    public BouleablePositionStatistics getPositionStatistics() {
        return positionStatistics;
    }

    @JsProperty
    @NonNull
    public PositionEntry getPositionEntry() {
        return positionEntry;
    }

    @JsProperty
    @Nullable
    public Security getSecurity() {
        // Subclasses pass a null entry to the constructor, so this and the other entry reads guard
        // against null.
        return null == positionEntry ? null : positionEntry.getSecurity();
    }

    @JsProperty
    @Nullable
    public Security getUnderlyingSecurity() {
        Security security = getSecurity();
        return null == security ? null : security.getUnderlyingSecurity();
    }

    @Nullable
    public Account getAccount() {
        // Example: after setPositionEntries with entries from accounts A and B, this returns
        // whichever of the two the set iterated first. With an empty or never-set list it falls
        // back to the entry's own account.
        BouleArray<Account> accounts = this.accounts.get();
        if (null != accounts
                && !accounts.isEmpty()) {
            return accounts.get(0);
        } else {
            return null == positionEntry ? null : positionEntry.getAccount();
        }
    }

    public double getQuoteLast() {
        // Rows without a quote report 0 rather than failing.
        if (null == quote) return 0;
        return quote.getMidOrLast();
    }

    public void setPositionEntries(Collection<? extends PositionEntry> positionEntries) {
        // Collecting into a set drops duplicate accounts, so three entries spread over two
        // accounts give a two-element list and set the multiple-accounts flag to true. An empty
        // collection gives an empty list and false.
        Set<Account> accounts = positionEntries.stream()
                                               .map(PositionEntry::getAccount)
                                               .collect(Collectors.toSet());
        this.accounts.set(new ArrayProxy<>(accounts));
        setRepresentsMultipleAccounts(accounts.size() > 1);
    }

    @JsMethod
    public ReadOnlyProperty<BouleArray<Account>> accountsProperty() {
        return accounts.getReadOnlyProperty();
    }

    public BouleArray<Account> getAccounts() {
        return accounts.get();
    }

    @JsMethod
    public BouleBooleanProperty representsMultipleAccountsProperty() {
        return representsMultipleAccounts;
    }

    private void setRepresentsMultipleAccounts(boolean representsMultipleAccounts) {
        this.representsMultipleAccounts.setValue(representsMultipleAccounts);
    }

    @JsProperty
    public boolean isRepresentsMultipleAccounts() {
        return representsMultipleAccounts.getValue();
    }

    @JsProperty
    @Nullable
    public Quote getQuote() {
        return quote;
    }

    @JsProperty
    @Nullable
    public UnderlyingQuote getUnderlyingQuote() {
        return underlyingQuote;
    }

    @Nullable
    public QuoteExpiration getQuoteExpiration() {
        Security security = getSecurity();
        if (null == security) {
            return null;
        }
        // Only option-like assets have expirations, so other securities return null before any
        // lookup.
        if (!security.getAssetType().isOptionLike()) {
            return null;
        }

        UnderlyingQuote underlyingQuote = getUnderlyingQuote();
        if (null == underlyingQuote) {
            return null;
        }

        // The key is derived from the security itself and then matched against the underlying
        // quote's expiration list.
        final QuoteExpiration.Key expirationKey = QuoteExpiration.toKey(security);
        return underlyingQuote.getExpirations().findByKey(expirationKey);
    }

    /**
     * These are the defaults for a plain row; table subclasses override them to report header
     * status and their row manager's expansion.
     */
    @JsProperty public boolean isHeader() { return false; }
    @JsProperty public boolean isExpanded() { return false; }
    @JsProperty public boolean isGrouped() { return false; }
    public void expand() {}
    public void collapse() {}

    @JsMethod
    public void toggle() {
        // Delegates to the overridable expand and collapse, which are no-ops here, so toggling a
        // base row has no effect.
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    @JsProperty
    public boolean isBelowSeparatorNeeded() {
        return belowSeparatorNeeded.getValue();
    }

    public BouleBooleanProperty belowSeparatorNeededProperty() {
        return belowSeparatorNeeded;
    }

    public void setBelowSeparatorNeeded(boolean belowSeparatorNeeded) {
        this.belowSeparatorNeeded.setValue(belowSeparatorNeeded);
    }

    public HighlightType getHighlightType() {
        return highlightType.get();
    }

    public BouleProperty<HighlightType> highlightTypeProperty() {
        return highlightType;
    }

    public void setHighlightType(HighlightType type) {
        highlightType.set(type);
    }
}
