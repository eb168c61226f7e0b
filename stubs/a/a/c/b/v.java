/*
 * Stand-in for the support library's FragmentTransaction, under its obfuscated name; it hands on
 * to the framework's android.app.FragmentTransaction.
 */
package a.a.c.b;

import android.app.FragmentTransaction;

public class v {
    private final FragmentTransaction transaction;

    v(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** replace(containerViewId, fragment, tag) */
    public v g(int containerViewId, l fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** addToBackStack(name) */
    public v c(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit */
    public int d() {
        return transaction.commit();
    }
}
