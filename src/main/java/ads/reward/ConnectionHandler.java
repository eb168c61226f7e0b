/*
 * Holds the four values one connection needs: the context, the Handler its callbacks run on, the
 * ClientSettings, and the builder that makes its CacheClient from CacheOptions. The fields are
 * final and package-visible, set once by the constructor and read by code of this package.
 */
package ads.reward;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Handles the connection of one call: its context, the handler it answers on, the client settings
 * and the builder of its client.
 */
public class ConnectionHandler {
    final Context context;
    final Handler handler;
    final ClientSettings settings;
    final Api.AbstractClientBuilder<? extends CacheClient, CacheOptions> clientBuilder;

    public ConnectionHandler(Context context, Handler handler, ClientSettings settings, Api.AbstractClientBuilder<? extends CacheClient, CacheOptions> clientBuilder) {
        this.context = context;
        this.handler = handler;
        this.settings = settings;
        this.clientBuilder = clientBuilder;
    }
}
