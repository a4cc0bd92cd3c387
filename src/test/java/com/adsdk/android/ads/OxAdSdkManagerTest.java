/*
 * Robolectric tests of OxAdSdkManager start-up, driven by the remote config and manifest meta-data
 * set through EntryTestKit. Each test begins from freshProcess, starts the SDK, drains the
 * loopers, and then reads what the mediation and partner library classes were told. ad_md_style
 * picks the platform: unset means MAX and 1 means AdMob. The consent tests check what the GDPR
 * callback reports and which platform the adsdk_consent_init Firebase event names.
 */
package com.adsdk.android.ads;

import static com.adsdk.android.ads.EntryTestKit.drain;
import static com.adsdk.android.ads.EntryTestKit.metaData;
import static com.adsdk.android.ads.EntryTestKit.remote;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adsdk.android.ads.config.OxSdkConfiguration;
import com.adsdk.android.ads.gdpr.GDPRTool;
import com.adsdk.android.ads.manager.MaxAdSdkManager;
import com.adsdk.android.ads.util.KeywordsAndUserPropertiesManager;
import com.adsdk.android.ads.util.OxPreferenceManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.amazon.device.ads.AdRegistration;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinStandIn;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.google.firebase.analytics.FirebaseAnalyticsStandIn;
import com.google.firebase.remoteconfig.RemoteConfigStandIn;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The SDK's start on either platform, its settings, the remote GDPR tool. */
@RunWith(RobolectricTestRunner.class)
public class OxAdSdkManagerTest {

    private Activity activity;
    /**
     * Each result passed to the GDPR callback, in order.
     */
    private final List<Boolean> gdprResults = new ArrayList<>();
    /**
     * Call counts for the first and the second initialize callback.
     */
    private final int[] calls = new int[2];

    @Before
    public void setUp() throws Exception {
        EntryTestKit.freshProcess();
        // setup() moves the activity through create, start and resume, as the SDK gets it in an
        // app.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static OxAdSdkManager sdk() {
        return OxAdSdkManager.getInstance();
    }

    /**
     * Consent is set up before start, and initialize is called twice before anything drains; each
     * callback must still fire exactly once.
     */
    private void startTwice() {
        sdk().initConsentManager(activity, GDPRTool.MAX, "https://example.com/privacy", gdprResults::add);
        sdk().initialize(activity, () -> calls[0]++);
        sdk().initialize(activity, () -> calls[1]++);
    }

    @Test
    public void startsOnMax() {
        // The APS app id and the cache-disabled unit ids come from manifest meta-data and are
        // checked after start.
        metaData("aps.appid", "aps-app-1");
        metaData("ox.cache.disabled.ids", "unit-1,unit-2");
        // APPLIES leads the SDK to report that the consent dialog should show and that GDPR
        // applies.
        AppLovinStandIn.consentDialogState = AppLovinSdkConfiguration.ConsentDialogState.APPLIES;

        startTwice();
        // Start on MAX finishes only once the loopers run.
        assertFalse(sdk().isSdkInitialed());
        drain();

        // {1, 1} means the second initialize, made while the first was pending, was neither
        // dropped nor allowed to fire a callback twice.
        assertArrayEquals(new int[]{1, 1}, calls);
        assertTrue(sdk().isSdkInitialed());
        AppLovinSdk appLovin = AppLovinSdk.getInstance(activity);
        assertEquals("max", appLovin.getMediationProvider());
        assertEquals(OxSdkConfiguration.ConsentDialogState.APPLIES, sdk().getSdkConfiguration().getConsentDialogState());
        assertTrue(sdk().shouldShowConsentDialog());
        assertEquals(Collections.singletonList(true), gdprResults);
        assertTrue(sdk().isSubjectToGDPR());
        // No consent has been given yet, so gdpr.consent is committed to Unity's MetaData as
        // false.
        assertEquals(false, MetaData.getCommitted("gdpr.consent"));
        assertEquals("aps-app-1", AdRegistration.getAppKey());
        assertEquals("unit-1,unit-2", appLovin.getSettings().getExtraParameters().get("disable_b2b_ad_unit_ids"));
        // The store URL built for OpenWrap ends with the package name as its id parameter.
        assertTrue(OpenWrapSDK.getApplicationInfo().getStoreURL().toString().endsWith("id=" + activity.getPackageName()));
    }

    @Test
    public void withoutApsIdOrCacheIdsNeitherIsSet() {
        // A null callback is accepted.
        sdk().initialize(activity, null);
        drain();
        assertTrue(sdk().isSdkInitialed());
        // Without aps.appid meta-data, APS is never initialised and AppLovin gets no extra
        // parameters.
        assertFalse(AdRegistration.isInitialized());
        assertTrue(AppLovinSdk.getInstance(activity).getSettings().getExtraParameters().isEmpty());
    }

    @Test
    public void startsOnAdMob() {
        // A value of 1 switches start-up to AdMob, so AppLovin stays uninitialised.
        remote("ad_md_style", 1);
        startTwice();
        drain();

        assertArrayEquals(new int[]{1, 1}, calls);
        assertTrue(sdk().isSdkInitialed());
        assertTrue(MobileAdsStandIn.initializedReady);
        assertFalse(AppLovinSdk.getInstance(activity).isInitialized());
        // The MAX consent tool is told, and on AdMob reports no GDPR subject.
        assertEquals(Collections.singletonList(false), gdprResults);
    }

