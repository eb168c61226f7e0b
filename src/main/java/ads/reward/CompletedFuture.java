/*
 * Wraps a value that already exists as a Future, so code written against Future can take it
 * without a thread. It is always done and never cancelled, and get returns at once.
 */
package ads.reward;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A future that is already done, holding its value.
 */
public class CompletedFuture<V> implements Future<V> {
    private final V value;

    public CompletedFuture(V value) {
        this.value = value;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling is refused because the work is already finished.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() {
        return value;
    }

    @Override
    public V get(long timeout, TimeUnit unit) {
        // The timeout is ignored, since no waiting ever happens.
        return value;
    }
}
