/*
 * Wraps a MaxAdView that shows a 300x250 dp MREC ad and keeps it in step with the shared
 * base-class state. loadAdInternal throws away any earlier view and builds a new one. It replays
 * the stored extra parameters and wires a listener that forwards load, display, click, expand and
 * collapse events to mInternalAdListener. When ApsAdManager asks for it, the load waits for an
 * Amazon bid callback before startLoad runs. mIsReady turns true on onAdLoaded and false on
 * failure, on each new load and on destroyAd; showAd moves the view into the caller's container.
 * mAutoRefresh holds the caller's refresh choice, which is applied at load time, at show time and
 * by the start/stop methods.
 */
package com.adsdk.android.ads.mrec;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.AdEventUtil;
import com.adsdk.android.ads.util.ApsAdManager;
import com.adsdk.android.ads.util.OxAdValueUtils;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.adsdk.android.ads.util.PubMaticManager;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Map;

public class MaxMrecAdHelper extends OxMrecAdHelper {

    /**
     * Current ad view; a new one is built on every load, and it is null before the first load and
     * after destroyAd. The bid callbacks check it for null before loading.
     */
    private MaxAdView mAdView;
    /**
     * 默认自动刷新
     */
    private boolean mAutoRefresh = true;

    /**
     * Volatile because it is written from listener callbacks and read through isReady by callers.
     */
    private volatile boolean mIsReady;

