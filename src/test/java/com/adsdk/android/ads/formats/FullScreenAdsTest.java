/*
 * Drives the interstitial, rewarded and app-open helpers on both mediation paths (max true picks
 * MAX, false picks AdMob) through load, show, click and close. Each run is checked against two
 * records: the callback names in calls and the analytics events found by event(format, placement).
 * The remaining tests force no fill, offline shows, memory limits, display failures, connectivity
 * broadcasts and a missing reward callback, then check retry timing, reloads and the reasons
 * reported. Looping tests clear calls and put back the flags they set on each pass, because those
 * are shared by every helper.
 */
package com.adsdk.android.ads.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.adsdk.android.ads.base.OxAdHelper;
import com.applovin.sdk.AppLovinStandIn;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.google.firebase.analytics.FirebaseAnalyticsStandIn;
import com.google.firebase.remoteconfig.RemoteConfigStandIn;

import org.junit.Test;

import java.util.Arrays;

/**
 * Interstitial, rewarded and app-open, on MAX and on AdMob, and the rules they rest on.
 */
public class FullScreenAdsTest extends FormatTestBase {
    /**
     * NetworkName each path must report on Ad_Loaded, Ad_Showing and, for AdMob, Ad_GottenCredit.
     */
    private static final String MAX_NETWORK = "AppLovin";
    private static final String ADMOB_NETWORK = "com.google.ads.mediation.admob.AdMobAdapter";
    private static final String[] FORMATS = {"interstitial", "rewarded", "openAds"};

    /** The game loads, shows at a placement, the user clicks and closes. */
    private void playOneAd(String format, boolean max, String... heard) {
        OxAdHelper ad = fullScreen(format, max, false);
        ad.loadAd("start");
        idle();
        assertTrue(ad.isReady());
        show(ad, "level_end");
        advance(100);
        userClicks();
        userCloses();

        // The expected order differs per path: AdMob rewarded reports the reward before the click
        // and MAX after it, so each caller lists it where its path reports it.
        assertEquals(Arrays.asList(heard), calls);
        // A shown ad is spent: the helper is not ready again until the next load.
        assertFalse(ad.isReady());
        event("Ad_Request", format, "start");
        assertEquals(max ? MAX_NETWORK : ADMOB_NETWORK, event("Ad_Loaded", format, "start").getString("NetworkName"));
        assertNull(event("Ad_Show", format, "level_end").getString("Limitation"));
        Bundle showing = event("Ad_Showing", format, "level_end");
        assertEquals(max ? MAX_NETWORK : ADMOB_NETWORK, showing.getString("NetworkName"));
        event("Ad_Impression", format, "level_end");
        // Ad_Click is looked up with a null placement, while every other event here names one.
        event("Ad_Click", format, null);
        event("Ad_Close", format, "level_end");
        ad.destroyAd();
    }

    @Test
    public void maxInterstitialLoadsShowsAndReports() {
        playOneAd("interstitial", true, "loaded", "displayed", "clicked", "closed");
        // The Ad_Showing event also carries the creative id reported for the MAX ad.
        assertEquals("creative-1", event("Ad_Showing", "interstitial", null).getString("CreativeId"));
    }

    @Test
    public void admobInterstitialLoadsShowsAndReports() {
        playOneAd("interstitial", false, "loaded", "displayed", "clicked", "closed");
    }

    @Test
    public void maxRewardedHandsTheRewardToTheApp() {
        // Rewards are recorded as rewarded:amount:label, here amount 1 and label coin, and must be
        // followed by one Ad_GottenCredit at the showing placement.
        playOneAd("rewarded", true, "loaded", "displayed", "clicked", "rewarded:1:coin", "closed");
        event("Ad_GottenCredit", "rewarded", "level_end");
    }

    @Test
    public void admobRewardedHandsTheRewardToTheApp() {
        playOneAd("rewarded", false, "loaded", "displayed", "rewarded:1:reward", "clicked", "closed");
        assertEquals(ADMOB_NETWORK, event("Ad_GottenCredit", "rewarded", "level_end").getString("NetworkName"));
    }

    @Test
    public void maxOpenAdLoadsShowsAndReports() {
        playOneAd("openAds", true, "loaded", "displayed", "clicked", "closed");
    }

    @Test
    public void admobOpenAdLoadsShowsAndReports() {
        playOneAd("openAds", false, "loaded", "displayed", "clicked", "closed");
    }

