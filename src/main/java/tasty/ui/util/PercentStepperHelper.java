/*
 * Models a percent input with stepper buttons: a value clamped to a minimum and an optional
 * maximum, a formatted text copy of that value, and flags saying whether increment and decrement
 * are allowed. Base holds the bounds, the default and the flags, and does the clamping. Impl keeps
 * the value in an observable property whose observer refreshes the flags and the text after each
 * change, and every setter goes through setInputPercent. Nearest changes stepping so that a value
 * off the step grid first snaps to the neighbouring multiple of the step.
 */
package tasty.ui.util;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;

import java.util.function.Function;

import jsinterop.annotations.JsMethod;

import tasty.common.Percent;
import tasty.ui.boule.SimpleUiTextProperty;

public interface PercentStepperHelper {
  /**
   * Uses NumberFormatUtil::percent as the display formatter.
   */
  static PercentStepperHelper create(
      Percent defaultPercent,
      Percent stepperValue,
      Percent minimumProfitPercent,
      Percent maximumProfitPercent) {
    return create(
        defaultPercent,
        stepperValue,
        minimumProfitPercent,
        maximumProfitPercent,
        NumberFormatUtil::percent);
  }

  static PercentStepperHelper create(
      Percent defaultPercent,
      Percent stepperValue,
      Percent minimumProfitPercent,
      Percent maximumProfitPercent,
      Function<Percent, String> formatter) {
    return new Impl(
        defaultPercent, stepperValue, minimumProfitPercent, maximumProfitPercent, formatter);
  }

  /**
   * Close-at-profit preset that starts at 50%, snaps to multiples of 5%, and is bounded to the
   * range 1% to 100%.
   */
  static PercentStepperHelper createCloseAtProfitHelper() {
    return new Nearest(
        Percent.fromPercent(50.0),
        Percent.fromPercent(5.0),
        Percent.fromPercent(1.0),
        Percent.ONE_HUNDRED,
        NumberFormatUtil::percent);
  }

  Percent getDefaultPercent();
  void setDefaultPercent(Percent defaultPercent);

  void reset();
  Percent getMinimumProfitPercent();
  Percent getMaximumProfitPercent();
  Percent getInputPercent();
  ReadOnlyProperty<Percent> inputPercentProperty();
  void setInputPercent(Percent percent);

  @JsMethod
  void handleUserInput(String percentString);

  @JsMethod
  ReadOnlyProperty<String> inputPercentStringProperty();
  String getInputPercentString();

  boolean isIncreaseEnabled();
  BouleBooleanReadOnlyProperty increaseEnabledProperty();

  boolean isDecreaseEnabled();
  BouleBooleanReadOnlyProperty decreaseEnabledProperty();

  @JsMethod
  void increment();

  @JsMethod
  void decrement();

  /**
   * Keys for the observable properties that observers can watch.
   */
  enum Property implements Key {
    inputPercent,
    inputPercentString,
    increaseEnabled,
    decreaseEnabled,
  }

  abstract class Base extends BouleObject implements PercentStepperHelper {

    private Percent defaultPercent;
    private final Percent minimumProfitPercent;
    private final Percent maximumProfitPercent;

    /**
     * Both flags start true and are only recomputed by updateFlags.
     */
    protected final BouleBooleanProperty increaseEnabled =
        new BouleBooleanProperty(this, Property.increaseEnabled, true);
    protected final BouleBooleanProperty decreaseEnabled =
        new BouleBooleanProperty(this, Property.decreaseEnabled, true);

    public Base(Percent defaultPercent, Percent minimumProfitPercent, Percent maximumProfitPercent) {
      this.defaultPercent = defaultPercent;
      this.minimumProfitPercent = minimumProfitPercent;
      this.maximumProfitPercent = maximumProfitPercent;
    }

    /**
     * A null current value disables both buttons. Decrease is allowed only strictly above the
     * minimum, and increase only strictly below the maximum, or always when the maximum is null.
     * For example, with bounds of 1% and 100%, decrease is off at 1% and increase is off at 100%.
     */
    protected void updateFlags(Percent minimumProfitPercent, Percent maximumProfitPercent) {
      Percent currentPercent = getInputPercent();
      if (null == currentPercent) {
        decreaseEnabled.setValue(false);
        increaseEnabled.setValue(false);
        return;
      }
      decreaseEnabled.setValue(currentPercent.compareTo(minimumProfitPercent) > 0);
      increaseEnabled.setValue(
          null == maximumProfitPercent || currentPercent.compareTo(maximumProfitPercent) < 0);
    }

    @Override
    public Percent getMinimumProfitPercent() {
      return minimumProfitPercent;
    }

    @Override
    public Percent getMaximumProfitPercent() {
      return maximumProfitPercent;
    }

    @Override
    public boolean isIncreaseEnabled() {
      return increaseEnabled.getValue();
    }

    @Override
    public BouleBooleanReadOnlyProperty increaseEnabledProperty() {
      return increaseEnabled.getReadOnlyProperty();
    }

    @Override
    public boolean isDecreaseEnabled() {
      return decreaseEnabled.getValue();
    }

    @Override
    public BouleBooleanReadOnlyProperty decreaseEnabledProperty() {
      return decreaseEnabled.getReadOnlyProperty();
    }

