/*
 * Checks that OxRemoteConfigHelper getters return a fetched remote value when it parses, and the
 * built-in default when the value is absent or malformed. Each test starts from a fresh process
 * with the SDK initialized on the application context. remote() sets a fetched value that the next
 * getter call reads, so later overrides replace earlier ones within one test.
 */
package com.adsdk.android.ads.util;

import static com.adsdk.android.ads.EntryTestKit.remote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.adsdk.android.ads.EntryTestKit;
import com.adsdk.android.ads.OxAdSdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Remote values through OxRemoteConfigHelper, and their defaults. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Before
    public void setUp() throws Exception {
        EntryTestKit.freshProcess();
        OxAdSdkManager.getInstance().initialize(EntryTestKit.app(), null);
    }

    @Test
    public void fetchedValuesWinElseTheDefaults() {
        // Defaults before any fetch: depth level 400, LTV high 2.0, campaign default_campaign,
        // mediation 0 and top-10 share 0.4.
        assertEquals(400, OxRemoteConfigHelper.getDepthUserLevel());
        assertEquals(2.0, OxRemoteConfigHelper.getAdLtvHigh(), 0);
        assertEquals("default_campaign", OxRemoteConfigHelper.getUacCampaign());
        assertEquals(0, OxAdSdkManager.getInstance().getMediationPlatform(EntryTestKit.app()));
        assertEquals(0.4, OxRemoteConfigHelper.getTopValuesConfig()[0], 0);

        remote("DepthUserLevel", 7);
        // The value is given as a string yet read as the double 3.5, so numeric getters parse
        // strings.
        remote("adsdk_ltv_high", "3.5");
        remote("adsdk_uac_campaign", "spring");
        remote("ad_md_style", 1);
        // The empty string in the JSON array is dropped from the keyword list.
        remote("adsdk_keywords", "[\"a\",\"\",\"b\"]");
        // Overriding one tier leaves the others at their defaults, so index 1 stays 0.3.
        remote("s_ad_top10percent", 0.9);
        // getBool reads "off" as false, overriding the caller's true.
        remote("flag", "off");
        assertEquals(7, OxRemoteConfigHelper.getDepthUserLevel());
        assertEquals(3.5, OxRemoteConfigHelper.getAdLtvHigh(), 0);
        assertEquals("spring", OxRemoteConfigHelper.getUacCampaign());
        assertEquals(1, OxAdSdkManager.getInstance().getMediationPlatform(EntryTestKit.app()));
        assertEquals(Arrays.asList("a", "b"), OxRemoteConfigHelper.getKeywords());
        assertEquals(0.9, OxRemoteConfigHelper.getTopValuesConfig()[0], 0);
        assertEquals(0.3, OxRemoteConfigHelper.getTopValuesConfig()[1], 0);
        assertFalse(OxRemoteConfigHelper.getBool("flag", true));

        // Unparseable values fall back without throwing. Bad numbers give the defaults, broken
        // JSON gives an empty list, and an unknown flag word gives the caller's default.
        remote("DepthUserLevel", "many");
        remote("adsdk_ltv_high", "high");
        remote("adsdk_keywords", "[\"a\", oops");
        remote("flag", "maybe");
        assertEquals(400, OxRemoteConfigHelper.getDepthUserLevel());
        assertEquals(2.0, OxRemoteConfigHelper.getAdLtvHigh(), 0);
        assertEquals(Collections.emptyList(), OxRemoteConfigHelper.getKeywords());
        assertTrue(OxRemoteConfigHelper.getBool("flag", true));
    }

    @Test
    public void memoryLimitsAreInMegabytes() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 300 MB available on the shadowed ActivityManager.
        info.availMem = 300L * 1024 * 1024;
        shadowOf((ActivityManager) EntryTestKit.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(info);
        // No interstitial limit is set, so the limit is not reached.
        assertFalse(OxRemoteConfigHelper.isMemoryLimitReached("interstitial"));
        // Limits are in megabytes. 300 MB available is below the interstitial limit of 400, so
        // that limit counts as reached, but it is above the banner limit of 100.
        remote("adsdk_memory_limit_inter", 400);
        remote("adsdk_memory_limit_banner", 100);
        assertTrue(OxRemoteConfigHelper.isMemoryLimitReached("interstitial"));
        assertFalse(OxRemoteConfigHelper.isMemoryLimitReached("banner"));
        // Native has no limit set, so its check stays false.
        assertFalse(OxRemoteConfigHelper.isMemoryLimitReached("native"));
    }
}
