/*
 * Open-ad base over OxAdHelper and IFullScreenAd. setAdListener builds one AdEventListener for the
 * "openAds" format and wraps it in an anonymous OpenAdsInternalListener. The wrapper passes each
 * of the six load, display, click and close callbacks straight through, so open ads are tracked,
 * noted in mAdStatus and handed to the app like every other format. setReloadAfterFailed stores
 * the reload switch, and showAd(placement) records the show through onAdShowing.
 */
package com.adsdk.android.ads.openads;

import android.app.Activity;

import com.adsdk.android.ads.base.AdEventListener;
import com.adsdk.android.ads.base.AdListener;
import com.adsdk.android.ads.base.IFullScreenAd;
import com.adsdk.android.ads.base.OxAdHelper;

/**
 * Base of the open-ad helpers: the internal listener built from the app's AdListener and the
 * reload switch; the request and show bookkeeping is OxAdHelper's.
 */
public abstract class OxOpenAdsHelper extends OxAdHelper implements IFullScreenAd {
    /**
     * Null until setAdListener; each call replaces it and drops the previous wrapper together with
     * its AdEventListener.
     */
    protected OpenAdsInternalListener mInternalAdListener;
    /**
     * Whether a failed load or display loads again; off until setReloadAfterFailed(true).
     */
    protected boolean mReload;
    protected boolean mIsReloadingInLoadFailed;
    protected boolean mIsReloadingInDisplayFailed;

    public OxOpenAdsHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    protected String getAdFormat() {
        return "openAds";
    }

    /**
     * Events are tracked once this is called; a null adListener tracks them without handing
     * them on.
     */
    public void setAdListener(AdListener adListener) {
        // The listener type is a class, so it forwards to the shared internal listener.
        final AdEventListener events = new AdEventListener(this, adListener);
        // Each override passes its arguments unchanged and in the same order. There is no reward
        // callback in this wrapper, so no reward is forwarded.
        mInternalAdListener = new OpenAdsInternalListener() {
            @Override
            public void onAdLoaded(String adUnitId, String placementName, long loadDuration, String size,
                                   String networkName, String adGroup, int waterfallSize,
                                   long latency, String creativeId, double revenue) {
                // events is captured from the enclosing call, so every callback of this wrapper
                // reaches the same AdEventListener and the same helper's status.
                events.onAdLoaded(adUnitId, placementName, loadDuration, size, networkName, adGroup,
                        waterfallSize, latency, creativeId, revenue);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, String error, String placementName, long loadDuration) {
                // The error comes before placementName, matching AdEventListener's order.
                events.onAdLoadFailed(adUnitId, error, placementName, loadDuration);
            }

            @Override
            public void onAdDisplayed(String adUnitId, String placement, String size, String networkName,
                                      String adGroup, int waterfallSize, long latency, String creativeId,
                                      double revenue) {
                events.onAdDisplayed(adUnitId, placement, size, networkName, adGroup, waterfallSize, latency,
                        creativeId, revenue);
            }

            @Override
            public void onAdDisplayFailed(String adUnitId, String error, String placement, String size,
                                          String networkName, String adGroup, int waterfallSize,
                                          String creativeId, long showingDuration) {
                // The error stays second and the placement third, as AdEventListener expects.
                events.onAdDisplayFailed(adUnitId, error, placement, size, networkName, adGroup, waterfallSize,
                        creativeId, showingDuration);
            }

            @Override
            public void onAdClicked(String adUnitId, String placementName, String size, String networkName,
                                    String adGroup, int waterfallSize, String creativeId, double revenue) {
                events.onAdClicked(adUnitId, placementName, size, networkName, adGroup, waterfallSize,
                        creativeId, revenue);
            }

            @Override
            public void onAdClosed(String adUnitId, String placement, String size, String networkName,
                                   String adGroup, int waterfallSize, long latency, String creativeId,
                                   double revenue, long showingDuration) {
                // The showing duration is passed last, after revenue, as AdEventListener takes it.
                events.onAdClosed(adUnitId, placement, size, networkName, adGroup, waterfallSize, latency,
                        creativeId, revenue, showingDuration);
            }
        };
    }

    @Override
    public void setReloadAfterFailed(boolean reloadOnCallBack) {
        mReload = reloadOnCallBack;
    }

    /**
     * Subclasses call this when the show goes ahead.
     */
    @Override
    public void showAd(String placement) {
        onAdShowing(placement);
    }
}
