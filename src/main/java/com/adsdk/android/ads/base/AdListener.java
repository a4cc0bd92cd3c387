/*
 * AdEventListener calls these after tracking each event. It passes just the ad unit id and, where
 * there is one, the error text or the reward.
 */
package com.adsdk.android.ads.base;

import com.adsdk.android.ads.rewarded.AdReward;

/**
 * The app's listener for one ad helper. Every callback has an empty default, so the app overrides
 * only what it needs.
 */
public abstract class AdListener {

    public void onAdLoaded(String adUnitId) {
    }

    public void onAdLoadFailed(String adUnitId, String error) {
    }

    public void onAdDisplayed(String adUnitId) {
    }

    public void onAdDisplayFailed(String adUnitId, String error) {
    }

    public void onAdClicked(String adUnitId) {
    }

    public void onAdClosed(String adUnitId) {
    }

    /**
     * Rewarded ads only.
     */
    public void onUserRewarded(AdReward reward) {
    }
}
