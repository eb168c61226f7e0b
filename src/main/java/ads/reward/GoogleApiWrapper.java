package ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.n;
import com.google.android.gms.common.internal.k;

/**
 * API wrapper that always hands back the client it was built with.
 */
public final class GoogleApiWrapper<O extends a_2.a_3> extends n<O> {
    private final a_2.f client;
    private final ClientRegistry registry;
    private final k settings;
    private final a_2.b_2<? extends CacheClient, CacheOptions> clientBuilder;

    public GoogleApiWrapper(Context context, a_2<O> api, Looper looper, a_2.f client, ClientRegistry registry, k settings, a_2.b_2<? extends CacheClient, CacheOptions> clientBuilder) {
        super(context, api, looper);
        this.client = client;
        this.registry = registry;
        this.settings = settings;
        this.clientBuilder = clientBuilder;
        // Runs last, so all fields are already set when this instance is registered.
        ClientRegistry.register(this);
    }

    @Override
    public a_2.f c(Looper looper, ApiManager.ApiConnection<O> connection) {
        // Every connection is recorded, but every looper gets the same single client instance.
        this.registry.addConnection(connection);
        return this.client;
    }

    @Override
    public ConnectionHandler d(Context context, Handler handler) {
        // A new handler is built on each call, using the stored settings and client builder.
        return new ConnectionHandler(context, handler, this.settings, this.clientBuilder);
    }

    public a_2.f getClient() {
        return this.client;
    }
}
