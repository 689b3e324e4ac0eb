/*
 * Wraps a CompletableFuture as the app's ListenableFuture; the resolver completes it through a
 * Completer, and a resolver exception fails it.
 */
package androidx.concurrent.futures;

import unnamed.ListenableFuture;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in for AndroidX's CallbackToFutureAdapter: the served one hands out Guava's ListenableFuture, while the app
 * expects its own unnamed.ListenableFuture. A resolver gets a completer that completes the future.
 */
public final class CallbackToFutureAdapter {
    private CallbackToFutureAdapter() {
    }

    public static <T> ListenableFuture<T> getFuture(Resolver<T> resolver) {
        Completer<T> completer = new Completer<>();
        try {
            // This stub ignores the returned label, unlike AndroidX, which keeps it to describe
            // the future.
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.future.completeExceptionally(e);
        }
        return completer.listenable;
    }

    /** Attaches the completer to the callback; returns a label for debugging. */
    public interface Resolver<T> {
        Object attachCompleter(Completer<T> completer) throws Exception;
    }

    /** Completes the future. */
    public static final class Completer<T> {
        final CompletableFuture<T> future = new CompletableFuture<>();
        final ListenableFuture<T> listenable = new ListenableFuture<T>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                future.whenCompleteAsync((value, error) -> listener.run(), executor);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return future.cancel(mayInterruptIfRunning);
            }

            @Override
            public boolean isCancelled() {
                return future.isCancelled();
            }

            @Override
            public boolean isDone() {
                return future.isDone();
            }

            @Override
            public T get() throws InterruptedException, ExecutionException {
                return future.get();
            }

            @Override
            public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
                return future.get(timeout, unit);
            }
        };

        public boolean set(T value) {
            return future.complete(value);
        }
    }
}
