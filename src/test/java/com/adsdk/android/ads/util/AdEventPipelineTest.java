/*
 * Checks the path an SDK event takes through AdEventUtil and OxEventLogger. Events are gated by
 * log level, by the required list and by banned ad formats, and what passes goes to Firebase, to
 * Adjust when the app callback supplies a token, and back to the app callback. Every test starts
 * from freshProcess with the SDK initialized and the test's AppCallback registered. drain() runs
 * queued work so the assertions see every logged event. Remote values are set with remote() before
 * the events whose gating they should change.
 */
package com.adsdk.android.ads.util;

import static com.adsdk.android.ads.EntryTestKit.adjustEvents;
import static com.adsdk.android.ads.EntryTestKit.adjustRevenues;
import static com.adsdk.android.ads.EntryTestKit.drain;
import static com.adsdk.android.ads.EntryTestKit.firebaseCount;
import static com.adsdk.android.ads.EntryTestKit.remote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.adjust.sdk.AdjustEvent;
import com.adsdk.android.ads.EntryTestKit;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;
import com.google.firebase.analytics.FirebaseAnalyticsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The event pipeline and the Adjust tokens. */
@RunWith(RobolectricTestRunner.class)
public class AdEventPipelineTest {

    /**
     * Receives the event names the SDK reports back, and its tokens field supplies the Adjust
     * tokens. It is registered in setUp, so each test can set tokens before tracking.
     */
    private final EntryTestKit.AppCallback app = new EntryTestKit.AppCallback();

    @Before
    public void setUp() throws Exception {
        EntryTestKit.freshProcess();
        OxAdSdkManager.getInstance().initialize(EntryTestKit.app(), null);
        OxAdSdkManager.getInstance().setAdEventCallback(app);
        // Runs the work started by initialize before any test body tracks events, so the counts
        // below cover only the test's own events.
        drain();
    }

    /**
     * Holds only the AdFormat key, which is what the banned-format gate reads on Ad_Click events.
     */
    private static Bundle format(String adFormat) {
        Bundle b = new Bundle();
        b.putString("AdFormat", adFormat);
        return b;
    }

    @Test
    public void passedEventReachesFirebaseAdjustAndTheApp() {
        // Only the top-10 token is set, so the two Top10 events map to Adjust and Ad_Request does
        // not.
        app.tokens = new OxAdjustTokens.Builder().tokenOfTop10("tok10").build();
        AdEventUtil.trackAdEvent("AdLTV_OneDay_Top10Percent", format("interstitial"));
        AdEventUtil.trackAdEvent("AdLTV_OneDay_Top10Percent", format("interstitial"));
        AdEventUtil.trackAdRequestEvent("banner", "unit-1", "home");
        drain();

        assertEquals(2, firebaseCount("AdLTV_OneDay_Top10Percent"));
        // One Adjust event per tracked Top10 event, both under tok10.
        assertEquals(2, adjustEvents.size());
        assertEquals("tok10", adjustEvents.get(0).eventToken);
        assertEquals(Arrays.asList("AdLTV_OneDay_Top10Percent", "AdLTV_OneDay_Top10Percent"), app.events);
        // After the two Top10 events the test expects 2 for index 1 and 0 for index 2. For index 7
        // it expects -1, since that index is outside the range the SDK counts.
        assertEquals(2, AdEventUtil.getFrequencyOfEvent(1));
        assertEquals(0, AdEventUtil.getFrequencyOfEvent(2));
        assertEquals(-1, AdEventUtil.getFrequencyOfEvent(7));
        // Ad_Request is a level-1 event and the remote level defaults to 0.
        assertEquals(0, firebaseCount("Ad_Request"));
    }

    @Test
    public void eventLevelGates() {
        String[] levelEvents = {"Ad_Request", "show_sdk_consent_privacy"};
        // Rows are levels 0 to 2 and columns are Ad_Request and show_sdk_consent_privacy. Level 1
        // lets Ad_Request through, and level 2 lets both through.
        int[][] expected = {{0, 0}, {1, 0}, {1, 1}};
        for (int level = 0; level <= 2; level++) {
            // The recording is reset at the start of each pass, so the counts are per level and
            // not cumulative.
            FirebaseAnalyticsStandIn.reset();
            remote("adsdk_log_level", level);
            for (String e : levelEvents) {
                AdEventUtil.trackAdEvent(e, null);
            }
            // Expected once at every level, including 0, so the level gate never drops this event.
            AdEventUtil.trackAdEvent("Ad_Memory_Limited", null);
            drain();
            assertEquals("level " + level, expected[level][0], firebaseCount("Ad_Request"));
            assertEquals("level " + level, expected[level][1], firebaseCount("show_sdk_consent_privacy"));
            assertEquals("required at level " + level, 1, firebaseCount("Ad_Memory_Limited"));
        }
        // Debug mode logs as level 2 whatever the remote level.
        FirebaseAnalyticsStandIn.reset();
        remote("adsdk_log_level", 0);
        OxAdSdkManager.getInstance().enableDebug(true);
        AdEventUtil.trackAdEvent("show_sdk_consent_privacy", null);
        drain();
        assertEquals(1, firebaseCount("show_sdk_consent_privacy"));
    }

