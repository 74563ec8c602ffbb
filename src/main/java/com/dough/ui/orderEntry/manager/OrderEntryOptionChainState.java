/*
 * Loads the option chains of the loading state's underlying and derives from them the selected
 * chain and its expirations that pass the filter. A change of underlying runs load, and a change
 * of chain type or filter runs select, which rebuilds both derived properties from the current
 * chain list. readyState holds the latest request, and a response is applied only while its
 * request is still that one, so a slow answer for an earlier underlying cannot replace newer
 * chains. With no underlying, the lists stay empty and readyState is an immediate success.
 */
package com.dough.ui.orderEntry.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.service.QuoteService;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.Security;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The option chains of the order's underlying: the chain of the selected type (the first one by default) and its
 * expirations that pass the expiration filter.
 */
@Reusable
public class OrderEntryOptionChainState extends BouleObject {
    public enum Property implements Key {
        optionChains, optionChainType, selectedOptionChain, expirationFilterType, selectedExpirations
    }

    private final QuoteService quoteService;
    private final BouleReadOnlyWrapperProperty<List<OptionChain>> optionChains =
            new BouleReadOnlyWrapperProperty<>(this, Property.optionChains, Collections.emptyList());
    private final BouleProperty<String> optionChainType = new BouleProperty<>(this, Property.optionChainType);
    private final BouleReadOnlyWrapperProperty<OptionChain> selectedOptionChain = new BouleReadOnlyWrapperProperty<>(this, Property.selectedOptionChain);
    private final BouleProperty<OptionExpirationFilterType> expirationFilterType =
            new BouleProperty<>(this, Property.expirationFilterType, OptionExpirationFilterType.ALL);
    private final BouleReadOnlyWrapperProperty<List<OptionExpiration>> selectedExpirations =
            new BouleReadOnlyWrapperProperty<>(this, Property.selectedExpirations, Collections.emptyList());
    /**
     * Starts as success, so a caller waiting on it before any load has nothing to wait for.
     */
    private RequestState readyState = RequestState.success();

    @Inject
    public OrderEntryOptionChainState(QuoteService quoteService, OrderEntryLoadingState loadingState) {
        this.quoteService = quoteService;
        // Reloads whenever the loading state publishes a new underlying security.
        loadingState.addObserver(OrderEntryLoadingState.Property.underlyingSecurity, event -> load(loadingState.getUnderlyingSecurity()));
        addObserver(Property.optionChainType, event -> select());
        addObserver(Property.expirationFilterType, event -> select());
        // Initial load, because the observer only fires on later changes.
        load(loadingState.getUnderlyingSecurity());
    }

    private void load(@Nullable Security underlying) {
        // Old chains are dropped and the selection recomputed at once, so a stale chain and its
        // expirations are not shown while the request runs.
        this.optionChains.set(Collections.emptyList());
        select();
        if (null == underlying) {
            this.readyState = RequestState.success();
            return;
        }
        final WrappedRequestState<List<OptionChain>> request = this.quoteService.getOptionChains(underlying);
        this.readyState = request;
        // Responses arrive later. Comparing against readyState discards any response whose request
        // was replaced by a newer load or by a switch to no underlying.
        request.thenAccept(chains -> {
            if (this.readyState == request) {
                // A null response is stored as an empty list, so select can always call isEmpty
                // and iterate.
                this.optionChains.set(null == chains ? Collections.emptyList() : chains);
                select();
            }
        });
    }

    private void select() {
        final List<OptionChain> chains = this.optionChains.get();
        // Defaults to the first chain and takes the last chain of the wanted type. For example,
        // chains [Standard, Weekly] with type Weekly select the second; a type that no chain has
        // selects the first.
        OptionChain selected = chains.isEmpty() ? null : chains.get(0);
        for (OptionChain chain : chains) {
            if (chain.getOptionChainType().equals(getOptionChainType())) {
                selected = chain;
            }
        }
        this.selectedOptionChain.set(selected);
        // Filtering keeps the chain's own order of expirations.
        final List<OptionExpiration> expirations = new ArrayList<>();
        if (null != selected) {
            for (OptionExpiration expiration : selected.getExpirations()) {
                if (getExpirationFilterType().accepts(expiration)) {
                    expirations.add(expiration);
                }
            }
        }
        // Wrapped as unmodifiable so holders of the list cannot change the published expirations.
        this.selectedExpirations.set(Collections.unmodifiableList(expirations));
    }

    /** Completes once the chains of the current underlying are in. */
    @NonNull
    public RequestState getReadyState() {
        return this.readyState;
    }

    @Nullable
    public OptionChain getSelectedOptionChain() {
        return this.selectedOptionChain.get();
    }

    public ReadOnlyProperty<OptionChain> selectedOptionChainProperty() {
        return this.selectedOptionChain.getReadOnlyProperty();
    }

    @Nullable
    public String getOptionChainType() {
        return this.optionChainType.get();
    }

    @NonNull
    public OptionExpirationFilterType getExpirationFilterType() {
        return this.expirationFilterType.get();
    }

    public void setExpirationFilterType(@NonNull OptionExpirationFilterType expirationFilterType) {
        this.expirationFilterType.set(expirationFilterType);
    }

    /** The selected chain's expirations that pass the filter, by date. */
    @NonNull
    public List<OptionExpiration> getSelectedExpirations() {
        return this.selectedExpirations.get();
    }

    /** The selected expiration that lists the option, or null (also when the filter hides it). */
    @Nullable
    public OptionExpiration findOptionExpirationBySecurity(@Nullable Security security) {
        // Only securities with an expiration date and a call or put side can be looked up in a
        // chain.
        if (null == security || null == security.getExpirationDate() || null == security.getCallOrPut()) {
            return null;
        }
        for (OptionExpiration expiration : getSelectedExpirations()) {
            if (!expiration.getDate().equals(security.getExpirationDate())) {
                continue;
            }
            // strikeClosestTo can land on a neighboring strike; the equality check then rejects
            // any security that is not listed exactly at that strike and side.
            final OptionStrike strike = expiration.strikeClosestTo(security.getStrikePrice());
            if (null != strike && security.equals(strike.getSecurity(security.getCallOrPut()))) {
                return expiration;
            }
        }
        return null;
    }
}
