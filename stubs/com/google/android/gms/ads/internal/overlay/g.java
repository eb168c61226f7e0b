/*
 * Stand-in for the ad SDK's overlay, under its obfuscated name; AdWebView takes and returns it.
 */
package com.google.android.gms.ads.internal.overlay;

public interface g {
}
