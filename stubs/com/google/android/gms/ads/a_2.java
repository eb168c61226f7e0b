/*
 * Stand-in for the ad SDK's AdListener, under its obfuscated name.
 */
package com.google.android.gms.ads;

public abstract class a_2 {
    /** onAdLoaded */
    public void f() {
    }

    /** onAdFailedToLoad */
    public void d(int errorCode) {
    }
}
