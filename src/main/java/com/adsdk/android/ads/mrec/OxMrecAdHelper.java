/*
 * Mrec base over OxAdHelper. setAdListener wraps the app's listener in an AdEventListener that
 * reports under "mrec". The placement form of showAd records the show through onAdShowing once a
 * subclass has placed the view. Loading, hiding and refresh belong to subclasses.
 */
package com.adsdk.android.ads.mrec;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.android.ads.base.AdEventListener;
import com.adsdk.android.ads.base.AdListener;
import com.adsdk.android.ads.base.OxAdHelper;

/**
 * Base of the mrec helpers: the internal listener built from the app's AdListener; the
 * request and show bookkeeping is OxAdHelper's.
 */
public abstract class OxMrecAdHelper extends OxAdHelper {
    /**
     * Null until setAdListener; each call replaces the previous wrapper.
     */
    protected MrecAdInternalListener mInternalAdListener;

    public OxMrecAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    protected String getAdFormat() {
        return "mrec";
    }

    /**
     * Events are tracked once this is called; a null adListener tracks them without handing
     * them on.
     */
    public void setAdListener(AdListener adListener) {
        // The wrapper reads getAdFormat here, so every event is tracked as "mrec".
        mInternalAdListener = new AdEventListener(this, adListener);
    }

    public abstract void showAd(ViewGroup adContainer);

    /**
     * Subclasses call this once the ad view is in the container.
     */
    public void showAd(ViewGroup adContainer, String placement) {
        onAdShowing(placement);
    }

    public abstract void hidAd();

    public abstract void startAutoRefresh();

    public abstract void stopAutoRefresh();
}
