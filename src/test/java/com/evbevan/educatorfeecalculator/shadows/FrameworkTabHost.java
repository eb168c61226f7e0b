/*
 * Two Robolectric shadows, for TabHost and its TabSpec, that implement nothing, so every call goes
 * to the framework's own code.
 */
package com.evbevan.educatorfeecalculator.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow replaces addTab: it neither fills the TabWidget nor selects the
 * first tab, as the framework does. These empty shadows (robolectric.properties) let the
 * framework's TabHost and TabSpec code run, as on a device.
 */
public class FrameworkTabHost {
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    /**
     * TabSpec is not a View, so this shadow has no base class.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
