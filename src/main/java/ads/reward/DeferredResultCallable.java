/*
 * Callable that first waits on the source's pending future, if there is one, and then copies the
 * source's result into the target. It serializes the result and merges those bytes into the
 * target, and yields null on completion.
 */
package ads.reward;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class DeferredResultCallable implements Callable {
    private final AdResponseSource source;
    private final AdResultTarget target;

    public DeferredResultCallable(AdResponseSource source, AdResultTarget target) {
        this.source = source;
        this.target = target;
    }

    public Void execute() throws InterruptedException, ExecutionException {
        if (this.source.getPendingFuture() != null) {
            this.source.getPendingFuture().get();
        }
        AdResultTarget result = this.source.getResult();
        if (result != null) {
            try {
                synchronized (this.target) {
                    // Locking on the target keeps concurrent merges into the same target from
                    // interleaving.
                    MessageUtil.mergeFrom(this.target, MessageUtil.serialize(result));
                }
            } catch (MessageFormatException e) {
            }
        }
        return null;
    }

    @Override
    public Object call() throws InterruptedException, ExecutionException {
        return execute();
    }
}