    @Test
    public void bannedFormatsAreDropped() {
        // Raised to 1 so the level gate does not hide what the format gate does.
        remote("adsdk_log_level", 1);
        // With 6, the test expects interstitial and MREC Ad_Click events to be dropped and banner
        // to pass.
        remote("adsdk_events_banned_ad_formats", 6);
        AdEventUtil.trackAdEvent("Ad_Click", format("interstitial"));
        AdEventUtil.trackAdEvent("Ad_Click", format("MREC"));
        AdEventUtil.trackAdEvent("Ad_Click", format("banner"));
        Bundle revenue = new Bundle();
        // Revenue events name their format under the lower-case adformat key, with an upper-case
        // value. The test expects this one to be dropped like the interstitial Ad_Click.
        revenue.putString("adformat", "INTERSTITIAL");
        AdEventUtil.trackAdEvent("Ad_Impression_Revenue", revenue);
        drain();
        assertEquals(1, firebaseCount("Ad_Click"));
        assertEquals("banner", FirebaseAnalyticsStandIn.last("Ad_Click").getString("AdFormat"));
        assertEquals(0, firebaseCount("Ad_Impression_Revenue"));
        // Dropped events never reach the app callback, only the one that passed.
        assertEquals(Collections.singletonList("Ad_Click"), app.events);
    }

    @Test
    public void clientEventSkipsTheGatesAndCarriesTheSdkState() {
        // Logged at the default level 0 and never reported to the app callback, unlike
        // trackAdEvent.
        AdEventUtil.trackClientEvent("game_event", null);
        drain();
        Bundle logged = FirebaseAnalyticsStandIn.last("game_event");
        // The logged bundle gains the SDK state: readiness, mediation 0 under default settings,
        // and the app's version name.
        assertTrue(logged.getBoolean("IsSdkReady"));
        assertEquals(0, logged.getInt("Mediation"));
        assertEquals("the manifest's versionName", "1.1.4.3", logged.getString("Version"));
        assertTrue(app.events.isEmpty());
    }

    @Test
    public void eventsWithATokenGoToAdjust() {
        // Tokens exist only for m and n, so Total_Ads_Revenue_001 below must not reach Adjust.
        app.tokens = new OxAdjustTokens.Builder()
                .tokenOfTotalAdsRevenueM("tokM").tokenOfTotalAdsRevenueN("tokN").build();
        Bundle withRevenue = new Bundle();
        withRevenue.putDouble("value", 0.5);
        withRevenue.putString("currency", "USD");
        withRevenue.putString("placement", "home");
        Bundle valueOnly = new Bundle();
        valueOnly.putDouble("value", 0.7);
        // There is no drain() after these calls, so the assertions rely on OxEventLogger calling
        // Adjust before returning.
        OxEventLogger.logEvent("Total_Ads_Revenue_m", withRevenue);
        OxEventLogger.logEvent("Total_Ads_Revenue_n", valueOnly);
        OxEventLogger.logEvent("Total_Ads_Revenue_001", withRevenue);

        assertEquals(2, adjustEvents.size());
        AdjustEvent m = adjustEvents.get(0);
        assertEquals("tokM", m.eventToken);
        // When value and currency are both present, value becomes the Adjust revenue and currency
        // its currency. Only the other keys, here placement, become callback parameters.
        assertEquals(0.5, m.revenue, 1e-9);
        assertEquals("USD", m.currency);
        assertEquals(Collections.singletonMap("placement", "home"), m.callbackParameters);
        AdjustEvent n = adjustEvents.get(1);
        assertEquals("tokN", n.eventToken);
        // Without a currency no revenue is set. Instead, value goes in as a string callback
        // parameter, so 0.7 becomes "0.7".
        assertNull(n.revenue);
        assertEquals("0.7", n.callbackParameters.get("value"));
    }

    @Test
    public void impressionRevenueGoesToAdjustEvenWithoutTokens() {
        // The callback is removed so that no tokens exist, and impression revenue still goes to
        // Adjust as ad revenue.
        OxAdSdkManager.getInstance().setAdEventCallback(null);
        // Pairs of ad_platform and the Adjust source expected for it. AdMob gives admob_sdk, while
        // MAX and a missing platform both give applovin_max_sdk.
        String[][] platforms = {{"AdMob", "admob_sdk"}, {"MAX", "applovin_max_sdk"}, {null, "applovin_max_sdk"}};
        for (String[] p : platforms) {
            Bundle b = new Bundle();
            b.putString("ad_platform", p[0]);
            b.putDouble("revenue", 0.25);
            b.putString("networkName", "net");
            AdjustUtils.reportEvent("Ad_Impression_Revenue", b);
            assertEquals(p[1], adjustRevenues.get(adjustRevenues.size() - 1).source);
        }
        assertEquals(0.25, adjustRevenues.get(0).revenue, 1e-9);
        assertEquals("net", adjustRevenues.get(0).adRevenueNetwork);
        // Impression revenue is reported only as ad revenue and never as an Adjust event.
        assertTrue(adjustEvents.isEmpty());
    }
}
