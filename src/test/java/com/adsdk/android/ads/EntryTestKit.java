/*
 * Test helpers that reset global state so that each Robolectric test starts like a new process.
 * restartSdk nulls the SDK's singletons by reflection. freshProcess also resets every *StandIn
 * class and the recorded Adjust data. Adjust is started only once, with a proxy activity handler
 * that records tracked events and revenue and answers attribution from a static field a test sets.
 * remote and metaData feed the configuration the SDK reads, and drain runs queued looper work so
 * that start-up finishes before the assertions.
 */
package com.adsdk.android.ads;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.adsdk.android.ads.util.OxHandlerManager;
import com.adsdk.oxtaplugin.OxTAPlugin;
import com.amazon.device.ads.ApsStandIn;
import com.applovin.sdk.AppLovinStandIn;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.google.android.ump.UmpStandIn;
import com.google.firebase.analytics.FirebaseAnalyticsStandIn;
import com.google.firebase.remoteconfig.RemoteConfigStandIn;
import com.unity3d.ads.metadata.MetaData;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the entry tests: a fresh SDK and stand-ins per test, Adjust started offline on
 * a recording activity handler (nothing leaves the machine), and draining of the SDK's loopers.
 */
public final class EntryTestKit {

    /**
     * The proxy handler fills these lists, and freshProcess clears them, so each test sees only
     * its own records.
     */
    public static final List<AdjustEvent> adjustEvents = new ArrayList<>();
    public static final List<AdjustAdRevenue> adjustRevenues = new ArrayList<>();
    /**
     * Returned when Adjust asks the handler for attribution; it is null until a test sets it.
     */
    public static AdjustAttribution attribution;
    /**
     * Guards startAdjustOffline so the handler and Adjust.onCreate run once, even though
     * freshProcess calls it before every test.
     */
    private static boolean adjustStarted;

    private EntryTestKit() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets every singleton of the SDK and every stand-in's state: a new process. */
    public static void freshProcess() throws Exception {
        restartSdk();
        AppLovinStandIn.reset();
        MobileAdsStandIn.reset();
        UmpStandIn.reset();
        ApsStandIn.reset();
        FirebaseAnalyticsStandIn.reset();
        RemoteConfigStandIn.reset();
        MetaData.clearCommitted();
        OxTAPlugin.INSTANCE.events.clear();
        adjustEvents.clear();
        adjustRevenues.clear();
        attribution = null;
        startAdjustOffline();
    }

    /** The app restarts: the SDK's singletons go, what it stored stays. */
    public static void restartSdk() throws Exception {
        String p = "com.adsdk.android.ads.";
        // Each named class must keep its singleton in a static field called instance. A missing
        // class or field throws, which fails the test instead of leaving stale state behind.
        for (String c : new String[]{"OxAdSdkManager", "manager.MaxAdSdkManager", "manager.AdMobAdSdkManager",
                "util.KeywordsAndUserPropertiesManager", "util.OxPreferenceManager", "gdpr.custom.CustomConsentManager"}) {
            setStatic(Class.forName(p + c), "instance", null);
        }
        // These classes use field names other than instance, so each is cleared on its own.
        setStatic(Class.forName(p + "gdpr.OxGdprPrefManager"), "sp", null);
        setStatic(Class.forName(p + "gdpr.InternalConsentManager"), "manager", null);
        setStatic(Class.forName(p + "util.ApsAdManager"), "sAppIdSet", false);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        // setAccessible lets the private static fields be written; the null target works because
        // the fields are static.
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void startAdjustOffline() {
        if (adjustStarted) {
            return;
        }
        adjustStarted = true;
        // The handler is installed before Adjust.onCreate so that this proxy is the one Adjust
        // runs on.
        AdjustFactory.setActivityHandler((IActivityHandler) Proxy.newProxyInstance(
                IActivityHandler.class.getClassLoader(), new Class<?>[]{IActivityHandler.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "trackEvent":
                            adjustEvents.add((AdjustEvent) args[0]);
                            return null;
                        case "trackAdRevenue":
                            // Arguments of any other type are ignored.
                            if (args[0] instanceof AdjustAdRevenue) {
                                adjustRevenues.add((AdjustAdRevenue) args[0]);
                            }
                            return null;
                        case "getAttribution":
                            return attribution;
                        default:
                            // Any other method does nothing. Boolean methods must answer false,
                            // because a null return for a primitive type throws when it is
                            // unboxed.
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        Adjust.onCreate(new AdjustConfig(app(), "abcdefghijkl", AdjustConfig.ENVIRONMENT_SANDBOX));
        Adjust.setOfflineMode(true);
    }

    /** Sets one fetched Remote Config value. */
    public static void remote(String key, Object value) {
        // Values are stored as strings, as Remote Config returns them; for example,
        // remote("ad_md_style", 1) stores "1".
        RemoteConfigStandIn.fetched.put(key, String.valueOf(value));
    }

    /** Adds application meta-data as the manifest would. */
    public static void metaData(String key, String value) {
        // Robolectric's package info is edited in place, so later meta-data reads of the
        // application info see the value.
        ApplicationInfo info = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        // An app with no meta-data has a null bundle, and creating one lets the first key be
        // added.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /** Runs what the SDK posted on the main looper and its work thread until both are quiet. */
    public static void drain() {
        Looper work = OxHandlerManager.getInstance().getDefaultWorkHandler().getLooper();
        // Six rounds are run because work on one looper may post to the other; a single pass over
        // each would leave those follow-ups queued.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(work).idle();
        }
    }

    public static int firebaseCount(String event) {
        return FirebaseAnalyticsStandIn.count(event);
    }

    /** The app's AdEventCallback: hands in tokens and records what it is told. */
    public static class AppCallback implements AdEventCallback {
        public final List<String> events = new ArrayList<>();
        /**
         * Null unless a test sets tokens, in which case the SDK is given them.
         */
        public OxAdjustTokens tokens;
        /**
         * -1 until a test sets a day count.
         */
        public int days = -1;

        @Override
        public OxAdjustTokens getAdjustTokens() {
            return tokens;
        }

        @Override
        public int getDayCountSinceInstall() {
            return days;
        }

        @Override
        public void onTrackEvent(String eventName, Bundle params) {
            // Only the event name is kept; params are dropped.
            events.add(eventName);
        }
    }
}
