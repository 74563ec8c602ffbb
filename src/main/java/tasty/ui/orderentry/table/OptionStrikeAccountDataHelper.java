/*
 * Observable holder of one strike's account data, filled in by the manager: the security it stands
 * for, the summed working remaining quantity, and the position quantity and type. The helper
 * itself derives the hasWorkingLeg and hasPositionEntry flags from the two quantities, so setting
 * a quantity fires its own change event and then, if the flag changes, a second one.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;

import tasty.common.Quantity;

public class OptionStrikeAccountDataHelper extends BouleObject {

    public enum Property implements Key { 
        security,
        hasWorkingLeg, 
        hasPositionEntry, 
        workingLegRemainingQuantity, 
        positionEntryQuantity 
    }
    
    /**
     * Used only to unregister in tearDown, after which it is cleared.
     */
    private OptionSecuritiesAccountDataManager manager;
    private Security security;
    private boolean hasWorkingLeg;
    private boolean hasPositionEntry;
    private Quantity workingLegRemainingQuantity;
    private Quantity positionEntryQuantity;
    private PositionType positionType;
    
    /**
     * These self-observers keep each boolean flag equal to "quantity greater than zero". For
     * example, setting the position quantity to ZERO turns hasPositionEntry false.
     */
    public OptionStrikeAccountDataHelper(OptionSecuritiesAccountDataManager manager) {
        this.manager = manager;
        this.addObserver(Property.positionEntryQuantity, new Observer<ChangeEvent>() {
            @Override
            public void observe(ChangeEvent event) {
                setHasPositionEntry(getPositionEntryQuantity().isGreaterThanZero());
            }
        });
        this.addObserver(Property.workingLegRemainingQuantity, new Observer<ChangeEvent>() {
            @Override
            public void observe(ChangeEvent event) {
                setHasWorkingLeg(getWorkingLegRemainingQuantity().isGreaterThanZero());
            }
        });
    }
    
    /**
     * Unregisters from the manager so its updaters stop writing to this helper.
     */
    @Override
    public void tearDown() {
        super.tearDown();
        manager.teardownStrikeHelper(this);
        manager = null;
    }
    
    public Security getSecurity() {
        return security;
    }
    public void setSecurity(Security security) {
        ChangeEvent event = willTrigger(Property.security, this.security, security);
        this.security = security;
        trigger(event);
    }
    public boolean hasWorkingLeg() {
        return hasWorkingLeg;
    }
    /**
     * Private because the flag is only derived from the working quantity by the constructor's
     * observer.
     */
    private void setHasWorkingLeg(boolean hasWorkingLeg) {
        ChangeEvent event = willTrigger(Property.hasWorkingLeg, this.hasWorkingLeg, hasWorkingLeg);
        this.hasWorkingLeg = hasWorkingLeg;
        trigger(event);
    }
    public boolean hasPositionEntry() {
        return hasPositionEntry;
    }
    private void setHasPositionEntry(boolean hasPositionEntry) {
        ChangeEvent event = willTrigger(Property.hasPositionEntry, this.hasPositionEntry, hasPositionEntry);
        this.hasPositionEntry = hasPositionEntry;
        trigger(event);
    }
    public Quantity getWorkingLegRemainingQuantity() {
        return workingLegRemainingQuantity;
    }
    public void setWorkingLegRemainingQuantity(Quantity workingLegRemainingQuantity) {
        ChangeEvent event = willTrigger(Property.workingLegRemainingQuantity, this.workingLegRemainingQuantity, workingLegRemainingQuantity);
        this.workingLegRemainingQuantity = workingLegRemainingQuantity;
        trigger(event);
    }
    public Quantity getPositionEntryQuantity() {
        return positionEntryQuantity;
    }
    public void setPositionEntryQuantity(Quantity positionEntryQuantity) {
        ChangeEvent event = willTrigger(Property.positionEntryQuantity, this.positionEntryQuantity, positionEntryQuantity);
        this.positionEntryQuantity = positionEntryQuantity;
        trigger(event);
    }
    public PositionType getPositionType() {
        return positionType;
    }
    /**
     * A plain assignment with no change event, so observers see the new type only through the
     * quantity change the manager fires right after it.
     */
    public void setPositionType(PositionType positionType) {
        this.positionType = positionType;
    }
    
}
