package com.dough.util;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Supplier;

import javax.inject.Inject;

import tasty.runloop.RunLoop;

/**
 * Runs pure computations off the run loop, on the common fork-join pool, and hands the result back:
 * the returned request state completes on the run loop thread.
 */
@Reusable
public class BackgroundExecutionService {

    /** Makes the task that computes the items [startOffset, startOffset + count). */
    public interface TaskFactory<T> {
        Supplier<T> create(int startOffset, int count);
    }

    /** Combines the results of two adjacent ranges, left before right. */
    public interface Merger<T> {
        T merge(T left, T right);
    }

    private final RunLoop runLoop;
    private final Executor executor = ForkJoinPool.commonPool();

    @Inject
    public BackgroundExecutionService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    /**
     * Splits [0, totalCount) into as many equal ranges as there are processors, each of at least threshold items
     * (one range when totalCount is below 2 * threshold), computes them in parallel and merges the results in order.
     */
    public <T> WrappedRequestState<T> parallel(int totalCount, int threshold, TaskFactory<T> taskFactory, Merger<T> merger) {
        WrappedRequestState<T> requestState = new WrappedRequestState<>();
        if (totalCount < 1) {
            this.runLoop.next(() -> requestState.setErrorMessage("totalCount is less than 1"));
            return requestState;
        }
        int chunkCount = chunkCount(totalCount, threshold, Runtime.getRuntime().availableProcessors());
        List<CompletableFuture<T>> chunks = new ArrayList<>(chunkCount);
        for (int i = 0; i < chunkCount; i++) {
            int start = (int) ((long) totalCount * i / chunkCount);
            int end = (int) ((long) totalCount * (i + 1) / chunkCount);
            chunks.add(CompletableFuture.supplyAsync(taskFactory.create(start, end - start), this.executor));
        }
        CompletableFuture.allOf(chunks.toArray(new CompletableFuture<?>[0]))
                .thenApply(ignored -> {
                    T result = chunks.get(0).join();
                    for (int i = 1; i < chunks.size(); i++) {
                        result = merger.merge(result, chunks.get(i).join());
                    }
                    return result;
                })
                .whenComplete((result, error) -> this.runLoop.next(() -> {
                    if (null == error) {
                        requestState.setLoaded(result);
                    } else {
                        Throwable cause = error instanceof CompletionException && null != error.getCause() ? error.getCause() : error;
                        requestState.setErrorMessage(String.valueOf(cause.getMessage()));
                    }
                }));
        return requestState;
    }

    static int chunkCount(int totalCount, int threshold, int processors) {
        int byThreshold = totalCount / Math.max(1, threshold);
        return Math.max(1, Math.min(processors, byThreshold));
    }
}
