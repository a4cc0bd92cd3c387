// Stand-in for AppLovin MAX SDK (com.applovin.mediation.ads.MaxAdView): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.StandInAds;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Banner / MREC view. A fill reports onAdLoaded, then the revenue listener's onAdRevenuePaid.
 * A click on the view (performClick) reports onAdClicked for the loaded ad.
 */
public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private String placement;
    private boolean autoRefresh = true;
    private boolean destroyed;
    private StandInAds.Ad ad;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        setOnClickListener(v -> {
            final StandInAds.Ad clicked = ad;
            if (clicked != null && !destroyed && listener != null) {
                StandInAds.post(() -> listener.onAdClicked(clicked));
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return Collections.unmodifiableMap(extraParameters);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public Map<String, Object> getLocalExtraParameters() {
        return Collections.unmodifiableMap(localExtraParameters);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getAdFormat() {
        return adFormat;
    }

    public void loadAd() {
        final long requestedAt = SystemClock.uptimeMillis();
        StandInAds.post(() -> {
            if (destroyed) {
                return;
            }
            MaxError error = StandInAds.loadError(adUnitId);
            if (error != null) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
                return;
            }
            // No creative view is added as a child, whereas MAX shows the network's ad inside
            // MaxAdView.
            ad = StandInAds.newAd(adUnitId, adFormat, placement, requestedAt);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    /**
     * This only sets the flag and no timer ever reloads the ad, unlike MAX, whose banners refresh
     * on their own while auto refresh is on.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    /** Auto refresh is on from creation until stopAutoRefresh(). */
    public boolean isAutoRefreshEnabled() {
        return autoRefresh;
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
