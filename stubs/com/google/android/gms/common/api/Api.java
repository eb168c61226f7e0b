/*
 * Stand-in for Play services' Api: its options type, a client and a client builder.
 */
package com.google.android.gms.common.api;

public class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
    }

    public interface Client {
    }

    public abstract static class AbstractClientBuilder<T extends Client, O> {
    }

    private final String name;
    private final AbstractClientBuilder<?, O> clientBuilder;

    public Api(String name, AbstractClientBuilder<?, O> clientBuilder) {
        this.name = name;
        this.clientBuilder = clientBuilder;
    }
}
