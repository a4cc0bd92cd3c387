/*
 * Loads and shows AppLovin MAX interstitials for one activity and ad unit, on top of the shared
 * OxInterstitialAdHelper flow. The first loadAdInternal after construction or destroyAd builds the
 * MaxInterstitialAd, replays stored extra parameters, attaches a listener that reports ad events
 * to the internal listener and handles retries, sets up revenue logging and may fetch an Amazon
 * APS bid before the first loadAd. Later loads only call loadAd on that object. Failed loads retry
 * with capped exponential backoff on the shared main handler, tagged with this helper so destroyAd
 * can cancel them.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;
import android.os.Handler;

import androidx.core.os.HandlerCompat;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.AdEventUtil;
import com.adsdk.android.ads.util.AppUtils;
import com.adsdk.android.ads.util.ApsAdManager;
import com.adsdk.android.ads.util.OxAdValueUtils;
import com.adsdk.android.ads.util.OxHandlerManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.adsdk.android.ads.util.PubMaticManager;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MaxInterstitialAdHelper extends OxInterstitialAdHelper {

    /**
     * Built once per destroy cycle and reused for every load; null before the first load and after
     * destroyAd.
     */
    private MaxInterstitialAd mInterstitialAd;
    /**
     * Last loaded ad, set in onAdLoaded and cleared at the start of each load, so callAdShowFailed
     * only reports details of the ad currently held.
     */
    private MaxAd mMaxAd;
    private int mRetryAttempt;
    /**
     * True until the one-time setup in loadAdInternal runs; destroyAd sets it back so the next
     * load rebuilds everything.
     */
    private boolean isFirstLoad = true;

    public MaxInterstitialAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Replays parameters stored by setExtraParametersForMax onto a newly built ad object, so
     * values set before creation or before a destroy still apply.
     */
    public void applyPreSetParameters(MaxInterstitialAd interstitialAd) {
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            interstitialAd.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void destroyAd() {
        if (mInterstitialAd != null) {
            // The SDK object is destroyed before the reference is dropped; pending retries posted
            // with this helper as token are then cancelled so none fires into the destroyed state.
            mInterstitialAd.destroy();
        }
        isFirstLoad = true;
        mInterstitialAd = null;
        OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        mMaxAd = null;
        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        // Requires the SDK's own ready flag as well as a live network connection.
        return mInterstitialAd != null && mInterstitialAd.isReady() && AppUtils.isNetworkAvailable(mActivity);
    }

    @Override
    public void loadAdInternal(String placement) {
        super.loadAdInternal(placement);
        mMaxAd = null;
        if (isFirstLoad) {
            isFirstLoad = false;
            if (mInterstitialAd == null) {
                MaxInterstitialAd interstitialAd = new MaxInterstitialAd(mAdUnitId, mActivity);
                applyPreSetParameters(interstitialAd);
                mInterstitialAd = interstitialAd;
            }
            // The listener captures the placement of this first load, so onAdLoaded,
            // onAdLoadFailed and every retry keep reporting and reusing it for later loads until
            // destroyAd.
            mInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    mMaxAd = ad;
                    mRetryAttempt = 0;
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo adWaterfallInfo = ad.getWaterfall();
                        String waterfallName = adWaterfallInfo == null ? null : adWaterfallInfo.getName();
                        // Missing waterfall info is reported as -1 for network count and latency,
                        // and as null for the name.
                        int networkCount = adWaterfallInfo == null ? -1 : adWaterfallInfo.getNetworkResponses().size();
                        long latency = adWaterfallInfo == null ? -1 : adWaterfallInfo.getLatencyMillis();
                        mInternalAdListener.onAdLoaded(mAdUnitId, placement,
                                getDuration(mRequestTimestamp), null,
                                ad.getNetworkName(), waterfallName, networkCount,
                                latency,
                                ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo adWaterfallInfo = ad.getWaterfall();
                        String waterfallName = adWaterfallInfo == null ? null : adWaterfallInfo.getName();
                        int networkCount = adWaterfallInfo == null ? -1 : adWaterfallInfo.getNetworkResponses().size();
                        long latency = adWaterfallInfo == null ? -1 : adWaterfallInfo.getLatencyMillis();
                        mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement,
                                null,
                                ad.getNetworkName(), waterfallName, networkCount,
                                latency, ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo adWaterfallInfo = ad.getWaterfall();
                        String waterfallName = adWaterfallInfo == null ? null : adWaterfallInfo.getName();
                        int networkCount = adWaterfallInfo == null ? -1 : adWaterfallInfo.getNetworkResponses().size();
                        mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement,
                                null,
                                ad.getNetworkName(), waterfallName, networkCount,
                                ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo adWaterfallInfo = ad.getWaterfall();
                        String waterfallName = adWaterfallInfo == null ? null : adWaterfallInfo.getName();
                        int networkCount = adWaterfallInfo == null ? -1 : adWaterfallInfo.getNetworkResponses().size();
                        long latency = adWaterfallInfo == null ? -1 : adWaterfallInfo.getLatencyMillis();
                        mInternalAdListener.onAdClosed(mAdUnitId, mShowPlacement, null,
                                ad.getNetworkName(), waterfallName, networkCount,
                                latency, ad.getCreativeId(), ad.getRevenue(), getDuration(mShowingTimestamp));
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
                        // exponential backoff, capped at 2^6 seconds
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
                        // Retries go through reloadAd, not loadAdInternal, so the one-time setup
                        // is skipped and mMaxAd is kept.
                        HandlerCompat.postDelayed(OxHandlerManager.getInstance().getMainHandler(), () -> reloadAd(placement), MaxInterstitialAdHelper.this, delayMillis);
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo adWaterfallInfo = ad.getWaterfall();
                        String waterfallName = adWaterfallInfo == null ? null : adWaterfallInfo.getName();
                        int networkCount = adWaterfallInfo == null ? -1 : adWaterfallInfo.getNetworkResponses().size();
                        mInternalAdListener.onAdDisplayFailed(ad.getAdUnitId(), error.getMessage(), mShowPlacement, null,
                                ad.getNetworkName(), waterfallName, networkCount,
                                ad.getCreativeId(), getDuration(mRequestTimestamp));
                    }
                    if (mReload) {
                        mIsReloadingInDisplayFailed = true;
                        // Display failures reload at once, with no backoff and without touching
                        // mRetryAttempt.
                        reloadAd(placement);
                    }
                }
            });
            // Revenue is logged with the show placement as it stands when the event arrives.
            mInterstitialAd.setRevenueListener(ad -> OxAdValueUtils.logMaxImpressionRevenue(ad, mShowPlacement));
            PubMaticManager.enableInterstitialTest(mInterstitialAd,
                    OxAdSdkManager.getInstance().isDebugEnabled());
            // With APS enabled, the MAX load waits for the Amazon bid; both outcomes end in
            // loadAd, attaching either the bid response or the error as a local parameter.
            if (ApsAdManager.shouldLoadApsInterstitial(mActivity)) {
                ApsAdManager.loadApsInterstitialAd(OxAdSdkManager.getInstance().getContext(), new ApsAdManager.ApsAdCallback() {

                    @Override
                    public void onSuccess(DTBAdResponse dtbAdResponse) {
                        // The helper may have been destroyed while the bid was in flight; the null
                        // check then skips the load.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                            mInterstitialAd.loadAd();
                        }
                    }

                    @Override
                    public void onFailure(AdError adError) {
                        if (mInterstitialAd != null) {
                            if (adError != null) {
                                mInterstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                            }
                            mInterstitialAd.loadAd();
                        }
                    }
                });

            } else {
                mInterstitialAd.loadAd();
            }
        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.loadAd();
            }
        }
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        // Applies at once to an existing ad object and is also stored so applyPreSetParameters can
        // apply it to one built later.
        if (mInterstitialAd != null) {
            mInterstitialAd.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        // Unlike the AdMob helper, these checks run on the calling thread, and new Handler() below
        // binds to that thread's Looper, so this must be called on a thread that has one, such as
        // the main thread.
        if (!AppUtils.isNetworkAvailable(mActivity)) {
            clientInvokingShowAd(placement, "Network unavailable");
            callAdShowFailed(placement, "Network unavailable");
            return;
        }
        // The network was checked above, so reaching this branch means the MAX ad is missing or
        // not ready; it reports to the client only.
        if (!isReady()) {
            clientInvokingShowAd(placement, "Ad Not Ready");
            return;
        }
        if (OxRemoteConfigHelper.isMemoryLimitReached("interstitial")) {
            AdEventUtil.trackAdMemoryLimitedEvent("interstitial", mAdUnitId,
                    placement);
            callAdShowFailed(placement, "Memory limit reached");
            return;
        }
        clientInvokingShowAd(placement, null);
        super.showAd(placement);
        // The null check skips showing if destroyAd ran during the 100 ms delay.
        new Handler().postDelayed(() -> {
            // show the interstitial
            if (mInterstitialAd != null) {
                mInterstitialAd.showAd(placement, mActivity);
            }
        }, 100);
    }

    private void callAdShowFailed(String placement, String reason) {
        if (mInternalAdListener == null) {
            return;
        }
        // With no loaded ad, network, waterfall and creative are null and the count is -1.
        if (mMaxAd == null) {
            mInternalAdListener.onAdDisplayFailed(mAdUnitId, reason, placement, null,
                    null, null, -1,
                    null, getDuration(mRequestTimestamp));

        } else {
            MaxAdWaterfallInfo maxAdWaterfallInfo = mMaxAd.getWaterfall();
            String waterfallName = maxAdWaterfallInfo == null ? null : maxAdWaterfallInfo.getName();
            int networkCount = maxAdWaterfallInfo == null ? -1 : maxAdWaterfallInfo.getNetworkResponses().size();
            mInternalAdListener.onAdDisplayFailed(mAdUnitId, reason, placement, null,
                    mMaxAd.getNetworkName(), waterfallName, networkCount,
                    mMaxAd.getCreativeId(), getDuration(mRequestTimestamp));
        }
    }

    /**
     * Does nothing once destroyAd has cleared the ad object; otherwise it starts a load and then
     * runs only the base class's load step, skipping this class's setup and its mMaxAd reset.
     */
    private void reloadAd(String placement) {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd();
            super.loadAdInternal(placement);
        }
    }
}
