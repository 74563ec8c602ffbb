/*
 * Checks RequestState and its typed WrappedRequestState, which stay loading until they complete as
 * loaded or as an error. Chained thenApply, thenCompose and thenAccept steps run only on success
 * and pass each result on; an error skips them and reaches onError. Complete listeners fire once
 * per completion, and AllRequestState completes when every member has loaded or as soon as one
 * fails.
 */
package com.dough.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class RequestStateTest {

    @Nested
    class Chaining {
        @Test
        void thenApplyAndThenComposePassResults() {
            final WrappedRequestState<Integer> source = new WrappedRequestState<>();
            final WrappedRequestState<String> composed = new WrappedRequestState<>();
            final List<String> accepted = new ArrayList<>();

            final WrappedRequestState<String> end = source
                    .thenApply(value -> value * 2)
                    .thenCompose(value -> composed.thenApply(text -> text + value))
                    .thenAccept(accepted::add);

            // 21 doubles to 42, and the compose step appends it to the inner state's text once
            // that loads, giving "answer 42". Until then end stays loading. thenAccept both
            // records the value and passes it on as end's value.
            source.setLoaded(21);
            assertTrue(end.isLoading(), "waits for the composed state");
            composed.setLoaded("answer ");
            assertTrue(end.isLoaded());
            assertEquals("answer 42", end.getValue());
            assertEquals(List.of("answer 42"), accepted);
        }

        @Test
        void anErrorSkipsTheRestAndReachesOnError() {
            final WrappedRequestState<Integer> source = new WrappedRequestState<>();
            final List<String> steps = new ArrayList<>();
            final List<String> errors = new ArrayList<>();

            source.thenApply(value -> steps.add("apply"))
                    .thenCompose(value -> {
                        steps.add("compose");
                        return WrappedRequestState.wrappedSuccess(value);
                    })
                    .thenAccept(value -> steps.add("accept"))
                    .onError(error -> errors.add(error.getErrorMessage() + " " + error.getErrorCode()));

            // The error message and code reach onError unchanged, and none of the three steps
            // runs.
            source.setError("No position found", 400);
            assertEquals(List.of(), steps);
            assertEquals(List.of("No position found 400"), errors);
        }

        @Test
        void aComposedErrorReachesOnError() {
            final List<String> errors = new ArrayList<>();
            // The error can come from the state returned by the compose function, not only from
            // the source.
            WrappedRequestState.wrappedSuccess(1)
                    .thenCompose(value -> WrappedRequestState.<Integer>wrappedError("failed"))
                    .onError(error -> errors.add(error.getErrorMessage()));
            assertEquals(List.of("failed"), errors);
        }
    }

    @Nested
    class CompleteListeners {
        @Test
        void aListenerAddedAfterCompletionRunsAtOnce() {
            // A listener added to a state that has already completed runs at once with that state.
            final List<RequestState> completed = new ArrayList<>();
            final RequestState error = RequestState.error("x");
            error.addCompleteListener(completed::add);
            RequestState.success().addCompleteListener(completed::add);
            assertEquals(2, completed.size());
            assertTrue(completed.get(0).isError());
            assertTrue(completed.get(1).isLoaded());
        }

        @Test
        void aListenerRunsOnceAndAgainOnlyAfterAReset() {
            final RequestState state = new RequestState();
            final List<RequestState> completed = new ArrayList<>();
            state.addCompleteListener(completed::add);
            state.setLoaded();
            // The second setLoaded does not fire the listener again. After the reset, only the
            // listener added afterwards fires on the error, so the first registration is already
            // spent.
            state.setLoaded();
            assertEquals(1, completed.size());

            state.resetRequestState();
            assertTrue(state.isLoading());
            state.addCompleteListener(completed::add);
            state.setErrorMessage("failed");
            assertEquals(2, completed.size());
        }

        @Test
        void isErrorObserversSeeTheChange() {
            final RequestState state = new RequestState();
            final List<Object> changes = new ArrayList<>();
            // Observers of the isError property get the new value on each change: true on the
            // error, then false on the reset.
            state.addObserver(RequestState.Property.isError, event -> changes.add(event.getNewValue()));
            state.setErrorMessage("failed");
            state.resetRequestState();
            assertEquals(List.of(true, false), changes);
        }
    }

    @Nested
    class All {
        @Test
        void waitsForAll() {
            final RequestState first = new RequestState();
            final RequestState second = new RequestState();
            // A member that has already succeeded still counts, so the combined state waits only
            // for the two pending ones.
            final AllRequestState all = new AllRequestState(Arrays.asList(first, second, RequestState.success()));
            first.setLoaded();
            assertTrue(all.isLoading());
            second.setLoaded();
            assertTrue(all.isLoaded());
        }

        @Test
        void failsOnTheFirstError() {
            final RequestState first = new RequestState();
            final RequestState second = new RequestState();
            final AllRequestState all = AllRequestState.from(Arrays.asList(first, second));
            // The first failing member sets the message, and a later failure does not replace it.
            second.setErrorMessage("second failed");
            assertTrue(all.isError());
            assertEquals("second failed", all.getErrorMessage());
            first.setErrorMessage("first failed");
            assertEquals("second failed", all.getErrorMessage());
        }

        @Test
        void ofNothingIsLoaded() {
            // With no members there is nothing to wait for, so the combined state is loaded at
            // once and not in error.
            assertTrue(new AllRequestState(List.of()).isLoaded());
            assertFalse(new AllRequestState(List.of()).isError());
        }
    }
}
