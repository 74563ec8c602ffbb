/*
 * Shared contract for mini curve sliders. It defines a text label exposed as a value, a read-only
 * property and a UI field keyed by Property.text. Default helpers let implementers hide the slider
 * in LEGS mode and raise it by half a row.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Bouleable;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.util.DataFormatUtil;

import jsinterop.annotations.JsMethod;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiOrderEntryLeg;

public interface MiniCurveSlider extends Bouleable {

	enum Property implements Key { text }

	/**
	 * A null leg yields an empty label. Otherwise the quantity text is followed directly by the
	 * simplified asset type, with no separator.
	 */
	static @NonNull String miniInfoText(@Nullable OrderEntryLeg leg) {

		if (null == leg) {
			return "";
		}

		return DataFormatUtil.quantity(leg) + UiOrderEntryLeg.SIMPLIFIED_ASSET_TYPE.format(leg);
	}

	@NonNull String getText();

	@JsMethod @NonNull ReadOnlyProperty<String> textProperty();

	@NonNull UiBouleField<MiniCurveSlider> getTextUiBouleField();

	default boolean miniDetermineIsVisible(ExpirationVisibilityMode currentMode) {
		// Visible in every expiration visibility mode except LEGS.
		return ExpirationVisibilityMode.LEGS != currentMode;
	}

	default double miniTopViewOffsetShift(double topViewOffset, CurveVisibleState curveVisibleState) {
		// For example, a row height of 30 moves a top offset of 100 to 85.
		return topViewOffset - (curveVisibleState.getRowHeight() / 2.0);
	}
}
