/*
 * Holds the positions table's filter and grouping choices as observable properties, and fires a
 * change event around each setter so that views and JavaScript callers see the updates. The group
 * mode and the isGroup flag stay in step because setGroupMode and setGroup call each other. A
 * group-mode listener hides closed positions while order chains are shown.
 * loadAndSaveToPositionPreferences copies stored preferences in, then writes later changes back
 * out.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.ui.SecurityEntryAssetTypeFilter;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.boule.table.BouleTableSortState;
import tasty.ui.position.model.BasePositionRowEntry;

@Reusable
public class PositionTableState extends BouleTableSortState<BasePositionRowEntry> implements SecurityEntryAssetTypeFilter {

  /**
   * Starts at NONE, so getGroupMode has a value before any preferences are loaded.
   */
  private final BouleProperty<PositionGroupMode> groupMode = new BouleProperty<>(this, Property.groupMode, PositionGroupMode.NONE);
  private final BouleBooleanProperty includesStocks = new BouleBooleanProperty(this, Property.includesStocks);
  private final BouleBooleanProperty includesOptions = new BouleBooleanProperty(this, Property.includesOptions);
  private final BouleBooleanProperty includesFutures = new BouleBooleanProperty(this, Property.includesFutures);
  private final BouleBooleanProperty includesCrypto = new BouleBooleanProperty(this, Property.includesCrypto);
  private final BouleBooleanProperty includesBonds = new BouleBooleanProperty(this, Property.includesBonds);
  private final BouleBooleanProperty includesClosedPositions = new BouleBooleanProperty(this, Property.includesClosedPositions);
  private final BouleBooleanProperty includesWorking = new BouleBooleanProperty(this, Property.includesWorking);
  private final BouleBooleanProperty summarizeWorkingOrders = new BouleBooleanProperty(this, Property.summarizeWorkingOrders);
  /**
   * A plain field, not a property, so it has no listeners of its own; setGroup writes it and
   * setGroupMode drives it, and it is never stored in preferences.
   */
  private boolean isGroup;

  private boolean previousClosedPositionsState = true;

  @Inject
  public PositionTableState() {
    // Order chains hide closed positions; the previous choice is restored when leaving that mode.
    registerForTearDown(groupModeProperty().addListener((oldValue, newValue) -> {
      if (PositionGroupMode.ORDER_CHAINS == newValue) {
        this.previousClosedPositionsState = includesClosedPositions();
        this.setIncludesClosedPositions(false);
      } else if (PositionGroupMode.ORDER_CHAINS == oldValue && !includesClosedPositions()) {
        this.setIncludesClosedPositions(previousClosedPositionsState);
      }
    }));
  }

  /**
   * Keys that name each change event passed to willTrigger; isGroup has a key even though it is a
   * plain field.
   */
  public enum Property implements Key {
    includesStocks,
    includesOptions,
    includesFutures,
    includesClosedPositions,
    includesWorking,
    includesCrypto,
    includesBonds,
    isGroup,
    summarizeWorkingOrders,
    groupMode
  }

  /**
   * Loads the stored values through the setters, so change events fire and isGroup follows the
   * group mode. Only after that does it attach the write-back listeners, so loading does not echo
   * back into the preferences. The returned handle removes all eight listeners, and until it is
   * torn down every change here is written to the preferences. summarizeWorkingOrders is neither
   * loaded nor saved.
   */
  public TearDownable loadAndSaveToPositionPreferences(PositionTablePreferences preferences) {
    setGroupMode(preferences.groupMode.getValue());
    setIncludesStocks(preferences.includeStocks.getValue());
    setIncludesOptions(preferences.includeOptions.getValue());
    setIncludesFutures(preferences.includeFutures.getValue());
    setIncludesCrypto(preferences.includeCrypto.getValue());
    setIncludesBonds(preferences.includesBonds.getValue());
    // Must come after setGroupMode: loading ORDER_CHAINS makes the listener turn closed positions
    // off, and this line then replaces that with the stored choice.
    setIncludesClosedPositions(preferences.includeClosedPositions.getValue());
    setIncludesWorking(preferences.includeWorking.getValue());
    return BouleUtil.multiTearDown(new TearDownable[] {
        groupMode.addSimpleListener(preferences.groupMode::setValue),
        includesStocks.addSimpleListener(preferences.includeStocks::setValue),
        includesOptions.addSimpleListener(preferences.includeOptions::setValue),
        includesFutures.addSimpleListener(preferences.includeFutures::setValue),
        includesCrypto.addSimpleListener(preferences.includeCrypto::setValue),
        includesBonds.addSimpleListener(preferences.includesBonds::setValue),
        includesClosedPositions.addSimpleListener(preferences.includeClosedPositions::setValue),
        includesWorking.addSimpleListener(preferences.includeWorking::setValue)
    });
  }

  public boolean includesStocks() {
    return includesStocks.getValue();
  }

  @JsProperty(name = "includesStocks")
  public void setIncludesStocks(boolean includesStocks) {
    // Captures the change event before the value is written and fires it afterwards; every other
    // setter here that uses willTrigger follows the same order.
    final ChangeEvent changeEvent = willTrigger(Property.includesStocks, this.includesStocks, includesStocks);
    this.includesStocks.setValue(includesStocks);
    trigger(changeEvent);
  }

  public boolean includesOptions() {
    return includesOptions.getValue();
  }

  @JsProperty(name = "includesOptions")
  public void setIncludesOptions(boolean includesOptions) {
    final ChangeEvent changeEvent = willTrigger(Property.includesOptions, this.includesOptions, includesOptions);
    this.includesOptions.setValue(includesOptions);
    trigger(changeEvent);
  }

  public boolean includesFutures() {
    return includesFutures.getValue();
  }

  @JsProperty(name = "includesFutures")
  public void setIncludesFutures(boolean includesFutures) {
    final ChangeEvent changeEvent = willTrigger(Property.includesFutures, this.includesFutures, includesFutures);
    this.includesFutures.setValue(includesFutures);
    trigger(changeEvent);
  }

  @JsProperty(name = "includesClosedPositions")
  public boolean includesClosedPositions() {
    return includesClosedPositions.getValue();
  }

  @JsProperty(name = "includesClosedPositions")
  public void setIncludesClosedPositions(boolean includesClosedPositions) {
    final ChangeEvent changeEvent = willTrigger(Property.includesClosedPositions, this.includesClosedPositions, includesClosedPositions);
    this.includesClosedPositions.setValue(includesClosedPositions);
    trigger(changeEvent);
  }

  @JsProperty(name = "includesWorking")
  public boolean includesWorking() {
    return includesWorking.getValue();
  }

  @JsProperty(name = "includesWorking")
  public void setIncludesWorking(boolean includesWorking) {
    final ChangeEvent changeEvent = willTrigger(Property.includesWorking, this.includesWorking, includesWorking);
    this.includesWorking.setValue(includesWorking);
    trigger(changeEvent);
  }

  public boolean summarizeWorkingOrders() {
    return summarizeWorkingOrders.getValue();
  }

  /**
   * Writes the property directly, without the willTrigger and trigger pair that the other setters
   * use.
   */
  public void setSummarizeWorkingOrders(boolean value) {
    summarizeWorkingOrders.setValue(value);
  }

  /**
   * Returns the same property object that summarizeWorkingOrders reads, so callers can listen to
   * that flag.
   */
  public BouleBooleanProperty summaryTextProperty() {
    return summarizeWorkingOrders;
  }

  public boolean includesCrypto() {
    return includesCrypto.getValue();
  }

  @JsProperty(name = "includesCrypto")
  public void setIncludesCrypto(boolean includesCrypto) {
    final ChangeEvent changeEvent = willTrigger(Property.includesCrypto, this.includesCrypto, includesCrypto);
    this.includesCrypto.setValue(includesCrypto);
    trigger(changeEvent);
  }

  public boolean includesBonds() {
    return includesBonds.getValue();
  }

  @JsProperty(name = "includesBonds")
  public void setIncludesBonds(boolean includesBonds) {
    final ChangeEvent changeEvent = willTrigger(Property.includesBonds, this.includesBonds, includesBonds);
    this.includesBonds.setValue(includesBonds);
    trigger(changeEvent);
  }

  @JsProperty(name = "isGroup")
  public boolean isGroup() {
    return isGroup;
  }

  @JsProperty(name = "isGroup")
  public void setGroup(boolean group) {
    final ChangeEvent changeEvent = willTrigger(Property.isGroup, isGroup, group);
    isGroup = group;
    trigger(changeEvent);
    // Brings the group mode into line with the flag after the event has fired. Example:
    // setGroup(true) with mode NONE calls setGroupMode(UNDERLYING), which calls setGroup(true)
    // again; the mode is now UNDERLYING, so neither branch runs and the recursion stops. Turning
    // grouping on while a non-NONE mode is set keeps that mode.
    if (getGroupMode() == PositionGroupMode.NONE && group) {
      setGroupMode(PositionGroupMode.UNDERLYING);
    } else if (getGroupMode() != PositionGroupMode.NONE && !group) {
      setGroupMode(PositionGroupMode.NONE);
    }
  }

  @JsMethod
  public BouleProperty<PositionGroupMode> groupModeProperty() {
    return groupMode;
  }

  @JsMethod
  public BouleBooleanProperty includesClosedPositionsProperty() {
    return includesClosedPositions;
  }

  @JsProperty
  @NonNull
  public PositionGroupMode getGroupMode() {
    return groupMode.get();
  }

  @JsProperty
  public void setGroupMode(PositionGroupMode groupMode) {
    // Maps null to NONE, so any value set through this method keeps getGroupMode non-null.
    final PositionGroupMode safe = (null == groupMode ? PositionGroupMode.NONE : groupMode);
    // Setting the property first runs the constructor's listener, so entering or leaving
    // ORDER_CHAINS adjusts closed positions before setGroup updates the flag.
    this.groupMode.set(safe);
    setGroup(PositionGroupMode.NONE != safe);
  }
}
