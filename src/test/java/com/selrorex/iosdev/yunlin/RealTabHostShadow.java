package com.selrorex.iosdev.yunlin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadows keeps tabs in a list and leaves the TabWidget empty; this
 * shadow replaces them with nothing, so the real TabHost runs as on a device.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** Likewise for the tab specs, so their indicators are real views. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
