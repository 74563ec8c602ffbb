package com.dough.boule.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.TearDownRegistry;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;

import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class BouleUtil {
    private BouleUtil() {
    }

    // region tear down
    /** One tear-down that runs all the given ones, once. */
    public static TearDownable multiTearDown(TearDownable... tearDownables) {
        final TearDownRegistry registry = new TearDownRegistry();
        registry.register(tearDownables);
        return registry;
    }

    public static TearDownable multiTearDown(@NonNull Collection<? extends TearDownable> tearDownables) {
        return multiTearDown(tearDownables.toArray(new TearDownable[0]));
    }
    // endregion

    // region observing
    /** Observes {@code key} weakly and calls the observer once at once; keep the returned observer. */
    public static Observer<ChangeEvent> addWeakObserverAndTrigger(@NonNull Bouleable source, @NonNull Key key,
                                                                  @NonNull Observer<ChangeEvent> observer) {
        source.addObserver(key, new WeakObserver<>(observer));
        observer.observe(new ChangeEvent<>(source, key, null, null));
        return observer;
    }

    /**
     * Gives the consumer the getter's value now and after each change of {@code key}; remove the returned observer
     * from the source for {@code key} to stop.
     */
    public static <S extends Bouleable, V> Observer<ChangeEvent> bind(@NonNull S source, @NonNull Key key,
                                                                      @NonNull Function<? super S, ? extends V> getter,
                                                                      @NonNull Consumer<? super V> consumer) {
        final Observer<ChangeEvent> observer = event -> consumer.accept(getter.apply(source));
        source.addObserver(key, observer);
        consumer.accept(getter.apply(source));
        return observer;
    }

    /** Gives the listener the getter's value after each change of {@code key} (not now). */
    public static <S extends Bouleable, V> TearDownable addListener(@NonNull S source, @NonNull Key key,
                                                                    @NonNull Function<? super S, ? extends V> getter,
                                                                    @NonNull Consumer<? super V> listener) {
        return addListener(source, key, getter, (V oldValue, V newValue) -> listener.accept(newValue));
    }

    /** Gives the listener the getter's previous and new values after each change of {@code key} (not now). */
    public static <S extends Bouleable, V> TearDownable addListener(@NonNull S source, @NonNull Key key,
                                                                    @NonNull Function<? super S, ? extends V> getter,
                                                                    @NonNull BiConsumer<? super V, ? super V> listener) {
        final Observer<ChangeEvent> observer = new Observer<ChangeEvent>() {
            private V last = getter.apply(source);

            @Override
            public void observe(ChangeEvent event) {
                final V old = this.last;
                this.last = getter.apply(source);
                listener.accept(old, this.last);
            }
        };
        source.addObserver(key, observer);
        return () -> source.removeObserver(key, observer);
    }
    // endregion

    // region computed properties
    /** A property of the owner under {@code key}: the supplier's value, now and after each change of the sources. */
    public static <T> ReadOnlyProperty<T> calculated(@NonNull Bouleable owner, @NonNull Key key,
                                                     @NonNull Supplier<? extends T> supplier,
                                                     ReadOnlyProperty<?>... sources) {
        final BouleProperty<T> property = new BouleProperty<>(owner, key, supplier.get());
        observe(sources, event -> property.set(supplier.get()));
        return property.getReadOnlyProperty();
    }

    /** As {@link #calculated}, for a boolean. */
    public static BouleBooleanReadOnlyProperty calculatedBoolean(@NonNull Bouleable owner, @NonNull Key key,
                                                                 @NonNull BooleanSupplier supplier,
                                                                 ReadOnlyProperty<?>... sources) {
        final BouleBooleanProperty property = new BouleBooleanProperty(owner, key, supplier.getAsBoolean());
        observe(sources, event -> property.setValue(supplier.getAsBoolean()));
        return property.getReadOnlyProperty();
    }

    private static void observe(ReadOnlyProperty<?>[] sources, Observer<ChangeEvent> observer) {
        for (ReadOnlyProperty<?> source : sources) {
            source.getSource().addObserver(source.getKey(), observer);
        }
    }

    /**
     * The value of the inner property of the outer property's current value (null while that is null); it follows
     * changes of both. The outer and inner properties are observed weakly: keep the returned property.
     */
    public static <O, V> ReadOnlyProperty<V> nestedProperty(
            @NonNull ReadOnlyProperty<O> outer,
            @NonNull Function<? super O, ? extends ReadOnlyProperty<V>> inner) {
        return new NestedProperty<>(outer, inner).value.getReadOnlyProperty();
    }

    private static final class NestedProperty<O, V> extends BouleObject {
        private enum Property implements Key {
            value
        }

        private final BouleProperty<V> value = new BouleProperty<>(this, Property.value);
        private final Function<? super O, ? extends ReadOnlyProperty<V>> inner;
        private final Observer<ChangeEvent> outerObserver;
        private final Observer<ChangeEvent> innerObserver = event -> update();
        private final WeakObserver<ChangeEvent> weakInnerObserver = new WeakObserver<>(this.innerObserver);
        @Nullable
        private ReadOnlyProperty<V> current;

        NestedProperty(ReadOnlyProperty<O> outer, Function<? super O, ? extends ReadOnlyProperty<V>> inner) {
            this.inner = inner;
            this.outerObserver = event -> follow(outer.get());
            outer.getSource().addObserver(outer.getKey(), new WeakObserver<>(this.outerObserver));
            follow(outer.get());
        }

        private void follow(@Nullable O outerValue) {
            if (null != this.current) {
                this.current.getSource().removeObserver(this.current.getKey(), this.weakInnerObserver);
            }
            this.current = null == outerValue ? null : this.inner.apply(outerValue);
            if (null != this.current) {
                this.current.getSource().addObserver(this.current.getKey(), this.weakInnerObserver);
            }
            update();
        }

        private void update() {
            this.value.set(null == this.current ? null : this.current.get());
        }
    }
    // endregion

    /** A helper telling whether its items are in {@code container}. */
    public static <T> ContainsItemsHelper<T> createContainsItems(@NonNull BouleArray<T> container) {
        return new ContainsItemsHelper<>(container);
    }
}
