package com.dough.preference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownable;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

import java.util.Objects;

/**
 * A named, typed value of a preference level. Its value is held for the parent under the field's key, so
 * a change notifies the parent's observers of that key. Null stands for the default: setting null (or
 * loading a missing or mistyped value) gives the default back. The field loads its initial value from the
 * parent's stored state when it is created.
 */
public abstract class BaseField<T> {
    protected final NestedField parent;
    /** The field's name in the serialized form of its level. */
    protected final String path;
    private final Key propertyKey;
    private final T defaultValue;
    private final BouleProperty<T> value;
    private TearDownable binding;

    protected BaseField(@NonNull NestedField parent, @NonNull Key propertyKey, @Nullable T defaultValue) {
        this.parent = parent;
        this.propertyKey = propertyKey;
        this.path = propertyKey.toString();
        this.defaultValue = defaultValue;
        this.value = new BouleProperty<T>(parent, propertyKey, defaultValue) {
            @Override
            protected T validate(T value) {
                return null == value ? BaseField.this.defaultValue : value;
            }
        };
        parent.addField(this);
        parseInitialState(parent.getSourceHelper());
    }

    @NonNull
    public Key getPropertyKey() {
        return this.propertyKey;
    }

    @Nullable
    public T getDefaultValue() {
        return this.defaultValue;
    }

    @Nullable
    public T getValue() {
        return this.value.get();
    }

    public void setValue(@Nullable T value) {
        final T oldValue = this.value.get();
        this.value.set(value);
        if (!Objects.equals(oldValue, this.value.get())) {
            this.parent.onFieldChanged(this);
        }
    }

    /** The value as an observable property of the parent (read only: set through {@link #setValue}). */
    @NonNull
    public ReadOnlyProperty<T> valueProperty() {
        return this.value.getReadOnlyProperty();
    }

    /** Keeps this field at the property's value from now on. */
    @NonNull
    public TearDownable bind(@NonNull ReadOnlyProperty<T> property) {
        return property.addSimpleListener(this::setValue);
    }

    /** Gives the property this field's value, then keeps the field at the property's value until {@link #unbind}. */
    public void initAndBind(@NonNull BouleProperty<T> property) {
        unbind();
        property.set(getValue());
        this.binding = bind(property);
    }

    public void unbind() {
        if (null != this.binding) {
            this.binding.tearDown();
            this.binding = null;
        }
    }

    /** Writes the value under {@link #path} (nothing for null). */
    public abstract void serializeState(@NonNull OptionalSourceBuilder builder);

    /** Sets the value from the stored state of the parent's level; missing or mistyped gives the default. */
    public abstract void parseInitialState(@NonNull OptionalSourceHelper sourceHelper);
}
