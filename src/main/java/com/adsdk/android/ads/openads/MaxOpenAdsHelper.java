/*
 * Wraps an AppLovin MAX app open ad. It creates the ad and attaches its listener on the first
 * load, and reuses both for later loads. MAX events are forwarded to mInternalAdListener with
 * network, waterfall and creative details. Failed loads retry on the shared main handler with
 * exponential backoff, using this helper as the message token. showAd passes network, readiness
 * and memory checks before a delayed show. destroyAd cancels pending retries and resets the helper
 * so the next load builds a fresh ad and listener.
 */
package com.adsdk.android.ads.openads;

import android.app.Activity;
import android.os.Handler;

import androidx.core.os.HandlerCompat;

import com.adsdk.android.ads.util.AdEventUtil;
import com.adsdk.android.ads.util.AppUtils;
import com.adsdk.android.ads.util.OxAdValueUtils;
import com.adsdk.android.ads.util.OxHandlerManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MaxOpenAdsHelper extends OxOpenAdsHelper {

    /**
     * Created on the first load and kept across later loads. It is null before that and after
     * destroyAd, which turns pending reloads and delayed shows into no-ops.
     */
    private MaxAppOpenAd mAppOpenAd;
    /**
     * Last successfully loaded ad, used to add network and waterfall details to show-failure
     * reports; cleared at the start of every load.
     */
    private MaxAd mMaxAd;
    /**
     * Load failures in a row since the last success; it drives the backoff delay.
     */
    private int mRetryAttempt;
    /**
     * Stays true until the listener is attached; destroyAd sets it back so the next load starts
     * from scratch.
     */
    private boolean isFirstLoad = true;

    public MaxOpenAdsHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }


    /**
     * Reports to the internal listener only. If no ad has loaded since the current load began,
     * network, waterfall and creative are null and the count is -1.
     */
    private void callAdShowFailed(String placement, String errorMessage) {
        if (mInternalAdListener != null) {
            if (mMaxAd == null) {
                mInternalAdListener.onAdDisplayFailed(mAdUnitId, errorMessage, placement, null, null, null, -1,
                        null, getDuration(mRequestTimestamp));
            } else {
                MaxAdWaterfallInfo waterfallInfo = mMaxAd.getWaterfall();
                String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                // -1 means there is no waterfall.
                int networkCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;

                mInternalAdListener.onAdDisplayFailed(mAdUnitId, errorMessage, placement, null,
                        mMaxAd.getNetworkName(), waterfallName, networkCount, mMaxAd.getCreativeId(), getDuration(mRequestTimestamp));
            }


        }
    }

    /**
     * Replays every stored extra parameter onto a newly created ad, so values set before the ad
     * existed still reach it.
     */
    public void applyPreSetParameters(MaxAppOpenAd ad) {

        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            ad.setExtraParameter(entry.getKey(), entry.getValue());
        }

    }

    @Override
    public void destroyAd() {
        if (mAppOpenAd != null) {
            mAppOpenAd.destroy();
        }
        isFirstLoad = true;
        mAppOpenAd = null;
         // Drops this helper's queued backoff reloads on the shared main handler, so none of them
         // runs after destroy.
         OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        mMaxAd = null;

        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        // Needs all three: the ad object, MAX's own ready flag and a live network.
        return mAppOpenAd != null && mAppOpenAd.isReady() && AppUtils.isNetworkAvailable(mActivity);
    }


    /**
     * Retry path that bypasses loadAdInternal, so mMaxAd is not cleared and no listener is set; it
     * does nothing once destroyAd has cleared the ad.
     */
    private void reloadAd(String placement) {
        if (mAppOpenAd != null) {
            mAppOpenAd.loadAd();
            super.loadAdInternal(placement);
        }
    }

    @Override
    public void loadAdInternal(String placement) {
        super.loadAdInternal(placement);
        // Cleared so failure reports during this load carry no details from an earlier ad.
        mMaxAd = null;
        if (isFirstLoad) {
            isFirstLoad = false;

            if (mAppOpenAd == null) {
                mAppOpenAd = new MaxAppOpenAd(mAdUnitId, mActivity);
                applyPreSetParameters(mAppOpenAd);
            }

            // The listener captures this call's placement. Load events and display-failure reloads
            // keep using the first load's placement until destroyAd.
            mAppOpenAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    mMaxAd = ad;
                    // Success ends the failure streak, so the next failure waits 2 seconds again.
                    mRetryAttempt = 0;
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                        String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int networkCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        long latency = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1;
                        mInternalAdListener.onAdLoaded(mAdUnitId, placement, getDuration(mRequestTimestamp), null,
                                ad.getNetworkName(), waterfallName, networkCount, latency, ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    if (mInternalAdListener != null) {
                        mInternalAdListener.onAdLoadFailed(adUnitId, error.getMessage(), placement, getDuration(mRequestTimestamp));
                    }

                    if (mReload) {
                        mIsReloadingInLoadFailed = true;
                        mRetryAttempt++;
                        // Delay is 2^min(6, attempt) seconds: attempt 1 waits 2 s, attempt 3 waits
                        // 8 s, and attempt 6 and every later one 64 s. There is no cap on the
                        // number of retries while mReload is set.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
                        // The helper, not the anonymous listener, is the token, which lets
                        // destroyAd remove these posts with removeCallbacksAndMessages(this).
                        HandlerCompat.postDelayed(OxHandlerManager.getInstance().getMainHandler(), () -> reloadAd(placement), MaxOpenAdsHelper.this, delayMillis);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                        String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int networkCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        long latency = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1;

                        // Display, close and click report mShowPlacement rather than the placement
                        // captured at load.
                        mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement, null, ad.getNetworkName(),
                                waterfallName,
                                networkCount, latency, ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                        String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int networkCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        long latency = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1;

                        // Close duration is measured from mShowingTimestamp, while display
                        // failures measure from mRequestTimestamp.
                        mInternalAdListener.onAdClosed(mAdUnitId, mShowPlacement, null, ad.getNetworkName(), waterfallName, networkCount,
                                latency, ad.getCreativeId(), ad.getRevenue(), getDuration(mShowingTimestamp));
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                        String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int networkCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;

                        mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement, null,
                                ad.getNetworkName(), waterfallName, networkCount, ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                        String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int networkCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;

                        mInternalAdListener.onAdDisplayFailed(ad.getAdUnitId(), error.getMessage(), mShowPlacement, null,
                                ad.getNetworkName(), waterfallName, networkCount, ad.getCreativeId(), getDuration(mRequestTimestamp));
                    }
                    // A display failure reloads at once, with no backoff and no change to the
                    // attempt count.
                    if (mReload) {
                        mIsReloadingInDisplayFailed = true;
                        reloadAd(placement);
                    }
                }
            });

            // Impression revenue is logged with whatever show placement is current when MAX
            // reports it.
            mAppOpenAd.setRevenueListener(ad -> OxAdValueUtils.logMaxImpressionRevenue(ad, mShowPlacement));

            // Only the first load reaches this call; later loads take the else branch.
            mAppOpenAd.loadAd();

        } else {

            if (mAppOpenAd != null) {
                mAppOpenAd.loadAd();
            }
        }
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        // Applied to the live ad if there is one and stored either way, so an ad created later
        // receives it through applyPreSetParameters.
        if (mAppOpenAd != null) {
            mAppOpenAd.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {

        // Checks run in the order network, readiness, memory limit, and the first one that fails
        // ends the call.
        if (!AppUtils.isNetworkAvailable(mActivity)) {
            clientInvokingShowAd(placement, "Network unavailable");
            callAdShowFailed(placement, "Network unavailable");
            return;
        }

        if (!isReady()) {
            // Not-ready only informs the client callback; nothing reaches the internal listener.
            clientInvokingShowAd(placement, "Ad Not Ready");

            return;
        }

        // This path tracks a memory event and reports to the internal listener, but does not call
        // clientInvokingShowAd.
        if (OxRemoteConfigHelper.isMemoryLimitReached("opneAds")) {
            AdEventUtil.trackAdMemoryLimitedEvent("opneAds", mAdUnitId, placement);
            callAdShowFailed(placement, "Memory limit reached");
            return;
        }

        clientInvokingShowAd(placement, null);

        super.showAd(placement);
        // The no-argument Handler posts to the calling thread's looper. The null check covers a
        // destroyAd during the 100 ms wait.
        new Handler().postDelayed(() -> {
            if (mAppOpenAd != null) {
                mAppOpenAd.showAd(placement);
            }
        }, 100);
    }
}