    @Test
    public void readyMobileAdsCompletesAtOnce() {
        remote("ad_md_style", 1);
        // When MobileAds already reports ready, start completes inside initialize, with no drain
        // needed.
        MobileAdsStandIn.initializedReady = true;
        sdk().initialize(activity, () -> calls[0]++);
        assertEquals(1, calls[0]);
        assertTrue(sdk().isSdkInitialed());
    }

    @Test
    public void settingsReachMax() throws Exception {
        // With a remote DepthUserLevel of 10, level 9 does not earn the DepthUser:true keyword and
        // level 10 does.
        remote("DepthUserLevel", 10);
        remote("adsdk_keyword_type", 8);
        sdk().initialize(activity, null);
        drain();
        AppLovinSdk appLovin = AppLovinSdk.getInstance(activity);

        sdk().enableDebug(true);
        assertTrue(appLovin.getSettings().isVerboseLoggingEnabled());
        // Turning debug on also raises the event level read through OxRemoteConfigHelper to 2.
        assertEquals(2, OxRemoteConfigHelper.getEventLevel());
        sdk().setMute(activity, true);
        assertTrue(appLovin.getSettings().isMuted());
        sdk().setUserId(activity, "user-7");
        assertEquals("user-7", appLovin.getUserIdentifier());
        sdk().setExtraParameter(activity, "key", "value");
        assertEquals("value", appLovin.getSettings().getExtraParameters().get("key"));
        sdk().setHasUserConsent(true, activity);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertEquals(true, MetaData.getCommitted("gdpr.consent"));
        sdk().showMediationDebugger(activity);
        assertEquals(1, appLovin.getMediationDebuggerShownCount());
        assertEquals("OXSDK-Game-Android 1.1.4.3-RC01-202411051600-SNAPSHOT", sdk().getSdkVersion());
        assertFalse(sdk().shouldShowConsentDialog());
        AppLovinStandIn.coreSdk(activity).E().a(true);
        MaxAdSdkManager.setFullscreenAdShowingToFalse(activity);
        assertFalse(AppLovinStandIn.coreSdk(activity).isFullscreenAdShowing());

        // Deep user from the remote DepthUserLevel on; the level is kept across a restart.
        sdk().setGameLevel(activity, 9);
        KeywordsAndUserPropertiesManager.getInstance().configApplovinKeywords();
        assertFalse(appLovin.getTargetingData().getKeywords().contains("DepthUser:true"));
        sdk().setGameLevel(activity, 10);
        KeywordsAndUserPropertiesManager.getInstance().configApplovinKeywords();
        assertTrue(appLovin.getTargetingData().getKeywords().contains("DepthUser:true"));
        // restartSdk drops the singletons but keeps stored preferences, so the saved level 10 is
        // read back after a new start.
        EntryTestKit.restartSdk();
        sdk().initialize(activity, null);
        assertEquals(10, OxPreferenceManager.getInstance().getGameLevel());
    }

    @Test
    public void debugSetBeforeStartIsHandedOnAtStart() {
        // A debug setting made before initialize is remembered and applied to AppLovin during
        // start, with no drain needed.
        sdk().enableDebug(true);
        sdk().initialize(activity, null);
        assertTrue(AppLovinSdk.getInstance(activity).getSettings().isVerboseLoggingEnabled());
    }

    @Test
    public void settingsReachAdMobOnPlatform1() {
        remote("ad_md_style", 1);
        sdk().initialize(activity, null);
        drain();
        sdk().setMute(activity, true);
        // On AdMob, mute goes to MobileAds.
        assertTrue(MobileAdsStandIn.muted);
        sdk().showMediationDebugger(activity);
        assertEquals(1, MobileAdsStandIn.adInspectorOpened);
        // On AdMob, the ad inspector opens instead of the MAX mediation debugger.
        assertEquals(0, AppLovinSdk.getInstance(activity).getMediationDebuggerShownCount());
        sdk().setHasUserConsent(false, activity);
        // On AdMob, consent is not given to AppLovin, while Unity's committed value still follows
        // it.
        assertFalse(AppLovinPrivacySettings.isUserConsentSet(activity));
        assertEquals(false, MetaData.getCommitted("gdpr.consent"));
    }

    @Test
    public void remoteGdprToolIsSavedAndWinsOverTheDefault() throws Exception {
        // Each row holds the remote adsdk_gdpr_style, the GDPRTool the app passes, and the
        // expected platform. The remote values UMP and Max win, an unknown value such as other
        // falls back to the app's tool, and with no remote value the app's tool is used.
        String[][] cases = {
                {"UMP", "MAX", "google"}, {"Max", "GOOGLE_UMP", "max"},
                {"other", "GOOGLE_UMP", "google"}, {null, "MAX", "max"}};
        for (String[] c : cases) {
            // Each case restarts the SDK and clears remote values and logged events, so the
            // adsdk_consent_init read below belongs to this case.
            EntryTestKit.restartSdk();
            FirebaseAnalyticsStandIn.reset();
            RemoteConfigStandIn.reset();
            if (c[0] != null) {
                remote("adsdk_gdpr_style", c[0]);
            }
            sdk().initialize(activity, null);
            sdk().initConsentManager(activity, GDPRTool.valueOf(c[1]), null, null);
            // The remote value is used as the assertion message, so a failure names its case.
            assertEquals(c[0], c[2], FirebaseAnalyticsStandIn.last("adsdk_consent_init").getString("platform"));
        }
    }
}
