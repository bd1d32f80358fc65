/*
 * Robolectric shadows for TabHost and TabHost.TabSpec that replace no method; RealTabHost keeps
 * ShadowViewGroup's behaviour for the rest.
 */
package com.android.qukanzhan;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost and its TabSpec run their own code, as on a device, so tabs land in the TabWidget. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
