package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.android.ads.base.AdEventListener;
import com.adsdk.android.ads.base.AdInternalListener;
import com.adsdk.android.ads.base.AdListener;
import com.adsdk.android.ads.base.OxAdHelper;
import com.adsdk.android.ads.util.AdEventUtil;

/**
 * Base of the native helpers: the request and show bookkeeping, the Ad_Request, Ad_Show and
 * Ad_Showing events, and the internal listener built from the app's AdListener.
 */
public abstract class OxNativeAdHelper extends OxAdHelper {
    private static final String AD_FORMAT = "native";

    protected AdInternalListener mInternalAdListener;
    protected OxNativeAdViewBinder mViewBinder;

    public OxNativeAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Events are tracked once this is called; a null adListener tracks them without handing
     * them on.
     */
    public void setAdListener(AdListener adListener) {
        mInternalAdListener = new AdEventListener(this, AD_FORMAT, adListener);
    }

    /**
     * Takes effect at the next load. Without a binder no ad view is built.
     */
    public void setViewBinder(OxNativeAdViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    @Override
    public void loadAdInternal(String placement) {
        mLoadPlacement = placement;
        mRequestTimestamp = System.currentTimeMillis();
        mAdStatus = "Ad is loading";
        AdEventUtil.trackAdRequestEvent(AD_FORMAT, mAdUnitId, placement);
    }

    public abstract void showAd(ViewGroup adContainer);

    /**
     * Subclasses call this once the ad view is in the container.
     */
    public void showAd(ViewGroup adContainer, String placement) {
        mShowPlacement = placement;
        mShowingTimestamp = System.currentTimeMillis();
        AdEventUtil.trackAdShowingEvent(AD_FORMAT, mAdUnitId, placement, mNetworkName, mCreativeId);
    }

    public abstract void hidAd();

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
