package com.dough.boule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A value held for its owner: setting a different value notifies the owner's observers of its key. */
public class BouleProperty<T> implements ReadOnlyProperty<T> {
    private final Bouleable source;
    private final Key key;
    private T value;
    private ReadOnlyProperty<T> readOnlyProperty;
    private TearDownable binding;

    public BouleProperty(@NonNull Bouleable source, @NonNull Key key) {
        this(source, key, null);
    }

    public BouleProperty(@NonNull Bouleable source, @NonNull Key key, @Nullable T initialValue) {
        this.source = source;
        this.key = key;
        this.value = initialValue;
    }

    @NonNull
    @Override
    public Bouleable getSource() {
        return this.source;
    }

    @NonNull
    @Override
    public Key getKey() {
        return this.key;
    }

    @Nullable
    @Override
    public T get() {
        return this.value;
    }

    public void set(@Nullable T value) {
        final T validated = validate(value);
        final ChangeEvent<T> event = this.source.willTrigger(this.key, this.value, validated);
        if (null == event) {
            return;
        }
        this.value = validated;
        this.source.trigger(event);
    }

    /** Checks or adjusts each value before it is set. */
    protected T validate(T value) {
        return value;
    }

    // region binding
    /** Takes the value of {@code source} now and on each of its changes, until {@link #unbind()}. */
    public void bind(@NonNull ReadOnlyProperty<? extends T> source) {
        unbind();
        set(source.get());
        this.binding = source.addSimpleListener(this::set);
    }

    /** Takes the value of {@code other} now; from then on each follows the changes of the other. */
    public void bindBothWays(@NonNull BouleProperty<T> other) {
        unbind();
        set(other.get());
        final TearDownable fromOther = other.addSimpleListener(this::set);
        final TearDownable toOther = addSimpleListener(other::set);
        this.binding = () -> {
            fromOther.tearDown();
            toOther.tearDown();
        };
    }

    public void unbind() {
        if (null != this.binding) {
            this.binding.tearDown();
            this.binding = null;
        }
    }
    // endregion

    /** A view of this property without its setter. */
    @NonNull
    public ReadOnlyProperty<T> getReadOnlyProperty() {
        if (null == this.readOnlyProperty) {
            this.readOnlyProperty = new ReadOnlyView<>(this);
        }
        return this.readOnlyProperty;
    }

    static class ReadOnlyView<T> implements ReadOnlyProperty<T> {
        private final ReadOnlyProperty<T> property;

        ReadOnlyView(ReadOnlyProperty<T> property) {
            this.property = property;
        }

        @Override
        public T get() {
            return this.property.get();
        }

        @NonNull
        @Override
        public Bouleable getSource() {
            return this.property.getSource();
        }

        @NonNull
        @Override
        public Key getKey() {
            return this.property.getKey();
        }
    }
}
