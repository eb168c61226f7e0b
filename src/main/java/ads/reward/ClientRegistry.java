/*
 * Records every GoogleApiWrapper in one process-wide list and, per registry, the ApiConnection
 * objects given to it. Copy-on-write lists let threads add and read without locks, with each add
 * copying the array.
 */
package ads.reward;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every API wrapper built, and the connections handed to this registry's clients.
 */
public class ClientRegistry {
    private static final List<GoogleApiWrapper<?>> wrappers = new CopyOnWriteArrayList<>();
    final List<ApiManager.ApiConnection<?>> connections = new CopyOnWriteArrayList<>();

    public static void register(GoogleApiWrapper<?> wrapper) {
        // Duplicates are kept: registering the same wrapper twice adds it twice.
        wrappers.add(wrapper);
    }

    public static boolean isRegistered(GoogleApiWrapper<?> wrapper) {
        // Membership is decided by the wrapper's equals.
        return wrappers.contains(wrapper);
    }

    public void addConnection(ApiManager.ApiConnection<?> connection) {
        connections.add(connection);
    }
}
