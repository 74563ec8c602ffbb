/*
 * Wraps a PositionEntry as a curve-analysis row by tying the inherited row properties to the
 * position. Quantity, position type, gain, value per quantity and cost follow the position's own
 * properties through bindings. The security is copied once, and the account is fixed at
 * construction. For futures, cost is derived from the position instead of being taken from its
 * cost property.
 */
package tasty.ui.orderentry.curve.analysis;

import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.computed.DerivedProperty;
import com.dough.boule.computed.ImmutableProperty;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.PositionEntry;

import tasty.ui.profitability.ProfitLossGraphCalculator;

public class CurveAnalysisPositionEntry
        extends CurveAnalysisSecurityEntry {

    private final PositionEntry positionEntry;

    public CurveAnalysisPositionEntry(final PositionEntry positionEntry) {
        this.positionEntry = positionEntry;
        quantity.bind(positionEntry.quantityProperty());
        positionType.bind(positionEntry.positionTypeProperty());
        security.set(positionEntry.getSecurity());
        // The account is captured once, so a later change to the position's account does not show
        // here.
        account = (ReadOnlyProperty) ImmutableProperty.always(positionEntry.getAccount());
        if (positionEntry.isFutures()) {
            // Recomputed through ProfitLossGraphCalculator.adjustByTotalCost whenever quantity,
            // average price or position type changes, with Cost.ZERO passed as the initial value.
            cost.bind(new DerivedProperty(positionEntry, Property.cost, Cost.ZERO,
                    pos -> ProfitLossGraphCalculator.adjustByTotalCost((PositionEntry) pos, new CostBuilder()).toCost(),
                    new Key[]{PositionEntry.Property.quantity,
                    PositionEntry.Property.averagePrice,
                    PositionEntry.Property.positionType}));
        } else {
            cost.bind(positionEntry.costProperty());
        }
        gain.bind(positionEntry.gainProperty());
        currentValuePerQuantity.bind(positionEntry.currentValuePerQuantityProperty());
        // Unbinds cost, gain and value per quantity so they stop tracking the position once the
        // row is torn down.
        registerForTearDown(() -> {
            cost.unbind();
            gain.unbind();
            currentValuePerQuantity.unbind();
        });
    }

    private final ReadOnlyProperty<Account> account;

    @Override
    public ReadOnlyProperty<Account> accountProperty() {
        return account;
    }

    @Override
    public PositionEntry getSecurityEntry() {
        return positionEntry;
    }

}
