package com.adsdk.android.ads.mrec;

import com.adsdk.android.ads.base.AdInternalListener;

/**
 * Extra MREC size-change callbacks. Both default to no-ops, so implementers override only what
 * they need.
 */
public interface MrecAdInternalListener extends AdInternalListener {
    /**
     * Called when the ad expands to a larger size.
     */
    default void onAdExpanded() {
    }

    /**
     * Called when an expanded ad returns to its original size.
     */
    default void onAdCollapsed() {
    }
}
