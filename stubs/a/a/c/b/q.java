/*
 * Stand-in for the support library's FragmentManager, under its obfuscated name; it hands on to
 * the framework's android.app.FragmentManager.
 */
package a.a.c.b;

import android.app.FragmentManager;

public class q {
    private final FragmentManager manager;

    public q(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public v a() {
        return new v(manager.beginTransaction());
    }

    /** popBackStack(name, flags) */
    public void d(String name, int flags) {
        manager.popBackStack(name, flags);
    }
}