    /**
     * Null or NaN input falls back to the default, which is returned without clamping. A value
     * below the minimum becomes the minimum, and a value above a non-null maximum becomes the
     * maximum.
     */
    protected Percent validateInput(Percent percent) {
      if (null == percent || percent.isNaN()) {
        return defaultPercent;
      }

      if (percent.compareTo(minimumProfitPercent) < 0) {
        return minimumProfitPercent;
      }

      if (null != maximumProfitPercent && percent.compareTo(maximumProfitPercent) > 0) {
        return maximumProfitPercent;
      }

      return percent;
    }

    @Override
    public Percent getDefaultPercent() {
      return defaultPercent;
    }

    @Override
    public void setDefaultPercent(Percent defaultPercent) {
      this.defaultPercent = defaultPercent;
    }
  }

  /**
   * Plain stepper that adds or subtracts a fixed step and then clamps the result.
   */
  class Impl extends Base {

    protected final Percent stepperValue;
    private final BouleReadOnlyWrapperProperty<Percent> inputPercent;
    private final SimpleUiTextProperty<Impl> inputPercentString;
    private final Function<Percent, String> formatter;

    private Impl(
        Percent defaultPercent,
        Percent stepperValue,
        Percent minimumProfitPercent,
        Percent maximumProfitPercent,
        Function<Percent, String> formatter) {
      super(defaultPercent, minimumProfitPercent, maximumProfitPercent);
      this.stepperValue = stepperValue;
      this.formatter = formatter;
      // The value starts at the default without passing through validateInput. The text is
      // formatted from the default directly because the observer is not attached yet.
      this.inputPercent =
          new BouleReadOnlyWrapperProperty<>(this, Property.inputPercent, defaultPercent);
      this.inputPercentString =
          new SimpleUiTextProperty<>(this, Property.inputPercentString, formatter.apply(defaultPercent));

      // Each change to the value refreshes the enable flags and the display text, which keeps all
      // three in step.
      inputPercent.addObserver(
          event -> {
            updateFlags(minimumProfitPercent, maximumProfitPercent);
            setInputPercentString(getInputPercent());
          });
    }

    @Override
    public void reset() {
      setInputPercent(getDefaultPercent());
    }

    @Override
    public Percent getInputPercent() {
      return inputPercent.get();
    }

    @Override
    public ReadOnlyProperty<Percent> inputPercentProperty() {
      return inputPercent.getReadOnlyProperty();
    }

    @Override
    public void setInputPercent(Percent percent) {
      // Every write is clamped first, so the stored value stays within bounds unless the default
      // itself lies outside them.
      Percent validatedPercent = validateInput(percent);
      inputPercent.set(validatedPercent);
    }

    @Override
    public void handleUserInput(String percentString) {
      // If parsing yields null or NaN, validateInput replaces the result with the default.
      Percent parsedPercent = PercentUtil.parse(percentString);
      setInputPercent(parsedPercent);
    }

    @Override
    public ReadOnlyProperty<String> inputPercentStringProperty() {
      return inputPercentString.getReadOnlyProperty();
    }

    @Override
    public String getInputPercentString() {
      return inputPercentString.get();
    }

    private void setInputPercentString(Percent inputPercent) {
      String formatted = formatter.apply(inputPercent);
      this.inputPercentString.set(formatted);
    }

    @Override
    public void increment() {
      // A step past a bound is clamped. For example, 98% plus a 5% step with a 100% maximum lands
      // on 100%.
      Percent increasedPercent = Percent.add(stepperValue, getInputPercent());
      setInputPercent(increasedPercent);
    }

    @Override
    public void decrement() {
      Percent decreasedPercent = Percent.subtract(getInputPercent(), stepperValue);
      setInputPercent(decreasedPercent);
    }
  }

  /**
   * Stepper whose steps land on multiples of the step value.
   */
  class Nearest extends Impl {

    private Nearest(
        Percent defaultPercent,
        Percent stepperValue,
        Percent minimumProfitPercent,
        Percent maximumProfitPercent,
        Function<Percent, String> formatter) {
      super(defaultPercent, stepperValue, minimumProfitPercent, maximumProfitPercent, formatter);
    }

    /**
     * Current value modulo the step. For example, 37% with a 5% step gives 2%.
     */
    private double getRemainder() {
      return getInputPercent().getPercent() % stepperValue.getPercent();
    }

    @Override
    public void increment() {
      // Moves up to the next multiple: at 37%, the step is 5 - 2 = 3, giving 40%. On a multiple
      // the remainder is 0, so the full step applies and 40% becomes 45%.
      Percent step = Percent.fromPercent(stepperValue.getPercent() - getRemainder());
      Percent increasedPercent = Percent.add(step, getInputPercent());
      setInputPercent(increasedPercent);
    }

    @Override
    public void decrement() {
      // Moves down to the previous multiple, so 37% minus the remainder of 2 gives 35%. On a
      // multiple the remainder is 0 and the full step is subtracted, so 40% becomes 35%.
      Percent step = 0.0 != getRemainder() ? Percent.fromPercent(getRemainder()) : stepperValue;
      Percent decreasedPercent = Percent.subtract(getInputPercent(), step);
      setInputPercent(decreasedPercent);
    }
  }
}
