/*
 * Starts work on the given data and returns a future whose value is the resulting string.
 */
package ads.reward;

import java.util.concurrent.Future;

/**
 * Gives a string for the data, later.
 */
public interface AsyncStringProvider {
    Future<String> fetchString(String data);
}
