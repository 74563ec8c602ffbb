package com.dough.boule;

/** Names an observable part of a {@link Bouleable}; implemented by enums ({@code enum Property implements Key}). */
public interface Key {
    String name();
}
