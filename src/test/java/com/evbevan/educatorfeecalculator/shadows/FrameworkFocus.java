/*
 * A Robolectric Activity shadow that hands getCurrentFocus back to the framework method through a
 * direct reflector call and keeps the rest of ShadowActivity.
 */
package com.evbevan.educatorfeecalculator.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's ShadowActivity answers getCurrentFocus only with a view that a test set. This
 * shadow (robolectric.properties) lets the framework's Activity.getCurrentFocus answer from the
 * window, where the host gives a field the focus as a device does.
 */
@Implements(Activity.class)
public class FrameworkFocus extends ShadowActivity {
    @Implementation
    protected View getCurrentFocus() {
        // @Direct calls Activity's own getCurrentFocus and bypasses this shadow; a plain call
        // would come back here and recurse.
        return reflector(ActivityReflector.class, realActivity).getCurrentFocus();
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        View getCurrentFocus();
    }
}
