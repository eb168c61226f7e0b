package ads.reward;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.internal.k;

/**
 * Handles the connection of one call: its context, the handler it answers on, the client settings
 * and the builder of its client.
 */
public class ConnectionHandler {
    final Context context;
    final Handler handler;
    final k settings;
    final a_2.b_2<? extends CacheClient, CacheOptions> clientBuilder;

    public ConnectionHandler(Context context, Handler handler, k settings, a_2.b_2<? extends CacheClient, CacheOptions> clientBuilder) {
        this.context = context;
        this.handler = handler;
        this.settings = settings;
        this.clientBuilder = clientBuilder;
    }
}
