package com.dough.boule;

import java.lang.ref.WeakReference;

/** Forwards to an observer held weakly, so that observing does not keep the observer's owner alive. */
public class WeakObserver<E> implements Observer<E> {
    private final WeakReference<Observer<? super E>> reference;

    public WeakObserver(Observer<? super E> observer) {
        this.reference = new WeakReference<>(observer);
    }

    @Override
    public void observe(E event) {
        final Observer<? super E> observer = this.reference.get();
        if (null != observer) {
            observer.observe(event);
        }
    }
}
