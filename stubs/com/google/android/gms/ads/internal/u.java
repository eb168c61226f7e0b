/*
 * Stand-in for an ad SDK internal interface, under its obfuscated name; AdWebView extends it.
 */
package com.google.android.gms.ads.internal;

public interface u {
}
