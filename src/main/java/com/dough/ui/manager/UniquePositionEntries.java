/*
 * Gathers the position entries of one underlying security from any number of sources into a single
 * array without duplicates. It also derives a second array of the entries whose isValid is true.
 * Sources feed addAll and removeAll through BouleArrayObserver callbacks, and add takes single
 * entries. Each held entry is observed for quantity changes, and any addition, removal or quantity
 * change rebuilds the valid array.
 */
package com.dough.ui.manager;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.util.ArrayProxy;
import com.dough.util.KeyAccessor;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The position entries of one underlying, across the accounts whose {@link UnderlyingPositionEntries} are attached
 * (or added one by one); the valid ones (open positions) are kept apart and follow each entry's quantity.
 */
public class UniquePositionEntries {
    /**
     * Lets keyed collections index instances by their underlying security; that key is fixed at
     * construction, so set is refused.
     */
    public static final KeyAccessor<Security, UniquePositionEntries> KEY_ACCESSOR =
            new KeyAccessor<Security, UniquePositionEntries>() {
                @Override
                public Security get(UniquePositionEntries object) {
                    return object.getUnderlyingSecurity();
                }

                @Override
                public void set(UniquePositionEntries object, Security key) {
                    throw new UnsupportedOperationException();
                }
            };

    public static final Function<Security, UniquePositionEntries> CREATOR = UniquePositionEntries::new;

    private final Security underlyingSecurity;
    private final ArrayProxy<PositionEntry> entries = new ArrayProxy<>();
    private final ArrayProxy<PositionEntry> validEntries = new ArrayProxy<>();
    /**
     * Keyed by identity, so two equal but distinct sources are followed separately; each value is
     * the observer that forwards that source's flattened entries.
     */
    private final Map<UnderlyingPositionEntries, BouleArrayObserver<PositionEntry>> attached = new IdentityHashMap<>();
    private final Observer<ChangeEvent> quantityObserver = event -> updateValidEntries();
    /**
     * Entries are given this wrapper rather than quantityObserver itself; the field above keeps
     * the wrapped lambda referenced by this object.
     */
    private final WeakObserver<ChangeEvent> weakQuantityObserver = new WeakObserver<>(this.quantityObserver);

    public UniquePositionEntries(Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
    }

    public Security getUnderlyingSecurity() {
        return this.underlyingSecurity;
    }

    @NonNull
    public ArrayProxy<PositionEntry> getEntries() {
        return this.entries;
    }

    @NonNull
    public BouleArray<PositionEntry> getValidEntries() {
        return this.validEntries;
    }

    // region sources
    /** Follows the entries of one account's underlying. */
    public void attach(@NonNull UnderlyingPositionEntries source) {
        // Attaching a source that is already attached does nothing; the new observer routes the
        // source's removals to removeAll and its additions to addAll.
        if (!this.attached.containsKey(source)) {
            this.attached.put(source, BouleArrayObserver.from(source.getFlattenedEntries(), this::removeAll, this::addAll));
        }
    }

    /** Stops following the entries of one account's underlying and drops them. */
    public void detach(@NonNull UnderlyingPositionEntries source) {
        final BouleArrayObserver<PositionEntry> observer = this.attached.remove(source);
        if (null != observer) {
            // Drops the entries the source still holds, then tears down its observer. An entry
            // that another attached source also holds is dropped too, because entries keeps no
            // count of the sources that hold it.
            if (null != observer.getSource()) {
                removeAll(new ArrayList<>(observer.getSource()));
            }
            observer.tearDown();
        }
    }
    // endregion

    public void add(@NonNull PositionEntry entry) {
        addAll(List.of(entry));
    }

    private void addAll(List<PositionEntry> added) {
        for (PositionEntry entry : added) {
            // Duplicates are skipped, so each entry appears once and gets the quantity observer
            // once, however many sources hold it.
            if (!this.entries.contains(entry)) {
                this.entries.add(entry);
                entry.addObserver(PositionEntry.Property.quantity, this.weakQuantityObserver);
            }
        }
        updateValidEntries();
    }

    private void removeAll(List<PositionEntry> removed) {
        for (PositionEntry entry : removed) {
            if (this.entries.remove(entry)) {
                entry.removeObserver(PositionEntry.Property.quantity, this.weakQuantityObserver);
            }
        }
        updateValidEntries();
    }

    private void updateValidEntries() {
        final List<PositionEntry> valid = new ArrayList<>();
        // Rebuilt in full on every call, so validEntries keeps the order of entries; when entries
        // is empty, validEntries is set empty.
        for (PositionEntry entry : this.entries) {
            if (entry.isValid()) {
                valid.add(entry);
            }
        }
        this.validEntries.setAll(valid);
    }
}
