/*
 * Extends the bond row so that it takes its details from a fixed-income instruments service and
 * also holds a settlement price. The constructor issues two independent asynchronous requests, one
 * for the details and one for the settlement price. Each request writes only its own property when
 * it completes, so the order in which they finish does not matter.
 */
package tasty.ui.position.model;

import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.model.SettlementPrice;
import com.dough.service.FixedIncomeInstrumentsService;
import com.dough.service.SettlementPricesService;
import com.dough.trade.model.PositionEntry;

import jsinterop.annotations.JsMethod;

public class FixedIncomePositionRowEntry extends BondPositionTablePositionRowEntry {

    public enum Property implements Key {
        settlementPrice
    }

    private final BouleReadOnlyWrapperProperty<SettlementPrice> settlementPrice =
        new BouleReadOnlyWrapperProperty<>(this, Property.settlementPrice);

    public FixedIncomePositionRowEntry(PositionEntry positionEntry,
                                       FixedIncomeInstrumentsService fixedIncomeInstrumentsService,
                                       SettlementPricesService twSettlementPricesService) {
        // Uses the protected constructor, so no bond-details fetch or description listener is set
        // up here.
        super(positionEntry);

        fixedIncomeInstrumentsService.getFixedIncomeDetails(positionEntry.getSecurity()).thenAccept(bondDetails -> {
            setBondDetails(bondDetails);
            // The description is written only for non-null details; a null result leaves it
            // unchanged.
            if(bondDetails != null) {
                setDescription(bondDetails.getDescription());
            }
        });

        twSettlementPricesService.getSettlementPrice(positionEntry.getSecurity()).thenAccept(this::setSettlementPrice);
    }

    public SettlementPrice getSettlementPrice() {
        return settlementPrice.get();
    }

    @JsMethod
    public ReadOnlyProperty<SettlementPrice> settlementPriceProperty() {
        return settlementPrice.getReadOnlyProperty();
    }

    void setSettlementPrice(SettlementPrice newValue) {
        this.settlementPrice.set(newValue);
    }
}
