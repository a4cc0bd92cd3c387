package com.adsdk.android.ads.rewarded;

import android.app.Activity;

import com.adsdk.android.ads.base.AdEventListener;
import com.adsdk.android.ads.base.AdListener;
import com.adsdk.android.ads.base.IFullScreenAd;
import com.adsdk.android.ads.base.OxAdHelper;
import com.adsdk.android.ads.util.AdEventUtil;

/**
 * Base of the rewarded helpers: the request and show bookkeeping, the Ad_Request, Ad_Show and
 * Ad_Showing events, the internal listener built from the app's AdListener, and the reload switch.
 */
public abstract class OxRewardedAdHelper extends OxAdHelper implements IFullScreenAd {
    private static final String AD_FORMAT = "rewarded";

    protected RewardedAdInternalListener mInternalAdListener;
    /**
     * Whether a failed load or display loads again; off until setReloadAfterFailed(true).
     */
    protected boolean mReload;
    protected boolean mIsReloadingInLoadFailed;
    protected boolean mIsReloadingInDisplayFailed;

    public OxRewardedAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Events are tracked once this is called; a null adListener tracks them without handing
     * them on.
     */
    public void setAdListener(AdListener adListener) {
        // The listener type is a class, so it forwards to the shared internal listener.
        final AdEventListener events = new AdEventListener(this, AD_FORMAT, adListener);
        mInternalAdListener = new RewardedAdInternalListener() {
            @Override
            public void onAdLoaded(String adUnitId, String placementName, long loadDuration, String size,
                                   String networkName, String adGroup, int waterfallSize,
                                   long latency, String creativeId, double revenue) {
                events.onAdLoaded(adUnitId, placementName, loadDuration, size, networkName, adGroup,
                        waterfallSize, latency, creativeId, revenue);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, String error, String placementName, long loadDuration) {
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
                events.onAdClosed(adUnitId, placement, size, networkName, adGroup, waterfallSize, latency,
                        creativeId, revenue, showingDuration);
            }

            @Override
            public void onUserRewarded(AdReward adReward, String adUnitId, String placement, String network,
                                       String waterfallTitle, int responseCount, String creativeId,
                                       double revenue) {
                AdEventUtil.trackAdGottenCredit(AD_FORMAT, adUnitId, placement, null, network, waterfallTitle,
                        responseCount, creativeId, revenue);
                if (adListener != null) {
                    adListener.onUserRewarded(adReward);
                }
            }
        };
    }

    @Override
    public void setReloadAfterFailed(boolean reloadOnCallBack) {
        mReload = reloadOnCallBack;
    }

    @Override
    public void loadAdInternal(String placement) {
        mLoadPlacement = placement;
        mRequestTimestamp = System.currentTimeMillis();
        mAdStatus = "Ad is loading";
        AdEventUtil.trackAdRequestEvent(AD_FORMAT, mAdUnitId, placement);
    }

    /**
     * Subclasses call this when the show goes ahead.
     */
    @Override
    public void showAd(String placement) {
        mShowPlacement = placement;
        mShowingTimestamp = System.currentTimeMillis();
        AdEventUtil.trackAdShowingEvent(AD_FORMAT, mAdUnitId, placement, mNetworkName, mCreativeId);
    }

    /**
     * A null errorMessage is a show that goes ahead; otherwise the Limitation names why it did not.
     */
    @Override
    public void clientInvokingShowAd(String placement, String errorMessage) {
        super.clientInvokingShowAd(placement, errorMessage);
        AdEventUtil.trackAdShowEvent(AD_FORMAT, mAdUnitId, placement, appendLimitation(errorMessage));
    }

    @Override
    public void onClientShowingLimitation(String placement) {
        onClientShowingLimitation(placement, "Client limitation");
    }

    @Override
    public void onClientShowingLimitation(String placement, String msg) {
        AdEventUtil.trackAdShowEvent(AD_FORMAT, mAdUnitId, placement, appendLimitation(msg));
    }

    @Override
    public void destroyAd() {
        mLoadPlacement = null;
        mShowPlacement = null;
        mNetworkName = null;
        mCreativeId = null;
        mAdStatus = "Ad is idle";
    }
}
