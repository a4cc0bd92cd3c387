/*
 * Follows impression revenue through the SDK. OxAdValueUtils.logMaxImpressionRevenue logs
 * Ad_Impression_Revenue, and the same value feeds the once-a-day top-percent tiers, the
 * Total_Ads_Revenue accumulators, the lifetime ad value behind lt_ad_value and the UserGroup
 * keyword, and Adjust ad revenue. Setup builds a real activity so the SDK and its shared
 * preferences work on it. impression() drains after each call, so counts are final before each
 * assertion. Remote thresholds are set before the impressions they should affect.
 */
package com.adsdk.android.ads.util;

import static com.adsdk.android.ads.EntryTestKit.adjustEvents;
import static com.adsdk.android.ads.EntryTestKit.adjustRevenues;
import static com.adsdk.android.ads.EntryTestKit.drain;
import static com.adsdk.android.ads.EntryTestKit.firebaseCount;
import static com.adsdk.android.ads.EntryTestKit.remote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.adsdk.android.ads.EntryTestKit;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;
import com.adsdk.android.ads.interstitial.MaxInterstitialAdHelper;
import com.adsdk.oxtaplugin.OxTAPlugin;
import com.applovin.impl.mediation.StandInAds;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinStandIn;
import com.google.firebase.analytics.FirebaseAnalyticsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Impression revenue and what is built on it. */
@RunWith(RobolectricTestRunner.class)
public class ImpressionRevenueTest {

