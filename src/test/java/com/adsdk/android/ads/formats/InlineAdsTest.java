/*
 * Exercises banner, MREC and native helpers on both mediation paths. Each test loads at placement
 * home, shows into a FrameLayout that already holds a placeholder view, hides and shows again,
 * then clicks and checks the callbacks in calls and the events found by event(format, placement).
 * MAX views are clicked directly with performClick, and AdMob ones through
 * MobileAdsStandIn.clickShownAd. Separate tests cover MAX banner auto-refresh, a reload before the
 * first answer, the memory limit and the APS bid on MAX banners.
 */
package com.adsdk.android.ads.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.adsdk.android.ads.banner.MaxBannerAdHelper;
import com.adsdk.android.ads.banner.OxBannerAdHelper;
import com.adsdk.android.ads.base.OxAdHelper;
import com.adsdk.android.ads.nativead.AdmobNativeAdHelper;
import com.adsdk.android.ads.nativead.MaxNativeAdHelper;
import com.adsdk.android.ads.nativead.OxNativeAdHelper;
import com.adsdk.android.ads.nativead.OxNativeAdViewBinder;
import com.amazon.device.ads.ApsStandIn;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.google.firebase.remoteconfig.RemoteConfigStandIn;

import org.junit.Test;

import java.util.Arrays;

/**
 * Banner, MREC and native, on MAX and on AdMob: the view lands alone in the app's
 * container, hides, shows again, and each step reaches the app and the event pipeline.
 */
public class InlineAdsTest extends FormatTestBase {

    /** A container that already holds a view the ad must replace. */
    private FrameLayout container() {
        // The extra child shows whether showing replaced what the app had: loadAndShow expects it
        // gone, and the memory-limit test expects it kept.
        FrameLayout container = new FrameLayout(activity);
        container.addView(new View(activity));
        return container;
    }

    /** Loads, shows at "home", hides and shows again; returns the ad's view. */
    private View loadAndShow(OxAdHelper ad, FrameLayout container) {
        ad.loadAd("home");
        idle();
        assertTrue(ad.isReady());
        show(ad, container, "home");
        idle();
        // Exactly one child means the placeholder was removed when the ad was added.
        assertEquals(1, container.getChildCount());
        View view = container.getChildAt(0);
        hide(ad);
        assertEquals(View.GONE, view.getVisibility());
        // A second show after hide must reuse the same view and make it visible, not add another
        // one.
        show(ad, container, "home");
        assertSame(view, container.getChildAt(0));
        assertEquals(View.VISIBLE, view.getVisibility());
        return view;
    }

    /**
     * Unlike full-screen clicks, inline Ad_Click events are found with the home placement.
     */
    private static void assertEvents(String format, String network) {
        event("Ad_Request", format, "home");
        assertEquals(network, event("Ad_Loaded", format, "home").getString("NetworkName"));
        assertNull(event("Ad_Show", format, "home").getString("Limitation"));
        assertEquals(network, event("Ad_Showing", format, "home").getString("NetworkName"));
        event("Ad_Click", format, "home");
    }

    /** MAX banner: refresh stops on hide and on request, and survives a reload. */
    @Test
    public void maxBannerShowsAloneAndFollowsRefreshRules() {
        // Cast to reach the MAX-only auto-refresh calls.
        MaxBannerAdHelper banner = (MaxBannerAdHelper) inline("banner", true);
        FrameLayout container = container();
        MaxAdView view = (MaxAdView) loadAndShow(banner, container);
        // Refresh is on after a show. The rest of the test turns it off by hiding, keeps it off on
        // a show after stopAutoRefresh and across a reload, and turns it back on only with
        // startAutoRefresh.
        assertTrue(view.isAutoRefreshEnabled());
        view.performClick();
        idle();
        banner.hidAd();
        assertFalse(view.isAutoRefreshEnabled());
        banner.stopAutoRefresh();
        banner.showAd(container, "home");
        assertFalse(view.isAutoRefreshEnabled());
        banner.loadAd("home");
        idle();
        banner.showAd(container, "home");
        // Read from the container after the reload; this view must keep the stopped refresh.
        MaxAdView reloaded = (MaxAdView) container.getChildAt(0);
        assertFalse(reloaded.isAutoRefreshEnabled());
        banner.startAutoRefresh();
        assertTrue(reloaded.isAutoRefreshEnabled());

        // MAX inline ads give no displayed callback: one loaded per load, plus the click.
        assertEquals(Arrays.asList("loaded", "clicked", "loaded"), calls);
        assertEvents("banner", "AppLovin");
        banner.destroyAd();
        // destroyAd destroys the view in the container and leaves the helper not ready.
        assertTrue(reloaded.isDestroyed());
        assertFalse(banner.isReady());
    }

