// Stand-in for AppLovin MAX SDK (com.applovin.mediation.ads.MaxAppOpenAd): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.impl.mediation.StandInAds;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

import java.util.Collections;
import java.util.Map;

public class MaxAppOpenAd {

    private final StandInAds.Fullscreen engine;

    public MaxAppOpenAd(String adUnitId, Context context) {
        engine = new StandInAds.Fullscreen(adUnitId, MaxAdFormat.APP_OPEN, context);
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

    public void loadAd() {
        engine.load();
    }

    public boolean isReady() {
        return engine.isReady();
    }

    public void showAd(String placement) {
        engine.show(placement);
    }

    public void destroy() {
        engine.destroy();
    }
}
