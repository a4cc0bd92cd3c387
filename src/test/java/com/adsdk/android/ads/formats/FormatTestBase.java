/*
 * Base of the Robolectric format tests. setUpFormats resets the *StandIn classes and the SDK
 * managers before each test, and sets adsdk_log_level so that ad events are logged. Subclasses
 * build helpers through fullScreen or inline, which also set ad_md_style, so the same test can run
 * on MAX with 0 or on AdMob with 1. They then drive fill, network state, clicks and closes, and
 * read back both the listener's call list and the Firebase events. Timing is controlled by idling
 * or advancing the main looper and by flushing the event work thread.
 */
package com.adsdk.android.ads.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.banner.AdmobBannerAdHelper;
import com.adsdk.android.ads.banner.MaxBannerAdHelper;
import com.adsdk.android.ads.banner.OxBannerAdHelper;
import com.adsdk.android.ads.base.AdListener;
import com.adsdk.android.ads.base.IFullScreenAd;
import com.adsdk.android.ads.base.OxAdHelper;
import com.adsdk.android.ads.interstitial.AdmobInterstitialAdHelper;
import com.adsdk.android.ads.interstitial.MaxInterstitialAdHelper;
import com.adsdk.android.ads.interstitial.OxInterstitialAdHelper;
import com.adsdk.android.ads.manager.AdMobAdSdkManager;
import com.adsdk.android.ads.manager.MaxAdSdkManager;
import com.adsdk.android.ads.mrec.AdMobMrecAdHelper;
import com.adsdk.android.ads.mrec.MaxMrecAdHelper;
import com.adsdk.android.ads.mrec.OxMrecAdHelper;
import com.adsdk.android.ads.nativead.OxNativeAdHelper;
import com.adsdk.android.ads.openads.AdmobOpenAdsHelper;
import com.adsdk.android.ads.openads.MaxOpenAdsHelper;
import com.adsdk.android.ads.openads.OxOpenAdsHelper;
import com.adsdk.android.ads.rewarded.AdReward;
import com.adsdk.android.ads.rewarded.AdmobRewardedAdHelper;
import com.adsdk.android.ads.rewarded.MaxRewardedAdHelper;
import com.adsdk.android.ads.rewarded.OxRewardedAdHelper;
import com.adsdk.android.ads.util.ApsAdManager;
import com.adsdk.android.ads.util.OxHandlerManager;
import com.amazon.device.ads.ApsStandIn;
import com.applovin.sdk.AppLovinStandIn;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.google.firebase.analytics.FirebaseAnalyticsStandIn;
import com.google.firebase.remoteconfig.RemoteConfigStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game for the format helpers: one activity, the app's AdListener recording what it
 * hears, both mediation stand-ins filling, and the event pipeline read from Firebase's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FormatTestBase {
    protected Activity activity;
    /** What the app's listener heard, in order. */
    protected final List<String> calls = new ArrayList<>();
    /**
     * Each callback appends a short tag so that tests compare lists of strings. Display failures
     * and rewards carry their details; for example, a reward with amount 0 and a null label
     * records "rewarded:0:null".
     */
    protected final AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded(String adUnitId) {
            calls.add("loaded");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, String error) {
            calls.add("failed");
        }

        @Override
        public void onAdDisplayed(String adUnitId) {
            calls.add("displayed");
        }

        @Override
        public void onAdDisplayFailed(String adUnitId, String error) {
            calls.add("displayFailed:" + error);
        }

        @Override
        public void onAdClicked(String adUnitId) {
            calls.add("clicked");
        }

        @Override
        public void onAdClosed(String adUnitId) {
            calls.add("closed");
        }

        @Override
        public void onUserRewarded(AdReward reward) {
            calls.add("rewarded:" + reward.getAmount() + ":" + reward.getLabel());
        }
    };

    @Before
    public void setUpFormats() throws Exception {
        AppLovinStandIn.reset();
        MobileAdsStandIn.reset();
        ApsStandIn.reset();
        RemoteConfigStandIn.reset();
        FirebaseAnalyticsStandIn.reset();
        // Only the three managers and the APS flag are reset here, a narrower reset than
        // EntryTestKit.restartSdk; the preference and consent singletons carry over between tests.
        setStatic(OxAdSdkManager.class, "instance", null);
        setStatic(MaxAdSdkManager.class, "instance", null);
        setStatic(AdMobAdSdkManager.class, "instance", null);
        setStatic(ApsAdManager.class, "sAppIdSet", false);
        // Level 1 lets the Ad_* events through.
        RemoteConfigStandIn.fetched.put("adsdk_log_level", "1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void idle() {
        // Runs only the tasks already due; delayed posts wait for advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void advance(long millis) {
        // Moves the main looper's clock forward and runs delayed posts as their time arrives; for
        // example, advance(1000) runs anything posted with a delay of up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void fill(boolean fill) {
        // Both are set so the outcome is the same whichever platform the helper uses.
        AppLovinStandIn.fill = fill;
        MobileAdsStandIn.fill = fill;
    }

    /** The user acts on the full-screen ad on screen, whichever stand-in shows it. */
    protected void userClicks() {
        // Both are called because the test need not know which platform shows the ad; idle then
        // delivers the callbacks posted to the main looper.
        AppLovinStandIn.clickShownAd();
        MobileAdsStandIn.clickShownAd();
        idle();
    }

    protected void userCloses() {
        // Closing works the same way as clicking: both classes are told, then the main looper
        // runs.
        AppLovinStandIn.closeShownAd();
        MobileAdsStandIn.closeShownAd();
        idle();
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo. Offline installs none, which
        // AppUtils.isNetworkAvailable reads as no network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** A remote limit above any free memory: the format's shows are refused. */
    protected static void memoryLimit(String key) {
        RemoteConfigStandIn.fetched.put(key, "2000000000");
    }

    /** Runs the pipeline's posts on its work thread (trackers post, then post again twice). */
    protected static void flushEvents() {
        Looper work = OxHandlerManager.getInstance().getDefaultWorkHandler().getLooper();
        // Four rounds cover one post and the two re-posts after it, with one round to spare.
        for (int i = 0; i < 4; i++) {
            shadowOf(work).idle();
        }
    }

    protected static int count(String event) {
        // Events are flushed first, since they reach Firebase only after the work thread has run.
        flushEvents();
        return FirebaseAnalyticsStandIn.count(event);
    }

    /** The last such event, checked for its format and (when given) its placement. */
    protected static Bundle event(String event, String format, String placement) {
        flushEvents();
        Bundle params = FirebaseAnalyticsStandIn.last(event);
        assertNotNull(event + " not logged", params);
        // Every event must carry the format name; the placement is compared only when the test
        // passes one.
        assertEquals(format, params.getString("AdFormat"));
        if (placement != null) {
            assertEquals(placement, params.getString("Placement"));
        }
        return params;
    }

    protected OxAdHelper fullScreen(String format, boolean max, boolean reload) {
        // Kept in step with the helper class chosen below, so the SDK's own platform checks agree
        // with the helper.
        RemoteConfigStandIn.fetched.put("ad_md_style", max ? "0" : "1");
        // Unit ids follow the format; for example, "rewarded" gives "rewarded-unit".
        String unit = format + "-unit";
        OxAdHelper helper;
        if (format.equals("interstitial")) {
            OxInterstitialAdHelper h = max ? new MaxInterstitialAdHelper(activity, unit)
                    : new AdmobInterstitialAdHelper(activity, unit);
            h.setAdListener(listener);
            helper = h;
        } else if (format.equals("rewarded")) {
            OxRewardedAdHelper h = max ? new MaxRewardedAdHelper(activity, unit)
                    : new AdmobRewardedAdHelper(activity, unit);
            h.setAdListener(listener);
            helper = h;
        } else {
            OxOpenAdsHelper h = max ? new MaxOpenAdsHelper(activity, unit) : new AdmobOpenAdsHelper(activity, unit);
            h.setAdListener(listener);
            helper = h;
        }
        ((IFullScreenAd) helper).setReloadAfterFailed(reload);
        return helper;
    }

    protected static void show(OxAdHelper helper, String placement) {
        ((IFullScreenAd) helper).showAd(placement);
    }

    protected OxAdHelper inline(String format, boolean max) {
        // As with fullScreen, the remote platform matches the helper class built.
        RemoteConfigStandIn.fetched.put("ad_md_style", max ? "0" : "1");
        String unit = format + "-unit";
        if (format.equals("banner")) {
            OxBannerAdHelper h = max ? new MaxBannerAdHelper(activity, unit) : new AdmobBannerAdHelper(activity, unit);
            h.setAdListener(listener);
            return h;
        }
        // Any format other than banner gets an MREC helper.
        OxMrecAdHelper h = max ? new MaxMrecAdHelper(activity, unit) : new AdMobMrecAdHelper(activity, unit);
        h.setAdListener(listener);
        return h;
    }

    protected static void show(OxAdHelper helper, ViewGroup container, String placement) {
        // inline never builds a native helper, so the last branch serves only native helpers a
        // subclass builds and passes in.
        if (helper instanceof OxBannerAdHelper) {
            ((OxBannerAdHelper) helper).showAd(container, placement);
        } else if (helper instanceof OxMrecAdHelper) {
            ((OxMrecAdHelper) helper).showAd(container, placement);
        } else {
            ((OxNativeAdHelper) helper).showAd(container, placement);
        }
    }

    protected static void hide(OxAdHelper helper) {
        // Dispatches to each helper's hidAd in the same order as show.
        if (helper instanceof OxBannerAdHelper) {
            ((OxBannerAdHelper) helper).hidAd();
        } else if (helper instanceof OxMrecAdHelper) {
            ((OxMrecAdHelper) helper).hidAd();
        } else {
            ((OxNativeAdHelper) helper).hidAd();
        }
    }
}
