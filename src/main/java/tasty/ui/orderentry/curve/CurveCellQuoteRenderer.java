/*
 * Renders one quote value for a curve cell and exposes the text and change direction as observable
 * properties. Setting a cell looks up the option quote for its first strike and option type.
 * Replacing the quote unsubscribes the old one and points the renderer at the new one. The
 * rendered field depends on the price mode and the buy side, and it is reselected on the run loop
 * after a change to either. Teardown clears the quote, which releases the last subscription.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.ui.boule.SimpleUiTextProperty;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiBouleRenderer;
import tasty.ui.boule.UiViewNumericDirectionAdapter;

public class CurveCellQuoteRenderer extends BouleObject {
  public enum Property implements Key {
    buySide,
    curveCell,
    quote,
    text,
    numericDirection
  }

  private final BouleBooleanProperty buySide = new BouleBooleanProperty(this, Property.buySide);
  private final BouleProperty<CurveCell> curveCell = new BouleProperty<>(this, Property.curveCell);
  private final BouleReadOnlyWrapperProperty<OptionQuote> quote = new BouleReadOnlyWrapperProperty<>(this, Property.quote);
  private final SimpleUiTextProperty<CurveCellQuoteRenderer> text = new SimpleUiTextProperty<>(this, Property.text);
  /**
   * The direction starts at SAME, so no change direction is shown before the renderer first
   * reports one.
   */
  private final BouleReadOnlyWrapperProperty<NumericDirection> numericDirection = new BouleReadOnlyWrapperProperty<>(this, Property.numericDirection, NumericDirection.SAME);
  private final RunLoopUpdater uiBouleFieldUpdater;

  private final QuoteService quoteService;
  /**
   * The renderer writes into this adapter, which forwards text and direction into this object's
   * properties; a null text becomes an empty string and clearing resets the direction to SAME.
   */
  private final UiViewNumericDirectionAdapter viewAdapter = new UiViewNumericDirectionAdapter() {
    @Override
    public void clearNumericDirection() {
      setNumericDirection(NumericDirection.SAME);
    }

    @Override
    public void setNumericDirection(NumericDirection numericDirection) {
      CurveCellQuoteRenderer.this.setNumericDirection(numericDirection);
    }

    @Override
    public void setText(CharSequence text) {
      CurveCellQuoteRenderer.this.setText(null == text ? "" : text.toString());
    }
  };

  private final UiBouleRenderer<UiViewNumericDirectionAdapter, Quote> renderer;

  @Inject
  public CurveCellQuoteRenderer(RunLoop runLoop, QuoteService quoteService, CurveVisibleState visibleState) {
    // Only the price-mode property of the visible state is used, so the package-private
    // constructor can be given any mode property directly.
    this(runLoop, quoteService, visibleState.priceModeProperty());
  }

  CurveCellQuoteRenderer(RunLoop runLoop, QuoteService quoteService, ReadOnlyProperty<CurveCellPriceMode> priceModeProperty) {
    this.quoteService = quoteService;

    renderer = new UiBouleRenderer<>(runLoop, viewAdapter);
    registerForTearDown(renderer);

    // Each new cell triggers a fresh quote lookup, and a null or empty cell clears the quote.
    curveCell.addSimpleListener(value -> updateQuote((CurveCell) value));
    // The old quote is unsubscribed before the renderer switches to the new one, which may be
    // null.
    quote.addObserver(value -> {
      ChangeEvent event = (ChangeEvent) (Object) value;
      Quote oldValue = (Quote) event.getOldValue();
      if (null != oldValue) {
        quoteService.unsubscribeQuote(oldValue);
      }

      renderer.setSource((Quote) event.getNewValue());
    });
    // Setting the quote to null at teardown fires the observer above, which unsubscribes the last
    // quote.
    registerForTearDown(() -> setQuote(null));

    // re-selects the rendered field whenever the price mode or the side changes
    uiBouleFieldUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> updateField(priceModeProperty)))
        .on(priceModeProperty)
        .on((ReadOnlyProperty<?>) buySide);
    // This explicit schedule picks the first field without waiting for the mode or side to change.
    uiBouleFieldUpdater.schedule();
    registerForTearDown(uiBouleFieldUpdater);
  }

  private void updateField(ReadOnlyProperty<CurveCellPriceMode> priceModeProperty) {
    CurveCellPriceMode priceMode = priceModeProperty.get();

    // Example: in BID_ASK mode the buy side renders the ASK field and the sell side the BID field,
    // while MID renders the mid price on either side.
    UiBouleBaseField<?, ? extends Quote> uiBouleField = isBuySide() ? priceMode.getBuyField() : priceMode.getSellField();
    renderer.setField((UiBouleBaseField<? super UiViewNumericDirectionAdapter, ? super Quote>) uiBouleField);
  }

  private void updateQuote(CurveCell curveCell) {
    if (null == curveCell || curveCell.isEmpty()) {
      setQuote(null);
      return;
    }

    // Without an option type the strike's call or put security cannot be chosen, so the quote is
    // cleared instead.
    OptionType showCallOrPut = curveCell.getOptionType();

    if (null == showCallOrPut) {
      setQuote(null);
      return;
    }

    OptionStrike optionStrike = curveCell.getFirstStrike();
    Security security = optionStrike.getSecurity(showCallOrPut);

    // The result becomes the new quote, and the quote observer then releases the previous one.
    OptionQuote quote = quoteService.getOptionQuote(security);

    setQuote(quote);
  }

  @JsProperty
  public CurveCell getCurveCell() {
    return curveCell.get();
  }

  public BouleProperty<CurveCell> curveCellProperty() {
    return curveCell;
  }

  @JsProperty
  public void setCurveCell(CurveCell curveCell) {
    this.curveCell.set(curveCell);
  }

  @JsProperty
  public boolean isBuySide() {
    return buySide.getValue();
  }

  public BouleBooleanProperty buySideProperty() {
    return buySide;
  }

  @JsProperty
  public void setBuySide(boolean buySide) {
    this.buySide.setValue(buySide);
  }

  @JsProperty
  public OptionQuote getQuote() {
    return quote.get();
  }

  @JsMethod
  public ReadOnlyProperty<OptionQuote> quoteProperty() {
    return quote.getReadOnlyProperty();
  }

  /**
   * Private, so quotes change only through cell changes and teardown, and each change passes
   * through the unsubscribe observer.
   */
  private void setQuote(OptionQuote quote) {
    this.quote.set(quote);
  }

  @JsProperty
  public String getText() {
    return text.get();
  }

  @JsMethod
  public SimpleUiTextProperty<CurveCellQuoteRenderer>.ReadOnly textProperty() {
    return text.getReadOnlyProperty();
  }

  private void setText(String text) {
    this.text.set(text);
  }

  @JsProperty
  public NumericDirection getNumericDirection() {
    return numericDirection.get();
  }

  @JsMethod
  public ReadOnlyProperty<NumericDirection> numericDirectionProperty() {
    return numericDirection.getReadOnlyProperty();
  }

  private void setNumericDirection(NumericDirection numericDirection) {
    this.numericDirection.set(numericDirection);
  }
}
