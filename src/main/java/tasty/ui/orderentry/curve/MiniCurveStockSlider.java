/*
 * Mini slider that mirrors a full stock slider. It copies the full slider's price position and
 * position type through listeners, borrows its stock leg and offscreen indicator type, and shows a
 * label built from that leg. The label updater listens only to the current stock leg and moves its
 * subscription when the leg is replaced. The slider is shown only while a leg exists and the mode
 * is not LEGS.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.boule.ReadOnlyProperty;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionType;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.SimpleUiTextProperty;
import tasty.ui.boule.UiBouleField;

@Reusable
public class MiniCurveStockSlider extends CurveLegSlider implements MiniCurveSlider {

	private final CurveStockSlider curveStockSlider;
	private final SimpleUiTextProperty<MiniCurveSlider> text = new SimpleUiTextProperty<>(this, MiniCurveSlider.Property.text);

	private final RunLoopUpdater textUpdater;

	@Inject MiniCurveStockSlider(RunLoop runLoop, CurveVisibleState curveVisibleState, CurveTicksState curveTicksState, CurveStockSlider curveStockSlider) {
		super(runLoop, curveVisibleState, curveTicksState);
		this.curveStockSlider = curveStockSlider;

		// These listeners keep this slider's price position and position type in step with the
		// full stock slider.
		curveStockSlider.pricePositionProperty().addDoubleListener(this::setPricePosition);
		curveStockSlider.positionTypeProperty().addSimpleListener((positionType) -> setPositionType((PositionType)positionType));
		// No leg listeners are attached at creation. The stockLegProperty listener below adds and
		// removes them as the leg changes.
		this.textUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> setText(MiniCurveSlider.miniInfoText(curveStockSlider.getStockLeg()))));
		this.registerForTearDown(textUpdater);

		// Re-subscribe the text updater whenever the stock leg is replaced
		curveStockSlider.stockLegProperty().addListener((oldValue, newValue) -> {
			// The replaced leg is unsubscribed first, so its later changes no longer reschedule
			// this label.
			if (null != oldValue) {
				textUpdater.off(oldValue, OrderEntryLeg.Property.values());
			}
			if (null != newValue) {
				textUpdater.on(newValue, OrderEntryLeg.Property.values());
			}
			// Scheduled even when the new leg is null, so the label falls back to an empty string.
			textUpdater.schedule();
		});
		// The first schedule fills the label from the leg present at construction, or leaves it
		// empty if there is none.
		textUpdater.schedule();
	}

	@Override public double calcTopViewOffset() {
		return MiniCurveSlider.super.miniTopViewOffsetShift(super.calcTopViewOffset(), curveVisibleState);
	}

	@Override protected boolean determineIsVisible(ExpirationVisibilityMode currentMode) {
		// A null stock leg hides the slider whatever the mode.
		return null != curveStockSlider.getStockLeg() && MiniCurveSlider.super.miniDetermineIsVisible(currentMode);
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

	public OrderEntryLeg getStockLeg() {
		return this.curveStockSlider.getStockLeg();
	}

	public ReadOnlyProperty<OrderEntryLeg> stockLegProperty() {
		return this.curveStockSlider.stockLegProperty();
	}

	/**
	 * The offscreen indicator always matches the full stock slider's.
	 */
	@Override public CurveOffscreenIndicatorType getIndicatorType() {
		return this.curveStockSlider.getIndicatorType();
	}
}
