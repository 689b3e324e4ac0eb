package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A future whose completion can be listened to. */
public interface ListenableFuture<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
