/*
 * Builds roll and closing orders for positions from the option chain of their underlying. Each
 * public method goes through withChain, which fetches the chains of the first position's
 * underlying and picks the chain that lists the first option position. It then applies the given
 * function to that chain once the request completes. Rolls start from a closing order for the
 * option positions and append an opening leg per position, passing openingAction whether the
 * position was long and reusing its quantity. Expirations are found by date or by counting later
 * ones that the filter accepts, and strikes by their index in an expiration's strike list.
 */
package com.dough.ui.orderEntry.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.service.QuoteService;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.ui.model.OrderEntryResult;
import com.dough.ui.model.PermutationResult;
import com.dough.util.DateFormatter;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;

/** Orders made from positions over their option chain: rolls to later expirations or other strikes, and closings. */
@Reusable
public class OrderEntryPermutator {
    private final QuoteService quoteService;

    @Inject
    public OrderEntryPermutator(QuoteService quoteService) {
        this.quoteService = quoteService;
    }

    /**
     * Rolls of the option positions: the k-th result (k up to {@code maxExpirationsOut}) closes them and opens the
     * same strikes k expirations (of the filter) later, so a calendar stays a calendar.
     */
    public WrappedRequestState<PermutationResult> forwardRolls(@NonNull OptionExpirationFilterType filter,
                                                               @NonNull List<PositionEntry> positionEntries, int maxExpirationsOut) {
        // Computed once, outside the asynchronous function, and shared by every k.
        final List<PositionEntry> options = optionsOf(positionEntries);
        return withChain(positionEntries, chain -> {
            final List<OrderEntryResult> results = new ArrayList<>();
            // An empty option list yields no rolls at all, and k never passes maxExpirationsOut.
            for (int k = 1; k <= maxExpirationsOut && !options.isEmpty(); k++) {
                // A fresh closing order for each k, so every result carries only its own opening
                // legs.
                final OrderEntry roll = OrderEntryUtil.createClosing(options);
                Date furthest = null;
                for (PositionEntry entry : options) {
                    final OptionExpiration target = laterExpiration(chain, filter, entry.getSecurity().getExpirationDate(), k);
                    final Security security = null == target ? null : sameStrike(target, entry.getSecurity(), 0);
                    // If any position has no k-th later expiration or no matching strike, the
                    // half-built roll is dropped and the rolls built for smaller k are returned.
                    if (null == security) {
                        return new PermutationResult(chain, results);
                    }
                    roll.getLegs().add(OrderEntryUtil.createLeg(security, OrderEntryUtil.openingAction(security, PositionType.LONG == entry.getPositionType()), entry.getQuantity()));
                    // The label uses the latest target date. For example, a calendar with January
                    // and February legs rolled at k = 1 targets February and March, so it is
                    // labeled with the March date.
                    furthest = null == furthest || target.getDate().after(furthest) ? target.getDate() : furthest;
                }
                results.add(new OrderEntryResult(roll, "Roll to " + DateFormatter.ABBREV_MONTH_DAY_YEAR.format(furthest)));
            }
            return new PermutationResult(chain, results);
        });
    }

    /** Closes the option positions and opens them {@code strikes} strikes higher (lower when negative), same expirations. */
    public WrappedRequestState<OrderEntry> shiftStrikes(@NonNull List<PositionEntry> positionEntries, int strikes) {
        final List<PositionEntry> options = optionsOf(positionEntries);
        return withChain(positionEntries, chain -> {
            // No option positions yields null, which thenCompose below turns into an error.
            if (options.isEmpty()) {
                return null;
            }
            final OrderEntry roll = OrderEntryUtil.createClosing(options);
            for (PositionEntry entry : options) {
                final OptionExpiration expiration = findExpiration(chain, entry.getSecurity().getExpirationDate());
                // A strike shift past either end of the strike list gives null, so the whole roll
                // fails instead of leaving out one leg.
                final Security security = null == expiration ? null : sameStrike(expiration, entry.getSecurity(), strikes);
                if (null == security) {
                    return null;
                }
                roll.getLegs().add(OrderEntryUtil.createLeg(security, OrderEntryUtil.openingAction(security, PositionType.LONG == entry.getPositionType()), entry.getQuantity()));
            }
            return roll;
        }).thenCompose(roll -> null == roll ? WrappedRequestState.wrappedError("No strikes to roll to")
                : WrappedRequestState.wrappedSuccess(roll));
    }

