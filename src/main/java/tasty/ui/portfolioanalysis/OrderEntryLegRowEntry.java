/*
 * A portfolio-analysis row for one order-entry leg, priced from a quote snapshot taken when the
 * row is built. Quantity edits arrive from JavaScript as typed text, increment or decrement, and
 * all of them go through updateQuantity. Each change that is applied schedules a theo net-liq
 * recompute on the shared price slice group. For legs that are neither stock nor futures, a
 * quantity set on the first row under an expiration header is copied to every leg row of that
 * expiration.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.Nullable;

import com.dough.orderEntry.util.OrderEntryMutationUtil;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.pricing.TheoPricingInput;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.util.FractionalQuantityUtil;

import java.util.List;
import java.util.Optional;

import jsinterop.annotations.JsMethod;

import tasty.common.Quantity;
import tasty.common.util.ListUtil;

public class OrderEntryLegRowEntry extends SecurityEntryRowEntry {

    /**
     * quote price at creation of this entry, used to compute the total cost of the leg
     */
    private final double snapshotPrice;

    public OrderEntryLegRowEntry(PriceSliceGroup priceSliceGroup, Quote quote,
                                 OrderEntryLeg orderEntryLeg, TheoPricingInput theoPricingInput,
                                 OptionExpirationHeaderRowEntry expirationEntry) {
        super(priceSliceGroup, quote, theoPricingInput, OrderEntryUtil.clone(orderEntryLeg), expirationEntry);

        // Captured once, and getTotalCost reads only this value, so later quote updates never
        // change the leg's cost.
        snapshotPrice = quote.getMidOrLast();
    }

    @Override
    @Nullable
    public OrderEntryLeg getSecurityEntry() {
        return (OrderEntryLeg) securityEntry;
    }

    @Override
    Cost getTotalCost() {
        // A NaN snapshot yields zero cost instead of carrying NaN into the multiply.
        if (Double.isNaN(snapshotPrice)) {
            return Cost.ZERO;
        } else {
            OrderEntryLeg leg = getSecurityEntry();
            // For example, a snapshot of 2.50 with deliverable quantity 3 gives a cost of 7.50,
            // signed by the leg's cost effect.
            return Cost.create(snapshotPrice, leg.getCostEffect())
                    .multiply(leg.getDeliverableQuantity());
        }
    }

    /**
     * Copies only the action and the quantity into this row's leg; every other field is left
     * alone, and no theo recompute is scheduled here.
     */
    void updateOrderEntryLeg(OrderEntryLeg entry) {
        OrderEntryLeg orderEntryLeg = getSecurityEntry();
        orderEntryLeg.setAction(entry.getAction());
        orderEntryLeg.setQuantity(entry.getQuantity());
    }

    public void updateQuantity(Quantity quantity) {
        OrderEntryLeg orderEntrySecurityEntry = getSecurityEntry();
        // Returns early on a missing leg or an unchanged quantity, so no redundant net-liq
        // recompute is scheduled.
        if (orderEntrySecurityEntry == null || orderEntrySecurityEntry.getQuantity().equals(quantity)) {
            return;
        }

        AssetType assetType = orderEntrySecurityEntry.getAssetType();
        // Stock and futures legs change only their own row, whatever their position under an
        // expiration.
        if (assetType.isStock() || assetType.isFutures()) {
            orderEntrySecurityEntry.setQuantity(quantity);
            priceSliceGroup.scheduleTheoNetLiqChange();
            return;
        }

        // other legs: the first row of an expiration updates all of its legs

        if (null == getExpirationEntry()) {
            return;
        }
        List<OrderEntryLegRowEntry> rowEntries = getExpirationEntry().getOrderEntryLegRowEntries();
        // Say an expiration has three leg rows: setting 2 on the first row sets all three to 2,
        // while setting 2 on the second row changes only that row.
        if (this == ListUtil.getFirst(rowEntries)) {
            for (OrderEntryLegRowEntry row : rowEntries) {
                row.getSecurityEntry().setQuantity(quantity);
            }
        } else {
            orderEntrySecurityEntry.setQuantity(quantity);
        }

        priceSliceGroup.scheduleTheoNetLiqChange();
    }

    @JsMethod
    public String handleQuantityInput(String quantityText) {
        Optional<Quantity> quantityOptional = OrderEntryMutationUtil.parseAndValidateQuantity(quantityText);

        if (quantityOptional.isPresent()) {
            updateQuantity(quantityOptional.get());
        }

        // The current quantity text is returned even when parsing fails, so invalid input shows
        // the existing value again.
        return FractionalQuantityUtil.stringify(
                getSecurity(), getSecurityEntry().getQuantity());
    }

    @JsMethod
    public void incrementQuantity() {
        updateQuantity(getSecurityEntry().getQuantity().add(Quantity.ONE));
    }

    @JsMethod
    public void decrementQuantity() {
        Quantity decrementedQuantity = getSecurityEntry().getQuantity().subtract(Quantity.ONE);
        // Stops at one: decrementing from 1 gives 0, which is not greater than zero, so the call
        // is ignored.
        if (decrementedQuantity.isGreaterThan(Quantity.ZERO)) {
            updateQuantity(decrementedQuantity);
        }
    }

    double getSnapshotPrice() {
        return snapshotPrice;
    }
}
