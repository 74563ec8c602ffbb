/*
 * Decides which option strikes the order-entry table shows for each selected expiration, centred
 * on the underlying's price. A run-loop updater recomputes the ranges when the visible-strike
 * count, the loading readiness, the selected expirations or the chain type changes. The result is
 * an OptionExpirationRanges holding one range per expiration that has strikes, plus a total row
 * count. Static helpers do the slicing and also convert between strike counts and their text
 * labels.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionStrikes;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.util.NumericFindingMode;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.common.util.LambdaUtil;
import tasty.common.util.NumberUtil;
import tasty.common.util.StringUtil;
import tasty.runloop.RunLoop;

@Reusable
public class TableExpirationRangeState extends BouleObject {

    /**
     * Sentinel for showing every strike. Any count below 2 has the same effect wherever counts are
     * checked here.
     */
    public static final int ALL_STRIKES = -1;

    public static final String ALL_STRIKES_LABEL = "ALL";

    /**
     * Strike counts offered to the user. Only the entry comments relate each count to the stock
     * price.
     */
    @JsProperty
    static final int[] OPTIONS = {
            6, // 3 above, 3 below the stock price
            8, // 4 above, 4 below the stock price
            10, // 5 above, 5 below the stock price
            12, // 6 above, 6 below the stock price
            16, // 8 above, 8 below the stock price
            20, // 10 above, 10 below the stock price
            ALL_STRIKES,
    };
    public static final List<Integer> OPTIONS_LIST = Collections.unmodifiableList(Arrays.stream(OPTIONS).boxed().collect(LambdaUtil.toArrayList(OPTIONS.length)));

    public enum Property implements Key {
        visibleStrikesCount,
        expirationRanges
    }

    private final OrderEntryLoadingState loadingState;
    private final OrderEntryOptionChainState optionChainState;
    private final RunLoopUpdater rangeUpdater;
    private final RunLoop runLoop;
    /**
     * The default of -2 is below 2, so until a count is set, all strikes are shown and the label
     * reads "ALL".
     */
    private final BouleIntegerProperty visibleStrikesCount = new BouleIntegerProperty(this, Property.visibleStrikesCount, -2);
    private OptionExpirationRanges expirationRanges;

    @Inject
    public TableExpirationRangeState(OrderEntryOptionChainState optionChainState,
                                     OrderEntryLoadingState loadingState,
                                     RunLoop runLoop
    ) {
        this.loadingState = loadingState;
        this.optionChainState = optionChainState;
        this.runLoop = runLoop;
        // scheduleOnce lets several of the watched changes within one run-loop pass lead to one
        // recomputation. registerForTearDown ties the updater's lifetime to this object.
        rangeUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updateExpirationRanges))
                                     .on(this, Property.visibleStrikesCount)
                                     .on(loadingState, OrderEntryLoadingState.Property.ready)
                                     .on(optionChainState, OrderEntryOptionChainState.Property.selectedExpirations, OrderEntryOptionChainState.Property.optionChainType);
        registerForTearDown(rangeUpdater);
    }

    public void updateExpirationRanges() {
        // Without selected expirations, or before loading is ready, the ranges are set to null so
        // that listeners see an empty table.
        if (!CollectionUtil.isPresent(optionChainState.getSelectedExpirations()) || !loadingState.isReady()) {
            clear();
            return;
        }
        final UnderlyingQuote underlyingQuote = loadingState.getUnderlyingQuote();
        // Uses the last trade price when it is valid and falls back to the mid price otherwise.
        final double midOrLast = NumberUtil.isValid(underlyingQuote.getLast()) ? underlyingQuote.getLast() : underlyingQuote.getMidPrice();
        final OptionExpirationRanges expirationRanges = determineOptionExpirationRanges(midOrLast);
        setExpirationRanges(expirationRanges);
    }

    private OptionExpirationRanges determineOptionExpirationRanges(double midOrLast) {
        final List<OptionExpiration> expirations = optionChainState.getSelectedExpirations();
        // With no usable price, every strike is shown, and the closest index is searched against
        // 0.
        if (!NumberUtil.isValid(midOrLast)) {
            return showAllStrikes(0, expirations);
        }
        return determineVisibleStrikes(midOrLast, getVisibleStrikesCount(), expirations);
    }

    public static OptionExpirationRanges determineVisibleStrikes(double last, int visibleStrikesCount, List<OptionExpiration> expirations) {
        // Counts below 2 mean all strikes, which covers ALL_STRIKES (-1) and the default (-2).
        return visibleStrikesCount < 2 ? showAllStrikes(last, expirations) : limitStrikes(last, visibleStrikesCount, expirations);
    }

    public static OptionExpirationRanges showAllStrikes(double last, List<OptionExpiration> expirations) {
        final List<OptionExpirationRange> ranges = new ArrayList<>(expirations.size());
        int rowCount = 0;
        // Each non-empty expiration adds one row of its own plus one row per strike. For example,
        // expirations with 10 and 12 strikes give rowCount 2 + 22 = 24. Expirations without
        // strikes get no range and no rows.
        for (OptionExpiration expiration : expirations) {
            final OptionStrikes strikes = expiration.getStrikes();
            if (strikes.isEmpty()) {
                continue;
            }
            final int indexClosestToStockPrice = NumericFindingMode.CLOSEST.findIndex(strikes, last, OptionExpiration.STRIKE_FINDER);
            ranges.add(new OptionExpirationRange(expiration, strikes, indexClosestToStockPrice));
            rowCount += 1 + strikes.size();
        }
        return new OptionExpirationRanges(ranges, rowCount);
    }

    public static OptionExpirationRanges limitStrikes(double last, int visibleCount, List<OptionExpiration> expirations) {
        final List<OptionExpirationRange> ranges = new ArrayList<>(expirations.size());
        int rowCount = 0;
        for (OptionExpiration expiration : expirations) {
            final OptionStrikes sourceStrikes = expiration.getStrikes();
            final int sourceIndexClosestToStockPrice = NumericFindingMode.CLOSEST.findIndex(sourceStrikes, last, OptionExpiration.STRIKE_FINDER);
            // Slicing happens only when fewer strikes are wanted than exist. Otherwise the full
            // strike list is used unchanged.
            final List<OptionStrike> visibleStrikes = visibleCount < sourceStrikes.size() ? filterStrikes(sourceIndexClosestToStockPrice, visibleCount, sourceStrikes) : sourceStrikes;
            // The closest index is searched again inside the visible list, because slicing shifts
            // positions. The source index would be wrong for the slice.
            final int adjustedIndexClosestToStockPrice = NumericFindingMode.CLOSEST.findIndex(visibleStrikes, last, OptionExpiration.STRIKE_FINDER);
            if (CollectionUtil.isPresent(visibleStrikes)) {
                ranges.add(new OptionExpirationRange(expiration, visibleStrikes, adjustedIndexClosestToStockPrice));
                rowCount += 1 + visibleStrikes.size();
            }
        }
        return new OptionExpirationRanges(ranges, rowCount);
    }

    /**
     * Takes visibleCount strikes around the given index and pads toward the open side when a list
     * edge cuts the window short. For count 6 and index 10 in 30 strikes, halfCount is 3, giving
     * indices 7 to 12. For index 1, the window 0 to 4 holds only 4 strikes, so the end is pushed
     * to 6. For index 29, the window 26 to 30 is likewise short, so the start drops to 24. An odd
     * count starts one lower: count 5 at index 10 gives indices 7 to 11.
     */
    public static List<OptionStrike> filterStrikes(int indexCloseToStockPrice, int visibleCount, OptionStrikes strikes) {
        final int halfCount = visibleCount >>> 1;
        int startIndex = Math.max(0, NumberUtil.isOdd(visibleCount) ? indexCloseToStockPrice - halfCount - 1 : indexCloseToStockPrice - halfCount);
        int endIndex = Math.min(strikes.size(), indexCloseToStockPrice + halfCount);
        final int initialCount = endIndex - startIndex;
        if (initialCount < visibleCount) {
            final int padding = visibleCount - initialCount;
            if (0 == startIndex) {
                endIndex = Math.min(strikes.size(), endIndex + padding);
            } else {
                startIndex = Math.max(0, startIndex - padding);
            }
        }
        return strikes.subList(startIndex, endIndex);
    }

    protected void clear() {
        setExpirationRanges(null);
    }

    public int getVisibleStrikesCount() {
        return visibleStrikesCount.getValue();
    }

    public BouleIntegerProperty visibleStrikesCountProperty() {
        return visibleStrikesCount;
    }

    public void setVisibleStrikesCount(int visibleStrikesCount) {
        this.visibleStrikesCount.setValue(visibleStrikesCount);
    }

    public OptionExpirationRanges getExpirationRanges() {
        return expirationRanges;
    }

    private void setExpirationRanges(OptionExpirationRanges expirationRanges) {
        // Identity comparison: setting the same object, or null twice, fires no event. Any new
        // object fires one, even if its content is equal.
        if (this.expirationRanges == expirationRanges) {
            return;
        }
        // The event is built before assignment so that it carries the old value.
        final ChangeEvent event = willTrigger(Property.expirationRanges, this.expirationRanges, expirationRanges);
        this.expirationRanges = expirationRanges;
        trigger(event);
    }

    public static String getOptionLabel(Number object) {
        // A null count is labelled as 2.
        return getOptionLabel(null == object ? 2 : object.intValue());
    }

    @JsMethod
    public static String getOptionLabel(int value) {
        // Any value below 2 is shown as "ALL". For example, 12 gives "12" and -1 gives "ALL".
        return value < 2 ? ALL_STRIKES_LABEL : String.valueOf(value);
    }

    @JsMethod
    public static int parseInput(String input) {
        // "ALL", blank input and unparsable text all map to -1 (ALL_STRIKES). A parsed value such
        // as 1 also counts as all strikes once it is used, because it is below 2.
        if (ALL_STRIKES_LABEL.equals(input)) {
            return -1;
        }
        if (StringUtil.isPresent(input)) {
            try {
                return Integer.parseInt(input, 10);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

}
