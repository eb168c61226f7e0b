/*
 * Stand-in for Play services' ClientSettings, under its obfuscated name.
 */
package com.google.android.gms.common.internal;

public class k {
}
