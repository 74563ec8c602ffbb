/*
 * Holds the signed-in user's login name and optional email, both fixed at construction.
 */
package com.dough.tw.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The signed-in tastytrade user. */
public class TwUser {
    private final String username;
    private final String email;
    public TwUser(@NonNull String username, @Nullable String email) {
        this.username = username;
        this.email = email;
    }

    /** The login name. */
    @NonNull
    public String getUsername() {
        return this.username;
    }

    @Nullable
    public String getEmail() {
        return this.email;
    }

    @Override
    public String toString() {
        // Prints as the login name alone, so string joining shows no email.
        return this.username;
    }
}
