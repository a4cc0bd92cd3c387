/*
 * Loads and shows a banner through a MaxAdView, building a new view on every load so that each
 * request starts from a fresh one. loadAdInternal records the request in the base class, then
 * builds and configures the view. It may wait for an APS bid before calling startLoad. The
 * listener it installs sets mIsReady and passes load, display, click, expand and collapse events
 * to mInternalAdListener. Extra parameters and the auto-refresh choice are kept in fields that
 * outlast each view, so they are applied again to the next one. showAd moves the view into the
 * caller's container, and destroyAd releases it.
 */
package com.adsdk.android.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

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

public class MaxBannerAdHelper extends OxBannerAdHelper {
    /**
     * The current view: null before the first load and after destroyAd, and replaced by each load.
     */
    private MaxAdView mAdView;
    /**
     * Set to true only by the listener when a load succeeds. Cleared on each new load, on load
     * failure and on destroy. It is volatile so that a write from the listener is visible to
     * isReady callers on any thread.
     */
    private volatile boolean mIsReady;
    /**
     * The client's auto-refresh choice. It survives view rebuilds and hides, and only
     * stopAutoRefresh and startAutoRefresh change it.
     */
    private boolean mAutoRefresh = true;

    public MaxBannerAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public boolean isReady() {
        return mIsReady;
    }

