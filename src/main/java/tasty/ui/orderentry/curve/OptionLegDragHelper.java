/*
 * Lets the user drag an option leg across the strike ruler to move it to another strike in the
 * same expiration. handleDragStart captures the leg and builds the candidate strikes.
 * handleDragChange turns each pointer position into a price and swaps the leg's security for the
 * closest candidate. handleDragEnd clears both fields. The two fields carry the drag between these
 * calls, so the calls must come in that order, and a non-null leg marks a drag in progress.
 */
package tasty.ui.orderentry.curve;

import com.dough.orderEntry.util.OrderEntryMutationUtil;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.util.NumericFindingMode;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

@Reusable
public class OptionLegDragHelper implements OrderLegDragHelper
{
    /* Members */

    private OrderEntryLeg orderLeg;
    /**
     * Null outside a drag, and handleDragChange does nothing while it is null.
     */
    private List<OptionStrike> availableOptionStrikes;

    /* Injected */

    private final OrderEntryManager orderEntryManager;
    private final OrderEntryOptionChainState optionChainState;
    private final CurveTicksState curveTicksState;

    /* Constructor */

    @Inject
    public OptionLegDragHelper(
            final OrderEntryManager orderEntryManager,
            final OrderEntryOptionChainState optionChainState,
            final CurveTicksState curveTicksState)
    {
        this.orderEntryManager = orderEntryManager;
        this.optionChainState = optionChainState;
        this.curveTicksState = curveTicksState;
    }

    /* Public */

    @Override
    public void handleDragStart(final OrderEntryLeg orderLeg)
    {
        // The leg is stored before the null check, so passing null also leaves isDragging
        // reporting false.
        this.orderLeg = orderLeg;

        if(null == orderLeg)
        {
            return;
        }

        // All legs of the current order are passed along with a one-element set holding the
        // dragged leg. Strikes whose security is in the returned set are skipped below, so they
        // are never offered as targets.
        final Set<Security> securitiesToAvoid = OrderEntryMutationUtil.findSecuritiesToAvoid(orderEntryManager.getOrderEntry().getLegs(), Collections.singleton(orderLeg));
        final OptionExpiration optionExpiration = optionChainState.findOptionExpirationBySecurity(orderLeg.getSecurity());
        // With no matching expiration in the chain there are no strikes to offer, so the drag is
        // cancelled at once and isDragging turns false.
        if(null == optionExpiration)
        {
            handleDragEnd();
            return;
        }

        // We copy the currently available option strikes, and filter out the ones
        // that we need to avoid.

        availableOptionStrikes = new ArrayList<>();
        final OptionType optionType = orderLeg.getCallOrPut();
        // Each strike is tested by its security on the leg's own side, call or put, so a strike is
        // dropped only when that side is in the avoid set.
        for(final OptionStrike strike : optionExpiration.getStrikes())
        {
            if(securitiesToAvoid.contains(strike.getSecurity(optionType)))
            {
                continue;
            }

            availableOptionStrikes.add(strike);
        }
    }

    @Override
    public void handleDragChange(
            final double x,
            final double cellWidth)
    {
        if(null == availableOptionStrikes)
        {
            return;
        }

        final StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
        double price = rulerRange.pixelOffsetToPriceByCell(x, cellWidth);

        // Find the closest strike among the available strikes.
        // These strikes omit the ones we need to avoid.

        final OptionStrike optionStrike = NumericFindingMode.CLOSEST.findObject(availableOptionStrikes, price, OptionExpiration.STRIKE_FINDER);
        // A null match leaves the leg on its current security.
        if(null == optionStrike)
        {
            return;
        }

        // The leg keeps its call or put side and only the strike changes. The change is applied on
        // every move, not just when the drag ends.
        final Security nextSecurity = optionStrike.getSecurity(orderLeg.getCallOrPut());
        orderLeg.setSecurity(nextSecurity);
    }

    @Override
    public void handleDragEnd()
    {
        this.orderLeg = null;
        this.availableOptionStrikes = null;
    }

    @Override
    public boolean isDragging()
    {
        return orderLeg != null;
    }

    @Override
    public boolean isDraggable()
    {
        // Option legs can be dragged whenever an existing order is not being edited, whatever the
        // number of legs.
        return !orderEntryManager.isEditOrder();
    }
}
