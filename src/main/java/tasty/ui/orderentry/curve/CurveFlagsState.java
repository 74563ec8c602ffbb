/*
 * Keeps the curve's flag lists in step with the account's positions and working order legs, and
 * exposes them to JavaScript. Two array observers turn added entries into new full-size and mini
 * flags, and they tear down and drop the flags whose entry was removed. The position observer is
 * re-pointed whenever the valid position list is replaced. A debounced updater watches the four
 * per-kind arrays and the two show-view preferences. On a change it rebuilds the combined flags
 * and miniFlags arrays, filtered by those preferences and sorted. tearDown stops that updater and
 * unbinds the position-list binding.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.LambdaUtil;
import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;

@Reusable
public class CurveFlagsState implements TearDownable {

    private final AppSession appSession;
    private final UnifiedAccountsManager unifiedAccountsManager;
    private final CurvePositionFlagFactory positionFlagFactory;
    private final CurveWorkingFlagFactory workingFlagFactory;
    private final MiniCurvePositionFlagFactory miniPositionFlagFactory;
    private final MiniCurveWorkingFlagFactory miniWorkingFlagFactory;

    /**
     * Per-kind flag arrays, written only by the observers below and read by updateAllFlags as
     * inputs to the combined arrays.
     */
    private final BouleArray<CurveFlag<PositionEntry>> positionFlags = new ArrayProxy<>();
    private final BouleArray<CurveFlag<OrderStatusLeg>> workingFlags = new ArrayProxy<>();

    private final BouleArray<MiniCurveFlag<PositionEntry>> miniPositionFlags = new ArrayProxy<>();
    private final BouleArray<MiniCurveFlag<OrderStatusLeg>> miniWorkingFlags =
            new ArrayProxy<>();

    /**
     * Mirrors whichever position list it is pointed at. Each added entry gets exactly one
     * full-size flag and one mini flag, in the order given.
     */
    private final BouleArrayObserver<PositionEntry> positionEntriesObserver =
            new BouleArrayObserver<>(new BouleArrayObserver.Callback<PositionEntry>() {
                private void removePositionFlags(
                        final List<? extends CurveFlag<PositionEntry>> flags,
                        final List<PositionEntry> items) {
                    // Flags are matched by containment in the removed list, so every flag whose
                    // entry was removed goes, duplicates included. peek tears each flag down
                    // before removeAll takes it out of the array.
                    final List<CurveFlag<PositionEntry>> removeFlags =
                            flags.stream().filter(flag -> items.contains(flag.getSecurityEntry()))
                                    .peek(CurveFlag<PositionEntry>::tearDown)
                                    .collect(LambdaUtil.toArrayList(items));
                    flags.removeAll(removeFlags);
                }

                @Override
                public void removedItems(final List<PositionEntry> items, final int startIndex,
                        final int endIndex) {
                    // Both the full-size and the mini arrays hold flags for the same entries, so a
                    // removal must reach both.
                    removePositionFlags(positionFlags, items);
                    removePositionFlags(miniPositionFlags, items);
                }

                @Override
                public void addedItems(final List<PositionEntry> items, final int startIndex,
                        final int endIndex) {
                    positionFlags.addAll(toPositionFlags(items));
                    miniPositionFlags.addAll(toMiniPositionFlags(items));
                }
            });
    private final BouleArrayObserver<OrderStatusLeg> orderStatusesObserver =
            new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderStatusLeg>() {
                private void removeWorkingFlags(
                        final List<? extends CurveFlag<OrderStatusLeg>> flags,
                        final List<OrderStatusLeg> items) {
                    // Same removal rule as for positions, applied to working order legs.
                    final List<CurveFlag<OrderStatusLeg>> removeFlags = flags.stream().filter(x -> {
                        final OrderStatusLeg leg = x.getSecurityEntry();
                        return items.contains(leg);
                    }).peek(CurveFlag<OrderStatusLeg>::tearDown).collect(LambdaUtil.toArrayList(items));
                    flags.removeAll(removeFlags);
                }

                @Override
                public void removedItems(final List<OrderStatusLeg> items, final int startIndex,
                        final int endIndex) {
                    removeWorkingFlags(workingFlags, items);
                    removeWorkingFlags(miniWorkingFlags, items);
                }

                @Override
                public void addedItems(final List<OrderStatusLeg> items, final int startIndex,
                        final int endIndex) {
                    workingFlags.addAll(toWorkingFlags(items));
                    miniWorkingFlags.addAll(toMiniWorkingFlags(items));
                }
            });

    /**
     * Combined arrays, written only by updateFlags.
     */
    private final BouleArray<CurveFlag<?>> flags = new ArrayProxy<>();
    private final BouleArray<MiniCurveFlag<?>> miniFlags = new ArrayProxy<>();

    private final RunLoopUpdater flagsUpdater;
    /**
     * Kept so tearDown can remove exactly this observer from the accounts manager.
     */
    private final Observer<ChangeEvent> validPositionEntriesBinding;

    @Inject
    public CurveFlagsState(final AppSession appSession, final RunLoop runLoop,
            final CurvePositionFlagFactory positionFlagFactory,
            final CurveWorkingFlagFactory workingFlagFactory,
            final UnifiedAccountsManager unifiedAccountsManager,
            final MiniCurvePositionFlagFactory miniPositionFlagFactory,
            final MiniCurveWorkingFlagFactory miniWorkingFlagFactory) {
        this.appSession = appSession;
        this.unifiedAccountsManager = unifiedAccountsManager;
        this.positionFlagFactory = positionFlagFactory;
        this.workingFlagFactory = workingFlagFactory;
        this.miniPositionFlagFactory = miniPositionFlagFactory;
        this.miniWorkingFlagFactory = miniWorkingFlagFactory;
        // Each time validPositionEntries is replaced, the position observer switches to the new
        // list, so the flags follow the current list rather than the first one.
        this.validPositionEntriesBinding =
                BouleUtil
                        .bind(unifiedAccountsManager,
                                UnifiedAccountsManager.Property.validPositionEntries,
                                UnifiedAccountsManager::getValidPositionEntries,
                                (items) -> positionEntriesObserver.setSource(items, true));
        // The working-leg source is set once here and is not rebound later.
        orderStatusesObserver.setSource(unifiedAccountsManager.getWorkingOrderStatusLegs(), true);
        // Any change in the four per-kind arrays schedules one debounced rebuild (interval 33). A
        // burst of adds and removes therefore yields a single updateAllFlags call.
        this.flagsUpdater =
                RunLoopUpdater.wrap(runLoop.debounce(33L, (Runnable) this::updateAllFlags)).on(positionFlags)
                        .on(workingFlags).on(miniPositionFlags).on(miniWorkingFlags);
        // When the preferences object itself is replaced, the show-view watches move from the old
        // object to the new one, so toggles on the current preferences keep triggering rebuilds.
        // Either side may be null and is then skipped.
        this.appSession.addObserver(AppSession.Property.orderEntryPreferences, (event) -> {
            final ChangeEvent evt = (ChangeEvent) event;
            final OrderEntryViewPreferences oldValue =
                    (OrderEntryViewPreferences) evt.getOldValue();
            if (null != oldValue) {
                flagsUpdater.off(oldValue.showPositionViewProperty().valueProperty());
                flagsUpdater.off(oldValue.showWorkingViewProperty().valueProperty());
            }
            final OrderEntryViewPreferences newValue =
                    (OrderEntryViewPreferences) evt.getNewValue();
            if (null != newValue) {
                flagsUpdater.on(newValue.showPositionViewProperty().valueProperty());
                flagsUpdater.on(newValue.showWorkingViewProperty().valueProperty());
            }
        });
        {
            // The listener above reacts only to later replacements, so the preferences present at
            // construction are watched here.
            final OrderEntryViewPreferences orderEntryViewPreferences =
                    this.appSession.getOrderEntryViewPreferences();
            if (null != orderEntryViewPreferences) {
                flagsUpdater.on(orderEntryViewPreferences.showPositionViewProperty().valueProperty());
                flagsUpdater.on(orderEntryViewPreferences.showWorkingViewProperty().valueProperty());
            }
        }
        // Builds the combined arrays right away instead of waiting for the first debounced change.
        updateAllFlags();
    }

    /**
     * Package-private flag builders, also exposed to JavaScript; each one passes the entry
     * straight to its injected factory.
     */
    @JsMethod
    CurvePositionFlag createPositionFlag(PositionEntry positionEntry) {
        return positionFlagFactory.create(positionEntry);
    }

    @JsMethod
    CurveWorkingFlag createWorkingFlag(OrderStatusLeg orderStatusLeg) {
        return workingFlagFactory.create(orderStatusLeg);
    }

    @JsMethod
    MiniCurvePositionFlag createMiniPositionFlag(PositionEntry positionEntry) {
        return miniPositionFlagFactory.create(positionEntry);
    }

    @JsMethod
    MiniCurveWorkingFlag createMiniWorkingFlag(OrderStatusLeg orderStatusLeg) {
        return miniWorkingFlagFactory.create(orderStatusLeg);
    }

    /**
     * T is the element type of the destination. P and W are its position and working subtypes, so
     * both lists fit into one list of T.
     */
    private <T extends CurveFlag<?>, P extends T, W extends T> void updateFlags(
            final BouleArray<T> dest, final List<P> positionFlags, final List<W> workingFlags) {
        final int initialCapacity = positionFlags.size() + workingFlags.size();
        final List<T> newFlags = new ArrayList<>(initialCapacity);
        final OrderEntryViewPreferences preferences = appSession.getOrderEntryViewPreferences();
        // Missing preferences count as showing both kinds. Example: 3 position flags, 2 working
        // flags and showWorkingView false give a list of 3, which is sorted by
        // CurveFlag.COMPARATOR and set as the whole content of dest.
        if (null == preferences || preferences.getShowPositionView()) {
            newFlags.addAll(positionFlags);
        }
        if (null == preferences || preferences.getShowWorkingView()) {
            newFlags.addAll(workingFlags);
        }
        Collections.sort(newFlags, CurveFlag.COMPARATOR);
        dest.setAll(newFlags);
    }

    /**
     * Rebuilds the full-size flags and then the mini flags, each from its own per-kind arrays,
     * with the same preference filter.
     */
    private void updateAllFlags() {
        updateFlags(flags, positionFlags, workingFlags);
        updateFlags(miniFlags, miniPositionFlags, miniWorkingFlags);
    }

    @Override
    public void tearDown() {
        // Stops the debounced rebuilds and detaches the position-list binding made in the
        // constructor.
        flagsUpdater.tearDown();
        unifiedAccountsManager.removeObserver(UnifiedAccountsManager.Property.validPositionEntries,
                validPositionEntriesBinding);
    }

    /**
     * Returns the field itself, so callers see every later change to the array.
     */
    @JsProperty
    public BouleArray<CurveFlag<PositionEntry>> getPositionFlags() {
        return positionFlags;
    }

    @JsProperty
    public BouleArray<CurveFlag<OrderStatusLeg>> getWorkingFlags() {
        return workingFlags;
    }

    @JsProperty
    public BouleArray<CurveFlag<?>> getFlags() {
        return flags;
    }

    @JsProperty
    public BouleArray<MiniCurveFlag<PositionEntry>> getMiniPositionFlags() {
        return miniPositionFlags;
    }

    @JsProperty
    public BouleArray<MiniCurveFlag<OrderStatusLeg>> getMiniWorkingFlags() {
        return miniWorkingFlags;
    }

    @JsProperty
    public BouleArray<MiniCurveFlag<?>> getMiniFlags() {
        return miniFlags;
    }

    /**
     * Maps each entry to one flag and keeps the source order; an empty list gives an empty result.
     */
    private List<CurveFlag<PositionEntry>> toPositionFlags(final List<PositionEntry> source) {
        return createPositionFlags(source, this::createPositionFlag);
    }

    private List<MiniCurveFlag<PositionEntry>> toMiniPositionFlags(
            final List<PositionEntry> source) {
        return createPositionFlags(source, miniPositionFlagFactory::create);
    }

    private <T extends CurveFlag<PositionEntry>> List<T> createPositionFlags(
            final List<PositionEntry> source, final Function<PositionEntry, T> creator) {
        // Shared by the full-size and mini paths; only the creator function differs between them.
        return source.stream().map(creator).collect(LambdaUtil.toArrayList(source));
    }

    private List<CurveFlag<OrderStatusLeg>> toWorkingFlags(final List<OrderStatusLeg> source) {
        return createWorkingFlags(source, this::createWorkingFlag);
    }

    private List<MiniCurveFlag<OrderStatusLeg>> toMiniWorkingFlags(
            final List<OrderStatusLeg> source) {
        return createWorkingFlags(source, miniWorkingFlagFactory::create);
    }

    private <T extends CurveFlag<OrderStatusLeg>> List<T> createWorkingFlags(
            final List<OrderStatusLeg> source, final Function<OrderStatusLeg, T> creator) {
        return source.stream().map(creator).collect(LambdaUtil.toArrayList(source));
    }

}