    @Override
    public void loadAdInternal(final String placement) {
        // Stamps the load placement and the request time that the callbacks below pass to
        // getDuration.
        super.loadAdInternal(placement);

        // Readiness is cleared before the old view is destroyed, so isReady stays false until the
        // new view loads.
        mIsReady = false;
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = new MaxAdView(mAdUnitId, mActivity);
        // Copies the pairs saved earlier by setExtraParametersForMax, which would otherwise be
        // lost with the old view.
        applyPreSetParameters(mAdView);
        // Add event listener
        mAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                mIsReady = true;
                if (mInternalAdListener != null) {
                    MaxAdWaterfallInfo adWaterfallInfo = maxAd.getWaterfall();
                    // Without waterfall info the values fall back to sentinels: the name is null,
                    // adCount is -1 and latency is -1.
                    final String waterfallName = (adWaterfallInfo != null) ? adWaterfallInfo.getName() : null;
                    final int adCount = (adWaterfallInfo != null) ? adWaterfallInfo.getNetworkResponses().size() : -1;
                    final long latency = (adWaterfallInfo != null) ? adWaterfallInfo.getLatencyMillis() : -1L;
                    // The placement here is the one passed to this load, captured by the closure.
                    // The duration is now minus mRequestTimestamp: a request made at 10000 ms that
                    // loads at 12500 ms reports 2500.
                    mInternalAdListener.onAdLoaded(mAdUnitId, placement, getDuration(mRequestTimestamp),
                            maxAd.getSize().toString(), maxAd.getNetworkName(), waterfallName, adCount,
                            latency, maxAd.getCreativeId(), maxAd.getRevenue());
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (mInternalAdListener != null) {
                    MaxAdWaterfallInfo adWaterfallInfo = maxAd.getWaterfall();
                    final String waterfallName = (adWaterfallInfo != null) ? adWaterfallInfo.getName() : null;
                    final int adCount = (adWaterfallInfo != null) ? adWaterfallInfo.getNetworkResponses().size() : -1;
                    final long latency = (adWaterfallInfo != null) ? adWaterfallInfo.getLatencyMillis() : -1L;
                    // Display and click events report mShowPlacement, the placement of the show
                    // rather than of the load.
                    mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement,
                            maxAd.getSize().toString(), maxAd.getNetworkName(),
                            waterfallName, adCount, latency, maxAd.getCreativeId(), maxAd.getRevenue());
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (mInternalAdListener != null) {
                    MaxAdWaterfallInfo adWaterfallInfo = maxAd.getWaterfall();
                    final String waterfallName = (adWaterfallInfo != null) ? adWaterfallInfo.getName() : null;
                    final int adCount = (adWaterfallInfo != null) ? adWaterfallInfo.getNetworkResponses().size() : -1;
                    mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement,
                            maxAd.getSize().toString(), maxAd.getNetworkName(), waterfallName,
                            adCount, maxAd.getCreativeId(), maxAd.getRevenue());
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                // After a failure isReady is false, so a later showAd is tracked as "Ad Not
                // Ready".
                mIsReady = false;

                if (mInternalAdListener != null) {
                    mInternalAdListener.onAdLoadFailed(adUnitId, maxError.getMessage(), placement,
                            getDuration(mRequestTimestamp));
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {
                if (mInternalAdListener != null) {
                    mInternalAdListener.onAdExpanded();
                }
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                if (mInternalAdListener != null) {
                    mInternalAdListener.onAdCollapsed();
                }
            }
        });
        // Impression revenue is logged against the show placement, not the load placement.
        mAdView.setRevenueListener(maxAd -> OxAdValueUtils.logMaxImpressionRevenue(maxAd, mShowPlacement));


        // Set size for banner ad
        int adHeight = MaxAdFormat.BANNER.getAdaptiveSize(mActivity).getHeight();
        // The adaptive banner height comes in dp and is converted to pixels for the layout; the
        // width fills the parent.
        int height = AppLovinSdkUtils.dpToPx(mActivity, adHeight);
        mAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        // mAdaptive belongs to the parent class and is passed as the string "true" or "false".
        mAdView.setExtraParameter("adaptive_banner", String.valueOf(mAdaptive));

        // A null or empty placement leaves the view's placement unset.
        if (!TextUtils.isEmpty(placement)) {
            mAdView.setPlacement(placement);
        }
        PubMaticManager.enableBannerTest(mAdView, OxAdSdkManager.getInstance().isDebugEnabled());
        // When an APS bid is wanted, the banner request waits for its callback. Success and
        // failure each attach their result as a local extra and then load, so the APS outcome
        // never stops the banner request.
        if (ApsAdManager.shouldLoadApsBanner(OxAdSdkManager.getInstance().getContext())) {
            ApsAdManager.loadApsBannerAd(OxAdSdkManager.getInstance().getContext(), new ApsAdManager.ApsAdCallback() {
                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    // This check skips the load when destroyAd nulled the view before the bid
                    // returned.
                    if (mAdView != null) {
                        mAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                        startLoad();
                    }
                }

                @Override
                public void onFailure(AdError adError) {
                    if (mAdView != null) {
                        // A null error is not attached, but the load still starts.
                        if (adError != null) {
                            mAdView.setLocalExtraParameter("amazon_ad_error",adError);
                        }
                        startLoad();
                    }
                }
            });
        } else {
            startLoad();
        }
    }

    /**
     * Starts the request on the current view, which must be non-null at this point.
     */
    private void startLoad() {
        // A stop made on the old view does not carry over to the new one, so the client's stop is
        // applied again before loading.
        if (!mAutoRefresh) {
            internalStopAutoRefresh();
        }
        mAdView.loadAd();
    }

    /**
     * Applies the pair to the live view and also stores it, so every later view receives it too. A
     * repeated key replaces the earlier value.
     */
    @Override
    public void setExtraParametersForMax(String key, String value) {
        if (mAdView != null) {
            mAdView.setExtraParameter(key, value);
        }
        mMaxExtraParameterMap.put(key, value);
    }

    @Override
    public void stopAutoRefresh() {
        // Recording the choice keeps refresh stopped through later loads and shows.
        mAutoRefresh = false;
        internalStopAutoRefresh();
    }

    /**
     * Stops refresh on the current view without touching mAutoRefresh. This lets hidAd pause
     * refresh that showAd later resumes. The extra parameter is set before the stop call.
     */
    private void internalStopAutoRefresh() {
        if (mAdView != null) {
            mAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            mAdView.stopAutoRefresh();
        }
    }

    @Override
    public void startAutoRefresh() {
        // If there is no view yet, only the flag changes, and the next show starts refresh.
        mAutoRefresh = true;
        if (mAdView != null) {
            mAdView.startAutoRefresh();
        }
    }

    /**
     * Copies each saved pair onto the given view; an empty map leaves the view unchanged.
     */
    public void applyPreSetParameters(MaxAdView adView) {
        if (mMaxExtraParameterMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : mMaxExtraParameterMap.entrySet()) {
            adView.setExtraParameter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Releases the view and clears readiness, then resets the base class's per-ad fields.
     * mAutoRefresh and the saved parameters stay for the next load.
     */
    @Override
    public void destroyAd() {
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

        // Hiding leaves the view attached and mAutoRefresh unchanged. A later showAd makes it
        // visible again and restarts refresh if the flag allows.
        mAdView.setVisibility(View.GONE);
        internalStopAutoRefresh();
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        // Shows with no placement.
        showAd(adContainer, null);
    }

    @Override
    public void showAd(ViewGroup adContainer, String placement) {
        // A missing view or container is tracked as a failed show, and nothing is attached.
        if (mAdView == null || adContainer == null) {
            clientInvokingShowAd(placement, "AdView is null or AdContainer is null");
            return;
        }

        // An ad that is not ready is tracked with "Ad Not Ready", but the view is still attached
        // below.
        clientInvokingShowAd(placement, isReady() ? null : "Ad Not Ready");
        // At the banner memory limit the show is recorded as limited. It returns before the view
        // is made visible or attached.
        if (OxRemoteConfigHelper.isMemoryLimitReached("banner")) {
            AdEventUtil.trackAdMemoryLimitedEvent("banner", mAdUnitId, placement);
            return;
        }
        if (mAutoRefresh) {
            mAdView.startAutoRefresh();
        }
        mAdView.setVisibility(View.VISIBLE);

        // Detach the AdView from any previous parent before adding it to the container.
        ViewParent parentView = mAdView.getParent();
        // A view can have only one parent, and addView throws if it is still attached elsewhere,
        // so it is removed first.
        if (parentView instanceof ViewGroup) {
            ((ViewGroup) parentView).removeView(mAdView);
        }
        // Clearing the container leaves the banner as its only child.
        adContainer.removeAllViews();
        adContainer.addView(mAdView);

        // The base bookkeeping runs only after the view is in place.
        super.showAd(adContainer, placement);
    }
}
