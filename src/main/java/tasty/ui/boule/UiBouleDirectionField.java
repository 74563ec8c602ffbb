/*
 * Adds a numeric direction indicator to a field. Besides the text key it observes a separate
 * direction key, and each update sets the view's direction from the getter after writing the text.
 * Tearing down clears the direction on the view before removing both observers.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.trade.model.NumericDirection;

import java.util.function.Function;

public interface UiBouleDirectionField<T extends Bouleable> extends UiBouleBaseField<UiViewNumericDirectionAdapter, T> {

    Key getDirectionKey();

    Function<T, NumericDirection> getDirectionGetter();

    @Override
    @NonNull
    default UiUnsubscriber subscribe(UiViewNumericDirectionAdapter view, T source, Observer<ChangeEvent> updater) {
        // The base subscription handles the text key, including its no-op case, and the direction
        // observer is added on top of it.
        final UiUnsubscriber subscribeTearDown = UiBouleBaseField.super.subscribe(view, source, updater);
        source.addBeforeObserver(getDirectionKey(), updater);
        return () -> {
            view.clearNumericDirection();
            subscribeTearDown.unsubscribe();
            source.removeBeforeObserver(getDirectionKey(), updater);
        };
    }

    @Override
    default void update(UiViewNumericDirectionAdapter view, T source) {
        UiBouleBaseField.super.update(view, source);
        final Function<T, NumericDirection> directionGetter = getDirectionGetter();
        // With no getter or no source, the view is set to SAME rather than left with its previous
        // direction.
        if ((null == directionGetter) || (null == source)) {
            view.setNumericDirection(NumericDirection.SAME);
            return;
        }
        final NumericDirection direction = directionGetter.apply(source);
        view.setNumericDirection(direction);
    }
}
