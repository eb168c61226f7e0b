/*
 * Stand-in for Play services' GoogleApi base, under its obfuscated name: it keeps its context, API
 * and looper; a subclass gives the client of a connection (c) and the handler of a call (d).
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ads.reward.ApiManager;
import ads.reward.ConnectionHandler;

public abstract class n<O extends a_2.a_3> {
    protected final Context context;
    protected final a_2<O> api;
    protected final Looper looper;

    public n(Context context, a_2<O> api, Looper looper) {
        this.context = context;
        this.api = api;
        this.looper = looper;
    }

    public abstract a_2.f c(Looper looper, ApiManager.ApiConnection<O> connection);

    public abstract ConnectionHandler d(Context context, Handler handler);
}
