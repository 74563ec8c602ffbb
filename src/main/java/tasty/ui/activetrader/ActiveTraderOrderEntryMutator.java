/*
 * Changes the Active Trader order quantity in step-sized jumps and sets that step from user text.
 * Increment and decrement read the quantity from the manager's ActiveTraderState, move it by the
 * manager's quantity step, snap it to a multiple of the step and write it back to the same state.
 */
package tasty.ui.activetrader;

import com.dough.boule.BouleObject;
import com.dough.parser.QuantityUtil;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import jsinterop.annotations.JsMethod;

import tasty.common.Quantity;

public class ActiveTraderOrderEntryMutator extends BouleObject {
    private final ActiveTraderManager manager;
    private final ActiveTraderState activeTraderState;

    @AssistedInject
    public ActiveTraderOrderEntryMutator(@Assisted ActiveTraderManager manager) {
        this.manager = manager;
        this.activeTraderState = manager.getActiveTraderState();
    }

    @JsMethod
    public void incrementQuantity() {
        Quantity nextQuantity = nextIncrementQuantity(activeTraderState.getQuantity(), Quantity.from(manager.getQuantityStep()));
        activeTraderState.setQuantity(nextQuantity);
    }

    @JsMethod
    public void decrementQuantity() {
        Quantity nextQuantity = nextDecrementQuantity(activeTraderState.getQuantity(), Quantity.from(manager.getQuantityStep()));
        activeTraderState.setQuantity(nextQuantity);
    }

    @JsMethod
    public void setQuantityStepFromInput(String input) {
        // Null input is rejected; a negative parsed step falls back to 1, while zero is stored as
        // is, which makes increment and decrement leave the quantity unchanged.
        if (null == input) {
            throw new NullPointerException("Quantity Step cannot be null");
        }
        Quantity quantityStep = Quantity.from(QuantityUtil.cleanInput(input));
        if (quantityStep.isLessThan(0L)) {
            manager.setQuantityStep(1);
            return;
        }
        manager.setQuantityStep(quantityStep.getValue().intValue());
    }

    private Quantity nextIncrementQuantity(Quantity currentQuantity, Quantity quantityStep) {
        // A step below 1 leaves the quantity as is. With step 5, 7 becomes 12, remainder 2, result
        // 10; 10 becomes 15 with no remainder.
        if (quantityStep.isLessThan(1L)) {
            return currentQuantity;
        }
        // Now we add the quantityStep
        Quantity nextQuantity = currentQuantity.add(quantityStep);
        // If remainder isn't zero, subtract it to round down to a multiple of the step
        Quantity remainder = Quantity.from(nextQuantity.getValue().remainder(quantityStep.getValue()));
        if (!remainder.isZero()) {
            nextQuantity = nextQuantity.subtract(remainder);
        }
        return nextQuantity;
    }

    private Quantity nextDecrementQuantity(Quantity currentQuantity, Quantity quantityStep) {
        if (quantityStep.isLessThan(1L)) {
            return currentQuantity;
        }
        // A quantity already below one step is left alone rather than pushed to zero or below.
        if (currentQuantity.isLessThan(quantityStep)) {
            return currentQuantity;
        }
        // Now we subtract the quantityStep
        Quantity nextQuantity = currentQuantity.subtract(quantityStep);
        // The result never drops below one step: with step 5, 8 gives 3, which is raised to 5.
        if (nextQuantity.isLessThan(quantityStep)) {
            return quantityStep;
        }
        // If remainder isn't zero, round up to the next multiple of the step
        Quantity remainder = Quantity.from(nextQuantity.getValue().remainder(quantityStep.getValue()));
        // Rounds up to the next multiple: with step 5, 12 gives 7, remainder 2, plus 3 makes 10.
        if (!remainder.isZero()) {
            nextQuantity = nextQuantity.add(quantityStep.subtract(remainder));
        }
        return nextQuantity;
    }
}
