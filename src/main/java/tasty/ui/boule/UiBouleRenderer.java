/*
 * Keeps a view adapter's text in step with one field of one source. Setting the source or the
 * field unsubscribes the old pair, subscribes the new one and renders at once. Change events do
 * not render directly; they schedule doUpdate through a ScheduleOnce on the run loop. The field
 * receives a WeakObserver around the update observer, and the adapter is held in one of two fields
 * chosen by a flag. tearDown clears source and field, cancels pending work and drops any remaining
 * subscription.
 */
package tasty.ui.boule;

import androidx.annotation.Nullable;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.google.j2objc.annotations.Weak;

import java.util.function.Consumer;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

public class UiBouleRenderer<V extends UiViewAdapter, T extends Bouleable> implements TearDownable {

    private final ScheduleOnce updateScheduler;
    private final Observer<ChangeEvent> updateObserver;
    private final WeakObserver<ChangeEvent> weakUpdateObserver;
    private final @Weak V weakViewAdapter;
    private final V strongViewAdapter;
    private final boolean isViewAdapterStrongRef;
    private final String defaultValue;

    private T source;
    private UiBouleBaseField<? super V, ? super T> field;
    private UiUnsubscriber unsubscriber = null;

    /**
     * The adapter turns the text into a String or passes null, and the field is set right away, so
     * a non-null field with no source yet makes the setter receive defaultValue.
     */
    public static <T extends Bouleable> UiBouleRenderer<UiViewAdapter, T> withStringSetter(RunLoop runLoop, UiBouleBaseField<? super UiViewAdapter, ? super T> field, Consumer<String> setter, String defaultValue) {
        UiBouleRenderer<UiViewAdapter, T> uiBouleRenderer = new UiBouleRenderer<>(
                runLoop, chars -> setter.accept(null!=chars ? chars.toString() : null), defaultValue);
        uiBouleRenderer.setField(field);
        return uiBouleRenderer;
    }

    public UiBouleRenderer(RunLoop runLoop, final V viewAdapter) {
        this(runLoop, viewAdapter, null);
    }

    public UiBouleRenderer(RunLoop runLoop, final V viewAdapter, String defaultValue) {
        this(runLoop, viewAdapter, true, defaultValue);
    }

    /**
     * Only one of the two adapter fields is set, chosen by isViewAdapterStrongRef, and
     * getViewAdapter reads the same flag.
     */
    public UiBouleRenderer(RunLoop runLoop, final V viewAdapter, boolean isViewAdapterStrongRef, String defaultValue) {
        this.isViewAdapterStrongRef = isViewAdapterStrongRef;
        if (isViewAdapterStrongRef) {
            this.strongViewAdapter = viewAdapter;
            this.weakViewAdapter = null;
        } else {
            this.strongViewAdapter = null;
            this.weakViewAdapter = viewAdapter;
        }
        this.defaultValue = defaultValue;
        // Change events only schedule work; doUpdate runs later on the run loop through
        // updateScheduler.
        updateScheduler = new ScheduleOnce(runLoop, () -> doUpdate());
        updateObserver = event -> updateScheduler.schedule();
        weakUpdateObserver = new WeakObserver<>(updateObserver);
    }

    @JsProperty
    @Nullable
    public V getViewAdapter() {
        return isViewAdapterStrongRef ? strongViewAdapter : weakViewAdapter;
    }

    protected void doUpdate() {
        final UiBouleBaseField<? super V, ? super T> field = getField();
        final V adapter = getViewAdapter();
        // Without a field or an adapter there is nothing to render; the source may be null and is
        // passed to the field as is.
        if ((null == field) || (null == adapter)) return;
        field.update(adapter, getSource());
    }

    protected boolean subscribe(T source, UiBouleBaseField<? super V, ? super T> field) {
        // Calls must alternate, so a second subscribe without an unsubscribe in between throws.
        if (null != unsubscriber) throw new IllegalStateException("Unsubscribe not called before subscribed");
        if ((null == source) || (null == field)) {
            // A missing source or field shows defaultValue, which is null for the two-argument
            // constructor, and leaves no subscription.
            if (getViewAdapter() != null) getViewAdapter().setText(defaultValue);
            return false;
        }
        unsubscriber = field.subscribe(getViewAdapter(), source, weakUpdateObserver);
        // Renders once right after subscribing, so the view shows the current value without
        // waiting for a change.
        doUpdate();
        return true;
    }

    protected boolean unsubscribe(T source, UiBouleBaseField<? super V, ? super T> field) {
        // Returns false when nothing is subscribed, so a second call in a row does nothing.
        if (null == unsubscriber) return false;
        unsubscriber.unsubscribe();
        unsubscriber = null;
        return true;
    }

    @JsProperty
    public T getSource() {
        return source;
    }

    @JsProperty
    public void setSource(T source) {
        // The same reference is a no-op; for example, setSource(null) when the source is already
        // null does not reset the view to defaultValue.
        if (source == this.source) return;
        if (null != this.source) {
            unsubscribe(this.source, getField());
        }
        this.source = source;
        subscribe(this.source, getField());
    }

    @JsProperty
    public UiBouleBaseField<? super V, ? super T> getField() {
        return field;
    }

    @JsProperty
    public void setField(UiBouleBaseField<? super V, ? super T> field) {
        if (field == this.field) return;
        if (null != this.field) {
            // The old field is unsubscribed before replacement, and the current source is then
            // subscribed with the new field.
            unsubscribe(getSource(), this.field);
        }
        this.field = field;
        subscribe(getSource(), this.field);
    }

    @JsMethod
    public void cancel() {
        updateScheduler.cancel();
    }

    @Override
    public void tearDown() {
        // Clearing the source and then the field runs their unsubscribes, and each change to null
        // also writes defaultValue to the view if an adapter is present.
        setSource(null);
        setField(null);
        cancel();
        updateScheduler.tearDown();
        // Any subscription still left after the clears is released here as well.
        if (null != unsubscriber) {
            unsubscriber.unsubscribe();
            unsubscriber = null;
        }
    }
}
