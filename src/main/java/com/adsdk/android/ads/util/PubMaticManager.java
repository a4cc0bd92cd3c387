package com.adsdk.android.ads.util;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Pubmatic manager to set pubmatic parameters
 */
public class PubMaticManager {
    /**
     * Only static helpers; PubMatic settings are applied through OpenWrapSDK and MAX local extra
     * parameters.
     */
    private static final String PRE_PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * init
     */
    public static void init(Context context) {
        // The package name is appended to the prefix. For example, "com.example.app" becomes the
        // store details URL ending in "id=com.example.app".
        setStoreUrl(PRE_PLAY_STORE_URL + context.getPackageName());
    }

    /**
     * pubmatic store url setter
     *
     * @param storeUrl url
     */
    private static void setStoreUrl(String storeUrl) {
        POBApplicationInfo applicationInfo = new POBApplicationInfo();
        // If the URL is malformed, the store URL stays unset but the application info is still
        // passed to OpenWrapSDK.
        try {
            applicationInfo.setStoreURL(new URL(storeUrl));
        } catch (MalformedURLException ignored) {
        }
        OpenWrapSDK.setApplicationInfo(applicationInfo);
    }

    /**
     * Enable Pubmatic test mode for max banner ad
     *
     * @param adView Max Ads View
     * @param enable Enable or not
     */
    public static void enableBannerTest(MaxAdView adView, boolean enable) {
        // Both flags take the same value, so test mode and response debugging are always switched
        // together.
        adView.setLocalExtraParameter("pm_test_mode", enable);
        adView.setLocalExtraParameter("pm_enable_response_debugging", enable);
    }

    /**
     * Enable Pubmatic test mode for max rewarded ad
     *
     * @param maxRewardedAd Max rewarded ad
     * @param enable        Enable or not
     */
    public static void enableRewardedTest(MaxRewardedAd maxRewardedAd, boolean enable) {
        maxRewardedAd.setLocalExtraParameter("pm_test_mode", enable);
        maxRewardedAd.setLocalExtraParameter("pm_enable_response_debugging", enable);
    }

    /**
     * Enable Pubmatic test mode for max interstitial ad
     *
     * @param maxInterstitialAd Max interstitial ad
     * @param enable            Enable or not
     */
    public static void enableInterstitialTest(MaxInterstitialAd maxInterstitialAd, boolean enable) {
        maxInterstitialAd.setLocalExtraParameter("pm_test_mode", enable);
        maxInterstitialAd.setLocalExtraParameter("pm_enable_response_debugging", enable);
    }

    /**
     * Enable Pubmatic test mode for max MREC ad
     *
     * @param adView Max Ads View
     * @param enable Enable or not
     */
    public static void enableMrecTest(MaxAdView adView, boolean enable) {
        // An MREC is also a MaxAdView, so it receives exactly the banner parameters.
        enableBannerTest(adView, enable);
    }
}
