/*
 * String provider whose fetchString ignores its input and returns an already completed future
 * holding null.
 */
package ads.reward;

import java.util.concurrent.Future;

@AdsMarker
public final class NullFutureStringProvider implements AsyncStringProvider {
    @Override
    public Future<String> fetchString(String data) {
        return new CompletedFuture<>(null);
    }
}
