// Stand-in for AppLovin MAX SDK (com.applovin.mediation.ads.MaxRewardedAd): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.mediation.StandInAds;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** One instance per ad unit id until destroyed (AppLovinStandIn.reset() forgets them all). */
public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    static {
        StandInAds.onReset(instances::clear);
    }

    private final String adUnitId;
    private final StandInAds.Fullscreen engine;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        engine = new StandInAds.Fullscreen(adUnitId, MaxAdFormat.REWARDED, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
        // The activity argument is ignored in this stub, unlike the MAX SDK, which presents the
        // rewarded ad from the given activity.
        engine.show(placement);
    }

    public void destroy() {
        engine.destroy();
        if (instances.get(adUnitId) == this) {
            instances.remove(adUnitId);
        }
    }
}