    @Test
    public void admobAdaptiveBannerShowsAlone() {
        OxAdHelper banner = inline("banner", false);
        ((OxBannerAdHelper) banner).setAdaptive(true);
        AdView view = (AdView) loadAndShow(banner, container());
        assertTrue(view.getAdSize() != AdSize.BANNER);
        MobileAdsStandIn.clickShownAd();
        idle();
        // AdMob reports displayed after loaded, then the click.
        assertEquals(Arrays.asList("loaded", "displayed", "clicked"), calls);
        assertEvents("banner", "com.google.ads.mediation.admob.AdMobAdapter");
        banner.destroyAd();
        assertFalse(banner.isReady());
    }

    @Test
    public void maxMrecShowsAloneAt300x250() {
        OxAdHelper mrec = inline("mrec", true);
        View view = loadAndShow(mrec, container());
        // 300 by 250 dp converted to pixels for this activity, which the layout params must hold.
        assertEquals(AppLovinSdkUtils.dpToPx(activity, 300), view.getLayoutParams().width);
        assertEquals(AppLovinSdkUtils.dpToPx(activity, 250), view.getLayoutParams().height);
        view.performClick();
        idle();
        assertEquals(Arrays.asList("loaded", "clicked"), calls);
        assertEvents("mrec", "AppLovin");
        mrec.destroyAd();
        assertFalse(mrec.isReady());
    }

    @Test
    public void admobMrecShowsAlone() {
        OxAdHelper mrec = inline("mrec", false);
        AdView view = (AdView) loadAndShow(mrec, container());
        assertSame(AdSize.MEDIUM_RECTANGLE, view.getAdSize());
        MobileAdsStandIn.clickShownAd();
        idle();
        assertEquals(Arrays.asList("loaded", "displayed", "clicked"), calls);
        assertEvents("mrec", "com.google.ads.mediation.admob.AdMobAdapter");
        mrec.destroyAd();
        assertFalse(mrec.isReady());
    }

    private OxNativeAdHelper nativeAd(boolean max) {
        // ad_md_style is set before construction: 0 for the MAX helper, 1 for the AdMob one.
        RemoteConfigStandIn.fetched.put("ad_md_style", max ? "0" : "1");
        OxNativeAdHelper ad = max ? new MaxNativeAdHelper(activity, "native-unit")
                : new AdmobNativeAdHelper(activity, "native-unit");
        ad.setAdListener(listener);
        // The binder maps the title to text1 and the body to text2 of simple_list_item_2; the
        // native tests read those views back.
        ad.setViewBinder(new OxNativeAdViewBinder.Builder(android.R.layout.simple_list_item_2)
                .setTitleId(android.R.id.text1).setBodyId(android.R.id.text2).build());
        return ad;
    }

    @Test
    public void maxNativeLoadsIntoTheBinderLayout() {
        OxNativeAdHelper ad = nativeAd(true);
        View view = loadAndShow(ad, container());
        assertEquals("Stand-in native ad", ((TextView) view.findViewById(android.R.id.text1)).getText().toString());
        view.performClick();
        idle();
        assertEquals(Arrays.asList("loaded", "clicked"), calls);
        assertEvents("native", "AppLovin");
        ad.destroyAd();
        assertFalse(ad.isReady());
    }

