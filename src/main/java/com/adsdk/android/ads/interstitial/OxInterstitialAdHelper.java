/*
 * Interstitial base over OxAdHelper and IFullScreenAd. setAdListener wraps the app's listener in
 * an AdEventListener that reports under "interstitial". setReloadAfterFailed stores the reload
 * switch, and showAd(placement) records the show through onAdShowing. The load and the display
 * themselves belong to subclasses.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;

import com.adsdk.android.ads.base.AdEventListener;
import com.adsdk.android.ads.base.AdInternalListener;
import com.adsdk.android.ads.base.AdListener;
import com.adsdk.android.ads.base.IFullScreenAd;
import com.adsdk.android.ads.base.OxAdHelper;

/**
 * Base of the interstitial helpers: the internal listener built from the app's AdListener and
 * the reload switch; the request and show bookkeeping is OxAdHelper's.
 */
public abstract class OxInterstitialAdHelper extends OxAdHelper implements IFullScreenAd {
    /**
     * Null until setAdListener; each call replaces the previous wrapper.
     */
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

    @Override
    protected String getAdFormat() {
        return "interstitial";
    }

    /**
     * Events are tracked once this is called; a null adListener tracks them without handing
     * them on.
     */
    public void setAdListener(AdListener adListener) {
        // The wrapper reads getAdFormat here, so every event is tracked as "interstitial".
        mInternalAdListener = new AdEventListener(this, adListener);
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
