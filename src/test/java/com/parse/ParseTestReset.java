/*
 * A helper that cannot be instantiated and whose one call clears both Parse plugin registries.
 */
package com.parse;

/**
 * Parse keeps static state in the JVM; each Robolectric test builds the application again, so the
 * plugins are reset after each test to let the next one initialize Parse again.
 */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
