// Stand-in for AppLovin MAX SDK (com.applovin.mediation.nativeAds.MaxNativeAdLoader): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.SystemClock;

import com.applovin.impl.mediation.StandInAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fill reports onNativeAdLoaded(view, ad), then the revenue listener's onAdRevenuePaid.
 * A click on the ad's view (performClick) reports onNativeAdClicked.
 */
public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final List<MaxAd> destroyedAds = new ArrayList<>();
    private String placement;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return Collections.unmodifiableMap(extraParameters);
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    /** Loads into a new view without a binder (an empty container). */
    public void loadAd() {
        load(null);
    }

    public void loadAd(MaxNativeAdView view) {
        load(view);
    }

    private void load(final MaxNativeAdView given) {
        final long requestedAt = SystemClock.uptimeMillis();
        StandInAds.post(() -> {
            if (destroyed) {
                return;
            }
            MaxError error = StandInAds.loadError(adUnitId);
            if (error != null) {
                if (listener != null) {
                    listener.onNativeAdLoadFailed(adUnitId, error);
                }
                return;
            }
            final StandInAds.Ad ad = StandInAds.newAd(adUnitId, MaxAdFormat.NATIVE, placement, requestedAt);
            final MaxNativeAdView view = given != null ? given : new MaxNativeAdView(null, context);
            view.render(ad);
            view.setOnClickListener(v -> {
                if (listener != null && !destroyed && !destroyedAds.contains(ad)) {
                    StandInAds.post(() -> listener.onNativeAdClicked(ad));
                }
            });
            if (listener != null) {
                listener.onNativeAdLoaded(view, ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void destroy(MaxAd ad) {
        // In this stub this only stops later clicks on this ad's view from being reported; the MAX
        // SDK also releases the ad and its resources.
        destroyedAds.add(ad);
    }

    /** A destroyed loader reports nothing more: no pending load, no click. */
    public void destroy() {
        destroyed = true;
    }
}
