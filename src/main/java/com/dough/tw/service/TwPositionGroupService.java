/*
 * Rebuilds the account's position groups from the server's symbol lists by matching those symbols
 * against the account's current stock and option entries, and saves or deletes groups on the
 * server. A fetched group wraps each matched entry in a PositionEntryDelegated tied to that group.
 * Creation sends the entries' symbols and puts the server's id on the same group object.
 */
package com.dough.tw.service;

import androidx.annotation.NonNull;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.tw.net.TwApiClient;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.PositionGroupData;

/** The user's custom position groups: positions of one underlying grouped under a name, kept by the server. */
@Singleton
public class TwPositionGroupService {
    private final TwApiClient api;

    @Inject
    public TwPositionGroupService(TwApiClient api) {
        this.api = api;
    }

    /** The account's groups, each holding those of its positions the account still has. */
    @NonNull
    public WrappedRequestState<List<PositionGroup>> fetchForAccount(@NonNull Account account) {
        // Groups come back in the server's order; each one is built new on every call.
        return this.api.request((server, token) -> server.positionGroups(token, account.getAccountId())).thenApply(list -> {
            final List<PositionGroup> groups = new ArrayList<>();
            for (PositionGroupData data : list) {
                final List<PositionEntry> entries = new ArrayList<>();
                // A symbol the account no longer holds adds nothing, and one symbol can match
                // several entries.
                for (String symbol : data.symbols) {
                    entries.addAll(findEntries(account, symbol));
                }
                // The underlying is taken from the first matched entry; a group that matches
                // nothing has a null underlying but is still returned.
                final PositionGroup group = new PositionGroup(data.id, account,
                        entries.isEmpty() ? null : entries.get(0).getUnderlyingSecurity());
                group.setName(data.name);
                // Each group entry is a delegate of the account's live entry, so the group shows
                // that entry's current values.
                entries.forEach(entry -> group.getEntries().add(new PositionEntryDelegated(entry, group)));
                groups.add(group);
            }
            return groups;
        });
    }

    /**
     * Only stocks and options are searched, and symbols must match exactly, case included; bonds
     * and other entries are not matched.
     */
    private static List<PositionEntry> findEntries(Account account, String symbol) {
        final List<PositionEntry> found = new ArrayList<>();
        final List<PositionEntry> all = new ArrayList<>(account.getPosition().getStocks());
        all.addAll(account.getPosition().getOptions());
        all.stream().filter(entry -> entry.getSecurity().getSymbol().equals(symbol)).forEach(found::add);
        return found;
    }

    /** Saves the new group; once saved it has its id. */
    @NonNull
    public WrappedRequestState<PositionGroup> create(@NonNull PositionGroup group) {
        final PositionGroupData data = new PositionGroupData();
        data.accountNumber = group.getAccount().getAccountId();
        data.name = group.getName();
        // The server gets only the name, the account number and the entries' symbols; no id is
        // sent for a new group.
        group.getEntries().forEach(entry -> data.symbols.add(entry.getSecurity().getSymbol()));
        return this.api.request((server, token) -> server.createPositionGroup(token, data)).thenApply(created -> {
            // The id is set on the caller's own group object, which is then returned.
            group.setId(created.id);
            return group;
        });
    }

    @NonNull
    public WrappedRequestState<PositionGroup> delete(@NonNull PositionGroup group) {
        final String accountNumber = group.getAccount().getAccountId();
        // The request yields the same group unchanged once the server call returns; the caller
        // removes it from its own lists.
        return this.api.request((server, token) -> {
            server.deletePositionGroup(token, accountNumber, group.getId());
            return group;
        });
    }
}
