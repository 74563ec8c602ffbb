/*
 * JavaScript-facing drag contract for a curve slider: whether it can drag, plus callbacks for drag
 * start, each position and drag end.
 */
package tasty.ui.orderentry.curve;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public interface CurveDraggableSlider
{
    @JsProperty boolean isDraggable();

    @JsMethod boolean onDragStart();

    @JsMethod void onDragEnd();

    @JsMethod boolean onDragging(double position);
}
