/*
 * Fetches a namespace's stored values through the API client and wraps them in a
 * PreferenceUpdateState that reports its changes back to onChanged. Changed states collect in an
 * insertion-ordered set. A debounce on the run loop calls flush SAVE_DELAY ms after the last
 * change, and flush can also be called directly to save at once.
 */
package com.dough.preference;

import androidx.annotation.NonNull;

import com.dough.preference.model.PreferenceUpdateState;
import com.dough.tw.net.TwApiClient;
import com.dough.util.WrappedRequestState;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

/** Loads the user's preferences by namespace from the server, and saves the changed ones a second after the last change. */
@Singleton
public class PreferenceManager {
    static final long SAVE_DELAY = 1000L;

    private final TwApiClient api;
    private final Debounce saveDebounce;
    /**
     * A set, so a namespace changed many times before a save is saved only once.
     */
    private final Set<PreferenceUpdateState> changed = new LinkedHashSet<>();

    @Inject
    public PreferenceManager(RunLoop runLoop, TwApiClient api) {
        this.api = api;
        this.saveDebounce = runLoop.debounce(SAVE_DELAY, this::flush);
    }

    /** The stored values of the namespace, tracked for saving. */
    @NonNull
    public WrappedRequestState<PreferenceUpdateState> load(@NonNull String namespace) {
        return this.api.request((server, token) -> server.preferences(token, namespace))
                .thenApply(values -> new PreferenceUpdateState(namespace, values, this::onChanged));
    }

    private void onChanged(PreferenceUpdateState state) {
        this.changed.add(state);
        this.saveDebounce.schedule();
    }

    /** Saves the changed namespaces now. */
    public void flush() {
        // Cancelled first, so a debounce still pending does not run a second flush right after a
        // direct call.
        this.saveDebounce.cancel();
        for (PreferenceUpdateState state : this.changed) {
            final Map<String, Object> values = state.takeChanges();
            // When takeChanges returns null, no save request is sent for that namespace.
            if (null != values) {
                this.api.request((server, token) -> {
                    server.savePreferences(token, state.getNamespace(), values);
                    return null;
                });
            }
        }
        // Cleared after the loop, so a state changed again later is added and saved anew.
        this.changed.clear();
    }
}
