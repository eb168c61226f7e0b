/*
 * Stand-in for Play services' GoogleApi base: it keeps its context, API and looper; a subclass
 * gives the client of a connection and the handler of a call.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.reward.ApiManager;
import ads.reward.ConnectionHandler;

public abstract class GoogleApi<O extends Api.ApiOptions> {
    protected final Context context;
    protected final Api<O> api;
    protected final Looper looper;

    public GoogleApi(Context context, Api<O> api, Looper looper) {
        this.context = context;
        this.api = api;
        this.looper = looper;
    }

    public abstract Api.Client buildClient(Looper looper, ApiManager.ApiConnection<O> connection);

    public abstract ConnectionHandler createConnectionHandler(Context context, Handler handler);
}
