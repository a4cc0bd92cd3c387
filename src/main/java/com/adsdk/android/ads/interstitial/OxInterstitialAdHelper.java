package com.adsdk.android.ads.interstitial;

import android.app.Activity;

import com.adsdk.android.ads.base.AdEventListener;
import com.adsdk.android.ads.base.AdInternalListener;
import com.adsdk.android.ads.base.AdListener;
import com.adsdk.android.ads.base.IFullScreenAd;
import com.adsdk.android.ads.base.OxAdHelper;
import com.adsdk.android.ads.util.AdEventUtil;

/**
 * Base of the interstitial helpers: the request and show bookkeeping, the Ad_Request, Ad_Show and
 * Ad_Showing events, the internal listener built from the app's AdListener, and the reload switch.
 */
public abstract class OxInterstitialAdHelper extends OxAdHelper implements IFullScreenAd {
    private static final String AD_FORMAT = "interstitial";

    protected AdInternalListener mInternalAdListener;
    /**
     * Whether a failed load or display loads again; off until setReloadAfterFailed(true).
     */
    protected boolean mReload;
    protected boolean mIsReloadingInLoadFailed;
    protected boolean mIsReloadingInDisplayFailed;

    public OxInterstitialAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Events are tracked once this is called; a null adListener tracks them without handing
     * them on.
     */
    public void setAdListener(AdListener adListener) {
        mInternalAdListener = new AdEventListener(this, AD_FORMAT, adListener);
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
