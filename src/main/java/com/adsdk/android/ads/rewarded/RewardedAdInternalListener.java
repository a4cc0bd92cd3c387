/*
 * Base listener that adds the reward and video-progress callbacks as empty methods, so subclasses
 * override only the events they need.
 */
package com.adsdk.android.ads.rewarded;

import com.adsdk.android.ads.base.AdInternalListener;

public abstract class RewardedAdInternalListener implements AdInternalListener {

    public void onUserRewarded(final AdReward adReward, String adUnitId, String placement, String network, String waterfallTitle, int responseCount, String creativeId, double revenue) {
    }

    public void onRewardedVideoStarted() {

    }

    public void onRewardedVideoCompleted() {

    }
}
