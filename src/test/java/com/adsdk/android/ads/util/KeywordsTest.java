/*
 * Checks the keyword list KeywordsAndUserPropertiesManager writes into AppLovin targeting data,
 * along with the user properties set next to it. Either a MAX interstitial load or a direct
 * configApplovinKeywords call writes the list, and keywords() reads it back from the AppLovin SDK
 * instance. The first test sets remote values and the callback's day before start(), then restarts
 * the SDK to check what survives. The second changes remote values between calls, and
 * configApplovinKeywords reads them on each call.
 */
package com.adsdk.android.ads.util;

import static com.adsdk.android.ads.EntryTestKit.drain;
import static com.adsdk.android.ads.EntryTestKit.remote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.adjust.sdk.AdjustAttribution;
import com.adsdk.android.ads.EntryTestKit;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.interstitial.MaxInterstitialAdHelper;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinStandIn;
import com.google.firebase.analytics.FirebaseAnalyticsStandIn;
import com.google.firebase.remoteconfig.RemoteConfigStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Keywords and user properties. */
@RunWith(RobolectricTestRunner.class)
public class KeywordsTest {

    private final EntryTestKit.AppCallback app = new EntryTestKit.AppCallback();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        EntryTestKit.freshProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Initializes with the test's callback, whose days and tokens the SDK reads, then drains
     * queued work.
     */
    private void start() {
        OxAdSdkManager.getInstance().initialize(activity, null);
        OxAdSdkManager.getInstance().setAdEventCallback(app);
        drain();
    }

    private List<String> keywords() {
        return AppLovinSdk.getInstance(activity).getTargetingData().getKeywords();
    }

    @Test
    public void maxLoadSendsTheKeywordsAndTheyComeBackAfterARestart() throws Exception {
        // The test expects mask 63 to enable every keyword kind asserted below.
        remote("adsdk_keyword_type", 63);
        remote("adsdk_keywords", "[\"vip\"]");
        remote("adsdk_uac_campaign", "Summer Sale-1");
        remote("DepthUserLevel", 3);
        // Day 1 gives is_new_user:true, and the keyword is gone on day 2 after the restart.
        app.days = 1;
        start();
        // Level 3 meets the DepthUserLevel of 3, giving DepthUser:true. The keyword is still there
        // after the restart, without the level being set again.
        OxAdSdkManager.getInstance().setGameLevel(activity, 3);
        new MaxInterstitialAdHelper(activity, "inter-1").loadAd();
        // Spaces and hyphens in the campaign become underscores. Without Adjust attribution the
        // channel is google.
        assertEquals(Arrays.asList("vip", "channel:google", "campaign:Summer_Sale_1", "UserGroup:Medium",
                "DepthUser:true", "is_new_user:true", "LTV:LTV_Low"), keywords());

        EntryTestKit.restartSdk();
        AppLovinStandIn.reset();
        // Without a fetched campaign, the Adjust attribution supplies the channel and campaign,
        // with "Google Ads" becoming Google_Ads.
        RemoteConfigStandIn.fetched.remove("adsdk_uac_campaign");
        EntryTestKit.attribution = new AdjustAttribution();
        EntryTestKit.attribution.network = "Google Ads";
        EntryTestKit.attribution.campaign = "c-1";
        EntryTestKit.attribution.adid = "adid-1";
        remote("adsdk_log_level", 1);
        app.days = 2;
        start();
        new MaxInterstitialAdHelper(activity, "inter-1").loadAd();
        drain();
        // The attribution's adid is set as the adjust_id user property.
        assertEquals("adid-1", FirebaseAnalyticsStandIn.userProperties.get("adjust_id"));
        assertEquals(Arrays.asList("vip", "channel:Google_Ads", "campaign:c_1", "UserGroup:Low",
                "DepthUser:true", "LTV:LTV_Low"), keywords());
    }

    @Test
    public void maskSelectsTheKeywordsAndLtvFallsInBands() {
        start();
        KeywordsAndUserPropertiesManager keywords = KeywordsAndUserPropertiesManager.getInstance();
        // The test expects mask 5 to give only the channel and UserGroup keywords.
        remote("adsdk_keyword_type", 5);
        keywords.configApplovinKeywords();
        assertEquals(Arrays.asList("channel:unknown", "UserGroup:Medium"), keywords());

        // Mask 16 leaves only the LTV keyword.
        remote("adsdk_keyword_type", 16);
        // The additions accumulate, giving totals of 0.4, 0.5 and 2.0. These fall into Low, Medium
        // and High under the default bounds, where the high bound is 2.0.
        double[] added = {0.4, 0.1, 1.5};
        String[] bands = {"LTV:LTV_Low", "LTV:LTV_Medium", "LTV:LTV_High"};
        for (int i = 0; i < added.length; i++) {
            AdLTVTracker.addAdValue(added[i]);
            keywords.configApplovinKeywords();
            assertEquals(Collections.singletonList(bands[i]), keywords());
        }
        // With the medium bound at 3, above the default high bound, the total of 2.0 gets no LTV
        // keyword and the list is empty.
        remote("adsdk_ltv_medium", 3);
        keywords.configApplovinKeywords();
        assertEquals(Collections.emptyList(), keywords());

        // With ad_md_style at 1, getMediationPlatform returns 1. After the reset, no keywords are
        // written and the list stays null.
        remote("ad_md_style", 1);
        AppLovinStandIn.reset();
        keywords.configApplovinKeywords();
        assertNull(keywords());
    }
}
