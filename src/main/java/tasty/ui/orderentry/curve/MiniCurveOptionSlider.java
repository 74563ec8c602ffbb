/*
 * Mini version of an option leg slider on the curve. It reuses the base option slider's placement,
 * finds the leg's expiration column in the shared visible state, hides itself in LEGS mode, and
 * shifts its drawn position up half a row and left half a column. A label made of the leg's
 * quantity and simplified asset type is recomputed through a run-loop updater whenever any
 * property of the leg changes.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.SimpleUiTextProperty;
import tasty.ui.boule.UiBouleField;

public class MiniCurveOptionSlider extends BaseCurveOptionSlider implements MiniCurveSlider {

	private final SimpleUiTextProperty<MiniCurveSlider> text = new SimpleUiTextProperty<>(this, MiniCurveSlider.Property.text);

	private final RunLoopUpdater textUpdater;

	@AssistedInject MiniCurveOptionSlider(RunLoop runLoop,
			CurveVisibleState curveVisibleState,
			CurveTicksState curveTicksState,
			@Assisted OrderEntryLeg optionLeg) {
		super(runLoop, curveVisibleState, curveTicksState, optionLeg);

		// Any OrderEntryLeg property change schedules one recompute of the label on the run loop.
		textUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> setText(MiniCurveSlider.miniInfoText(getOptionLeg()))))
				.on(optionLeg, OrderEntryLeg.Property.values());
		// The updater is scheduled once right away, so the label is filled before the leg first
		// changes.
		textUpdater.schedule();
		// Hands the updater to the base tear-down registration, so its lifetime follows the
		// slider's.
		registerForTearDown(textUpdater);
	}

	@Override protected int determineExpirationIndex(Security security) {
		// The column is found by matching the security's expiration date against the option
		// expirations held by the visible state.
		return curveVisibleState.findOptionExpirationIndexBy(security.getExpirationDate());
	}

	@Override protected boolean determineIsVisible(ExpirationVisibilityMode currentMode) {
		return MiniCurveSlider.super.miniDetermineIsVisible(currentMode);
	}

	@Override public double calcTopViewOffset() {
		// For example, with a row height of 20, a base top offset of 100 becomes 90.
		return MiniCurveSlider.super.miniTopViewOffsetShift(super.calcTopViewOffset(), curveVisibleState);
	}

	@Override public double calcLeftViewOffset() {
		// For example, with a column width of 40, a base left offset of 100 becomes 80.
		return super.calcLeftViewOffset() - (curveVisibleState.getColumnWidth() / 2.0);
	}

	@Override @NonNull public String getText() {
		return this.text.get();
	}

	@Override @NonNull public ReadOnlyProperty<String> textProperty() {
		return text.getReadOnlyProperty();
	}

	private void setText(String newValue) {
		this.text.set(newValue);
	}

	@Override @NonNull public UiBouleField<MiniCurveSlider> getTextUiBouleField() {
		return this.text.getUiBouleField();
	}
}
