/*
 * Keeps a DistributionHelper built from the underlying quote and an option expiration chosen for
 * the curve, and rebuilds it whenever its inputs change. Every input change only schedules the
 * throttled update: the loading-ready signal, the selected option chain, the structure and market
 * trackers, the hover expiration and the current position entries array. The update picks a target
 * date from the order legs or the positions, maps it onto the chain with FLOOR mode, lets a
 * hovered expiration override that match, and then replaces the helper. When the order entry is
 * not ready or has no chain, clear drops the closest expiration and the helper.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.math.util.DistributionHelper;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.pop.PopService;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.util.NumericFindingMode;

import dagger.Reusable;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;

@Reusable
public class CurveDistributionState
extends BouleObject
{
    private final OrderEntryLoadingState loadingState;
    private final OrderEntryOptionChainState optionChainState;
    private final StructureChangedTracker structureChangedTracker;
    /**
     * Throttled wrapper around update; every observer below calls schedule on it rather than
     * calling update directly.
     */
    private final RunLoopUpdater scheduler;

    /**
     * Chain expiration matched to the date from determineExpirationDate; cleared to null by clear.
     */
    private OptionExpiration closestOptionExpiration;
    /**
     * Set from JavaScript while the user hovers an expiration; when non-null it wins over the
     * closest match.
     */
    private OptionExpiration hoverOptionExpiration;
    /**
     * The expiration the helper is built from: the hover value if set, otherwise the closest
     * match.
     */
    private OptionExpiration targetOptionExpiration;
    private final BouleReadOnlyWrapperProperty<DistributionHelper> distributionHelper =
        new BouleReadOnlyWrapperProperty<>(this, CurveDistributionState.Property.distributionHelper);
    /**
     * Positions for the current underlying; the scheduler observes this array so position changes
     * also trigger an update.
     */
    private BouleArray<PositionEntry> positionEntries;

    @Inject
    public CurveDistributionState(OrderEntryLoadingState loadingState,
                                  OrderEntryOptionChainState optionChainState,
                                  RunLoop runLoop,
                                  StructureChangedTracker structureChangedTracker,
                                  MarketChangedTracker marketChangedTracker,
                                  UnderlyingPositionEntriesMapManager positionEntriesMapManager)
    {
        this.loadingState = loadingState;
        this.optionChainState = optionChainState;
        this.structureChangedTracker = structureChangedTracker;
        scheduler = RunLoopUpdater.wrap(runLoop.throttle(33L, this::update));

        // Clears first so that no helper from the previous order stays visible. If there is no
        // underlying security, the earlier positionEntries array is kept.
        loadingState.addObserver(OrderEntryLoadingState.Property.ready, event -> {
            clear();
            scheduler.schedule();

            Security underlyingSecurity = loadingState.getUnderlyingSecurity();
            if (null == underlyingSecurity) return;

            final BouleArray<PositionEntry> positionEntries = positionEntriesMapManager.get(underlyingSecurity);
            setPositionEntries(positionEntries);

        });
        // Sources that can change the chosen expiration or the quote, so any of them reschedules
        // the update.
        scheduler.on(optionChainState, OrderEntryOptionChainState.Property.selectedOptionChain)
                 .on((BaseChangedEventer) structureChangedTracker)
                 .on((BaseChangedEventer) marketChangedTracker)
                 .on(this, Property.hoverOptionExpiration);

        // The before-observer runs while the field still holds the old array, so the scheduler
        // stops listening to it before the swap.
        addBeforeObserver(Property.positionEntries, e -> {
            scheduler.off(positionEntries);
        });
        addObserver(Property.positionEntries, e -> {
            // A null array gives nothing to observe, so no update is scheduled here; the ready
            // observer has already scheduled one.
            if (null == positionEntries) return;
            scheduler.on(positionEntries);
            scheduler.schedule();
        });
    }

    /**
     * Fallback order: an empty or stock-only order uses positions; otherwise the opening option
     * legs, then all legs, then the default date. For example, an order that only closes legs has
     * no opening option legs, so its date comes from all the legs.
     */
    public Date determineExpirationDate()
    {
        long now = System.currentTimeMillis();
        OrderEntry orderEntry = structureChangedTracker.getOrderEntry();
        if (OrderEntryUtil.isEmpty(orderEntry) || orderEntry.isStockOnly())
        {
            return determineExpirationDateFromPositions(now);
        }
        BouleArray<OrderEntryLeg> legs = orderEntry.getLegs();
        List<OrderEntryLeg> openLegs = SecurityEntriesUtil.getOpeningOptionLegs(legs);
        if (!openLegs.isEmpty())
        {
            // If the helper finds no qualifying opening leg for the given time, control falls
            // through to the search over all legs.
            OrderEntryLeg leg = SecurityEntriesUtil.getEntryLowestExpirationDate(openLegs, now);
            if (null != leg) return leg.getExpirationDate();
        }
        OrderEntryLeg leg = SecurityEntriesUtil.getEntryLowestExpirationDate(legs, now);
        if (null != leg) return leg.getExpirationDate();
        return PopService.createDefaultExpirationDate();
    }

    /**
     * An absent or empty position array and a search that finds no entry both give the default
     * date.
     */
    private Date determineExpirationDateFromPositions(long now)
    {
        BouleArray<PositionEntry> positionEntries = getPositionEntries();
        if (!CollectionUtil.isPresent(positionEntries)) return PopService.createDefaultExpirationDate();

        PositionEntry entry = SecurityEntriesUtil.getEntryLowestExpirationDate(positionEntries, now);
        if (null == entry) return PopService.createDefaultExpirationDate();

        return entry.getExpirationDate();
    }

    public void update()
    {
        // Both conditions are needed because the rest of the method reads the selected chain and
        // the underlying quote.
        if (!loadingState.isReady() ||
            null == optionChainState.getSelectedOptionChain())
        {
            clear();
            return;
        }

        Date targetExpiration = determineExpirationDate();
        OptionChain optionChain = optionChainState.getSelectedOptionChain();
        // Returns null when the chain has no match, which then leaves the target null unless an
        // expiration is hovered.
        OptionExpiration nearestExpiration = optionChain.findNearestExpiration(targetExpiration, NumericFindingMode.FLOOR);
        setClosestOptionExpiration(nearestExpiration);

        // A hovered expiration takes precedence over the nearest one
        OptionExpiration targetOptionExpiration = null == hoverOptionExpiration ? nearestExpiration : hoverOptionExpiration;
        setTargetOptionExpiration(targetOptionExpiration);
        // With no target expiration, the existing helper is left as it was and is not cleared.
        if (null == targetOptionExpiration) return;

        // Reads the targetOptionExpiration field, so setTargetOptionExpiration above must run
        // first.
        determineNextDistributionHelper();
    }

    private void determineNextDistributionHelper()
    {
        DistributionHelper previousHelper = getDistributionHelper();
        DistributionHelper nextHelper = DistributionHelper.withStockQuoteAndOptionExpiration(loadingState.getUnderlyingQuote(),
                targetOptionExpiration);
        // Skipping a similar helper avoids a change event and a redraw for every small quote tick;
        // a null previous helper is always replaced.
        if (null != previousHelper && DistributionHelper.isSimilar(previousHelper, nextHelper)) return;
        setDistributionHelper(nextHelper);
    }

    /**
     * The hover, target and position fields are kept, so a hovered expiration survives a reload of
     * the order entry.
     */
    private void clear()
    {
        setClosestOptionExpiration(null);
        setDistributionHelper(null);
    }

    public OptionExpiration getClosestOptionExpiration()
    {
        return closestOptionExpiration;
    }

    public void setClosestOptionExpiration(OptionExpiration closestOptionExpiration)
    {
        // Only this setter returns early on an equal value; the hover, target and position setters
        // fire an event even when the value is unchanged.
        if (Objects.equals(closestOptionExpiration, this.closestOptionExpiration)) return;
        ChangeEvent event = willTrigger(Property.closestOptionExpiration,
                this.closestOptionExpiration, closestOptionExpiration);
        this.closestOptionExpiration = closestOptionExpiration;
        trigger(event);
    }

    public DistributionHelper getDistributionHelper()
    {
        return distributionHelper.get();
    }

    public ReadOnlyProperty<DistributionHelper> distributionHelperProperty()
    {
        return distributionHelper.getReadOnlyProperty();
    }

    /**
     * Private so that outside readers get only the read-only property, and the helper changes only
     * through update or clear.
     */
    private void setDistributionHelper(DistributionHelper distributionHelper)
    {
        this.distributionHelper.set(distributionHelper);
    }

    @JsProperty
    public OptionExpiration getHoverOptionExpiration()
    {
        return hoverOptionExpiration;
    }

    /**
     * A change here reschedules update through the observer set up in the constructor, and setting
     * null falls back to the closest expiration.
     */
    @JsProperty
    public void setHoverOptionExpiration(OptionExpiration hoverOptionExpiration)
    {
        ChangeEvent event = willTrigger(Property.hoverOptionExpiration,
                this.hoverOptionExpiration, hoverOptionExpiration);
        this.hoverOptionExpiration = hoverOptionExpiration;
        trigger(event);
    }

    public OptionExpiration getTargetOptionExpiration()
    {
        return targetOptionExpiration;
    }

    /**
     * Public, but each update run overwrites it with the hover value or the closest value.
     */
    public void setTargetOptionExpiration(OptionExpiration targetOptionExpiration)
    {
        ChangeEvent event = willTrigger(Property.targetOptionExpiration,
                this.targetOptionExpiration, targetOptionExpiration);
        this.targetOptionExpiration = targetOptionExpiration;
        trigger(event);
    }

    public BouleArray<PositionEntry> getPositionEntries()
    {
        return positionEntries;
    }

    /**
     * Fires the before- and after-observers that move the scheduler's subscription to the new
     * array.
     */
    public void setPositionEntries(BouleArray<PositionEntry> positionEntries)
    {
        ChangeEvent event = willTrigger(Property.positionEntries, this.positionEntries,
                positionEntries);
        this.positionEntries = positionEntries;
        trigger(event);
    }

    /**
     * Keys for the change events of this object; the constructor observes hoverOptionExpiration
     * and positionEntries itself.
     */
    public enum Property
    implements Key
    {
        closestOptionExpiration,
        distributionHelper,
        hoverOptionExpiration,
        targetOptionExpiration,
        quoteExpiration, positionEntries
    }
}
