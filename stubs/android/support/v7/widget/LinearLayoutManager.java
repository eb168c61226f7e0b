/*
 * Stand-in for the support library's LinearLayoutManager: the stand-in RecyclerView always lays
 * its rows out vertically.
 */
package android.support.v7.widget;

import android.content.Context;

/**
 * Holds no orientation or layout logic, unlike the library's class.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