    @Test
    public void admobNativeLoadsIntoTheBinderLayout() {
        OxNativeAdHelper ad = nativeAd(false);
        View view = loadAndShow(ad, container());
        assertEquals("Body text of the stand-in native ad.",
                ((TextView) view.findViewById(android.R.id.text2)).getText().toString());
        MobileAdsStandIn.clickShownAd();
        idle();
        assertEquals(Arrays.asList("loaded", "displayed", "clicked"), calls);
        assertEvents("native", "com.google.ads.mediation.admob.AdMobAdapter");
        ad.destroyAd();
        assertFalse(ad.isReady());
    }

    /** A second load before the first answers drops the first. */
    @Test
    public void aReloadDropsTheEarlierRequest() {
        // Both paths and all three formats; native goes through nativeAd so it gets a view binder.
        for (boolean max : new boolean[]{true, false}) {
            for (String format : new String[]{"banner", "mrec", "native"}) {
                calls.clear();
                OxAdHelper ad = format.equals("native") ? nativeAd(max) : inline(format, max);
                // Two loads back to back, both answered by the single idle that follows.
                ad.loadAd("home");
                ad.loadAd("home");
                idle();
                // AdMob reports each impression; its native loads both answer, the first ad destroyed.
                assertEquals(format, max ? Arrays.asList("loaded") : format.equals("native")
                        ? Arrays.asList("loaded", "loaded", "displayed") : Arrays.asList("loaded", "displayed"), calls);
                ad.destroyAd();
            }
        }
    }

    /** At the memory limit the show is counted but the container keeps what it had. */
    @Test
    public void memoryLimitKeepsBannersAndMrecsOut() {
        for (boolean max : new boolean[]{true, false}) {
            for (String format : new String[]{"banner", "mrec"}) {
                // The key is set per format: adsdk_memory_limit_banner or adsdk_memory_limit_mrec.
                memoryLimit("adsdk_memory_limit_" + format);
                OxAdHelper ad = inline(format, max);
                ad.loadAd("home");
                idle();
                FrameLayout container = container();
                View old = container.getChildAt(0);
                show(ad, container, "home");
                // The placeholder is still the container's child, so the ad view was never added.
                assertSame(old, container.getChildAt(0));
                event("Ad_Memory_Limited", format, "home");
                // Events are not flushed between passes, so zero here covers every pass so far.
                assertEquals(0, count("Ad_Showing"));
                ad.destroyAd();
            }
        }
    }

    /** With APS configured, the banner's MAX load waits for the bid and carries it (or its error). */
    @Test
    public void apsBidPrecedesTheMaxBannerLoad() {
        // APS is configured through the app's manifest metadata, with an app id and a banner slot
        // id.
        Bundle metaData = new Bundle();
        metaData.putString("aps.appid", "aps-app");
        metaData.putString("aps.banner.slotid", "aps-banner");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        // Runs once with a filled bid and once with a failed one.
        for (boolean bidFills : new boolean[]{true, false}) {
            ApsStandIn.bidFills = bidFills;
            MaxBannerAdHelper banner = (MaxBannerAdHelper) inline("banner", true);
            // The MAX load waits for the bid, so idle() must run before the view is read.
            banner.loadAd("home");
            idle();
            FrameLayout container = container();
            banner.showAd(container, "home");
            MaxAdView view = (MaxAdView) container.getChildAt(0);
            assertTrue(banner.isReady());
            // A filled bid puts amazon_ad_response in the MAX view's local extras and a failed one
            // puts amazon_ad_error; the banner loads in both cases.
            assertTrue(view.getLocalExtraParameters().containsKey(bidFills ? "amazon_ad_response" : "amazon_ad_error"));
            banner.destroyAd();
        }
        // One bid request per pass.
        assertEquals(2, ApsStandIn.requestCount());
    }
}