    /** MAX retries after 2, 4, ... s and stays at 64 s; AdMob stops after its sixth retry. */
    @Test
    public void failedLoadsRetryWithBackoffUntilTheCap() {
        for (boolean max : new boolean[]{true, false}) {
            for (String format : FORMATS) {
                calls.clear();
                // Events and analytics from the previous pass are cleared, so count() only sees
                // this helper's requests.
                flushEvents();
                FirebaseAnalyticsStandIn.reset();
                fill(false);
                OxAdHelper ad = fullScreen(format, max, true);
                ad.loadAd("start");
                idle();
                // Attempt n expects n failed loads so far: the first load plus n-1 retries.
                for (int attempt = 1; attempt <= 7; attempt++) {
                    assertEquals(format, attempt, calls.size());
                    // By now AdMob has made its first load and six retries; a further hour with no
                    // new call shows that it stopped.
                    if (!max && attempt == 7) {
                        advance(3_600_000);
                        break;
                    }
                    // The wait is 1000 ms shifted left by the attempt, capped at 6: attempt 1
                    // waits 2 s, attempt 3 waits 8 s, and attempts 6 and 7 both wait 64 s. One
                    // millisecond short of that must not retry; the last millisecond must.
                    long delay = 1000L << Math.min(6, attempt);
                    advance(delay - 1);
                    assertEquals(format + " retried early", attempt, calls.size());
                    advance(1);
                }
                // MAX ends with 8 loads (the first plus seven retries) and AdMob with 7, each also
                // reported as an Ad_Request.
                assertEquals(format, max ? 8 : 7, calls.size());
                assertEquals(format, max ? 8 : 7, count("Ad_Request"));
                ad.destroyAd();
            }
        }
    }

    /**
     * Offline: the show is refused, reported as a display failure and as an Ad_Show limitation.
     * Not ready: only the limitation, naming the load's state. Memory limit: a display failure and
     * Ad_Memory_Limited.
     */
    @Test
    public void refusedShowsReportWhy() {
        for (boolean max : new boolean[]{true, false}) {
            for (String format : new String[]{"interstitial", "rewarded"}) {
                calls.clear();
                fill(false);
                OxAdHelper ad = fullScreen(format, max, false);
                ad.loadAd("start");
                idle();
                show(ad, "p1");
                idle();
                // With no fill, the show is refused without a display failure, and the limitation
                // quotes the load's error.
                String limitation = event("Ad_Show", format, "p1").getString("Limitation");
                assertTrue(limitation, limitation.startsWith("Ad Not Ready, Reason: Ad load failed: No fill"));
                assertEquals(Arrays.asList("failed"), calls);

                fill(true);
                ad.loadAd("start");
                idle();
                // Loaded but offline: the show is refused with both an Ad_Show limitation and an
                // Ad_Show_Failed event.
                setOnline(false);
                show(ad, "p2");
                idle();
                limitation = event("Ad_Show", format, "p2").getString("Limitation");
                assertTrue(limitation, limitation.startsWith("Network unavailable, Reason: Ad is loaded, Failed interval: "));
                assertEquals("Network unavailable", event("Ad_Show_Failed", format, "p2").getString("Error"));

                setOnline(true);
                memoryLimit(format.equals("interstitial") ? "adsdk_memory_limit_inter" : "adsdk_memory_limit_rewarded");
                show(ad, "p3");
                advance(100);
                event("Ad_Memory_Limited", format, "p3");
                // Only the offline and memory-limit refusals reach the listener as display
                // failures; the not-ready refusal does not.
                assertEquals(Arrays.asList("failed", "loaded", "displayFailed:Network unavailable",
                        "displayFailed:Memory limit reached"), calls);
                // Refused shows leave the loaded ad in place.
                assertTrue(ad.isReady());
                // Clears the fetched remote values and puts back only the log level, so values set
                // during this pass do not carry into the next one.
                RemoteConfigStandIn.fetched.clear();
                RemoteConfigStandIn.fetched.put("adsdk_log_level", "1");
                ad.destroyAd();
            }
        }
    }

