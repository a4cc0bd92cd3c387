/*
 * Native base over OxAdHelper. setAdListener wraps the app's listener in an AdEventListener that
 * reports under "native", and setViewBinder keeps the layout ids for subclasses to build the ad
 * view from. The placement form of showAd records the show through onAdShowing once the view is
 * placed.
 */
package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.android.ads.base.AdEventListener;
import com.adsdk.android.ads.base.AdInternalListener;
import com.adsdk.android.ads.base.AdListener;
import com.adsdk.android.ads.base.OxAdHelper;

/**
 * Base of the native helpers: the internal listener built from the app's AdListener; the
 * request and show bookkeeping is OxAdHelper's.
 */
public abstract class OxNativeAdHelper extends OxAdHelper {
    /**
     * Null until setAdListener; each call replaces the previous wrapper.
     */
    protected AdInternalListener mInternalAdListener;
    /**
     * Null until setViewBinder.
     */
    protected OxNativeAdViewBinder mViewBinder;

    public OxNativeAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    protected String getAdFormat() {
        return "native";
    }

    /**
     * Events are tracked once this is called; a null adListener tracks them without handing
     * them on.
     */
    public void setAdListener(AdListener adListener) {
        // The wrapper reads getAdFormat here, so every event is tracked as "native".
        mInternalAdListener = new AdEventListener(this, adListener);
    }

    /**
     * Takes effect at the next load. Without a binder no ad view is built.
     */
    public void setViewBinder(OxNativeAdViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    public abstract void showAd(ViewGroup adContainer);

    /**
     * Subclasses call this once the ad view is in the container.
     */
    public void showAd(ViewGroup adContainer, String placement) {
        onAdShowing(placement);
    }

    public abstract void hidAd();
}
