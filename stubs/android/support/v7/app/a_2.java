/*
 * Stand-in for the support library's ActionBar, under its obfuscated name; it hands on to the
 * framework's android.app.ActionBar.
 */
package android.support.v7.app;

import android.app.ActionBar;

public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayShowTitleEnabled */
    public void r(boolean show) {
        bar.setDisplayShowTitleEnabled(show);
    }
}
