/*
 * Adapts a field written for one source type to a wrapper type by mapping each wrapper to its
 * target through the accessor, then reusing the inner field's key, subscription, formatting and
 * update. The accessor runs again on every call. A wrapper whose target changes is therefore
 * followed on the next format or update, but the subscription stays on the target seen when
 * subscribe ran. Delegates can nest, and getUnderlyingField walks the chain to the innermost
 * field.
 */
package tasty.ui.boule;

import androidx.annotation.NonNull;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;

import java.util.function.Function;

import jsinterop.annotations.JsProperty;

public class UiBouleDelegateField<V extends UiViewAdapter, T extends Bouleable, W extends Bouleable>
        implements UiBouleBaseField<V, W> {

    private final UiBouleBaseField<V, T> delegate;
    private final Function<W, T> targetAccessor;
    private final UiFormatter<W> wrapperFormatter;

    public UiBouleDelegateField(UiBouleBaseField<V, T> delegate, Function<W, T> targetAccessor) {
        this.delegate = delegate;
        this.targetAccessor = targetAccessor;
        UiFormatter<T> delegateFormatter = delegate.getFormatter();
        // The delegate's formatter is read once here at construction and captured in the wrapper
        // formatter.
        wrapperFormatter = (W wrapper) -> delegateFormatter.format(targetAccessor.apply(wrapper));
    }

    @Override
    public Key getKey() {
        return delegate.getKey();
    }

    @Override
    public UiFormatter<W> getFormatter() {
        return wrapperFormatter;
    }

    @NonNull
    @Override
    public UiUnsubscriber subscribe(V view, W source, Observer<ChangeEvent> updater) {
        if (null == source) return UiUnsubscriber.NO_OP;
        T delegateTarget = targetAccessor.apply(source);
        // A wrapper whose accessor yields null has nothing to observe, so no observer is added.
        if (delegateTarget == null) return UiUnsubscriber.NO_OP;
        return delegate.subscribe(view, delegateTarget, updater);
    }

    @Override
    public String format(W source) {
        if (null == source) return null;
        T delegateTarget = targetAccessor.apply(source);
        // A null target is passed on to the delegate's format, which in the base default returns
        // null.
        return delegate.format(delegateTarget);
    }

    @Override
    public void update(V view, W source) {
        // Unlike format, a null wrapper leaves the view text untouched rather than setting it to
        // null.
        if (null == source) return;
        T delegateTarget = targetAccessor.apply(source);
        delegate.update(view, delegateTarget);
    }

    @JsProperty
    public UiBouleBaseField<V, T> getDelegate() {
        return delegate;
    }

    @JsProperty
    public UiBouleBaseField<V, T> getUnderlyingField() {
        UiBouleBaseField<V, T> delegateField = delegate;
        // For example, a delegate of a delegate of an enum field returns that enum field after two
        // steps.
        while (delegateField instanceof UiBouleDelegateField<?, ?, ?>) {
            delegateField = ((UiBouleDelegateField<V, T, ?>) delegateField).getDelegate();
        }
        return delegateField;
    }
}
