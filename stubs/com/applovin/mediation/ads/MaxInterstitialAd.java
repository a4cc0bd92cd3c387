// Stand-in for AppLovin MAX SDK (com.applovin.mediation.ads.MaxInterstitialAd): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.impl.mediation.StandInAds;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

import java.util.Collections;
import java.util.Map;

public class MaxInterstitialAd {

    private final StandInAds.Fullscreen engine;

    public MaxInterstitialAd(String adUnitId, Context context) {
        engine = new StandInAds.Fullscreen(adUnitId, MaxAdFormat.INTERSTITIAL, context);
    }

    public void setListener(MaxAdListener listener) {
        engine.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        engine.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        engine.extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return Collections.unmodifiableMap(engine.extraParameters);
    }

    public void setLocalExtraParameter(String key, Object value) {
        engine.localExtraParameters.put(key, value);
    }

    public Map<String, Object> getLocalExtraParameters() {
        return Collections.unmodifiableMap(engine.localExtraParameters);
    }

    public void loadAd() {
        engine.load();
    }

    public boolean isReady() {
        return engine.isReady();
    }

    public void showAd(String placement, Activity activity) {
        // The activity argument is ignored in this stub, unlike the MAX SDK, which presents the ad
        // from the given activity.
        engine.show(placement);
    }

    public void destroy() {
        engine.destroy();
    }
}
