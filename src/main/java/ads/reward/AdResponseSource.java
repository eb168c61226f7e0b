/*
 * Callers wait on getPendingFuture, then read getResult once that work is done.
 */
package ads.reward;

import java.util.concurrent.Future;

/**
 * Work that gives an ad result once its pending future is done.
 */
public interface AdResponseSource {
    Future<?> getPendingFuture();

    AdResultTarget getResult();
}
