/*
 * Callbacks through which a helper reports ad lifecycle events, with placement, timing, network,
 * waterfall and revenue details. Every method has an empty default, so an implementer overrides
 * only the events it needs.
 */
package com.adsdk.android.ads.base;

public interface AdInternalListener {

    default void onAdOpened() {
    }

    default void onAdDisplayed(String adUnitId, String placement, String size, String networkName, String adGroup,
            int waterfallSize, long latency, String creativeId, double revenue) {
    }

    default void onAdClicked(String adUnitId, String placementName, String size, String networkName, String adGroup,
            int waterfallSize, String creativeId, double revenue) {
    }

    default void onAdClosed(String adUnitId, String placement, String size,
            String networkName, String adGroup, int waterfallSize,
            long latency, String creativeId, double revenue, long showingDuration) {
    }

    default void onAdDisplayFailed(
            String adUnitId, String error, String placement, String size,
            String networkName, String adGroup, int waterfallSize,
            String creativeId, long showingDuration) {
    }

    /**
     * loadDuration is the milliseconds from request to result. From the banner helper,
     * waterfallSize and latency are -1 and adGroup is null when the ad came with no waterfall
     * info.
     */
    default void onAdLoaded(String adUnitId, String placementName, long loadDuration, String size,
                            String networkName, String adGroup, int waterfallSize,
                            long latency, String creativeId, double revenue) {
    }

    default void onAdLoadFailed(String adUnitId, String error, String placementName, long loadDuration) {
    }
}