    /** With reload on, a display failure loads the next ad at once. */
    @Test
    public void displayFailureReloads() {
        for (boolean max : new boolean[]{true, false}) {
            for (String format : FORMATS) {
                calls.clear();
                OxAdHelper ad = fullScreen(format, max, true);
                ad.loadAd("start");
                idle();
                // Both flags are set because the pass may run on either path; both are cleared
                // again before destroy.
                AppLovinStandIn.failToShow = true;
                MobileAdsStandIn.failToShow = true;
                show(ad, "p");
                advance(100);
                idle();
                assertEquals(format, "loaded", calls.get(0));
                assertTrue(format, calls.get(1).startsWith("displayFailed:"));
                // After the failure, exactly one more load answers, and the helper is ready again.
                assertEquals(format, Arrays.asList("loaded"), calls.subList(2, calls.size()));
                assertTrue(format, ad.isReady());
                AppLovinStandIn.failToShow = false;
                MobileAdsStandIn.failToShow = false;
                ad.destroyAd();
            }
        }
    }

    /** AdMob: losing the network cancels the pending retry; regaining it loads at once. */
    @Test
    public void admobReconnectRestartsTheLoad() {
        for (String format : FORMATS) {
            calls.clear();
            fill(false);
            OxAdHelper ad = fullScreen(format, false, true);
            ad.loadAd("start");
            idle();
            // Going offline must cancel the 2 s retry, so 10 s later there is still only the first
            // failure.
            connectivity(false);
            advance(10_000);
            assertEquals(format, Arrays.asList("failed"), calls);

            fill(true);
            // The clock does not move: the reconnect broadcast alone must start the load, which
            // now fills.
            connectivity(true);
            assertEquals(format, Arrays.asList("failed", "loaded"), calls);
            assertTrue(ad.isReady());
            ad.destroyAd();
        }
    }

    /** Destroying a helper, or an AdMob helper going offline, cancels that helper's retries only. */
    @Test
    public void otherHelpersKeepTheirRetries() {
        for (boolean max : new boolean[]{true, false}) {
            for (String format : FORMATS) {
                calls.clear();
                fill(false);
                // waiting is a MAX interstitial whose first load failed, so its retry is due 2 s
                // later.
                OxAdHelper waiting = fullScreen("interstitial", true, true);
                waiting.loadAd("start");
                idle();
                OxAdHelper other = fullScreen(format, max, true);
                // On the AdMob pass an offline broadcast is sent as well; it must not cancel the
                // MAX helper's retry.
                if (!max) {
                    connectivity(false);
                }
                other.destroyAd();
                advance(2000);
                // Both failures belong to waiting, its first load and its retry at 2 s; other
                // never loaded.
                assertEquals(format, Arrays.asList("failed", "failed"), calls);
                waiting.destroyAd();
            }
        }
    }

    /**
     * Sends CONNECTIVITY_CHANGE with noConnectivity set to the opposite of connected, and idles so
     * receivers run before returning.
     */
    private void connectivity(boolean connected) {
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE")
                .putExtra("noConnectivity", !connected));
        idle();
    }

    /** MAX: no reward callback, yet the video ran 15 s: the app still gets an (empty) reward. */
    @Test
    public void maxGrantsAFallbackRewardAfter15Seconds() {
        // With no reward callback from MAX, only the 15 s fallback can produce a reward.
        AppLovinStandIn.grantsReward = false;
        OxAdHelper ad = fullScreen("rewarded", true, false);
        ad.loadAd("start");
        idle();
        show(ad, "early");
        // 14 s is short of the 15 s mark, so closing now yields no reward.
        advance(14_000);
        userCloses();
        assertFalse(calls.toString(), calls.toString().contains("rewarded"));

        ad.loadAd("start");
        idle();
        show(ad, "late");
        // 100 ms for the show plus the full 15 s passes the mark; the fallback reward has amount 0
        // and no label.
        advance(100 + 15_000);
        userCloses();
        assertEquals(Arrays.asList("loaded", "displayed", "closed", "loaded", "displayed", "rewarded:0:null",
                "closed"), calls);
        event("Ad_GottenCredit", "rewarded", "late");
        assertEquals(1, count("Ad_GottenCredit"));

        // A creative with no video start gets no fallback from an earlier show's start.
        AppLovinStandIn.videoStarts = false;
        ad.loadAd("start");
        idle();
        show(ad, "no_video");
        advance(100 + 15_000);
        userCloses();
        assertEquals("closed", calls.get(calls.size() - 1));
        // Still one Ad_GottenCredit overall, so this show got none.
        assertEquals(1, count("Ad_GottenCredit"));
    }
}
