/*
 * Both classes have empty bodies, so Robolectric finds no shadow methods on them and runs the
 * framework's own TabHost and TabSpec code.
 */
package com.lordavia.thermometerhygrometer;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows, named in robolectric.properties, that replace Robolectric's fake TabHost so that
 * the real tab strip runs and draws.
 */
public class TabHostShadows {
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
