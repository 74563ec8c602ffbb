/*
 * Keeps the overlay state for one expiration group of the strike table and exposes it as
 * observable properties and JS-callable methods. That state is a distribution helper, a price
 * range, the underlying's last price and direction, and a flag for when the last price sits
 * exactly on the at-the-money strike. The constructor wraps update() in a throttle and turns the
 * updater's subscriptions on or off whenever the entry's expanded flag changes, so no work happens
 * while the entry is collapsed. update() runs its steps in a fixed order: updateInTheMoney reads
 * the at-the-money strike price that updateStrikes has just written. The pixel helpers map prices
 * to vertical offsets through the entry's expiration range, flipped when strikes are sorted
 * descending. The profitability-zone and call/put line methods build on those helpers.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.math.util.DistributionHelper;
import com.dough.net.AppSession;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.profitability.ProfitabilityResult;
import com.dough.profitability.ProfitabilityZone;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.QuotePriceRange;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.OptionUtil;
import com.dough.ui.orderEntry.manager.OrderEntryProfitabilityState;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;
import com.google.j2objc.annotations.Weak;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.LambdaUtil;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

public class ProTableExpirationOverlay extends BouleObject {
    /**
     * Each constant is the key that identifies one of the observable properties below to its
     * observers.
     */
    public enum Property implements Key {
        distributionHelper,
        priceRange,
        underlyingLastDirection,
        underlyingLastPrice,
        inTheMoneySplit
    }

    private final BouleReadOnlyWrapperProperty<DistributionHelper> distributionHelper = new BouleReadOnlyWrapperProperty<>(this, Property.distributionHelper);
    private final BouleReadOnlyWrapperProperty<QuotePriceRange> priceRange = new BouleReadOnlyWrapperProperty<>(this, Property.priceRange);
    private final BouleReadOnlyWrapperProperty<NumericDirection> underlyingLastDirection = new BouleReadOnlyWrapperProperty<>(this, Property.underlyingLastDirection);
    private final BouleDoubleProperty underlyingLastPrice = new BouleDoubleProperty(this, Property.underlyingLastPrice);
    private final BouleBooleanProperty inTheMoneySplit = new BouleBooleanProperty(this, Property.inTheMoneySplit, false);

    private final QuotePriceRangeState quotePriceRangeState;
    private final ProTableManager manager;

    private final OrderEntryProfitabilityState profitabilityState;

    /**
     * Marked weak for J2ObjC translation, so on that platform the overlay does not retain its
     * entry.
     */
    @Weak private final ProTableExpirationEntry expirationEntry;
    private final UnderlyingQuote underlyingQuote;
    
    private final OrderEntryViewPreferences orderEntryViewPreferences;

    /**
     * Throttled updater, only observing while the expiration entry is expanded.
     */
    private final RunLoopUpdater viewUpdater;

    @AssistedInject
    public ProTableExpirationOverlay(AppSession appSession,
            RunLoop runLoop,
            QuotePriceRangeState quotePriceRangeState,
            ProTableManager manager,
            OrderEntryStatisticsState profitabilityManager,
            @Assisted ProTableExpirationEntry expirationEntry) {
        this.quotePriceRangeState = quotePriceRangeState;
        this.manager = manager;
        this.profitabilityState = profitabilityManager;
        this.expirationEntry = expirationEntry;
        // Captured once here; updatePriceRange and updateUnderlyingLast read the quote from the
        // entry again instead of using this field.
        this.underlyingQuote = expirationEntry.getUnderlyingQuote();
        this.orderEntryViewPreferences = appSession.getOrderEntryViewPreferences();
        // Collapses bursts of quote or preference changes into a single throttled call to
        // update(), with 33 passed as the throttle interval.
        this.viewUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::update));

        // Runs once at construction, so an entry that is already expanded starts observing and
        // gets a first update without waiting for a change.
        manageViewUpdater();
        // Tying the updater to this object's teardown stops its observation when the overlay is
        // torn down.
        registerForTearDown(viewUpdater);
        // Every expand or collapse re-runs the subscribe-or-unsubscribe logic.
        expirationEntry.expandedProperty().addObserver(evt -> manageViewUpdater());
    }

    @JsMethod
    public ReadOnlyProperty<ProfitabilityResult> profitabilityResultProperty() {
        return profitabilityState.profitabilityResultProperty();
    }
    
    @JsMethod
    public List<ProTableProfitabilityZone> createProfitabilityZones(double rowHeight) {
        final ProfitabilityResult profitabilityResult = profitabilityState.getProfitabilityResult();
        // No profitability result has been computed yet, so there are no zones to draw.
        if (null == profitabilityResult) {
            return Collections.emptyList();
        }
        // Zone bottoms are clamped to this total height, e.g. 20 strike rows at 24 px give 480.
        final double height = rowHeight * expirationEntry.getStrikeEntries().size();
        
        final List<ProfitabilityZone> zones;
        
        // Copies the list before reversing it, so the result's own zone list is never reordered.
        if (!manager.isStrikePricesAscending()) {
            // Keep the zone order in line with the table's strike order
            zones = new ArrayList<>(profitabilityResult.getProfitabilityZones());
            Collections.reverse(zones);
        } else {
            zones = profitabilityResult.getProfitabilityZones();
        }
        
        return zones.stream().map(zone -> {
            final double minY = priceToPixelOffsetByRowHeight(zone.getMinBound(), rowHeight);
            final double maxY = priceToPixelOffsetByRowHeight(zone.getMaxBound(), rowHeight);
            // Taking the min and max copes with the mapping being flipped for descending strikes.
            // Clamping keeps the zone inside the entry: minY -10, maxY 50 and height 480 give topY
            // 0 and a zone height of 50.
            final double topY = Math.max(0, Math.min(minY, maxY));
            final double bottomY = Math.min(height, Math.max(minY, maxY));
            return new ProTableProfitabilityZone(
                    topY,
                    bottomY - topY,
                    zone.getExtremeCostEffect(),
                    zone.isPremium());
        }).collect(LambdaUtil.toArrayList(zones));
    }

    /**
     * While expanded, subscribes to the underlying's last price and the overlay-type preference
     * and schedules an update right away. When collapsed, it drops both subscriptions and cancels
     * any pending run.
     */
    private void manageViewUpdater() {
        if (expirationEntry.isExpanded()) {
            viewUpdater.on(underlyingQuote, Quote.Property.last)
                       .on(orderEntryViewPreferences, OrderEntryViewPreferences.Property.rangeOverlayType)
                       .schedule();
        } else {
            viewUpdater.off(underlyingQuote, Quote.Property.last)
                       .off(orderEntryViewPreferences, OrderEntryViewPreferences.Property.rangeOverlayType)
                       .cancel();
        }
    }

    private void update() {
        // Also guards a throttled run that arrives after the entry has collapsed.
        if (!expirationEntry.isExpanded()) {
            return;
        }

        updateDistributionHelper();
        updatePriceRange();
        updateStrikes();
        updateUnderlyingLast();
        updateInTheMoney();
    }

    private void updateDistributionHelper() {
        // With no quote, or expirations not yet loaded, the previous helper is kept as is.
        if (null == underlyingQuote || !underlyingQuote.getExpirations().isLoaded()) {
            return;
        } else {
            final DistributionHelper previousHelper = getDistributionHelper();
            final DistributionHelper nextHelper = DistributionHelper.withStockQuoteAndQuoteExpiration(underlyingQuote, expirationEntry.getQuoteExpiration());
            // Replaces the helper only on the first run or on a change that isSimilar rejects, so
            // observers are not notified for insignificant differences.
            if (null == previousHelper || !DistributionHelper.isSimilar(previousHelper, nextHelper)) {
                setDistributionHelper(nextHelper);
            }
        }
    }

    private void updatePriceRange() {
        // Asynchronous: the range is set when the future completes, which may be after the rest of
        // update() has finished.
        quotePriceRangeState.calculateRange(expirationEntry.getUnderlyingQuote(), expirationEntry.getExpiration()).thenAccept(this::setPriceRange);
    }

    private void updateStrikes() {
        final double lastPrice = underlyingQuote.getLast();
        // The strike nearest the last price becomes the at-the-money strike; updateInTheMoney
        // depends on this value being set first.
        final OptionStrike atTheMoneyStrike = expirationEntry.getExpiration().strikeClosestTo(lastPrice);

        expirationEntry.setAtTheMoneyStrikePrice(atTheMoneyStrike.getStrikePrice());

        // Flags every strike row separately for calls and puts against the current last price.
        ListIterator<ProTableStrikeEntry> iter = expirationEntry.getStrikeEntries().listIterator();
        while (iter.hasNext()) {
            ProTableStrikeEntry strikeEntry = iter.next();
            final double strikePrice = strikeEntry.getOptionStrike().getStrikePrice();
            strikeEntry.setCallInTheMoney(OptionUtil.isInTheMoney(OptionType.CALL, strikePrice, lastPrice));
            strikeEntry.setPutInTheMoney(OptionUtil.isInTheMoney(OptionType.PUT, strikePrice, lastPrice));
        }
    }

    private void updateUnderlyingLast() {
        final UnderlyingQuote underlyingQuote = expirationEntry.getUnderlyingQuote();

        setUnderlyingLastDirection(underlyingQuote.getLastDirection());
        setUnderlyingLastPrice(underlyingQuote.getLast());
    }

    void updateInTheMoney() {
        final double lastPrice = underlyingQuote.getLast();
        final double atTheMoneyStrikePrice = expirationEntry.getAtTheMoneyStrikePrice();

        // Exact equality: a last price of 100.0 on a 100 strike sets the split, while 100.01 does
        // not.
        setInTheMoneySplit(lastPrice == atTheMoneyStrikePrice);
    }

    @JsMethod
    public double pixelOffsetByRowHeight(final double rowHeight) {
        // One row is added to the index, e.g. index 2 with 24 px rows gives 72.
        return (double)(expirationEntry.getIndex() + 1) * rowHeight;
    }

    @JsMethod
    public double pixelHeightByRowHeight(final double rowHeight) {
        // E.g. 15 strike rows at 24 px give 360.
        return (double)expirationEntry.getStrikeEntries().size() * rowHeight;
    }

    @JsMethod
    public double priceToPixelOffsetByRowHeight(final double price, final double rowHeight) {
        // The third argument inverts the mapping when strikes are listed in descending order,
        // matching the table's row order.
        return expirationEntry.getExpirationRange().priceToPixelOffsetByCellSize(price, rowHeight, !manager.isStrikePricesAscending());
    }

    private void setDistributionHelper(final DistributionHelper helper) {
        distributionHelper.set(helper);
    }

    @JsProperty
    public DistributionHelper getDistributionHelper() {
        return distributionHelper.get();
    }

    @JsMethod
    public ReadOnlyProperty<DistributionHelper> distributionHelperProperty() {
        return distributionHelper.getReadOnlyProperty();
    }

    private void setPriceRange(QuotePriceRange range) {
        priceRange.set(range);
    }

    @JsProperty
    public QuotePriceRange getPriceRange() {
        return priceRange.get();
    }

    @JsMethod
    public ReadOnlyProperty<QuotePriceRange> priceRangeProperty() {
        return priceRange.getReadOnlyProperty();
    }

    private void setUnderlyingLastDirection(NumericDirection lastDirection) {
        underlyingLastDirection.set(lastDirection);
    }

    @JsProperty
    public NumericDirection getUnderlyingLastDirection() {
        return underlyingLastDirection.get();
    }

    @JsMethod
    public ReadOnlyProperty<NumericDirection> underlyingLastDirectionProperty() {
        return underlyingLastDirection.getReadOnlyProperty();
    }

    void setUnderlyingLastPrice(double lastPrice) {
        underlyingLastPrice.setValue(lastPrice);
    }

    @JsProperty
    public double getUnderlyingLastPrice() {
        return underlyingLastPrice.getValue();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty underlyingLastPriceProperty() {
        return underlyingLastPrice.getReadOnlyProperty();
    }

    public boolean getInTheMoneySplit() {
        return inTheMoneySplit.getValue();
    }

    private void setInTheMoneySplit(boolean isSplit) {
        inTheMoneySplit.setValue(isSplit);
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty inTheMoneySplitProperty() {
        return inTheMoneySplit.getReadOnlyProperty();
    }

    /**
     * Calculate the y-offset of the call line from the top of the expiration entry
     *
     * @param rowHeight Height of individual strike table rows
     * @return Distance from top of expiration table view
     */
    @JsMethod
    public double calculateCallLineTopOffset(double rowHeight) {
        // Line is centered vertically on the row of the underlying's last price
        double callLineOffset = Math.round(priceToPixelOffsetByRowHeight(getUnderlyingLastPrice(), 1.0)) * rowHeight - rowHeight / 2;
        // The at-the-money strike is tested against the last price to decide which way the call
        // line shifts when the lines are split.
        boolean callInTheMoney = OptionUtil.isInTheMoney(OptionType.CALL, expirationEntry.getAtTheMoneyStrikePrice(), getUnderlyingLastPrice());

        // Only when the last price equals the at-the-money strike are the call and put lines
        // pushed a row apart. Ascending order moves an in-the-money call up one row; descending
        // order moves an out-of-the-money call down one row.
        if (getInTheMoneySplit()) {
            if (manager.isStrikePricesAscending()) {
                //noinspection SuspiciousNameCombination
                callLineOffset += callInTheMoney ? -rowHeight : 0;
            } else {
                callLineOffset += callInTheMoney ? 0 : rowHeight;
            }
        }

        return callLineOffset;
    }

    /**
     * Calculate the y-offset of the put line from the top of the expiration entry
     *
     * @param rowHeight Height of individual strike table row
     * @return Distance from top of expiration table view
     */
    @JsMethod
    public double calculatePutLineTopOffset(double rowHeight) {
        // Same base position as the call line: the rounded row of the last price, scaled, minus
        // half a row.
        double putLineOffset = Math.round(priceToPixelOffsetByRowHeight(getUnderlyingLastPrice(), 1.0)) * rowHeight - rowHeight / 2;
        boolean putInTheMoney = OptionUtil.isInTheMoney(OptionType.PUT, expirationEntry.getAtTheMoneyStrikePrice(), getUnderlyingLastPrice());

        // Mirrors the call-line shift. Ascending order moves an out-of-the-money put down a row;
        // descending order moves an in-the-money put up a row.
        if (getInTheMoneySplit()) {
            if (manager.isStrikePricesAscending()) {
                //noinspection SuspiciousNameCombination
                putLineOffset += putInTheMoney ? 0 : rowHeight;
            } else {
                putLineOffset += putInTheMoney ? -rowHeight : 0;
            }
        }

        return putLineOffset;
    }

}
