/*
 * Stand-in for Play services' Api, under its obfuscated name: a_3 its options type, f a client,
 * b_2 a client builder.
 */
package com.google.android.gms.common.api;

public class a_2<O extends a_2.a_3> {
    public interface a_3 {
    }

    public interface f {
    }

    public abstract static class b_2<T extends f, O> {
    }

    private final String name;
    private final b_2<?, O> clientBuilder;

    public a_2(String name, b_2<?, O> clientBuilder) {
        this.name = name;
        this.clientBuilder = clientBuilder;
    }
}
