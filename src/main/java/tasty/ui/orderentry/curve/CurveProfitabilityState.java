/*
 * Turns the statistics state's profitability result into a list of pixel-positioned
 * CurveProfitabilityZone objects and a flag for whether they are shown. The constructor subscribes
 * to result changes and to the visibility mode. It also applies each current value once, so the
 * properties start in sync. Zone positions use the ruler range and column width read at build
 * time, and no listener watches those. Zones therefore move only when the result changes or
 * recalculate is called.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.profitability.ProfitabilityResult;
import com.dough.profitability.ProfitabilityZone;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

@Reusable
public class CurveProfitabilityState extends BouleObject {

  public enum Property implements Key {
    zones,
    zonesVisible
  }

  private final OrderEntryStatisticsState profitabilityState;


  private CurveTicksState curveTicksState;
  private CurveVisibleState curveVisibleState;

  private final BouleReadOnlyWrapperProperty<List<CurveProfitabilityZone>> zones =
      new BouleReadOnlyWrapperProperty<>(
          this,
          Property.zones,
          Collections.emptyList()
      );
  private final BouleBooleanProperty zonesVisible = new BouleBooleanProperty(
      this,
      Property.zonesVisible,
      true
  );

  @Inject
  CurveProfitabilityState(OrderEntryStatisticsState profitabilityState, CurveTicksState curveTicksState, CurveVisibleState curveVisibleState) {
    this.curveTicksState = curveTicksState;
    this.curveVisibleState = curveVisibleState;
    this.profitabilityState = profitabilityState;
    // The listener receives an untyped value and casts it; a null result is handled by
    // updateProfitabilityZones.
    profitabilityState.profitabilityResultProperty().addSimpleListener(
        v -> updateProfitabilityZones((ProfitabilityResult) v)
    );
    updateProfitabilityZones(profitabilityState.getProfitabilityResult());
    curveVisibleState.currentModeProperty().addSimpleListener(
        v -> updateZonesVisible((ExpirationVisibilityMode) v));
    updateZonesVisible(curveVisibleState.getCurrentMode());
  }

  public void recalculate() {
    updateProfitabilityZones(profitabilityState.getProfitabilityResult());
  }

  private void updateZonesVisible(ExpirationVisibilityMode expirationVisibilityMode) {
    // Zones show only in LEGS mode; any other mode, including null, hides them.
    setZonesVisible(ExpirationVisibilityMode.LEGS == expirationVisibilityMode);
  }

  private void updateProfitabilityZones(ProfitabilityResult profitabilityResult) {
    if (null == profitabilityResult) {
      setProfitabilityZones(Collections.emptyList());
      return;
    }

    List<ProfitabilityZone> profitabilityZones = profitabilityResult.getProfitabilityZones();

    // A result whose zone list is null or empty yields an empty list rather than an error.
    if (null == profitabilityZones || profitabilityZones.isEmpty()) {
      setProfitabilityZones(Collections.emptyList());
      return;
    }

    // Without a ruler range there is no price-to-pixel mapping, so nothing is drawn.
    final StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
    if (null == rulerRange) {
      setProfitabilityZones(Collections.emptyList());
      return;
    }

    final double columnWidth = curveVisibleState.getColumnWidth();

    List<CurveProfitabilityZone> curveZones = new ArrayList<>(profitabilityZones.size());
    // The first zone has no predecessor, so it gets null and starts with no corners set.
    CurveProfitabilityZone prevZone =
        new CurveProfitabilityZone(rulerRange, columnWidth, profitabilityZones.get(0), null);
    curveZones.add(prevZone);
    if (profitabilityZones.size() == 1) {
      setProfitabilityZones(curveZones);
      return;
    }
    // Each later zone is linked to the one before it, so its constructor can mark corners on both
    // where the cost effect changes. For example, zones CREDIT, DEBIT, DEBIT mark only the first's
    // top-right and the second's bottom-left.
    for (ProfitabilityZone zone : profitabilityZones.subList(1, profitabilityZones.size())) {
      CurveProfitabilityZone nextZone =
          new CurveProfitabilityZone(rulerRange, columnWidth, zone, prevZone);
      curveZones.add(nextZone);
      prevZone = nextZone;
    }

    setProfitabilityZones(curveZones);
  }

  @JsProperty
  @NonNull
  public List<CurveProfitabilityZone> getZones() {
    return zones.get();
  }

  @JsMethod
  public ReadOnlyProperty<List<CurveProfitabilityZone>> profitabilityZonesProperty() {
    return zones.getReadOnlyProperty();
  }

  private void setProfitabilityZones(List<CurveProfitabilityZone> profitabilityZones) {
    // The unmodifiable view keeps callers from altering the published list through it, and a null
    // list is rejected.
    zones.set(Collections.unmodifiableList(Objects.requireNonNull(profitabilityZones)));
  }

  @JsProperty
  public boolean isZonesVisible() {
    return zonesVisible.getValue();
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty zonesVisibleProperty() {
    return zonesVisible.getReadOnlyProperty();
  }

  private void setZonesVisible(boolean zonesVisible) {
    this.zonesVisible.setValue(zonesVisible);
  }

}
