package tasty.ui.orderentry.util;

import com.dough.boule.BouleProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.bind.OrderEntryLegToQuoteAdapter;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

/**
 * Respond to orderEntryLegProperty, actionProperty, and quoteProperty to set positionType and quote properties
 * on the {@link NaturalPriceHelper}, which itself is a simple class for producing a String suitable for
 * rendering the side natural for a {@link com.dough.trade.model.OrderEntryLeg} relative to a
 * {@link com.dough.trade.model.Quote}.
 */
public class OrderLegNaturalPriceHelper implements TearDownable {
    private final NaturalPriceHelper naturalPriceHelper;
    private final OrderEntryLegToQuoteAdapter quoteAdapter;
    private final Observer<ChangeEvent> actionObserver;
    private final WeakObserver<ChangeEvent> weakActionObserver;

    @Inject
    public OrderLegNaturalPriceHelper(NaturalPriceHelper naturalPriceHelper, OrderEntryLegToQuoteAdapter quoteAdapter) {
        this.naturalPriceHelper = naturalPriceHelper;
        this.quoteAdapter = quoteAdapter;
        this.actionObserver = (e) -> updatePositionType();
        this.weakActionObserver = new WeakObserver<>(actionObserver);
        // hook up straight-forward quoteProperty binding from adapter to helper
        naturalPriceHelper.quoteProperty().bind(quoteAdapter.quoteProperty());
        // hook up the more complicated leg change/action change listeners/observers
        quoteAdapter.orderEntryLegProperty().addListener((oldValue, newValue) -> {
            // move the action observer from the old leg to the new leg
            if (null != oldValue) {
                oldValue.actionProperty().removeObserver(weakActionObserver);
            }
            if (null != newValue) {
                newValue.actionProperty().addObserver(weakActionObserver);
            }
            // do the initial fetching straight away
            updatePositionType();
        });
    }

    // if quote changes, that's taken care of by binding
    // if action changes, update position type
    // if leg changes, hook up action changing stuff...
    private void updatePositionType() {
        final OrderEntryLeg orderEntryLeg = quoteAdapter.getOrderEntryLeg();
        naturalPriceHelper.setPositionType(null == orderEntryLeg ? null : orderEntryLeg.getPositionType());
    }

    @Override
    public void tearDown() {
        setOrderEntryLeg(null);
        naturalPriceHelper.tearDown();
        quoteAdapter.tearDown();
    }

    // get through to the quote adapter for the underlying leg
    @JsProperty
    public OrderEntryLeg getOrderEntryLeg() { return quoteAdapter.getOrderEntryLeg(); }

    @JsMethod
    public BouleProperty<OrderEntryLeg> orderEntryLegProperty() {
        return quoteAdapter.orderEntryLegProperty();
    }

    @JsProperty
    public void setOrderEntryLeg(OrderEntryLeg orderEntryLeg) {
        quoteAdapter.setOrderEntryLeg(orderEntryLeg);
    }

    public NaturalPriceHelper getNaturalPriceHelper() {
        return naturalPriceHelper;
    }

    @JsProperty
    public String getNaturalPriceText() {
        return naturalPriceHelper.getText();
    }

    @JsMethod
    public ReadOnlyProperty<String> naturalPriceTextProperty() {
        return naturalPriceHelper.textProperty();
    }
}
