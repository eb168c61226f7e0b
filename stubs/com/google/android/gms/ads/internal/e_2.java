/*
 * Stand-in for an ad SDK internal type, under its obfuscated name; AdWebView returns it.
 */
package com.google.android.gms.ads.internal;

public interface e_2 {
}