    public MaxMrecAdHelper(@NonNull Activity activity, @NonNull String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Does nothing when no view exists and leaves mAutoRefresh unchanged, so hidAd can pause
     * refresh while the next showAd still restarts it.
     */
    private void internalStopAutoRefresh() {
        if (mAdView != null) {
            // 允许立即暂停自动刷新
            mAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            mAdView.stopAutoRefresh();
        }
    }

    /**
     * 统一规整MaxAdView的加载流程，特殊情况可能需要等amazon的ad，故这样约束
     */
    private void startLoad() {
        // A new view is built on each load, so a stop requested earlier through stopAutoRefresh
        // must be applied again before loadAd. Callers must make sure mAdView is non-null.
        if (!mAutoRefresh) {
            internalStopAutoRefresh();
        }
        mAdView.loadAd();
    }

    /**
     * Each load creates a fresh MaxAdView, so every key stored by setExtraParametersForMax is set
     * again here; a key put twice keeps its last value.
     */
    public void applyPreSetParameters(@NonNull MaxAdView maxAdView) {
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            maxAdView.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void destroyAd() {
        // Destroys the view before clearing the field and readiness; afterwards showAd reports
        // "AdView is null or AdContainer is null" until the next load.
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = null;
        mIsReady = false;
        super.destroyAd();

    }

    @Override
    public void hidAd() {
        if (mAdView == null) {
            return;
        }
        // The view stays in its parent while GONE; showAd makes it visible and re-parents it.
        mAdView.setVisibility(View.GONE);
        // 隐藏时停止自动刷新
        internalStopAutoRefresh();
    }

    @Override
    public boolean isReady() {
        return mIsReady;
    }

    @Override
    public void loadAdInternal(@Nullable String placement) {
        super.loadAdInternal(placement);
        // Cleared before the new view is built, so a showAd made while this load runs reports "Ad
        // Not Ready".
        mIsReady = false;
        // Load and failure events report the placement passed to this load. Display, click and
        // revenue events use mShowPlacement from the latest showAd instead.
        //   为MAX创建adview
        if (mAdView != null) {
            // The earlier view is destroyed so it stops loading and refreshing once it is
            // replaced.
            mAdView.destroy();
        }
        mAdView = new MaxAdView(mAdUnitId, MaxAdFormat.MREC, mActivity);
        applyPreSetParameters(mAdView);
        mAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                mIsReady = true;
                if (mInternalAdListener != null) {
                    // Without waterfall info the name is null and the response count and latency
                    // are -1.
                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                    final String name = waterfall != null ? waterfall.getName() : null;
                    final int networkResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                    final long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                    mInternalAdListener.onAdLoaded(mAdUnitId, placement, getDuration(mRequestTimestamp),
                            ad.getSize().toString(),
                            ad.getNetworkName(),
                            name, networkResponseCount, latencyMillis, ad.getCreativeId(), ad.getRevenue());
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                mIsReady = false;
                if (mInternalAdListener != null) {
                    // Uses the ad unit id handed to the callback, with the error message from
                    // MaxError.
                    mInternalAdListener.onAdLoadFailed(adUnitId, error.getMessage(), placement, getDuration(mRequestTimestamp));
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (mInternalAdListener != null) {
                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                    final String name = waterfall != null ? waterfall.getName() : null;
                    final int networkResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                    final long latencyMillis = waterfall != null ? waterfall.getLatencyMillis() : -1;
                    mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement, ad.getSize().toString(),
                            ad.getNetworkName(),
                            name, networkResponseCount, latencyMillis, ad.getCreativeId(), ad.getRevenue());
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (mInternalAdListener != null) {
                    MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                    final String name = waterfall != null ? waterfall.getName() : null;
                    final int networkResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                    mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement, ad.getSize().toString(),
                            ad.getNetworkName(),
                            name, networkResponseCount, ad.getCreativeId(), ad.getRevenue());
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (mInternalAdListener != null) {
                    mInternalAdListener.onAdCollapsed();
                }
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
                if (mInternalAdListener != null) {
                    mInternalAdListener.onAdExpanded();
                }
            }
        });
        // Revenue is logged against the placement of the latest showAd, not the load placement.
        mAdView.setRevenueListener(ad -> OxAdValueUtils.logMaxImpressionRevenue(ad, mShowPlacement));
        // The MREC size of 300x250 dp is converted to pixels for this screen's density before it
        // is set as the FrameLayout size.
        int width = AppLovinSdkUtils.dpToPx(mActivity, 300);
        int height = AppLovinSdkUtils.dpToPx(mActivity, 250);
        mAdView.setLayoutParams(new FrameLayout.LayoutParams(
                width,
                height));
        // A null or empty placement leaves the view's placement unset.
        if (!TextUtils.isEmpty(placement)) {
            mAdView.setPlacement(placement);
        }
        // Turns on PubMatic test mode only when the SDK manager reports debug enabled.
        PubMaticManager.enableMrecTest(mAdView, OxAdSdkManager.getInstance().isDebugEnabled());
        // When an Amazon bid is wanted, loading waits for its callback. Success attaches the
        // DTBAdResponse and failure attaches the AdError as local extra parameters, and both then
        // call startLoad, so the ad is requested either way. The null check skips the load if
        // destroyAd ran in the meantime.
        if (ApsAdManager.shouldLoadApsMrec(mActivity)) {
            ApsAdManager.loadApsMrecAd(OxAdSdkManager.getInstance().getContext(), new ApsAdManager.ApsAdCallback() {
                @Override
                public void onSuccess(@NonNull DTBAdResponse adResponse) {
                    if (mAdView != null) {
                        mAdView.setLocalExtraParameter("amazon_ad_response", adResponse);
                        startLoad();
                    }
                }

                @Override
                public void onFailure(@Nullable AdError error) {
                    if (mAdView != null) {
                        // With a null error the load still goes ahead, just without the error
                        // parameter.
                        if (error != null) {
                            mAdView.setLocalExtraParameter("amazon_ad_error", error);
                        }
                        startLoad();
                    }
                }
            });
        } else {
            startLoad();
        }
    }

    @Override
    public void setExtraParametersForMax(String key, String value) {
        if (mAdView != null) {
            mAdView.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void showAd(@NonNull final ViewGroup container) {
        showAd(container, null);
    }

    @Override
    public void startAutoRefresh() {
        // Records the choice so later loads and shows keep refreshing.
        mAutoRefresh = true;
        if (mAdView != null) {
            mAdView.startAutoRefresh();
        }
    }

    @Override
    public void stopAutoRefresh() {
        mAutoRefresh = false;
        internalStopAutoRefresh();
    }

    @Override
    public void showAd(@NonNull final ViewGroup container, String placement) {
        // Reports the failed show and returns without touching either view.
        if (mAdView == null || container == null) {
            clientInvokingShowAd(placement, "AdView is null or AdContainer is null");
            return;
        }
        String error = null;
        // A not-ready ad is reported as an error, but the view is still attached below.
        if (!isReady()) {
            error = "Ad Not Ready";
        }
        clientInvokingShowAd(placement, error);
        // The show attempt is reported first, so it is counted even when the memory limit blocks
        // display.
        if (OxRemoteConfigHelper.isMemoryLimitReached("mrec")) {
            AdEventUtil.trackAdMemoryLimitedEvent("mrec", mAdUnitId, placement);
            //超过内存限制则不展示
            return;
        }
        // Restarts refresh paused by hidAd, only if the caller has not stopped it.
        if (mAutoRefresh) {
            mAdView.startAutoRefresh();
        }
        mAdView.setVisibility(View.VISIBLE);
        // An Android View may have only one parent, so the view is detached from wherever it is
        // before addView; addView throws otherwise.
        ViewParent parent = mAdView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mAdView);
        }
        // Empties the container so it holds only this ad.
        container.removeAllViews();
        container.addView(mAdView);
        super.showAd(container, placement);
    }
}
