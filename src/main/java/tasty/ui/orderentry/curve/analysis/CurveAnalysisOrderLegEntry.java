/*
 * Adapts one order-entry leg into a curve-analysis security entry. Quantity, position type and
 * security are bound to the leg's properties, and the account follows the current account. Cost
 * and gain are recomputed from market quotes by updateCosts, which runs whenever the market
 * tracker fires or the order's limit price changes. Both listeners are registered for tear-down
 * with this entry. Instances come from CurveAnalysisOrderLegEntryFactory, which supplies the leg
 * while injection supplies the rest.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.PriceUtil;
import com.dough.ui.orderEntry.MarketChangedTracker;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import tasty.common.Quantity;
import tasty.ui.account.UnifiedAccountsManager;

public class CurveAnalysisOrderLegEntry extends CurveAnalysisSecurityEntry {
    private final UnifiedAccountsManager unifiedAccountsManager;
    private final MarketChangedTracker marketChangedTracker;
    private final OrderEntryLeg orderEntryLeg;

    @AssistedInject
    public CurveAnalysisOrderLegEntry(UnifiedAccountsManager unifiedAccountsManager, MarketChangedTracker marketChangedTracker, @Assisted OrderEntryLeg orderEntryLeg) {
        // updateCosts is not called here, so cost and gain are not computed until the first
        // tracker or limit-price event.
        quantity.bind(orderEntryLeg.quantityProperty());
        positionType.bind(orderEntryLeg.positionTypeProperty());
        security.bind(orderEntryLeg.securityProperty());
        this.unifiedAccountsManager = unifiedAccountsManager;
        this.marketChangedTracker = marketChangedTracker;
        this.orderEntryLeg = orderEntryLeg;
        registerForTearDown(marketChangedTracker.addSimpleListener(event -> updateCosts()),
                orderEntryLeg.getOrderEntry().limitPriceProperty().addSimpleListener(price -> updateCosts()));
    }

    void updateCosts() {
        final Security security = getSecurity();
        OrderEntry orderEntry = marketChangedTracker.getOrderEntry();
        if (orderEntry == null)
            return;
        final double mid;
        final double opposite;
        // A single-leg order prices the leg at the order's limit price and uses the quote only for
        // the opposite side. With no quote, the opposite falls back to the limit price, so both
        // sides use the same price.
        if (orderEntry.isSingleLeg()) {
            mid = orderEntry.getLimitPrice();
            final Quote quote = security.getAssetType().isUnderlyingLike() ?
                    marketChangedTracker.getUnderlyingStockQuote() :
                    marketChangedTracker.getOptionQuoteMap().get(security);
            opposite = null == quote ?
                    mid :
                    PriceUtil.getOppositePrice(orderEntryLeg, quote);
        } else {
            if (security.getAssetType().isUnderlyingLike()) {
                final UnderlyingQuote underlyingStockQuote = marketChangedTracker.getUnderlyingStockQuote();
                // A multi-leg order with no underlying quote returns early and leaves the previous
                // cost and gain untouched. A missing option quote instead clears them via NaN.
                if (null == underlyingStockQuote)
                    return;
                mid = PriceUtil.getNaturalPrice(orderEntryLeg, underlyingStockQuote);
                opposite = PriceUtil.getOppositePrice(orderEntryLeg, underlyingStockQuote);
            } else {
                final OptionQuote optionQuote = marketChangedTracker.getOptionQuote(security);
                if (null == optionQuote) {
                    mid = Double.NaN;
                    opposite = Double.NaN;
                } else {
                    mid = PriceUtil.getNaturalPrice(orderEntryLeg, optionQuote);
                    opposite = PriceUtil.getOppositePrice(orderEntryLeg, optionQuote);
                }
            }
        }
        final CostEffect costEffect = orderEntryLeg.getCostEffect();
        final Quantity deliverableQuantity = orderEntryLeg.getDeliverableQuantity();
        // NaN marks a missing price. The cost becomes null, and the gain check below then also
        // sets gain to null.
        if (Double.isNaN(mid)) {
            setCost(null);
        } else {
            final Cost cost = Cost.create(mid, costEffect).multiply(deliverableQuantity);
            setCost(cost);
        }

        // Gain needs both a priced opposite side and a cost. The opposite cost uses the reversed
        // cost effect and the same deliverable quantity as the cost.
        if (Double.isNaN(opposite) || null == getCost()) {
            setGain(null);
        } else {
            final Cost oppositeCost = Cost.create(opposite, costEffect.getOpposite()).multiply(deliverableQuantity);
            setGain(getCost().adjust(oppositeCost));
        }
    }

    @Override
    public ReadOnlyProperty<Account> accountProperty() {
        return unifiedAccountsManager.currentAccountProperty();
    }

    @Override
    public OrderEntryLeg getSecurityEntry() {
        return orderEntryLeg;
    }
}