    /** Closing all the positions in one order, and (for several) each one on its own. */
    public WrappedRequestState<PermutationResult> closingStrategies(@NonNull List<PositionEntry> positionEntries) {
        return withChain(positionEntries, chain -> {
            final List<OrderEntryResult> results = new ArrayList<>();
            // The combined closing comes first and is labeled "Close" for a single position or
            // "Close all" for several.
            results.add(new OrderEntryResult(OrderEntryUtil.createClosing(positionEntries), 1 == positionEntries.size() ? "Close" : "Close all"));
            // Per-position closings are added only for two or more positions, since for one
            // position they would repeat the combined one.
            if (positionEntries.size() > 1) {
                for (PositionEntry entry : positionEntries) {
                    final List<PositionEntry> single = new ArrayList<>();
                    single.add(entry);
                    results.add(new OrderEntryResult(OrderEntryUtil.createClosing(single), "Close " + entry.getSecurity().getSymbol()));
                }
            }
            return new PermutationResult(chain, results);
        });
    }

    // region chains
    private static List<PositionEntry> optionsOf(List<PositionEntry> positionEntries) {
        final List<PositionEntry> options = new ArrayList<>();
        for (PositionEntry entry : positionEntries) {
            // Only option-like positions with an expiration date can be located in a chain; stock
            // legs are left out of rolls and out of chain picking.
            if (entry.getSecurity().getAssetType().isOptionLike() && null != entry.getSecurity().getExpirationDate()) {
                options.add(entry);
            }
        }
        return options;
    }

    private <T> WrappedRequestState<T> withChain(List<PositionEntry> positionEntries, Function<OptionChain, T> permutation) {
        // Checked before get(0), which would fail on an empty list.
        if (positionEntries.isEmpty()) {
            return WrappedRequestState.wrappedError("No positions");
        }
        // The chains of the first position's underlying serve every position in the list.
        final Security underlying = positionEntries.get(0).getSecurity().getUnderlyingSecurity();
        return this.quoteService.getOptionChains(underlying).thenApply(chains -> permutation.apply(pickChain(chains, positionEntries)));
    }

    /** The chain that lists the first option position, else the first chain, else an empty one. */
    @NonNull
    private static OptionChain pickChain(@Nullable List<OptionChain> chains, List<PositionEntry> positionEntries) {
        // A missing or empty chain list becomes an empty chain named "Standard", so the functions
        // always get a chain; rolls then find no expirations and fail.
        if (null == chains || chains.isEmpty()) {
            return new OptionChain("Standard");
        }
        // The first option position found listed exactly in a chain decides which chain is used.
        // Without option positions, or with none listed, the first chain is used.
        for (PositionEntry entry : optionsOf(positionEntries)) {
            for (OptionChain chain : chains) {
                final OptionExpiration expiration = findExpiration(chain, entry.getSecurity().getExpirationDate());
                if (null != expiration && entry.getSecurity().equals(sameStrike(expiration, entry.getSecurity(), 0))) {
                    return chain;
                }
            }
        }
        return chains.get(0);
    }

    @Nullable
    private static OptionExpiration findExpiration(OptionChain chain, Date date) {
        for (OptionExpiration expiration : chain.getExpirations()) {
            if (expiration.getDate().equals(date)) {
                return expiration;
            }
        }
        return null;
    }

    /** The k-th expiration the filter accepts after the date. */
    @Nullable
    static OptionExpiration laterExpiration(OptionChain chain, OptionExpirationFilterType filter, Date date, int k) {
        int found = 0;
        for (OptionExpiration expiration : chain.getExpirations()) {
            // Short-circuiting makes found count only expirations after the date that the filter
            // accepts, taken in list order. For example, with k = 2 and accepted later expirations
            // E1, E2, E3, the result is E2; with only E1, it is null.
            if (expiration.getDate().after(date) && filter.accepts(expiration) && ++found == k) {
                return expiration;
            }
        }
        return null;
    }

    /** The option of the same type in the expiration at the strike of {@code security} (the closest one) moved by {@code shift} strikes. */
    @Nullable
    static Security sameStrike(OptionExpiration expiration, Security security, int shift) {
        final OptionStrike closest = expiration.strikeClosestTo(security.getStrikePrice());
        if (null == closest || null == security.getCallOrPut()) {
            return null;
        }
        // Index arithmetic on the strike list. For example, strikes [90, 95, 100], a security at
        // 95 and shift 1 give index 2, so 100; shift 2 gives index 3, out of range, so null.
        final int index = expiration.getStrikes().indexOf(closest) + shift;
        if (index < 0 || index >= expiration.getStrikes().size()) {
            return null;
        }
        return expiration.getStrikes().get(index).getSecurity(security.getCallOrPut());
    }
    // endregion
}
