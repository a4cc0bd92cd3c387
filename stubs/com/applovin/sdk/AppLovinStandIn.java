// Stand-in for AppLovin MAX SDK (control class, no real counterpart): this build cannot get the real one. Written from the project's calls only.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.impl.mediation.StandInAds;
import com.applovin.impl.sdk.k;

/**
 * Plays the ad network's, the server's and the user's part for the AppLovin stand-in.
 * Tests set the fields before acting and call reset() before each test.
 */
public final class AppLovinStandIn {

    /** Whether a load fills. An empty or null ad unit id never fills. */
    public static boolean fill = true;
    /** The network that served the ad. */
    public static String networkName = "AppLovin";
    /** The creative the network served. */
    public static String creativeId = "creative-1";
    /** What one impression pays, in USD. */
    public static double revenue = 0.0;
    /** The country the server reports at initialization. */
    public static String countryCode = "us";
    /** What the server says about GDPR at initialization; DOES_NOT_APPLY: GDPR does not apply. */
    public static AppLovinSdkConfiguration.ConsentDialogState consentDialogState =
            AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY;
    /** false: a shown full-screen ad stays open until closeShownAd(); true: the user closes it at once. */
    public static boolean userClosesAfterShow = false;
    /** Whether a shown rewarded ad reports its video start; false: a creative with no video. */
    public static boolean videoStarts = true;
    /** Whether closing a rewarded ad grants the reward. */
    public static boolean grantsReward = true;
    public static int rewardAmount = 1;
    public static String rewardLabel = "coin";
    /** When true, showing a ready full-screen ad fails with onAdDisplayFailed. */
    public static boolean failToShow = false;
    /** Text of a native ad, put into the bound view's title, body and call-to-action views. */
    public static String nativeTitle = "Stand-in native ad";
    public static String nativeBody = "Served by the AppLovin stand-in";
    public static String nativeCallToAction = "Open";

    private AppLovinStandIn() {
    }

    /**
     * The user closes the full-screen ad on screen. On the main looper: for rewarded,
     * onRewardedVideoCompleted and (if grantsReward) onUserRewarded; then onAdHidden.
     * Returns false when no full-screen ad is showing.
     */
    public static boolean closeShownAd() {
        return StandInAds.closeShown();
    }

    /** The user clicks the full-screen ad on screen: onAdClicked on the main looper. */
    public static boolean clickShownAd() {
        return StandInAds.clickShown();
    }

    /** The AppLovinSdk singleton's core object (its private field coreSdk). */
    public static k coreSdk(Context context) {
        return AppLovinSdk.getInstance(context).core();
    }

    /** Restores every default, forgets the shown ad and consent, and drops the AppLovinSdk singleton. */
    public static void reset() {
        fill = true;
        networkName = "AppLovin";
        creativeId = "creative-1";
        revenue = 0.0;
        countryCode = "us";
        consentDialogState = AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY;
        userClosesAfterShow = false;
        videoStarts = true;
        grantsReward = true;
        rewardAmount = 1;
        rewardLabel = "coin";
        failToShow = false;
        nativeTitle = "Stand-in native ad";
        nativeBody = "Served by the AppLovin stand-in";
        nativeCallToAction = "Open";
        StandInAds.reset();
        AppLovinPrivacySettings.clear();
        AppLovinSdk.dropInstance();
    }
}
