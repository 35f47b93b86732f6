package com.seldavel.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration: replaces Robolectric's fake TabHost shadow with an empty one, so that the
 * framework's own TabHost runs (tab selection, listeners, content factories).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
