/*
 * Wraps an AppLovin MAX rewarded ad for one ad unit. It loads, shows and retries the ad, and
 * passes each MAX callback, with its waterfall details, to the inherited internal listener. The
 * first loadAdInternal call creates the MaxRewardedAd, applies stored extra parameters, installs
 * the listeners and may wait for an Amazon APS bid before loading; later calls only reload. Load
 * failures schedule backoff retries on the shared main handler, tagged with this helper so
 * destroyAd can cancel them. A reward is also reported on close when the video ran 15 seconds or
 * more without a reward callback.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.os.HandlerCompat;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.base.AdInternalListener;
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
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MaxRewardedAdHelper extends OxRewardedAdHelper {

    /**
     * Lets only the first loadAdInternal call do setup; it is cleared before setup runs, so every
     * later call only calls loadAd on the existing ad.
     */
    private boolean isFirstLoad = true;

    private MaxRewardedAd mRewardedAd;
    /**
     * Last loaded ad, cleared at each load request and on destroy, so callAdShowFailed has network
     * details only when an ad loaded after the latest request.
     */
    private MaxAd mMaxAd;
    /**
     * Set by the MAX reward callback and cleared at each show; onAdHidden reads it to decide
     * whether to report a fallback reward.
     */
    private volatile boolean mUserRewarded = false;
    /**
     * Uptime in milliseconds when the current show's video started; 0 means no start has been seen
     * for this show.
     */
    private long mOnRewardedVideoStartedTime = 0;
    /**
     * Consecutive load failures, which set the retry delay; reset to 0 on each successful load.
     */
    private int mRetryAttempt;

    public MaxRewardedAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Runs once when the ad is created, so parameters stored through setExtraParametersForMax
     * before the ad existed still reach it.
     */
    public void applyPreSetParameters(MaxRewardedAd maxRewardedAd) {
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> pair : mMaxExtraParameterMap.entrySet()) {
            maxRewardedAd.setExtraParameter(pair.getKey(), pair.getValue());
        }
    }

    /**
     * With no loaded ad, network, waterfall and creative are null and the count is -1; otherwise
     * they come from mMaxAd, with count -1 if the waterfall is missing.
     */
    private void callAdShowFailed(String placement, String reason) {
        if (mInternalAdListener != null) {
            if (mMaxAd == null) {
                mInternalAdListener.onAdDisplayFailed(mAdUnitId, reason, placement, null, null, null, -1, null, getDuration(mRequestTimestamp));
            } else {
                MaxAdWaterfallInfo waterfallInfo = mMaxAd.getWaterfall();
                String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                int responseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;

                mInternalAdListener.onAdDisplayFailed(mAdUnitId, reason, placement, null, mMaxAd.getNetworkName(), waterfallTitle, responseCount, mMaxAd.getCreativeId(), getDuration(mRequestTimestamp));
            }
        }
    }

    @Override
    public void destroyAd() {
        if (mRewardedAd != null) {
            mRewardedAd.destroy();
        }
        mRewardedAd = null;
        // Clears this helper's pending posts on the shared handler, its queued load retries.
        OxHandlerManager.getInstance().getMainHandler().removeCallbacksAndMessages(this);
        mMaxAd = null;
        super.destroyAd();
    }

    private boolean isGoogleAds(String networkName) {
        if (TextUtils.isEmpty(networkName)) return false;
        return networkName.toLowerCase().contains("google") || networkName.toLowerCase().contains("admob");
    }

    @Override
    public boolean isReady() {
        // False after destroyAd, before any load completes, or while offline.
        return mRewardedAd != null && mRewardedAd.isReady() && AppUtils.isNetworkAvailable(mActivity);
    }

    /**
     * Calls the base loadAdInternal directly, skipping this class's override, so mMaxAd is not
     * cleared and no APS request is made; does nothing once the ad is destroyed.
     */
    private void reloadAd(String placement) {
        if (mRewardedAd != null) {
            mRewardedAd.loadAd();
            super.loadAdInternal(placement);
        }
    }

    @Override
    public void loadAdInternal(final String placement) {
        super.loadAdInternal(placement);
        mMaxAd = null;
        if (isFirstLoad) {
            isFirstLoad = false;
            if (mRewardedAd == null) {
                mRewardedAd = MaxRewardedAd.getInstance(mAdUnitId, mActivity);
                applyPreSetParameters(mRewardedAd);
            }
            // Installed once, so this call's placement is kept by load callbacks, retries and
            // display-failure reloads, while display, click and reward callbacks use
            // mShowPlacement.
            mRewardedAd.setListener(new MaxRewardedAdListener() {

                @Override
                public void onAdLoaded(final MaxAd maxAd) {
                    mMaxAd = maxAd;
                    // A success resets the backoff, so the next failure waits 2 seconds again.
                    mRetryAttempt = 0;
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = maxAd.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int responseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        // Waterfall latency in milliseconds, or -1 when the ad has no waterfall
                        // info.
                        long loadTime = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1;

                        mInternalAdListener.onAdLoaded(mAdUnitId, placement, getDuration(mRequestTimestamp), null, maxAd.getNetworkName(), waterfallTitle, responseCount, loadTime, maxAd.getCreativeId(), maxAd.getRevenue());
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    if (mInternalAdListener != null) {
                        mInternalAdListener.onAdLoadFailed(adUnitId, maxError.getMessage(), placement, getDuration(mRequestTimestamp));
                    }
                    if (mReload) {
                        mIsReloadingInLoadFailed = true;
                        // Attempts 1, 2 and 3 wait 2, 4 and 8 seconds; from attempt 6 on, the wait
                        // stays at 64 seconds.
                        mRetryAttempt++;
                        // Exponential backoff, capped at 2^6 seconds
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));

                        // The token lets destroyAd cancel this retry; the lambda still checks
                        // mRewardedAd in case the ad was dropped before it runs.
                        HandlerCompat.postDelayed(OxHandlerManager.getInstance().getMainHandler(), () -> {
                            if (mRewardedAd != null) reloadAd(placement);
                        }, MaxRewardedAdHelper.this, delayMillis);
                    }
                }

                @Override
                public void onAdDisplayed(final MaxAd maxAd) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = maxAd.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int responseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        long loadTime = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1;
                        mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement, null, maxAd.getNetworkName(), waterfallTitle, responseCount, loadTime, maxAd.getCreativeId(), maxAd.getRevenue());
                    }
                }

                @Override
                public void onAdHidden(final MaxAd maxAd) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = maxAd.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int responseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        long loadTime = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1;

                        // Grant a reward if the video ran long enough but no reward callback arrived
                        long maxInterval = TimeUnit.SECONDS.toMillis(15);
                        // Example: a start at uptime 10000 and a close at 26000 give 16000 ≥
                        // 15000, so with no reward callback a default AdReward is reported before
                        // the close; a start time of 0 never triggers it.
                        if (!mUserRewarded && mOnRewardedVideoStartedTime > 0
                                && (SystemClock.uptimeMillis() - mOnRewardedVideoStartedTime >= maxInterval)) {
                            mInternalAdListener.onUserRewarded(new AdReward(), mAdUnitId, mShowPlacement, maxAd.getNetworkName(), waterfallTitle, responseCount, maxAd.getCreativeId(), maxAd.getRevenue());
                        }
                        // The close is reported after any fallback reward, with its duration taken
                        // from mShowingTimestamp.
                        mInternalAdListener.onAdClosed(mAdUnitId, mShowPlacement, null, maxAd.getNetworkName(), waterfallTitle, responseCount, loadTime, maxAd.getCreativeId(), maxAd.getRevenue(), getDuration(mShowingTimestamp));
                    }
                }

                @Override
                public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = maxAd.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int responseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        // Uses the ad unit id reported by MAX rather than mAdUnitId, and measures
                        // duration from the last request.
                        mInternalAdListener.onAdDisplayFailed(maxAd.getAdUnitId(), maxError.getMessage(), mShowPlacement, null, maxAd.getNetworkName(), waterfallTitle, responseCount, maxAd.getCreativeId(), getDuration(mRequestTimestamp));
                    }
                    // A display failure reloads at once, with no backoff and without changing
                    // mRetryAttempt.
                    if (mReload) {
                        mIsReloadingInDisplayFailed = true;
                        reloadAd(placement);
                    }
                }

                @Override
                public void onAdClicked(final MaxAd maxAd) {
                    if (mInternalAdListener != null) {
                        MaxAdWaterfallInfo waterfallInfo = maxAd.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int responseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement, null, maxAd.getNetworkName(), waterfallTitle, responseCount, maxAd.getCreativeId(), maxAd.getRevenue());
                    }
                }

                @Override
                public void onRewardedVideoStarted(final MaxAd maxAd) {
                    // Read by onAdHidden for the 15-second fallback check.
                    mOnRewardedVideoStartedTime = SystemClock.uptimeMillis();
                    if (mInternalAdListener != null) {
                        mInternalAdListener.onRewardedVideoStarted();
                    }
                }

                @Override
                public void onRewardedVideoCompleted(final MaxAd maxAd) {
                    if (mInternalAdListener != null) {
                        mInternalAdListener.onRewardedVideoCompleted();
                    }
                }

                @Override
                public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
                    // Set before the listener check, so the fallback reward stays suppressed even
                    // when no listener is attached.
                    mUserRewarded = true;
                    if (mInternalAdListener != null) {
                        AdReward adReward = new AdReward();
                        adReward.setLabel(maxReward.getLabel());
                        adReward.setAmount(maxReward.getAmount());

                        MaxAdWaterfallInfo waterfallInfo = maxAd.getWaterfall();
                        String waterfallTitle = waterfallInfo != null ? waterfallInfo.getName() : null;
                        int responseCount = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                        mInternalAdListener.onUserRewarded(adReward, mAdUnitId, mShowPlacement, maxAd.getNetworkName(), waterfallTitle, responseCount, maxAd.getCreativeId(), maxAd.getRevenue());
                    }
                }
            });
            // mShowPlacement is read when each revenue event fires, so revenue is tagged with the
            // latest show's placement.
            mRewardedAd.setRevenueListener(ad -> OxAdValueUtils.logMaxImpressionRevenue(ad, mShowPlacement));
            PubMaticManager.enableRewardedTest(mRewardedAd, OxAdSdkManager.getInstance().isDebugEnabled());
            // On the APS path the MAX load waits for the Amazon bid; success attaches the
            // response, failure attaches the error if there is one, and either way MAX then loads.
            if (ApsAdManager.shouldLoadApsRewarded(mActivity)) {
                ApsAdManager.loadApsRewardAd(OxAdSdkManager.getInstance().getContext(), new ApsAdManager.ApsAdCallback() {
                    @Override
                    public void onFailure(AdError error) {
                        // Skips the load if the ad was destroyed while the bid was pending.
                        if (mRewardedAd != null) {
                            if (error != null) mRewardedAd.setLocalExtraParameter("amazon_ad_error", error);
                            mRewardedAd.loadAd();
                        }
                    }

                    @Override
                    public void onSuccess(DTBAdResponse apsResponse) {
                        if (mRewardedAd != null) {
                            mRewardedAd.setLocalExtraParameter("amazon_ad_response", apsResponse);
                            mRewardedAd.loadAd();
                        }
                    }
                });
            } else {
                mRewardedAd.loadAd();
            }
        } else {
            // After destroyAd this branch does nothing: mRewardedAd stays null and isFirstLoad is
            // false, so no new ad is created.
            if (mRewardedAd != null) {
                mRewardedAd.loadAd();
            }
        }
    }

    @Override
    public void setExtraParametersForMax(final String key, final String value) {
        // Applies to the live ad if one exists and also stores the pair for applyPreSetParameters;
        // a repeated key replaces the earlier value.
        if (mRewardedAd != null) {
            mRewardedAd.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(final String placement) {
        // Offline is reported both to clientInvokingShowAd and as a show failure, while a
        // not-ready ad is reported only to clientInvokingShowAd.
        if (!AppUtils.isNetworkAvailable(mActivity)) {
            clientInvokingShowAd(placement, "Network unavailable");
            callAdShowFailed(placement, "Network unavailable");
            return;
        }

        if (!isReady()) {
            clientInvokingShowAd(placement, "Ad Not Ready");
            return;
        }

        if (OxRemoteConfigHelper.isMemoryLimitReached("rewarded")) {
            AdEventUtil.trackAdMemoryLimitedEvent("rewarded", mAdUnitId, placement);
            callAdShowFailed(placement, "Memory limit reached");
            return;
        }

        // Clears the per-show reward state before the show starts, so onAdHidden judges only this
        // show.
        mUserRewarded = false;
        // Cleared so that only this show's video start counts for the fallback reward.
        mOnRewardedVideoStartedTime = 0;
        clientInvokingShowAd(placement, null);
        super.showAd(placement);

        // Handler bound to the calling thread's looper and not tagged, so destroyAd does not
        // cancel it; the null check then skips the show.
        new Handler().postDelayed(() -> {
            if (mRewardedAd != null) {
                mRewardedAd.showAd(placement, mActivity);
            }
        }, 100L);
    }
}
