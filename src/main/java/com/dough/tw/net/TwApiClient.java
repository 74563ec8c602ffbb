package com.dough.tw.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.util.WrappedRequestState;

import javax.inject.Inject;
import javax.inject.Singleton;

import standin.StandInException;
import standin.StandInServer;

import tasty.runloop.RunLoop;

/**
 * Sends the client's requests to the tastytrade API, with the session's token. The API is the stand-in
 * server in this process: a request is sent on a later turn of the run loop, and its answer (or error)
 * completes the returned state there, as from a network.
 */
@Singleton
public class TwApiClient {
    /** One call of the API. */
    @FunctionalInterface
    public interface Request<T> {
        T send(@NonNull StandInServer server, @Nullable String sessionToken);
    }

    private final RunLoop runLoop;
    private final StandInServer server;
    @Nullable
    private String sessionToken;

    @Inject
    public TwApiClient(RunLoop runLoop, StandInServer server) {
        this.runLoop = runLoop;
        this.server = server;
    }

    @NonNull
    public <T> WrappedRequestState<T> request(@NonNull Request<T> request) {
        final WrappedRequestState<T> state = new WrappedRequestState<>();
        this.runLoop.next(() -> {
            final T answer;
            try {
                answer = request.send(this.server, this.sessionToken);
            } catch (StandInException e) {
                state.syncWithAnotherRequest(WrappedRequestState.wrappedErrorWithCode(e.getMessage(), e.getStatus()));
                return;
            }
            state.setLoaded(answer);
        });
        return state;
    }

    /** Sends a message on an open streamer connection (subscribe, unsubscribe) at once. */
    public void send(@NonNull Request<Void> message) {
        message.send(this.server, this.sessionToken);
    }

    /** Hands a pushed message over to the run loop. */
    public void post(@NonNull Runnable runnable) {
        this.runLoop.next(runnable);
    }

    @Nullable
    public String getSessionToken() {
        return this.sessionToken;
    }

    public void setSessionToken(@Nullable String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
