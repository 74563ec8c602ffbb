package com.dough.tw.service;

import androidx.annotation.NonNull;

import com.dough.tw.model.TwUser;
import com.dough.tw.net.TwApiClient;
import com.dough.util.WrappedRequestState;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInModel.UserData;

/** Signs the user in and out, and asks the server about the user. */
@Singleton
public class TwSessionService {
    private final TwApiClient api;

    @Inject
    public TwSessionService(TwApiClient api) {
        this.api = api;
    }

    /** Signs in; once done, the requests that follow are the user's. A wrong login or password fails it. */
    @NonNull
    public WrappedRequestState<TwUser> signIn(@NonNull String login, @NonNull String password) {
        return this.api.request((server, token) -> server.signIn(login, password)).thenApply(session -> {
            this.api.setSessionToken(session.sessionToken);
            return toUser(session.user);
        });
    }

    public void signOut() {
        final String token = this.api.getSessionToken();
        this.api.setSessionToken(null);
        this.api.request((server, ignore) -> {
            server.signOut(token);
            return null;
        });
    }

    /** Whether the user must certify their W-8BEN form again. */
    @NonNull
    public WrappedRequestState<Boolean> fetchIsW8BenRecertificationRequired() {
        return this.api.request((server, token) -> server.isW8BenRecertificationRequired(token));
    }

    @NonNull
    static TwUser toUser(@NonNull UserData user) {
        return new TwUser(user.login, user.email);
    }
}
