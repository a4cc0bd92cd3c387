/*
 * Shared by every format helper, this listener takes the same three steps for each event. First it
 * notes the outcome in the helper's mAdStatus. Next it sends the full event details to AdEventUtil
 * under the helper's format. Last it passes a slim version, the ad unit id plus any error or
 * reward, to the app's AdListener when one was given. Each instance belongs to one helper, whose
 * fields it writes directly.
 */
package com.adsdk.android.ads.base;

import com.adsdk.android.ads.mrec.MrecAdInternalListener;
import com.adsdk.android.ads.rewarded.AdReward;
import com.adsdk.android.ads.rewarded.RewardedAdInternalListener;
import com.adsdk.android.ads.util.AdEventUtil;

/**
 * The internal listener the format helpers report to: each event is tracked under the helper's
 * format name, noted in the helper's status, and handed on to the app's AdListener (which may be
 * null). The open-ad base forwards to one of these from its own listener type.
 */
public class AdEventListener extends RewardedAdInternalListener implements MrecAdInternalListener {
    /**
     * The helper whose status and last-load fields this listener writes.
     */
    private final OxAdHelper mAdHelper;
    /**
     * Read once at construction and used for every tracked event; a banner helper gives "banner".
     */
    private final String mAdFormat;
    /**
     * May be null; every callback checks before handing on.
     */
    private final AdListener mAdListener;

    public AdEventListener(OxAdHelper adHelper, AdListener adListener) {
        mAdHelper = adHelper;
        mAdFormat = adHelper.getAdFormat();
        mAdListener = adListener;
    }

    @Override
    public void onAdLoaded(String adUnitId, String placementName, long loadDuration, String size,
                           String networkName, String adGroup, int waterfallSize,
                           long latency, String creativeId, double revenue) {
        // Kept for the Ad_Showing event of the next show.
        mAdHelper.mNetworkName = networkName;
        mAdHelper.mCreativeId = creativeId;
        // Status is set before the app hears of the load, so reading mAdStatus inside onAdLoaded
        // already shows the loaded state.
        mAdHelper.mAdStatus = "Ad is loaded";
        AdEventUtil.trackAdLoadedEvent(mAdFormat, adUnitId, placementName, loadDuration, size,
                networkName, adGroup, waterfallSize, latency, creativeId, revenue);
        if (mAdListener != null) {
            mAdListener.onAdLoaded(adUnitId);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, String error, String placementName, long loadDuration) {
        // The error is appended: error "no fill" gives "Ad load failed: no fill".
        mAdHelper.mAdStatus = "Ad load failed: " + error;
        AdEventUtil.trackAdLoadFailedEvent(mAdFormat, adUnitId, placementName, error, loadDuration);
        if (mAdListener != null) {
            mAdListener.onAdLoadFailed(adUnitId, error);
        }
    }

    @Override
    public void onAdDisplayed(String adUnitId, String placement, String size, String networkName, String adGroup,
                              int waterfallSize, long latency, String creativeId, double revenue) {
        mAdHelper.mAdStatus = "Ad is displayed";
        AdEventUtil.trackAdImpressionEvent(mAdFormat, adUnitId, placement, size, networkName, adGroup,
                waterfallSize, latency, creativeId, revenue);
        if (mAdListener != null) {
            mAdListener.onAdDisplayed(adUnitId);
        }
    }

    /**
     * Callers pass the error second and the placement third.
     */
    @Override
    public void onAdDisplayFailed(String adUnitId, String error, String placement, String size,
                                  String networkName, String adGroup, int waterfallSize,
                                  String creativeId, long showingDuration) {
        mAdHelper.mAdStatus = "Ad display failed: " + error;
        // Tracking takes the error after waterfallSize and creativeId, not in the callback's own
        // order.
        AdEventUtil.trackAdShowFailedEvent(mAdFormat, adUnitId, placement, size, networkName, adGroup,
                waterfallSize, creativeId, error, showingDuration);
        if (mAdListener != null) {
            mAdListener.onAdDisplayFailed(adUnitId, error);
        }
    }

    @Override
    public void onAdClicked(String adUnitId, String placementName, String size, String networkName, String adGroup,
                            int waterfallSize, String creativeId, double revenue) {
        // A click does not change mAdStatus.
        AdEventUtil.trackAdClickEvent(mAdFormat, adUnitId, placementName, size, networkName, adGroup,
                waterfallSize, creativeId, revenue);
        if (mAdListener != null) {
            mAdListener.onAdClicked(adUnitId);
        }
    }

    @Override
    public void onAdClosed(String adUnitId, String placement, String size,
                           String networkName, String adGroup, int waterfallSize,
                           long latency, String creativeId, double revenue, long showingDuration) {
        mAdHelper.mAdStatus = "Ad is closed";
        AdEventUtil.trackAdCloseEvent(mAdFormat, adUnitId, placement, size, networkName, adGroup,
                waterfallSize, latency, creativeId, revenue, showingDuration);
        if (mAdListener != null) {
            mAdListener.onAdClosed(adUnitId);
        }
    }

    @Override
    public void onUserRewarded(AdReward adReward, String adUnitId, String placement, String network,
                               String waterfallTitle, int responseCount, String creativeId, double revenue) {
        // Size is sent as null and the status is left as it was; the app receives only the
        // AdReward.
        AdEventUtil.trackAdGottenCredit(mAdFormat, adUnitId, placement, null, network, waterfallTitle,
                responseCount, creativeId, revenue);
        if (mAdListener != null) {
            mAdListener.onUserRewarded(adReward);
        }
    }
}
