package com.prilavex.peiyin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Part of the host that Robolectric stands in for: its own TabHost puts each tab's indicator into
 * the TabHost itself, full size over the tab's content, and keeps a current tab of its own. A
 * device's TabHost, run here unchanged, puts the indicators side by side in the TabWidget.
 */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {

    /** A device's TabSpec, which keeps the indicator for the TabHost to make. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
