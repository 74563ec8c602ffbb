package com.dough.util;

import java.util.function.Supplier;

/** A value created by its supplier on the first get, then kept. Not thread-safe (run loop only). */
public class LazyInit<T> {
    private Supplier<? extends T> supplier;
    private T value;

    public LazyInit(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyInit<T> of(Supplier<? extends T> supplier) {
        return new LazyInit<>(supplier);
    }

    public T get() {
        if (null != this.supplier) {
            this.value = this.supplier.get();
            this.supplier = null;
        }
        return this.value;
    }
}
