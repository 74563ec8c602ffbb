/*
 * Keeps a display string in step with one price of whichever order entry the orderEntry property
 * currently holds, and lets the UI change that price by typed input or by fixed steps.
 * priceSupplier picks which price property of an entry is used, so one class can serve different
 * prices of a bracket. When the entry changes, the listener on the old entry's price is torn down
 * and a new one is attached, so text only ever follows the current entry. Stepping goes through
 * the manager's PriceStepConfig and first switches the manager to price input mode.
 */
package tasty.ui.orderentry.complex.bracket;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.util.QuotePriceFormatter;

import java.util.function.Function;

import jsinterop.annotations.JsMethod;

import tasty.common.util.NumberUtil;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;

public class BracketPriceStepHelper extends BouleObject {
    /**
     * Multiple handed to the step config for a large step; a normal step uses 1.
     */
    private static final int LARGE_MULTIPLE = 10;
    private final BracketOrderEntryManager manager;
    private final ReadOnlyProperty<OrderEntry> orderEntry;
    private final Function<OrderEntry, BouleDoubleProperty> priceSupplier;
    private final BouleReadOnlyWrapperProperty<String> text = new BouleReadOnlyWrapperProperty<>(this, Property.text);
    /**
     * Subscription to the current entry's price, kept so it can be torn down when the entry
     * changes; otherwise an old entry could still overwrite text.
     */
    private TearDownable priceListener;

    public BracketPriceStepHelper(BracketOrderEntryManager manager, ReadOnlyProperty<OrderEntry> orderEntry, Function<OrderEntry, BouleDoubleProperty> priceSupplier) {
        this.manager = manager;
        this.orderEntry = orderEntry;
        this.priceSupplier = priceSupplier;

        // The listener is added before the first call so no later change is missed, and the direct
        // call covers the value already present at construction.
        orderEntry.addListener((oldVal, newVal) -> handleOrderEntryChange(newVal));
        handleOrderEntryChange(orderEntry.get());
    }

    protected void handleOrderEntryChange(OrderEntry newVal) {
        // Dropping the previous subscription first ensures at most one price is observed at a
        // time.
        if (null != priceListener) {
            priceListener.tearDown();
            priceListener = null;
        }

        if (null != newVal) {
            BouleDoubleProperty price = priceSupplier.apply(newVal);
            priceListener = price.addSimpleListener(value -> updateText(newVal, value));
            updateText(newVal, price.getValue());
        } else {
            // With no order entry there is no price to format, so a placeholder is shown.
            setText("--");
        }
    }

    private void updateText(OrderEntry newVal, Double value) {
        setText(toText(value, newVal));
    }

    @JsMethod
    public void updatePriceFromInput(String input) {
        OrderEntry orderEntry = getOrderEntry();
        if (null == orderEntry) {
            return;
        }

        BouleDoubleProperty price = priceSupplier.apply(orderEntry);
        // The input is parsed in the context of the entry. When the result is not a real number
        // the price is left unchanged, so bad input is ignored without an error.
        double rawPrice = QuotePriceFormatter.formatToDouble(input, orderEntry);
        if (NumberUtil.isReal(rawPrice)) {
            price.setValue(rawPrice);
        }
    }

    private OrderEntry getOrderEntry() {
        return orderEntry.get();
    }

    private PriceStepConfig getPriceStepConfig() {
        return manager.getPriceStepConfig();
    }

    private void stepPrice(boolean increment, int multiple) {
        OrderEntry orderEntry = getOrderEntry();
        // An empty entry has nothing to step, so the manager's input mode is also left alone.
        if (OrderEntryUtil.isEmpty(orderEntry)) {
            return;
        }

        // Stepping counts as editing the price, so the manager is switched to price input before
        // the value changes.
        manager.setInputMode(BracketOrderEntryManager.InputMode.PRICE);

        BouleDoubleProperty price = priceSupplier.apply(orderEntry);
        PriceStepConfig priceStepConfig = getPriceStepConfig();
        // Complex orders can step differently, so the flag is passed to the config together with
        // the multiple.
        boolean complexOrder = PriceStepConfig.isComplexOrder(orderEntry);
        double current = price.getValue();
        double next = increment ? priceStepConfig.increment(current, complexOrder, multiple) : priceStepConfig.decrement(current, complexOrder, multiple);
        price.setValue(next);
    }

    /**
     * For example, decrement(true) passes 10 and decrement(false) passes 1.
     */
    private static int getMultiple(boolean largeStep) {
        return largeStep ? LARGE_MULTIPLE : 1;
    }

    @JsMethod
    public void increment(boolean largeStep) {
        stepPrice(true, getMultiple(largeStep));
    }

    @JsMethod
    public void decrement(boolean largeStep) {
        stepPrice(false, getMultiple(largeStep));
    }

    /**
     * Formatting depends on the entry, so the same value can render differently for different
     * entries.
     */
    private String toText(double value, OrderEntry orderEntry) {
        return QuotePriceFormatter.format(value, orderEntry);
    }

    public String getText() {
        return text.get();
    }

    @JsMethod
    public ReadOnlyProperty<String> textProperty() {
        return text.getReadOnlyProperty();
    }

    private void setText(String text) {
        this.text.set(text);
    }

    enum Property implements Key {
        text
    }
}