    /**
     * Tier suffixes in the order tiers() prints them, top 10 first.
     */
    private static final String[] TIERS = {"10", "20", "30", "40", "50", "60"};
    private final EntryTestKit.AppCallback app = new EntryTestKit.AppCallback();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        EntryTestKit.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OxAdSdkManager.getInstance().initialize(activity, null);
        OxAdSdkManager.getInstance().setAdEventCallback(app);
        drain();
    }

    /** How often each AdLTV_OneDay_TopNNPercent fired, top 10 first. */
    private static String tiers() {
        // One digit per tier. For example, "001111" means top 30 through top 60 each fired once.
        StringBuilder sb = new StringBuilder();
        for (String t : TIERS) {
            sb.append(firebaseCount("AdLTV_OneDay_Top" + t + "Percent"));
        }
        return sb.toString();
    }

    /** What MAX's revenue listener hands the SDK. */
    private static void impression(double revenue) {
        // Set before the call because the ad built below reports this revenue.
        AppLovinStandIn.revenue = revenue;
        OxAdValueUtils.logMaxImpressionRevenue(
                StandInAds.newAd("inter-1", MaxAdFormat.INTERSTITIAL, null, 0), "home");
        drain();
    }

    @Test
    public void maxImpressionFeedsEveryTracker() {
        OxAdSdkManager sdk = OxAdSdkManager.getInstance();
        // Turns on the ad_impression Firebase event and the TA plugin event.
        // dailyTiersFireOncePerDay leaves both off and expects neither.
        sdk.setLogFirebaseAdImpressionEvent(true);
        sdk.setLogTaEvent(true);
        // Reappears as core_level in the revenue bundle.
        sdk.setGameLevel(activity, 5);
        // The test expects mask 4 to produce the UserGroup keyword checked at the end.
        remote("adsdk_keyword_type", 4);
        AppLovinStandIn.revenue = 0.25;
        MaxInterstitialAdHelper ad = new MaxInterstitialAdHelper(activity, "inter-1");
        ad.loadAd();
        drain();
        ad.showAd("level_end");
        // Runs main-looper work posted up to 200 ms ahead, which the show path needs before it
        // reports the impression.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        drain();

        Bundle revenue = FirebaseAnalyticsStandIn.last("Ad_Impression_Revenue");
        assertEquals(0.25, revenue.getDouble("revenue"), 1e-9);
        assertEquals(5, revenue.getInt("core_level"));
        assertEquals("MAX", revenue.getString("ad_platform"));
        // This is the placement given to showAd, not one from the load.
        assertEquals("level_end", revenue.getString("placement"));
        assertEquals(0.25, FirebaseAnalyticsStandIn.last("ad_impression").getDouble("value"), 1e-9);
        assertEquals("Ad_Impression_Revenue", OxTAPlugin.INSTANCE.events.get(0).name);
        assertEquals("applovin_max_sdk", adjustRevenues.get(0).source);
        assertEquals(0.25, adjustRevenues.get(0).revenue, 1e-9);
        // 0.25 passes the default top 60..30 shares (0.05..0.2), not top 20 (0.3).
        assertEquals("001111", tiers());
        assertEquals(1, firebaseCount("Total_Ads_Revenue_001"));
        // The running total is 0.25, but the user property holds a one-decimal form that turns
        // 0.25 into "0.2".
        assertEquals("0.2", FirebaseAnalyticsStandIn.userProperties.get("lt_ad_value"));
        assertEquals(0.25, sdk.getLtAdValue(), 1e-6);
        KeywordsAndUserPropertiesManager.getInstance().configApplovinKeywords();
        // With a lifetime value of 0.25, the user group is expected to be High.
        assertTrue(AppLovinSdk.getInstance(activity).getTargetingData().getKeywords().contains("UserGroup:High"));
        // Digits stay ASCII whatever the device's locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            impression(0.25);
        } finally {
            Locale.setDefault(locale);
        }
        // The second impression of 0.25 brings the lifetime total to 0.5, written with ASCII
        // digits.
        assertEquals("0.5", FirebaseAnalyticsStandIn.userProperties.get("lt_ad_value"));
    }

    @Test
    public void dailyTiersFireOncePerDay() {
        // Zero turns the top 40 tier off.
        remote("s_ad_top40percent", 0);
        impression(0.06);
        impression(0.03);
        // After both impressions, only top 50 and top 60 have fired, once each. A tier fires at
        // most once within one day.
        assertEquals("000011", tiers());

        // Moves the stored last-impression time two days back, so the next impression starts a new
        // day.
        activity.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE).edit()
                .putLong("pref_iaa_last_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).apply();
        impression(0.12);
        // A new day starts from 0.12 (else 0.21 would pass top 30); top 40 is off at 0.
        assertEquals("000022", tiers());
        // With the two switches left off, neither ad_impression nor TA events are sent.
        assertEquals(0, firebaseCount("ad_impression"));
        assertTrue(OxTAPlugin.INSTANCE.events.isEmpty());
    }

    @Test
    public void revenueAccumulatorsFireOnTheirThresholds() {
        // This threshold governs the FB accumulator that sends tokFB to Adjust, while
        // Total_Ads_Revenue_001 keeps its own default threshold.
        remote("adsdk_fb_threshold", 0.05);
        remote("ads_revenue_threshold_m", 0.1);
        app.tokens = new OxAdjustTokens.Builder().tokenOfTotalAdsRevenueFB("tokFB").build();
        // 0.004 alone stays under the 001 threshold.
        impression(0.004);
        assertEquals(0, firebaseCount("Total_Ads_Revenue_001"));
        // The 001 accumulator reaches 0.004 + 0.007 = 0.011 and fires with that sum as its value.
        impression(0.007);
        assertEquals(1, firebaseCount("Total_Ads_Revenue_001"));
        assertEquals(0.011, FirebaseAnalyticsStandIn.last("Total_Ads_Revenue_001").getDouble("value"), 1e-6);
        assertTrue(adjustEvents.isEmpty());

        // 001 fires again. The FB accumulator has not fired yet and holds 0.004 + 0.007 + 0.045 =
        // 0.056, which passes 0.05, so it sends tokFB with that revenue.
        impression(0.045);
        assertEquals(2, firebaseCount("Total_Ads_Revenue_001"));
        assertEquals(1, adjustEvents.size());
        assertEquals("tokFB", adjustEvents.get(0).eventToken);
        assertEquals(0.056, adjustEvents.get(0).revenue, 1e-6);
        assertEquals(0, firebaseCount("Total_Ads_Revenue_m"));

        // Accumulator m has gathered every impression, 0.116, and passes 0.1. The FB accumulator
        // started over after firing, so 0.06 alone passes 0.05 again.
        impression(0.06);
        assertEquals(1, firebaseCount("Total_Ads_Revenue_m"));
        assertEquals(0.116, FirebaseAnalyticsStandIn.last("Total_Ads_Revenue_m").getDouble("value"), 1e-6);
        assertEquals(0.06, adjustEvents.get(1).revenue, 1e-6);
        // Threshold n is not set: that accumulator is off.
        assertEquals(0, firebaseCount("Total_Ads_Revenue_n"));
    }
}
