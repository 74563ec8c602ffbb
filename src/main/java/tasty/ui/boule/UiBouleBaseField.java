/*
 * Defines a UI field as a change key plus a formatter, with default behaviour for watching a
 * source, turning it into text and writing that text into a view adapter. Subscribing registers
 * the observer as a before-observer under the key and returns an unsubscriber that removes the
 * same pair. delegated wraps a field so it can read from a related source.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;

import java.util.function.Function;

import jsinterop.annotations.JsMethod;

public interface UiBouleBaseField<V extends UiViewAdapter, T extends Bouleable> {

    Key getKey();

    UiFormatter<T> getFormatter();

    @NonNull
    default UiUnsubscriber subscribe(V view, T source, final Observer<ChangeEvent> updater) {
        final Key key = getKey();
        // A field without a key, or a missing source, has nothing to observe, so the caller still
        // gets a non-null no-op unsubscriber.
        if ((null == key) || (null == source))
            return UiUnsubscriber.NO_OP;
        source.addBeforeObserver(key, updater);
        return () -> source.removeBeforeObserver(key, updater);
    }

    @JsMethod
    default String format(T source) {
        // A null source formats to null, and update then passes that null straight to setText.
        if (null == source) return null;
        return getFormatter().format(source);
    }

    default void update(V view, T source) {
        String str = format(source);
        view.setText(str);
    }

    static <V extends UiViewAdapter, T extends Bouleable, S extends Bouleable> UiBouleBaseField<V, S> delegated(
            UiBouleBaseField<V, T> delegate, Function<S, T> targetAccessor) {
        return new UiBouleDelegateField<>(delegate, targetAccessor);
    }
}
