/*
 * GoogleApi subclass that hands out a client supplied at construction instead of building one.
 * Each buildClient call records the connection with the registry and returns that same client.
 * createConnectionHandler builds a ConnectionHandler from the stored settings and client builder.
 */
package ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.internal.ClientSettings;

public final class GoogleApiWrapper<O extends Api.ApiOptions> extends GoogleApi<O> {
    private final Api.Client client;
    private final ClientRegistry registry;
    private final ClientSettings settings;
    private final Api.AbstractClientBuilder<? extends CacheClient, CacheOptions> clientBuilder;

    public GoogleApiWrapper(Context context, Api<O> api, Looper looper, Api.Client client, ClientRegistry registry, ClientSettings settings, Api.AbstractClientBuilder<? extends CacheClient, CacheOptions> clientBuilder) {
        super(context, api, looper);
        this.client = client;
        this.registry = registry;
        this.settings = settings;
        this.clientBuilder = clientBuilder;
        // The instance is passed to the static registry while still in its constructor, after
        // every field has been assigned.
        ClientRegistry.register(this);
    }

    @Override
    public Api.Client buildClient(Looper looper, ApiManager.ApiConnection<O> connection) {
        this.registry.addConnection(connection);
        return this.client;
    }

    @Override
    public ConnectionHandler createConnectionHandler(Context context, Handler handler) {
        return new ConnectionHandler(context, handler, this.settings, this.clientBuilder);
    }

    public Api.Client getClient() {
        return this.client;
    }
}
