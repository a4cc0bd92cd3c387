/*
 * Banner base over OxAdHelper. setAdListener wraps the app's listener in an AdEventListener that
 * reports under the "banner" format. The placement form of showAd records the show through
 * onAdShowing after a subclass has placed the view. Loading, hiding and refresh belong to
 * subclasses.
 */
package com.adsdk.android.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.android.ads.base.AdEventListener;
import com.adsdk.android.ads.base.AdListener;
import com.adsdk.android.ads.base.OxAdHelper;
import com.adsdk.android.ads.mrec.MrecAdInternalListener;

/**
 * Base of the banner helpers: the internal listener built from the app's AdListener; the
 * request and show bookkeeping is OxAdHelper's.
 */
public abstract class OxBannerAdHelper extends OxAdHelper {
    /**
     * Null until setAdListener; each call replaces the previous wrapper.
     */
    protected MrecAdInternalListener mInternalAdListener;
    /**
     * Read by subclasses when they load.
     */
    protected boolean mAdaptive;

    public OxBannerAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    protected String getAdFormat() {
        return "banner";
    }

    /**
     * Events are tracked once this is called; a null adListener tracks them without handing
     * them on.
     */
    public void setAdListener(AdListener adListener) {
        // The wrapper reads getAdFormat here, so every event is tracked as "banner".
        mInternalAdListener = new AdEventListener(this, adListener);
    }

    /**
     * Takes effect at the next load.
     */
    public void setAdaptive(boolean adaptive) {
        mAdaptive = adaptive;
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
