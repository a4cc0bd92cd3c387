/*
 * Drives AdmobCustomAdapter the way the Mobile Ads mediation would: initialize, then load each
 * format with server parameters whose "parameter" key holds JSON naming a placementId. The
 * Mediation helper plays the mediation's side, keeping the loaded ad or the AdError and recording
 * each event the ad then reports. Loads and ad events run on the main looper, so idle() sits
 * between each step and its assertion. MobileAdsStandIn is reset per test, and its click, close,
 * fill and reward settings decide what the loaded ads report.
 */
package com.adsdk.customadapters.admob.admob2admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Mobile Ads mediation drives the AdMob-to-AdMob adapter for each format. */
@RunWith(RobolectricTestRunner.class)
public class AdmobCustomAdapterTest {
    /**
     * Sent inside the server JSON. The banner check expects it as the AdView's ad unit id.
     */
    private static final String PLACEMENT = "ca-app-pub-1/2";

    private final AdmobCustomAdapter adapter = new AdmobCustomAdapter();
    private Activity activity;

    @Before
    public void setUp() {
        MobileAdsStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the server parameters. A null argument leaves the "parameter" key out altogether.
     */
    private static Bundle params(String parameter) {
        Bundle b = new Bundle();
        if (parameter != null) {
            b.putString("parameter", parameter);
        }
        return b;
    }

    private static void idle() {
        // Runs posted main-looper tasks, where load results and ad events are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mediation's side: keeps the loaded ad or the error, and what the ad then reports. */
    private static class Mediation<A> implements MediationAdLoadCallback<A, Object>, MediationBannerAdCallback,
            MediationInterstitialAdCallback, MediationRewardedAdCallback, MediationNativeAdCallback {
        /**
         * Event names in the order the ad reported them.
         */
        final List<String> events = new ArrayList<>();
        A ad;
        AdError error;

        @Override
        public Object onSuccess(A mediationAd) {
            ad = mediationAd;
            // Returning this hands the same object back as the ad's event callback, so the ad's
            // events land in this list.
            return this;
        }

        @Override
        public void onFailure(AdError adError) {
            error = adError;
        }

        @Override public void reportAdClicked() { events.add("click"); }
        @Override public void reportAdImpression() { events.add("impression"); }
        @Override public void onAdOpened() { events.add("open"); }
        @Override public void onAdClosed() { events.add("close"); }
        @Override public void onAdFailedToShow(AdError adError) { events.add("showFailed"); }
        @Override public void onUserEarnedReward(RewardItem item) { events.add("reward " + item.getAmount()); }
    }

    /**
     * The raw Mediation lets one switch serve every format. The caller picks A to match the format
     * it names.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <A> Mediation<A> load(String format, Bundle serverParameters) {
        Mediation m = new Mediation<>();
        switch (format) {
            case "banner":
                adapter.loadBannerAd(new MediationBannerAdConfiguration(activity, serverParameters, AdSize.BANNER), m);
                break;
            case "interstitial":
                adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, serverParameters), m);
                break;
            case "rewarded":
                adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, serverParameters), m);
                break;
            default:
                // Any other format name loads a native ad.
                adapter.loadNativeAdMapper(new MediationNativeAdConfiguration(activity, serverParameters), m);
        }
        idle();
        return m;
    }

    @Test
    public void eachFormatLoadsThePlacementAndForwardsItsEvents() {
        // An array, so the anonymous callback can set the flag.
        boolean[] initialized = {false};
        adapter.initialize(activity, new InitializationCompleteCallback() {
            @Override public void onInitializationSucceeded() { initialized[0] = true; }
            @Override public void onInitializationFailed(String errorMessage) { }
        }, Collections.emptyList());
        // Success is reported before any looper idle, so initialize completes synchronously.
        assertTrue(initialized[0]);
        Bundle server = params("{\"placementId\":\"" + PLACEMENT + "\"}");

        Mediation<MediationBannerAd> banner = load("banner", server);
        AdView view = (AdView) banner.ad.getView();
        assertEquals(PLACEMENT, view.getAdUnitId());
        assertEquals(AdSize.BANNER, view.getAdSize());
        // The banner reports its impression before the click.
        MobileAdsStandIn.clickShownAd();
        idle();
        assertEquals(Arrays.asList("impression", "click"), banner.events);

        Mediation<MediationInterstitialAd> interstitial = load("interstitial", server);
        // The first show reports open and impression. Click and close then come from the shown ad.
        // A second show of the same ad reports showFailed, so each interstitial shows only once.
        interstitial.ad.showAd(activity);
        idle();
        MobileAdsStandIn.clickShownAd();
        MobileAdsStandIn.closeShownAd();
        idle();
        interstitial.ad.showAd(activity);
        assertEquals(Arrays.asList("open", "impression", "click", "close", "showFailed"), interstitial.events);

        // Set before loading. The reward is reported as "reward 5" between impression and click.
        MobileAdsStandIn.rewardAmount = 5;
        Mediation<MediationRewardedAd> rewarded = load("rewarded", server);
        rewarded.ad.showAd(activity);
        idle();
        MobileAdsStandIn.clickShownAd();
        MobileAdsStandIn.closeShownAd();
        idle();
        rewarded.ad.showAd(activity);
        assertEquals(Arrays.asList("open", "impression", "reward 5", "click", "close", "showFailed"), rewarded.events);

        Mediation<UnifiedNativeAdMapper> nativeAd = load("native", server);
        // The native mapper takes the headline of the loaded ad.
        assertEquals("Stand-in native ad", nativeAd.ad.getHeadline());
        MobileAdsStandIn.clickShownAd();
        idle();
        assertEquals(Arrays.asList("impression", "click"), nativeAd.events);
    }

    @Test
    public void missingOrMalformedPlacementFailsWith101AndNoFillIsHandedOn() {
        for (String format : new String[]{"banner", "interstitial", "rewarded", "native"}) {
            // Three inputs: no parameter key, text that is not JSON, and JSON without placementId.
            // Each must fail with code 101 and leave no ad.
            for (String parameter : new String[]{null, "not json", "{\"other\":\"x\"}"}) {
                Mediation<Object> m = load(format, params(parameter));
                assertNull(m.ad);
                // The code is checked through AdError's string form, which contains "Code": N.
                assertTrue(format + " " + parameter, m.error.toString().contains("\"Code\": 101,"));
            }
            // With no fill, the Mobile Ads error code 3 is handed on unchanged. Fill is restored
            // so the next format loads.
            MobileAdsStandIn.fill = false;
            Mediation<Object> m = load(format, params("{\"placementId\":\"" + PLACEMENT + "\"}"));
            assertTrue(format, m.error.toString().contains("\"Code\": 3,"));
            MobileAdsStandIn.fill = true;
        }
    }
}
